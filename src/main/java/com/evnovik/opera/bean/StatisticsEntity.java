/*
 * Declares one int and three String private fields with no accessors.
 */
package com.evnovik.opera.bean;

public class StatisticsEntity {

    private int time;
    private String arg1;
    private String arg2;
    private String arg3;
}
