package com.ralvera.reader.News.Model;

/**
 * An ad slot shown as an image between comments.
 */
public class AdComment extends AdGroup<AdSimple> {
}
