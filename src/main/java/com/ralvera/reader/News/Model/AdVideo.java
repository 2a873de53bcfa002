package com.ralvera.reader.News.Model;

/**
 * An ad slot shown as a muted list video.
 */
public class AdVideo extends AdGroup<AdSimpleVideo> {
}
