/*
 * Presenter contract with a single no-argument start() method for callers to invoke.
 */
package com.evnovik.opera.base;

public interface BasePresenter {

    void start();

}
