package com.evnovik.opera.base;

/**
 * Generic view contract that lets a presenter of type T be attached through setPresenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
