/*
 * Pins down FormatUtil rounding: formatDecimal keeps exactly the requested number of decimals and
 * pads with zeros, while roundDecimal keeps at most that many and drops trailing zeros.
 */
package com.drametia.support.tools.test;

import com.drametia.support.tools.FormatUtil;

import junit.framework.Assert;

import org.junit.Test;

/**
 * 格式化单元测试
 */
public class FormatUtilTest {

    @Test
    public void testFormatDecimal() {
        String result = FormatUtil.formatDecimal(2.3568f, 3);
        Assert.assertEquals("2.357", result);
        result = FormatUtil.formatDecimal(2.5, 3);
        // 2.5 at three places must become "2.500", and 2.51 at zero places must become "3", so
        // this checks both zero padding and rounding up of .51.
        Assert.assertEquals("2.500", result);
        result = FormatUtil.formatDecimal(0.1234, 3);
        Assert.assertEquals("0.123", result);
        result = FormatUtil.formatDecimal(2.51, 0);
        Assert.assertEquals("3", result);

        result = FormatUtil.formatDecimal(99999999.56789, 2);
        Assert.assertEquals("99999999.57", result);
    }

    @Test
    public void testRoundDecimal() {
        String result = FormatUtil.roundDecimal(2.3568f, 3);
        Assert.assertEquals("2.357", result);

        result = FormatUtil.roundDecimal(2.3568f, 5);
        Assert.assertEquals("2.3568", result);

        result = FormatUtil.roundDecimal(25.0, 3);
        // 25.0 at three places gives "25", so roundDecimal, unlike formatDecimal, strips both the
        // zeros and the decimal point.
        Assert.assertEquals("25", result);

        result = FormatUtil.roundDecimal(25.2, 0);
        Assert.assertEquals("25", result);

        result = FormatUtil.roundDecimal(99999999.56, 1);
        Assert.assertEquals("99999999.6", result);
    }

}
