/* Stand-in for ExoMedia's OnSeekCompletionListener (com.devbrackets.android.exomedia.listener): told of the end of a seek. */
package com.devbrackets.android.exomedia.listener;

public interface OnSeekCompletionListener {
    void onSeekComplete();
}
