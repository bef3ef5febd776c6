/*
 * Immutable event with one boolean, fixed at construction, saying whether the user is now logged
 * in.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 登录状态改变（登录/退出）
 */
public class LoginStatusChangeEventBus {
    private boolean login;

    public LoginStatusChangeEventBus(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
