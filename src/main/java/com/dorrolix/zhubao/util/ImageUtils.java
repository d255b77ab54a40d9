/*
 * Every public method builds its request through request(). That picks the request manager via
 * manager() and sets one drawable as both the loading placeholder and the error image. The request
 * then goes into an ImageView, or for other views into a target that sets backgrounds.
 */
package com.dorrolix.zhubao.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorrolix.zhubao.R;

/**
 * Image loading over Glide, with the app's placeholders.
 */
public class ImageUtils {

    /**
     * The context comes from the ImageView itself.
     */
    public static void loadImage(String url, ImageView iv) {
        loadImage(iv.getContext(), url, iv);
    }

    public static void loadImage(Context context, String url, ImageView iv) {
        // The same placeholder shows while loading and stays if the load fails.
        request(context, iv, url, R.drawable.ic_placeholder).into(iv);
    }

    public static void loadImage(Uri uri, ImageView iv) {
        request(iv.getContext(), iv, uri, R.drawable.ic_placeholder).into(iv);
    }

    /**
     * On a dark background: the placeholder is the dark one.
     */
    public static void loadImageBlack(String url, ImageView iv) {
        // Same as loadImage except for the placeholder drawable.
        request(iv.getContext(), iv, url, R.drawable.ic_placeholder_black).into(iv);
    }

    public static void loadSizedImage(String url, ImageView iv, int size) {
        loadSizedImage(iv.getContext(), url, iv, size);
    }

    /**
     * Loads the image decoded down to at most size x size pixels. An ImageView shows it as its
     * picture, any other view as its background.
     */
    public static void loadSizedImage(Context context, String url, View view, int size) {
        // override(size) sets both the target width and height to size, so Glide decodes the image
        // downsampled to fit that box.
        RequestBuilder<Drawable> builder = request(context, view, url, R.drawable.ic_placeholder)
                .apply(new RequestOptions().override(size));
        if (view instanceof ImageView) {
            builder.into((ImageView) view);
        } else {
            // CustomViewTarget ties the request to the view, so a later load into the same view
            // replaces this one.
            builder.into(new CustomViewTarget<View, Drawable>(view) {
                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    // When the request is cleared, the placeholder goes back as the background so
                    // the old image does not linger.
                    getView().setBackground(placeholder);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // The error drawable here is the placeholder set in request().
                    getView().setBackground(errorDrawable);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    getView().setBackground(resource);
                }
            });
        }
    }

    private static RequestBuilder<Drawable> request(Context context, View view, Object model, int placeholder) {
        // A null context falls back to the view's context.
        return manager(context != null ? context : view.getContext())
                .load(model)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder));
    }

    /**
     * A closed screen can no longer start loads; they then run on the application.
     */
    private static RequestManager manager(Context context) {
        // Loads started on the application context are not tied to the screen's lifecycle, so they
        // are not paused or cleared with it.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return Glide.with(context.getApplicationContext());
        }
        return Glide.with(context);
    }
}
