/*
 * Feeds BootParamUtil.parseCmdLine a series of hand-built argument arrays for the "-xxxz" command
 * and asserts whether each is accepted. A valid array holds the command, two short codes, a quoted
 * comma-separated list of names and a quoted Windows directory. Each rejected case breaks one
 * rule, such as a missing dash, missing values or stray characters. All cases share one cmd
 * variable and run in order inside cmdCheck, so the first failing assertion throws and hides the
 * results of every later case.
 */
package com.drametia.bootparam;

import com.drametia.quake.bootparam.BootParamUtil;

import junit.framework.Assert;

import org.junit.Test;

public class InfoDownloadTest
{
    @Test
    public void test()
    {
        cmdCheck();
    }

    private void cmdCheck()
    {
        // The list and path elements keep literal double quotes inside the string, and each "\\"
        // is one backslash, so parseCmdLine receives the path as C:\Program Files (x86)\...
        // wrapped in quotes.
        String[] cmd = new String[]{
                "-xxxz",
                "08fj",
                "xx",
                "\"福州市区201301下旬清单综合价（含专刊）,福州平潭201301清单综合价（含专刊）\"",
                "\"C:\\Program Files (x86)\\示例软件\\示例工程量清单计价软件2008(厦门版)\\报告期\""
        };
        
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(cmd));
        
        //单个项目
        cmd = new String[]{
                "-xXxz",
                "08fj",
                "xx",
                "\"福州市区201301下旬清单综合价（含专刊）\"",
                "\"C:\\Program Files (x86)\\示例软件\\示例工程量清单计价软件2008(厦门版)\\报告期\""
        };
        
        // Mixed case "-xXxz" is expected to pass, so the command must be matched without regard to
        // letter case.
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(cmd));
        
        //报告期下的自创目录
        cmd = new String[]{
                "-xxxz",
                "08fj",
                "xx",
                "\"福州市区201301下旬清单综合价（含专刊）,福州平潭201301清单综合价（含专刊）\"",
                "\"C:\\Program Files (x86)\\示例软件\\示例工程量清单计价软件2008(厦门版)\\报告期\\自创目录\""
        };
        
        // A deeper folder under the last path segment must also be accepted.
        Assert.assertEquals(true, BootParamUtil.parseCmdLine(cmd));
        
        
        //参数格式错误，缺少-
        cmd = new String[]{
                "xxxz",
                "08fj",
                "xx",
                "\"福州市区201301下旬清单综合价（含专刊）,福州平潭201301清单综合价（含专刊）\"",
                "\"C:\\Program Files (x86)\\示例软件\\示例工程量清单计价软件2008(厦门版)\\报告期\""
        };
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        //参数数量错误
        cmd = new String[]{
                "-xxxz"
        };
        
        // Only the command is given, with none of the four values after it, and this must be
        // rejected.
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        //非法字符在命令行
        cmd = new String[]{
                "-xxxz***",
                "08fj",
                "xx",
                "\"福州市区201301下旬清单综合价（含专刊）,福州平潭201301清单综合价（含专刊）\"",
                "\"C:\\Program Files (x86)\\示例软件\\示例工程量清单计价软件2008(厦门版)\\报告期\""
        };
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        //非法字符在地区
        cmd = new String[]{
                "-xxxz",
                "08fj***",
                "xx",
                "\"福州市区201301下旬清单综合价（含专刊）,福州平潭201301清单综合价（含专刊）\"",
                "\"C:\\Program Files (x86)\\示例软件\\示例工程量清单计价软件2008(厦门版)\\报告期\""
        };
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        //非法字符在计价方式
        cmd = new String[]{
                "-xxxz",
                "08fj",
                "xx***",
                "\"福州市区201301下旬清单综合价（含专刊）,福州平潭201301清单综合价（含专刊）\"",
                "\"C:\\Program Files (x86)\\示例软件\\示例工程量清单计价软件2008(厦门版)\\报告期\""
        };
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        //非法字符在项目末尾
        cmd = new String[]{
                "-xxxz",
                "08fj",
                "xx",
                "\"福州市区201301下旬清单综合价（含专刊）,福州平潭201301清单综合价（含专刊）'",
                "\"C:\\Program Files (x86)\\示例软件\\示例工程量清单计价软件2008(厦门版)\\报告期\""
        };
        
        // Here the closing double quote of the list is swapped for a single quote, so the list is
        // not closed by the same mark that opens it.
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        //非法字符在多个项目
        cmd = new String[]{
                "-xxxz",
                "08fj",
                "xx",
                "\"福州市区201301下旬清单综合价（含专刊）****,福州平潭201301清单综合价（含专刊）\"",
                "\"C:\\Program Files (x86)\\示例软件\\示例工程量清单计价软件2008(厦门版)\\报告期\""
        };
        
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        //全角逗号
        cmd = new String[]{
                "-xxxz",
                "08fj",
                "xx",
                "\"福州市区201301下旬清单综合价（含专刊），福州平潭201301清单综合价（含专刊）\"",
                "\"C:\\Program Files (x86)\\示例软件\\示例工程量清单计价软件2008(厦门版)\\报告期\""
        };
        
        // The full-width comma (，) between the two names is not accepted as a separator, so this
        // array is expected to fail.
        Assert.assertEquals(false, BootParamUtil.parseCmdLine(cmd));
        
        
    }
}
