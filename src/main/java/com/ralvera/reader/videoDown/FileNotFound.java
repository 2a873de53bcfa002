package com.ralvera.reader.videoDown;

/**
 * Told by M3u8Server when a cached file asked for is missing.
 */
public interface FileNotFound {
    void error();
}
