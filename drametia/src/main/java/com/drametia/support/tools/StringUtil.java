package com.drametia.support.tools;

import java.math.RoundingMode;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 全局公用工具类
 */
public class StringUtil {
 
    /**
     * Any value other than LEFT, including null, makes fillString pad on the right.
     */
    public enum FillWay {
        LEFT,
        RIGHT;
    }

    // Win32名称非法字符信息
    public static final String INVALID_WIN32_NAME_INFO = "名称不能包含下列任何字符之一:\\ / : * ? \" < > |";

    /** win32文件名特殊字符正则表达式 */
    private static final Pattern INVALID_WIN32_NAME_PATTERN = Pattern.compile("[\\\\/:\\*\\?\"<>\\|]");

    /** win32文件路径格式格式化正则表达式 */
    private static final Pattern VALID_WIN32_PATH_PATTERN = Pattern.compile("(^\\.|^/|^[a-zA-Z])?:?/.+(/$)?");

    /** 保留有效数字的DecimalFormat **/
    private static final DecimalFormat NUMBER_FORMAT;

    /** 最多保留两位小数的DecimalFormat **/
    private static final DecimalFormat NUMBER_FORMAT2;

    static {
        // Up to 17 fraction digits, trailing zeros dropped, at least one integer digit: 0.5 gives
        // "0.5", 3.0 gives "3".
        NUMBER_FORMAT = new DecimalFormat("##0.#################");
        // HALF_UP applies to this format only; NUMBER_FORMAT2 keeps DecimalFormat's default
        // HALF_EVEN, so 0.125 gives "0.12" there but "0.13" here.
        NUMBER_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
        // 最多保留两位
        NUMBER_FORMAT2 = new DecimalFormat("##0.##");
    }

    /**
     * Returns "" for null and the same instance otherwise, without trimming.
     */
    public static String getStringWhetherNull(String src) {
        String result = "";
        if (src == null) {
            src = result;
        }
        return src;
    }

    /**
     * 判断字符串src是否为null或者""
     * 
     * @param src 字符串
     * @return 如果为null或者""，则返回true，否则返回false
     */
    public static boolean isStringEmptyOrNull(String src) {
        // Whitespace-only text counts as empty because of trim(), which strips only characters up
        // to U+0020, so a string of full-width spaces is not empty.
        boolean result = false;
        if (src == null || src.trim().equals("")) {
            result = true;
        }
        return result;
    }

    /**
     * 是否有空字符串
     * 
     * @param strs 字符数组
     * @return 只要有一个是空以及参数数组为空，返回true，否则返回false
     */
    public static boolean hasEmpty(String... strs) {
        // An empty argument list counts as having an empty value; passing a null array throws
        // NullPointerException at strs.length.
        boolean result = false;
        if (strs.length == 0) {
            result = true;
        }
        for (String str : strs) {
            if (isStringEmptyOrNull(str)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 使用默认的NUMBER_FORMAT对数字进行格式化处理,默认设置保留到17个小数位
     * 
     * @param number 需要格式化的数字
     * @return 格式化后的数字字符串
     */
    public static String formatDecimalByDef(Number number) {
        return NUMBER_FORMAT.format(number);
    }

    /**
     * 使用NUMBER_FORMAT2对数字进行格式化处理,最多保留2个小数位
     * 
     * @param number 需要格式化的数字
     * @return 格式化后的数字字符串
     */
    public static String formatDecimalKeep2Digits(Number number) {
        return NUMBER_FORMAT2.format(number);
    }

    /**
     * <p>
     * 方法 : getListingSubCode
     * </p>
     * <p>
     * 描述 : Traceability码的补零规则为： 1.如果只有1位，补2位“0”； 2.如果只有2位，补1位“0”；
     * <p>
     * 参数 :
     * 
     * @param subCode
     * @return 字符串
     *         </p>
     */
    public static String getListingSubCode(int subCode) {
        // Pads to three digits: 7 gives "007", 42 gives "042", 1234 stays "1234".
        String subCodeStr = String.valueOf(subCode);
        if (subCodeStr.length() == 1) {
            return "00" + subCodeStr;
        } else if (subCodeStr.length() == 2) {
            return "0" + subCodeStr;
        } else {
            return subCodeStr;
        }
    }
    
    /**
     * 如果codeStr的长度为1，那么返回00+codeStr，2，返回0+codeStr，3及3以上的，返回codeStr
     * 
     * @param codeStr 需要检查的codeStr
     * @return codeStr的长度不足3时返回补全后的字符串
     */
    public static String getListingSubCode(String codeStr) {
        // Same padding on text, e.g. "5" gives "005"; an empty string comes back unchanged and
        // null throws NullPointerException.
        if (codeStr.length() == 1) {
            return "00" + codeStr;
        } else if (codeStr.length() == 2) {
            return "0" + codeStr;
        } else {
            return codeStr;
        }
    }

    /**
     * <p>
     * 方法 : changeList2String
     * </p>
     * <p>
     * 描述 : 将list转成字符串
     * <p>
     * 参数 : list
     * 
     * @return String 字符串
     *         </p>
     */
    public static String changeList2String(List<String> list) {
        // A null or empty list gives ""; otherwise every element is followed by ';', the last one
        // included, so [a, b] gives "a;b;" and a null element becomes "null;".
        String result = "";
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (String str : list) {
            result += str + ";";
        }
        return result.substring(0, result.length());
    }

    /**
     * 获取length长的填充字符串
     * 
     * @param fillChar 用于填充的字符串
     * @param length 要获取的长度
     * @return 长度为length、由fillChar填充的字符串
     */
    public static String getFillStr(char fillChar, int length) {
        StringBuffer sb = new StringBuffer();
        // Zero or negative length yields "".
        if (length > 0) {
            while (length > 0) {
                sb.append(fillChar);
                --length;
            }
        }
        return sb.toString();
    }

    /**
     * 在src的左边用字符fillChar填充，使src的长度为length。否则，返回src，默认可以传null
     * 
     * @param src 原始字符串，可以为null
     * @param fillChar 用于填充的字符
     * @param length 所要的字符串的长度
     * @return 经过填充的字符串，如果src的长度大于length，返回src
     */
    public static String fillLeftString(String src, char fillChar, int length) {
        // null is treated as "", so fillLeftString(null, '0', 3) gives "000".
        if (src == null) {
            src = "";
        }
        // A src already at least length long is returned untouched and never truncated; ("7", '0',
        // 3) gives "007".
        if (length > src.length()) {
            int fillLength = length - src.length();
            String fillStr = getFillStr(fillChar, fillLength);
            src = new StringBuilder(fillStr).append(src).toString();
        }
        return src;
    }

    /**
     * 在src的右边用字符fillChar填充，使src的长度为length。否则，返回src，默认可以传null
     * 
     * @param src 原始字符串，可以为null
     * @param fillChar 用于填充的字符
     * @param length 所要的字符串的长度
     * @return 经过填充的字符串，如果src的长度大于length，返回src
     */
    public static String fillRightString(String src, char fillChar, int length) {
        if (src == null) {
            src = "";
        }
        // Mirrors fillLeftString on the right: ("ab", ' ', 4) gives "ab  ".
        if (length > src.length()) {
            int fillLength = length - src.length();
            String fillStr = getFillStr(fillChar, fillLength);
            src = new StringBuilder(src).append(fillStr).toString();
        }
        return src;
    }

    /**
     * 对src进行长度补齐处理
     * 
     * @param src 原始字符串，可以为null
     * @param fillChar 用于填充的字符
     * @param length 所要的字符串的长度
     * @param way 填充的方式，FillWay.LEFT对应左部填充，FillWay.RIGHT对应右边填充
     * @return 经过填充的字符串，如果src的长度大于length，返回src
     */
    public static String fillString(String src, char fillChar, int length, FillWay way) {
        if (way == FillWay.LEFT) {
            return fillLeftString(src, fillChar, length);
        } else {
            return fillRightString(src, fillChar, length);
        }
    }

    /**
     * 判断文件名是否有效
     * 
     * @param name 文件名
     * @return 如果有效返回true，否则返回false
     */
    public static boolean isWin32Valid(String name) {
        // null counts as valid; a name containing any of the nine characters listed in
        // INVALID_WIN32_NAME_INFO is rejected, so the pattern and that message have to list the
        // same set.
        if (name == null) {
            return true;
        }
        // 使用正则表达式来判断win32文件名称的合法性
        return !INVALID_WIN32_NAME_PATTERN.matcher(name).find();
    }

    /**
     * 判断路径是否合法，此方法只能过滤典型的win32路径格式
     * <p>
     * - 无后缀路径([.][/])/test/folder/<br>
     * - 带后缀路径([.][/])/test/folder/other<br>
     * - 带盘符路径(盘符:/)/test/folder<br>
     * - 一般相对路径(./)test/folder<br>
     * - 简单相对路径test/folder<br>
     * - 边缘相对路径./test/folder<br>
     * <p>
     * 如果路径以[/]结尾，则一定合法，如果不是以[/]结尾，则最后一节路径后缀的合法性无法由此方法判断<br>
     * - 路径以[/]结尾，忽略末尾路径后缀的判断⇒ 合法<br>
     * - 路径无后缀 ⇒ 合法<br>
     * - 路径外后缀 ⇒ 不合法<br>
     * <p>
     * 路径分隔符只能是[/]，不能是[\]<br>
     * 路径通配符只做显式声明，不处理任何判断，如[*]，[?]
     * <p>
     * 
     * @param url 待验证的地址
     * @return 如果地址有效返回true，否则返回false
     */
    public static boolean isWind32URLValid(String url) {
        // Blank input, whitespace only included, is rejected before the pattern runs. Because
        // find() searches anywhere, the check passes once some '/' has at least one character
        // after it: "test/folder" passes, "folder" and "a\b" do not.
        if (isStringEmptyOrNull(url)) {
            return false;
        }
        // 使用正则表达式来判断路径的合法性
        return VALID_WIN32_PATH_PATTERN.matcher(url).find();
    }

    /**
     * 获取http服务器地址
     * <p>
     * type://host:port<br>
     * 如http://www.baidu.com:80/index.html.zip的服务器地址为http://www.baidu.com:80
     * </p>
     * 
     * @param targetURL 目标URL
     * @return 服务器地址
     */
    public static String getServerPath(URL targetURL) {
        int port = targetURL.getPort() == -1 ? targetURL.getDefaultPort() : targetURL.getPort();
        String serverPath = String.format("%s://%s:%d", targetURL.getProtocol(), targetURL.getHost(), port);
        return serverPath;
    }

}
