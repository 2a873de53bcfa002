package com.ralvera.reader.videoDown;

import java.io.File;

/**
 * One download: the file it is written to.
 */
public class DwInfo {
    public File file;
}
