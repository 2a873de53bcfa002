package com.ralvera.reader.Utils;

import android.widget.ImageView;

public class ImageViewManager {

    /**
     * Header backgrounds fill their view, cropping the picture.
     */
    public static void changeScaleType(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
