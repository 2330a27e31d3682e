/*
 * Gathers the file names of common icons as string constants, with no behaviour of their own. Each
 * value is a bare file name with its png, gif or bmp extension and no folder. When a value is
 * passed to ResourceManager.getImage(Class, String), it is both the class-loader resource path and
 * the image registry key. That key is compared as an exact string, so every character must match
 * the resource file, including the Chinese characters and the extension. Two constants with the
 * same value therefore load and cache one shared image.
 */
package com.drametia.basic.resource.image;

/**
 * 常见图标名称
 * 
 */
public class ImageName {

	/**
	 * "新建.png"
	 */
	public static final String NEW = "新建.png";
	/**
	 * "保存.png"
	 */
	public static final String SAVE = "保存.png";
	/**
	 * "打开文件.png"
	 */
	public static final String OPEN_FILE = "打开文件.png";
	/**
	 * "打开文件夹.png"
	 */
	public static final String OPEN_FOLDER = "打开文件夹.png";
	/**
	 * "重命名.png"
	 */
	public static final String RENAME = "重命名.png";
	/**
	 * "关闭.png"
	 */
	public static final String CLOSE = "关闭.png";
	/**
	 * "添加.png"
	 */
	public static final String ADD = "添加.png";
	/**
	 * "编辑.png"
	 */
	public static final String EDIT = "编辑.png";
	/**
	 * "删除.png"
	 */
	public static final String DELETE = "删除.png";
	/**
	 * "查找.png"
	 */
	public static final String SEARCH = "查找.png";
	/**
	 * "刷新.png"
	 */
	public static final String REFRESH = "刷新.png";
	/**
	 * "全选.png"
	 */
	public static final String SELECT_ALL = "全选.png";
	/**
	 * "全不选.png"
	 */
	public static final String UNSELECT_ALL = "全不选.png";
	/**
	 * "复制.png"
	 */
	public static final String COPY = "复制.png";
	/**
	 * "剪切.png"
	 */
	public static final String CUT = "剪切.png";
	/**
	 * "粘贴.png"
	 */
	public static final String PASTE = "粘贴.png";
	/**
	 * "上移.png"
	 */
	public static final String MOVE_UP = "上移.png";
	/**
	 * "下移.png"
	 */
	public static final String MOVE_DOWN = "下移.png";
	/**
	 * "展开.png"
	 */
	public static final String EXPAND = "展开.png";
	/**
	 * "折叠.png"
	 */
	public static final String COLLAPSE = "折叠.png";
	/**
	 * "展开或折叠.gif"
	 */
	public static final String EXPAND_OR_COLLAPSE = "展开或折叠.gif";
	/**
	 * "全部展开.png"
	 */
	public static final String EXPAND_ALL = "全部展开.png";
	/**
	 * "全部折叠.png"
	 */
	public static final String COLLAPSE_ALL = "全部折叠.png";
	/**
	 * "导入.png"
	 */
	public static final String IMPORT = "导入.png";
	/**
	 * "导出.png"
	 */
	public static final String EXPORT = "导出.png";
	/**
	 * "解锁.png"
	 */
	public static final String UNLOCK = "解锁.png";
	/**
	 * "锁定.png"
	 */
	public static final String LOCK = "锁定.png";
	/**
	 * "还原.png"
	 */
	public static final String REVERT = "还原.png";
	/**
	 * "合并.png"
	 */
	public static final String COMBINE = "合并.png";
	/**
	 * "共享.png"
	 */
	public static final String SHARE = "共享.png";
	/**
	 * "下载.png"
	 */
	public static final String DOWNLOAD = "下载.png";
	/**
	 * "帮助.png"
	 */
	public static final String HELP = "帮助.png";
	/**
	 * "插入.png"
	 */
	public static final String INERST = "插入.png";
	/**
	 * "全不选.png"
	 */
	public static final String DE_SELECT_ALL = "全不选.png";// 与UNSELECT_ALL相同
	/**
	 * "选择数据.png"
	 */
	public static final String SELECT_DATA = "选择数据.png";
	/**
	 * "不自动分页.bmp"
	 */
	public static final String NO_AUTO_PAGE = "不自动分页.bmp";
	/**
	 * "自动分页.bmp"
	 */
	public static final String AUTO_PAGE = "自动分页.bmp";
	/**
	 * "目录.bmp"
	 */
	public static final String DIRECTORY = "目录.bmp";
	/**
	 * "添加报表分类.gif"
	 */
	public static final String NEW_REPORT_CATEGORY = "添加报表分类.gif";

	/**
	 * "实际大小.gif"
	 */
	public static final String ZOOM_ACTUAL = "实际大小.gif";
	/**
	 * "适合页面.gif"
	 */
	public static final String ZOOM_FIT_PAGE = "适合页面.gif";
	/**
	 * "适合宽度.gif"
	 */
	public static final String ZOOM_FIT_WIDTH = "适合宽度.gif";
	/**
	 * "缩小.gif"
	 */
	public static final String ZOOM_MINUS = "缩小.gif";
	/**
	 * "放大.gif"
	 */
	public static final String ZOOM_PLUS = "放大.gif";
	/**
	 * "隐藏或者显示列.gif"
	 */
	public static final String HIDDEN_OR_SHOW = "隐藏或者显示列.gif";

	/**
	 * "磁盘16.png"
	 */
	public static final String DISK_16 = "磁盘16.png";

	/**
	 * "磁盘32.png"
	 */
	public static final String DISK_32 = "磁盘32.png";

	/**
	 * "文件夹16.png"
	 */
	public static final String FOLDER_16 = "文件夹16.png";

	/**
	 * "文件夹32.png"
	 */
	public static final String FOLDER_32 = "文件夹32.png";

	/**
	 * "我的文档16.png"
	 */
	public static final String MY_DOCUMENT_16 = "我的文档16.png";

	/**
	 * "我的文档32.png"
	 */
	public static final String MY_DOCUMENT_32 = "我的文档32.png";

	/**
	 * "桌面16.png"
	 */
	public static final String DESKTOP_16 = "桌面16.png";

	/**
	 * "桌面32.png"
	 */
	public static final String DESKTOP_32 = "桌面32.png";

	/**
	 * "工程文件16.png"
	 */
	public static final String PROJECT_FILE_16 = "工程文件16.png";
	/**
	 * "工程文件32.png"
	 */
	public static final String PROJECT_FILE_32 = "工程文件32.png";

	/**
	 * "清理台账.png"
	 */
	public static final String CLEAN = "清理台账.png";
	/**
	 * "换算.png"
	 */
	public static final String ADJUST = "换算.png";

	/**
	 * "添加树子项.png"
	 */
	public static final String ADD_TREE_SUB_ITEM = "添加树子项.png";

	/**
	 * Unlike most entries, this is an ASCII bmp name; like the others it has no folder part, so
	 * whoever loads it decides which class loader and path it is resolved against.
	 */
	public static final String LOGIN_IMAGE = "login.bmp";

	/**
	 * The digit belongs to the file name itself; the registry key and the resource lookup both use
	 * this exact string, so renaming the file means changing this constant too.
	 */
	public static final String BACKGROUND_IMAGE = "background2.png";
	/**
	 * "升级标志.gif"
	 */
	public static final String UPDATE_FLAG = "升级标志.gif";
}
