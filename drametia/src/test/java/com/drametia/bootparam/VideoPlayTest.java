/*
 * Checks BootParamUtil.parseCmdLine on the "-spbf" command followed by two Chinese text values;
 * mixed case passes, while a missing dash, missing values or "***" on either value fails.
 */
package com.drametia.bootparam;

import com.drametia.quake.bootparam.BootParamUtil;

import junit.framework.Assert;

import org.junit.Test;

public class VideoPlayTest
{
    @Test
    public void testVideoPlay()
    {
        String[] strs = new String[]{"-spbf", "亮点功能介绍两种台账模式", "两种台账"};
        
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(strs));
        
        strs = new String[]{"-spBf", "亮点功能介绍两种台账模式", "两种台账"};
        
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(strs));
        
        //缺少-
        strs = new String[]{"spbf", "亮点功能介绍两种台账模式", "两种台账"};
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
        
        //参数缺失
        strs = new String[]{"-spbf"};
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
        
        //参数非法
        strs = new String[]{"-spbf", "亮点功能介绍两种台账模式***", "两种台账"};
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
        
        // The second value is checked separately from the first, since rejecting one says nothing
        // about whether the other is validated.
        strs = new String[]{"-spbf", "亮点功能介绍两种台账模式", "两种台账***"};
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
    }
    
}
