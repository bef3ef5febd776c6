/* Stand-in for ExoMedia's OnErrorListener (com.devbrackets.android.exomedia.listener): told of a playback error; answers whether it was handled. */
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
