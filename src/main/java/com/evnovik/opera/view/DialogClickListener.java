/*
 * Callback pair for a dialog's left and right button clicks.
 */
package com.evnovik.opera.view;

public interface DialogClickListener {
    void onClickLeft();

    void onClickRight();
}
