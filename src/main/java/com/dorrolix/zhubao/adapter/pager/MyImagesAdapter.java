/*
 * Makes one full-size ImageView per url when the pager asks for a page, and removes it when the
 * page is destroyed; the view itself is the page key. Subclasses override only scaleType to change
 * how images fit.
 */
package com.dorrolix.zhubao.adapter.pager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrolix.zhubao.util.ImageUtils;

import java.util.List;

/**
 * Gallery pages: each image is shown whole, centred.
 */
public class MyImagesAdapter extends PagerAdapter {

    private final List<String> urls;

    public MyImagesAdapter(List<String> urls) {
        this.urls = urls;
    }

    /**
     * How each page shows its image.
     */
    protected ImageView.ScaleType scaleType() {
        return ImageView.ScaleType.FIT_CENTER;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView iv = new ImageView(container.getContext());
        // Asked for every page built, so a subclass override applies to all pages.
        iv.setScaleType(scaleType());
        container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The image is loaded after the view is added, at the position's url.
        ImageUtils.loadImageBlack(urls.get(position), iv);
        return iv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
