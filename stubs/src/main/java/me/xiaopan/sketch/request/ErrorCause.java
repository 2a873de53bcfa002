// Stand-in for Sketch's error causes (me.xiaopan.sketch).
package me.xiaopan.sketch.request;

public enum ErrorCause {
    URI_INVALID,
    DOWNLOAD_FAIL
}
