/*
 * Subclasses the library's download view and exposes only its single-Context constructor in this
 * package.
 */
package com.dorrolix.zhubao.ui.view;

import android.content.Context;

public class ENDownloadView extends moe.codeest.enviews.ENDownloadView {
    public ENDownloadView(Context context) {
        super(context);
    }
}
