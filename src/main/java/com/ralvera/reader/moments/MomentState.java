package com.ralvera.reader.moments;

/**
 * Upload state of a picked image: sending, refused or failed (tap to retry), or stored.
 */
public enum MomentState {
    UPLOADING, FAILED, UPLOADED
}
