// Stand-in for Play services' Drive entry point: API the Drive API, SCOPE_FILE and SCOPE_APPFOLDER
// its scopes, DriveApi the Drive API object (the local working replacement).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class Drive {

    public static final Api API = new Api();
    public static final Scope SCOPE_FILE = new Scope();
    public static final Scope SCOPE_APPFOLDER = new Scope();
    public static final DriveApi DriveApi = new DriveApi();
}
