package com.drametia.support.tools.test;

import com.drametia.support.tools.NumberUtil;

import junit.framework.Assert;

import org.junit.Test;

/**
 * Checks that NumberUtil.transIntToGB writes ints as Chinese numerals, from single digits up
 * through the 万 and 亿 groups.
 */
public class NumberUtilTest {
    @Test
    public void testSimpleToGB() {
        int[] nums = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
        String result = "一二三四五六七八九零";
        for (int i = 0; i < nums.length; i++) {
            // substring(i, i + 1) takes the i-th character, so 1 must map to 一 and 0 to 零.
            Assert.assertEquals(result.substring(i, i + 1), NumberUtil.transIntToGB(nums[i]));
        }
    }

    @Test
    public void testNormalToGB() {
        int[] nums = { 10, 15, 45023678, 300, 32, 6718, 45000 };
        // A leading ten is written 十 without 一, while after a higher unit it is 一十, as in 六千七百一十八;
        // a run of inner zeros becomes a single 零, and trailing zeros produce nothing.
        String[] result = { "十", "十五", "四千五百零二万三千六百七十八", "三百", "三十二", "六千七百一十八", "四万五千" };
        commonTest(nums, result);
    }

    @Test
    public void testComplextToGB() {
        int[] nums = { 500000, 125438001, 100000000 };
        String[] result = { "五十万", "一亿二千五百四十三万八千零一", "一亿" };
        commonTest(nums, result);
    }

    private void commonTest(int[] nums, String[] result) {
        for (int i = 0; i < nums.length; i++) {
            Assert.assertEquals(result[i], NumberUtil.transIntToGB(nums[i]));
        }
    }

}
