// Stand-in for a Play services sign-in scope handed to the client builder (Drive.SCOPE_FILE,
// Drive.SCOPE_APPFOLDER).
package com.google.android.gms.common.api;

public class Scope {
}
