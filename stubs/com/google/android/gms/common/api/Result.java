// Stand-in for Play services' result: m_() its status.
package com.google.android.gms.common.api;

public class Result {

    private final Status status;

    public Result(Status status) {
        this.status = status;
    }

    public Status m_() {
        return status;
    }
}
