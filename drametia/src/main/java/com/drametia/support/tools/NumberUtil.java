/*
 * Writes an int in Chinese numerals, tests whether a string reads as a decimal number, and
 * computes a truncated percentage. transIntToGB splits the digits into groups of eight from the
 * right, spells each with transToGB, joins the groups with the hundred-million unit, then tidies
 * the zeros.
 */
package com.drametia.support.tools;

import java.util.List;
import java.util.regex.Pattern;

public class NumberUtil {
    private static final String Digits = "(\\p{Digit}+)";
    private static final String Exp = "[eE][+-]?(\\p{Digit}+)";
    private static final String fpRegex = "[+-]?(((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)([eE][+-]?(\\p{Digit}+))?)|(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?))))";
    private static final int NUMBER_SPLIT_LENGTH = 8;
    private static final String[] POSITIONS = new String[]{"", "", "十", "百", "千", "", "十", "百", "千"};
    private static final String[] NUMBERS = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String JOIN_POSITION = "亿";

    public NumberUtil() {
    }

    public static String transIntToGB(int num) {
        String numstr = String.valueOf(num);
        List<String> parts = createPartList(numstr);
        String gb = CollectionUtil.join(parts, "亿");
        // Repeated zeros collapse to one, a trailing zero is dropped, and a leading one-ten
        // becomes ten: 10 spells "一十零", then "一十", then "十".
        return gb.replaceAll("零{2,}", "零").replaceAll("(.+)零$", "$1").replaceAll("^一十", "十");
    }

    // Splits the digits from the right into groups of up to 8
    private static List<String> createPartList(String numstr) {
        List<String> parts = CollectionUtil.createList(new String[0]);
        int beginIndex;

        // endIndex then moves to beginIndex, so 1234567890 gives the groups "12" and "34567890".
        for (int endIndex = numstr.length(); endIndex > 0; endIndex -= endIndex - beginIndex) {
            beginIndex = Math.max(endIndex - 8, 0);
            String part = numstr.substring(beginIndex, endIndex);
            parts.add(0, transToGB(part));
        }

        return parts;
    }

    private static String transToGB(String numstr) {
        char[] chars = numstr.toCharArray();
        StringBuilder sb = new StringBuilder();
        int currentPosition = chars.length;
        boolean hasNum = false;

        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            // Digit minus '0' indexes NUMBERS; currentPosition counts the digits left, so in "105"
            // the 1 takes the hundreds unit from POSITIONS[3].
            int index = c - 48;
            String gb = NUMBERS[index];
            sb.append(gb);
            if (index != 0) {
                sb.append(POSITIONS[currentPosition]);
                hasNum = true;
            }

            // At the fifth digit from the right, the ten-thousand unit is added once a nonzero
            // digit has appeared; zeros just before it are removed on return.
            if (hasNum && currentPosition == 5) {
                sb.append("万");
            }

            --currentPosition;
        }

        return sb.toString().replaceAll("零+万", "万");
    }

    public static boolean isDouble(String str) {
        if (StringUtil.isStringEmptyOrNull(str)) {
            return false;
        } else {
            String numstr = str.trim();
            return Pattern.matches("[+-]?(((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)([eE][+-]?(\\p{Digit}+))?)|(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?))))", numstr);
        }
    }

    public static float getPercent(int a, int b) {
        // The ratio times 10000 is cut to an int, then divided by 100: 1 and 3 give 33.33. Float
        // division means a b of 0 throws nothing.
        return (float)((int)((float)a / (float)b * 10000.0F)) / 100.0F;
    }
}
