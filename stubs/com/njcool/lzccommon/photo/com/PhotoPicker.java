// Stand-in for com.njcool.lzccommon (the maker's common library, not served): photo picker builder.
package com.njcool.lzccommon.photo.com;

import android.app.Activity;
import android.content.Intent;

/**
 * start(activity) opens the gallery (or the camera) through PhotoPickerActivity; the result comes back to
 * activity.onActivityResult with REQUEST_CODE and the image file's path in the extra KEY_PATH.
 */
public class PhotoPicker {
    public static final int REQUEST_CODE = 101;
    public static final String KEY_PATH = "CAMEAR_PATH";
    static final String EXTRA_CAMERA = "camera", EXTRA_CROP = "crop", EXTRA_CROP_X = "crop_x", EXTRA_CROP_Y = "crop_y";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean openCamera;
        private boolean crop;
        private int cropX = 1, cropY = 1;

        /** One photo is returned whatever the count. */
        public Builder setPhotoCount(int count) {
            return this;
        }

        /** There is no preview screen here. */
        public Builder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public Builder setOpenCamera(boolean openCamera) {
            this.openCamera = openCamera;
            return this;
        }

        /** Crops the middle of the photo to the aspect ratio given by setCropXY. */
        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder setCropXY(int x, int y) {
            cropX = x;
            cropY = y;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class)
                    .putExtra(EXTRA_CAMERA, openCamera).putExtra(EXTRA_CROP, crop)
                    .putExtra(EXTRA_CROP_X, cropX).putExtra(EXTRA_CROP_Y, cropY);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
