/* Stand-in for ExoMedia's OnCompletionListener (com.devbrackets.android.exomedia.listener): told of the end of playback. */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
