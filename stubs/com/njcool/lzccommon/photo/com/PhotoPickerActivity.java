// Stand-in for com.njcool.lzccommon (the maker's common library, not served): asks the system gallery or camera for a photo and saves it as a file.
package com.njcool.lzccommon.photo.com;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoPickerActivity extends Activity {
    private static final int PICK = 1;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra(PhotoPicker.EXTRA_CAMERA, false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A full-size photo goes to a new media entry; without one the camera returns a thumbnail.
            try {
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (Exception e) {
                cameraUri = null;
            }
            if (cameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startActivityForResult(intent, PICK);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        File file = resultCode == RESULT_OK ? save(data) : null;
        if (file != null) {
            setResult(RESULT_OK, new Intent().putExtra(PhotoPicker.KEY_PATH, file.getAbsolutePath()));
        }
        finish();
    }

    private File save(Intent data) {
        try {
            Bitmap bitmap = null;
            Uri uri = data != null && data.getData() != null ? data.getData() : cameraUri;
            if (uri != null) {
                InputStream in = getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            if (bitmap == null) {
                return null;
            }
            if (getIntent().getBooleanExtra(PhotoPicker.EXTRA_CROP, false)) {
                bitmap = cropCenter(bitmap, getIntent().getIntExtra(PhotoPicker.EXTRA_CROP_X, 1), getIntent().getIntExtra(PhotoPicker.EXTRA_CROP_Y, 1));
            }
            File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /** The largest middle part with width:height = x:y. */
    private static Bitmap cropCenter(Bitmap src, int x, int y) {
        int w = src.getWidth(), h = src.getHeight();
        int cw = w, ch = w * y / x;
        if (ch > h) {
            ch = h;
            cw = h * x / y;
        }
        return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }
}
