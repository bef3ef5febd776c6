/* Stand-in for ExoMedia's OnPreparedListener (com.devbrackets.android.exomedia.listener): told of the media being ready to play. */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
