/*
 * Checks BootParamUtil.parseCmdLine on the "-zxsj" command, which takes one hyphenated hex
 * identifier; both letter cases of the command pass, while a missing dash, a missing identifier or
 * trailing "****" fail.
 */
package com.drametia.bootparam;

import com.drametia.quake.bootparam.BootParamUtil;

import junit.framework.Assert;

import org.junit.Test;

public class OlUpdateTest
{
    @Test
    public void test()
    {
        String[] strs = new String[]{"-zxsj", "8D5962AD-B4E8-4DA5-87C1-159ED936AB66"};
        
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(strs));
        
        // Only the case of one letter changes, so a case-sensitive comparison of the command would
        // break this assertion.
        strs = new String[]{"-zxSj", "8D5962AD-B4E8-4DA5-87C1-159ED936AB66"};
        
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(strs));
        
        //缺少-
        strs = new String[]{"zxsj", "8D5962AD-B4E8-4DA5-87C1-159ED936AB66"};
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
        
        //缺少参数
        strs = new String[]{"-zxsj"};
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
        
        //非法参数
        strs = new String[]{"-zxsj", "8D5962AD-B4E8-4DA5-87C1-159ED936AB66****"};
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
    }
}
