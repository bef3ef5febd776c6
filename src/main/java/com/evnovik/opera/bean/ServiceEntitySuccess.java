/*
 * Wraps one MusicEntity; the constructor stores it, and the setter can later replace it with any
 * value, null included.
 */
package com.evnovik.opera.bean;

public class ServiceEntitySuccess {
    private MusicEntity asyEntity;

    public MusicEntity getAsyEntity() {
        return asyEntity;
    }

    public void setAsyEntity(MusicEntity asyEntity) {
        this.asyEntity = asyEntity;
    }

    public ServiceEntitySuccess(MusicEntity asyEntity)
    {
        this.asyEntity=asyEntity;
    }
}
