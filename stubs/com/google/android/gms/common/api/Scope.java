// Stand-in for a Play services sign-in scope handed to the client builder (drive.a.b, drive.a.c).
package com.google.android.gms.common.api;

public class Scope {
}
