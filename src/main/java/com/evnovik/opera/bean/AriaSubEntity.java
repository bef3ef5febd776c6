/*
 * Serializable holder of a private name string and an integer play count.
 */
package com.evnovik.opera.bean;

import java.io.Serializable;

/**
 * 名段精选的子对象
 */
public class AriaSubEntity implements Serializable {
    private String name;
    private int playCount;
}
