/*
 * Builds log lines of the form "[tag] part1 | part2". For example, format("crash", "a", "b")
 * yields "[crash] a | b", and with no parts only "[crash]" is produced.
 */
package cn.valrerex.sdk.common.log;

/**
 * 日志格式：[tag] part1 | part2 ...
 */
public class LogFormat {

    public static String format(String tag, String... parts) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(tag).append(']');
        for (int i = 0; i < parts.length; i++) {
            // The first part is preceded by a space and each later part by " | ", so no separator
            // trails the last part.
            sb.append(i == 0 ? " " : " | ").append(parts[i]);
        }
        return sb.toString();
    }
}
