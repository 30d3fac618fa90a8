// Stands in for the edmodo cropper's CropImageView: only its guidelines setting, which the
// callers pass to CropImage's builder.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
