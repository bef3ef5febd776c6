/*
 * Holds one boolean saying whether music is playing, which can be read through isPlaying.
 */
package com.evnovik.opera.eventbus.bean;

public class MusicPlayerBean {

    private boolean isPlaying;

    public MusicPlayerBean(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
