package com.ralvera.reader.News.Model;

/**
 * An ad slot shown as a normal image tile.
 */
public class AdNormalImg extends AdGroup<AdSimple> {
}
