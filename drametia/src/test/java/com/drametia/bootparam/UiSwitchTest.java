/*
 * Checks BootParamUtil.parseCmdLine on the "-showframe" command, which is expected to take one or
 * two names after it. Mixed case passes; a missing dash, no names, a lengthened command word or
 * "***" on either name fails.
 */
package com.drametia.bootparam;

import com.drametia.quake.bootparam.BootParamUtil;

import junit.framework.Assert;

import org.junit.Test;

public class UiSwitchTest
{
    @Test
    public void testUiSwitch()
    {
        String[] cmd  = new String[]{"-showframe", "homepage", "homepage1"};
        
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(cmd));
        
        // With the second name left out the array must still be accepted, so that name is
        // optional.
        cmd  = new String[]{"-showframe", "homepage"};
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(cmd));
        
        cmd  = new String[]{"-showfRame", "homepage", "homepage1"};
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(cmd));
        
        //缺少-
        cmd  = new String[]{"showframe", "homepage", "homepage1"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        cmd  = new String[]{"-showframe"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        
        // The extra "1" on the command word must cause rejection, so the command is not matched by
        // prefix.
        cmd  = new String[]{"-showframe1", "homepage", "homepage1"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        cmd  = new String[]{"-showframe", "homepage***", "homepage1"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        cmd  = new String[]{"-showframe", "homepage", "homepage1***"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
       
    }
}
