/*
 * Subclasses FileProvider without adding behaviour; only its distinct class name sets it apart.
 */
package com.dorrolix.zhubao.util.im;

import android.support.v4.content.FileProvider;

public class RcFileProvider extends FileProvider {
    public RcFileProvider() {
        super();
    }
}
