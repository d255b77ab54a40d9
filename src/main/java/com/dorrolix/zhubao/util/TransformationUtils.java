/*
 * A Glide target that shows the loaded bitmap and sets the ImageView's height so the bitmap keeps
 * its aspect ratio at the view's current width.
 */
package com.dorrolix.zhubao.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * 按图片宽高比调整ImageView高度的Glide Target
 * **/

public class TransformationUtils extends ImageViewTarget<Bitmap> {

    private ImageView target;
    public TransformationUtils(ImageView view) {
        super(view);
        this.target = view;
    }

    @Override
    protected void setResource(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        //按控件宽度与图片宽度之比缩放高度
        layoutParams.height = (int) (bitmapHeight * ((float) ((double) target.getWidth() * 0.1) / (float) ((double) bitmapWidth * 0.1)));
        target.setLayoutParams(layoutParams);
    }
}
