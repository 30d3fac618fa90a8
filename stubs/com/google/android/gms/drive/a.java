// Stand-in for Play services' Drive entry point (obfuscated name a): d the Drive API, b and c its
// scopes, f the Drive API object (DriveApi, the local working replacement).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class a {

    public static final Api d = new Api();
    public static final Scope b = new Scope();
    public static final Scope c = new Scope();
    public static final DriveApi f = new DriveApi();
}
