// Stand-in for com.njcool.lzccommon (the maker's common library, not served): the banner's image loader, on Glide.
package com.njcool.lzccommon.view.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader {
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
