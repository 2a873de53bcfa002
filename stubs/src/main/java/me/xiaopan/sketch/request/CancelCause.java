// Stand-in for Sketch's cancel causes (me.xiaopan.sketch). Downloads here are never cancelled.
package me.xiaopan.sketch.request;

public enum CancelCause {
}
