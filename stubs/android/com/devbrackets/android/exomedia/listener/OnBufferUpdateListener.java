/* Stand-in for ExoMedia's OnBufferUpdateListener (com.devbrackets.android.exomedia.listener): told of the buffered percentage. */
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {
    void onBufferingUpdate(int percent);
}
