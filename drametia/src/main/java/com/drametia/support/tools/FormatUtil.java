/*
 * Formats numbers to a set count of decimal places with DecimalFormat, keeping one formatter per
 * count in static maps so each pattern is built only once.
 */
package com.drametia.support.tools;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FormatUtil {
    private static Map<Integer, DecimalFormat> FORMAT_MAP = new HashMap<>();
    private static Map<Integer, DecimalFormat> ROUND_FORMAT = new HashMap<>();

    public FormatUtil() {
    }

    public static String formatDecimal(Number number, int dec) {
        String result = null;
        DecimalFormat format = FORMAT_MAP.get(dec);
        if (format == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("###0");

            // dec 2 builds "###0.00", so 3 prints as "3.00"; dec 0 or below leaves "###0" with no
            // decimal point.
            for (int i = 0; i < dec; ++i) {
                if (i == 0) {
                    sb.append(".");
                }

                sb.append("0");
            }

            format = new DecimalFormat(sb.toString());
            // HALF_UP makes 2.5 with dec 0 print "3", where the default rounding would print "2".
            format.setRoundingMode(RoundingMode.HALF_UP);
            FORMAT_MAP.put(dec, format);
        }

        result = format.format(number);
        return result;
    }

    public static String roundDecimal(Number number, int dec) {
        String result = null;
        DecimalFormat format = ROUND_FORMAT.get(dec);
        if (format == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("###");

            // dec 2 builds "###.##", which drops trailing zeros: 2.0 prints "2". The default
            // HALF_EVEN rounding applies, so with dec 0 2.5 gives "2" and 3.5 gives "4".
            for (int i = 0; i < dec; ++i) {
                if (i == 0) {
                    sb.append(".");
                }

                sb.append("#");
            }

            format = new DecimalFormat(sb.toString());
            ROUND_FORMAT.put(dec, format);
        }

        result = format.format(number);
        return result;
    }
}
