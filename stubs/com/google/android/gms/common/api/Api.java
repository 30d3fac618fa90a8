// Stand-in for a Play services API handed to the client builder (Drive.API names the Drive API).
package com.google.android.gms.common.api;

public class Api {
}
