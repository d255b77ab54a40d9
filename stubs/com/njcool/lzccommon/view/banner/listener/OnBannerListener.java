// Stand-in for com.njcool.lzccommon (the maker's common library, not served): banner click callback.
package com.njcool.lzccommon.view.banner.listener;

public interface OnBannerListener {
    /** position is the index in the list given to setImages. */
    void OnBannerClick(int position);
}
