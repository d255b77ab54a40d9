package com.dorrolix.zhubao.ui.dialog;

/**
 * An interface of dialog-list item click listener
 */
public interface OnItemClickListener {

    /**
     * Receives the position of the chosen list item and its text.
     */
    void onItemSelected(int position, String text);

}
