/*
 * Checks BootParamUtil.parseCmdLine on the "-xxcx" command, which takes five value arguments after
 * it. The two valid arrays differ only in the command's letter case. The failing ones drop the
 * dash, drop all values, or append "***" to one value at a time.
 */
package com.drametia.bootparam;

import com.drametia.quake.bootparam.BootParamUtil;

import junit.framework.Assert;

import org.junit.Test;

public class InfoQueryTest
{
    @Test
    public void test()
    {
        String[] strs = new String[]{"-xxcx", "08fj", "xx", "2013", "1", "3501"};
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(strs));
        
        strs = new String[]{"-xXcx", "08fj", "xx", "2013", "1", "3501"};
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(strs));
        
        //缺少-
        strs = new String[]{"xxcx", "08fj", "xx", "2013", "1", "3501"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
        
        //参数数量错误
        strs = new String[]{"-xxcx"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
        
        // Each of the next five cases appends "***" to a single value, from the first to the
        // fifth, so every position is checked for stray characters on its own.
        strs = new String[]{"-xxcx", "08fj***", "xx", "2013", "1", "3501"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
        
        strs = new String[]{"-xxcx", "08fj", "xx***", "2013", "1", "3501"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
        
        strs = new String[]{"-xxcx", "08fj", "xx", "2013***", "1", "3501"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
        
        strs = new String[]{"-xxcx", "08fj", "xx", "2013", "1***", "3501"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
        
        strs = new String[]{"-xxcx", "08fj", "xx", "2013", "1", "3501***"};
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(strs));
    }
}
