package com.ralvera.reader.News.Model;

/**
 * An ad slot shown as a small image tile.
 */
public class AdSmalImage extends AdGroup<AdSimple> {
}
