/*
 * Prints a string with all whitespace removed, e.g. "4\t5 \t2\t6 5q\t1 " becomes "45265q1".
 */
package com.evnovik.opera;

public class TestJava {
    public static void main(String[] args) {
        String encodePlain = "4\t5 \t2\t6 5q\t1 ";
        String replace = encodePlain.replaceAll("\\s*", "");
        System.out.println("aa===" + replace);

    }
}
