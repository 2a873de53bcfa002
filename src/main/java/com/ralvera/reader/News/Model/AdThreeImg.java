package com.ralvera.reader.News.Model;

/**
 * An ad slot shown as three images side by side (pic holds them comma-separated).
 */
public class AdThreeImg extends AdGroup<AdSimple> {
}
