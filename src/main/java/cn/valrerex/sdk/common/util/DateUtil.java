/*
 * Parses strings such as "2020-01-01 12:30:00" into Date. A new formatter is created per call
 * because SimpleDateFormat is not thread-safe.
 */
package cn.valrerex.sdk.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Throws ParseException when the text does not start with the pattern. The time is read in the
     * default time zone.
     */
    public static Date parse(String date) throws ParseException {
        return new SimpleDateFormat(PATTERN, Locale.US).parse(date);
    }
}
