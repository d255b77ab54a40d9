/*
 * of() wraps a view, and the setters return the same object for chaining. save() takes the bitmap
 * on the calling thread and writes the JPEG on a new thread. Both success and failure go through
 * report(), which posts the outcome to the main looper.
 */
package com.dorrolix.zhubao.ui.view.snapshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screenshot of one view, saved as a JPEG file in the app's pictures folder:
 * PixelShot.of(view).setFilename(name).setResultListener(listener).save(). The listener hears
 * the file's path on the main thread.
 */
public class PixelShot {

    public interface PixelShotListener {
        void onPixelShotSuccess(String path);

        void onPixelShotFailed();
    }

    private final View view;
    /**
     * By default the name is the creation time in milliseconds; save() appends ".jpg".
     */
    private String filename = String.valueOf(System.currentTimeMillis());
    private PixelShotListener listener;

    private PixelShot(View view) {
        this.view = view;
    }

    public static PixelShot of(View view) {
        return new PixelShot(view);
    }

    public PixelShot setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public PixelShot setResultListener(PixelShotListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The picture of the view (a video's current frame for a TextureView); null for a view
     * that has no size yet.
     */
    public static Bitmap getViewBitmap(View view) {
        // A view that has not been laid out has zero size; save() reports the resulting null as a
        // failure.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        if (view instanceof TextureView) {
            // A TextureView hands over its current content through its own getBitmap instead of
            // being drawn onto a canvas.
            return ((TextureView) view).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void save() {
        // The picture is taken on the caller's thread; only compressing and writing happen on the
        // worker thread.
        final Bitmap bitmap = getViewBitmap(view);
        if (bitmap == null) {
            report(null);
            return;
        }
        File dir = view.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead. A file with the same name is overwritten.
        final File file = new File(dir != null ? dir : view.getContext().getFilesDir(), filename + ".jpg");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 90. If compress returns false or anything throws, path stays
                    // null and a failure is reported.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        path = file.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                report(path);
            }
        }).start();
    }

    private void report(final String path) {
        // Without a listener the outcome is dropped, but the file is still written.
        if (listener == null) {
            return;
        }
        // Posting to the main looper lets the listener touch views, even though the write finishes
        // on a worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (path != null) {
                    listener.onPixelShotSuccess(path);
                } else {
                    listener.onPixelShotFailed();
                }
            }
        });
    }
}
