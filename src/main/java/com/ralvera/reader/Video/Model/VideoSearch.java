package com.ralvera.reader.Video.Model;

/**
 * The search-bar row of a video list (JSON item type "video_search").
 */
public class VideoSearch {
}
