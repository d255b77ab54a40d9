// Stand-in for com.njcool.lzccommon (the maker's common library, not served): image loading on Glide.
package com.njcool.lzccommon.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class CoolGlideUtil {
    public static void urlInto(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
