// Stand-in for ImagePicker's crop view settings (com.lzy.imagepicker): the crop frame shapes. Cropping is
// never switched on by the app.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
