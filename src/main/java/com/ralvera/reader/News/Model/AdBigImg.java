package com.ralvera.reader.News.Model;

/**
 * An ad slot shown as a big image card; on an article page (isNewsPage) the card spans the width.
 */
public class AdBigImg extends AdGroup<AdSimple> {
    public boolean isNewsPage;
}
