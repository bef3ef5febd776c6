/*
 * Global mutable switches for server environment selection and logging.
 */
package com.evnovik.opera;

public class Config {
    public static int SERVER_ENVIRONMENT = 1;
    //是否开启LOG
    public static boolean LOG = true;
}
