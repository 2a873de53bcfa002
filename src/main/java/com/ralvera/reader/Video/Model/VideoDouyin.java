package com.ralvera.reader.Video.Model;

/**
 * A row of two or three vertical videos side by side (JSON item type "video_douyin").
 */
public class VideoDouyin {
    private Video video;
    private Video video1;
    private Video video2;

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Video getVideo1() {
        return video1;
    }

    public void setVideo1(Video video1) {
        this.video1 = video1;
    }

    /**
     * Null when the row holds only two videos.
     */
    public Video getVideo2() {
        return video2;
    }

    public void setVideo2(Video video2) {
        this.video2 = video2;
    }
}
