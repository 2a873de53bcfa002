package com.ralvera.reader.NewVideo.clingutils.entity;

/**
 * A screen found for casting (DLNA). Casting is not rebuilt, so none is ever found and
 * Constants.clingDevice stays null.
 */
public class ClingDevice {
}
