package com.drametia.ui.common.message;

/**
 * Holds the Chinese texts the UI shows to users as public static final String constants. They
 * cover dialog titles, button labels, confirmation questions, error notices and status reports,
 * grouped by feature area with separator comments. Texts with {0}-style placeholders follow
 * java.text.MessageFormat syntax, so their arguments must be supplied in index order before
 * display. PROJECT_COPY_SUCCESS_INFO uses %s and so fits String.format instead. Texts without
 * placeholders are shown as they are. Because every field is a compile-time constant, javac
 * inlines the values into the classes that reference them.
 */
public class MessageInfo {
	/** 项目管理器保存. */
	public static final String PROJECT_SAVE = "保存";

	/** 项目管理器保存全部. */
	public static final String PROJECT_SAVEALL = "保存全部";

	/** 项目管理器--关闭. */
	public static final String PROJECT_CLOSE = "关闭";

	/** 项目管理器--关闭全部. */
	public static final String PROJECT_CLOSEALL = "关闭全部";

	/** 公用的按钮文字 */
	public static final String OPEN = "打开(&O)";
	/**
	 * By the usual label convention, the letter after & is the keyboard mnemonic for the button.
	 */
	public static final String CANCEL = "取消(&C)";
	public static final String CONFIRM = "确定(&O)";

	/** 公用的一些信息对话框标题 */
	public static final String INFORMATION_TITLE = "提示信息";
	/**
	 * Titles for confirmation, error and warning dialogs, to pair with the message constants
	 * below.
	 */
	public static final String CONFIRM_TITLE = "确认提示";
	public static final String ERROR_TITLE = "错误提示";
	public static final String WARNING_TITILE = "警告提示";
	public static final String SELECTED_EMPTY = "请选择要操作的行";
	public static final String DELETE_COMFORM = "确认要删除选择的内容？";
	/**
	 * Three delete confirmations with different scopes: a selected report, a selected category
	 * together with its reports, and the checked reports.
	 */
	public static final String DELETE_SELECTED_REPORTSCH="确认要删除选中的报表？";
	public static final String DELETE_SELECTED_REPORTCATA="确认要删除选中的报表分类及其报表？";
	public static final String DELETE_CHECKED_REPORT="确认要删除勾选的报表？";
	public static final String DELETE_ALL_COMFORM = "确认要清空此方案？";
	public static final String SAVE_COMFORM = "内容已修改，是否需要保存？";
	public static final String SAVE_OK = "全部方案保存成功！";

	/*
	 * 取费及计价条件相关的信息提示
	 */
	public static final String FEE_SETTING_DIALOG_TITLE = "取费设置";
	public static final String CHANGE_CONDSET_TITLE="计价条件切换确认";
	/**
	 * Phrased as a yes/no question, where yes keeps the current rates.
	 */
	public static final String CONFIRM_CHANGE_QUOTA_RATE="当前定额为独立取费模式，切换计价条件将调整费率，是否保持现有费率？";

	/*
	 * 当前工程缓存数据的操作信息提示
	 */
	public static final String SURVEY_NAME_EMPTY = "请输入名称！";
	public static final String SURVEY_NAME_SAME = "输入的名称已存在，请输入另一个名称！";
	public static final String SURVEY_SYSTEM_ITEM = "不允许删除系统属性！";
	public static final String DELETE_MONFILE_TITLE = "删除过程发生错误";
	public static final String DELETE_MONFILE_ERROR = "要删除的报告期正被单位工程使用，无法删除！";
	public static final String SWITCH_MONFILE_CONFIRM = "是否要设置当前选中报告期？";
	public static final String CANCEL_MONFILE_CONFIRM = "是否要取消当前报告期？";
	public static final String CANCEL_USAGE_CONFIRM = "是否确定取消选中单位工程的报告期？";
	public static final String MONFILE_SELECTED_EMPTY = "请选择要取消报告期的单位工程！";
	public static final String REPORT_SCHEME_NAME_SAME="输入的名称已存在";
	public static final String REPORT_SCHEME_NAME_EMPTY="请输入打印方案名称！";
	public static final String REPORT_EXPORT_OK = "操作成功！";
	public static final String REPORT_EXPORT_ERROR = "导出失败！";
	public static final String REPORT_EXPORT_SUCCESS = "导出成功！";
	public static final String REPORT_SELECTED_EMPTY = "请选择报表！";
	public static final String REPORT_PRINT_ERROR = "文档打印错误，请检查打印机是否已连接好！";
	public static final String REPORT_DIR_EMPTY = "请选择导出目录！";
	public static final String REPORT_DIR_ERROR = "请输入正确的目录！";
	public static final String REPORT_NOT_SEMI_PRODUCT = "选择的不是半成品或者商品砼!";
	/**
	 * {0} takes the conflicting file name, and the escaped inner quotes make it appear quoted. The
	 * text asks whether to overwrite, so it suits a confirmation dialog.
	 */
	public static final String REPORT_EXPORT_FILE_EXIST = "导出目录存在同名文件\"{0}\"，是否覆盖？";
	/**
	 * This message and the next report a move past the first or the last row of a list.
	 */
	public static final String REPORT_MOVEUP_ERROR = "已经是第一条了";
	public static final String REPORT_MOVEDOWN_ERROR = "已经是最后一条了";
	public static final String REPORT_CATEGORY_ERROR = "请输入报表分类名称！";
	public static final String REPORT_CATEGORY_SELECT = "请选中报表分类";
	/**
	 * Ends with a colon, so the names of the reports already in the scheme are meant to follow it.
	 */
	public static final String REPORT_EXIST_ERROR="方案中已存在如下报表，不重复添加：";
	public static final String REPORT_PITCHED_EMPTY="请勾选要删除的报表！";
	public static final String REPORT_DELETE_SCHEME="确认要删除当前方案";
	public static final String REPORT_ERROR_DIR="无效的导出路径";
	public static final String REPORT_SCHEME_SYSTEMNAME="系统方案不能更改名称";
	public static final String REPORT_SCHEME_SYSTEMDEL="系统方案不能删除";

	public static final String UNITPROJECT_NAME_EMPTY = "请输入单位工程名称！";

	public static final String DIALOG_CACLE_BUTTON_LABEL = "关闭";

	public static final String COSTTAB_CODE_SAME = "存在相同的费用代码，请输入另一费用代码！";
	public static final String COSTTAB_CODE_EMPTY = "费用代码不能为空！";
	/**
	 * {0} is the rejected fee code.
	 */
	public static final String COSTTAB_CODE_ERROR = "{0}为非法费用代码，请输入另一费用代码！";
	/**
	 * {0} is the row number that the expression refers to.
	 */
	public static final String COSTTAB_EXPR_ROWNO_NOTEXIT = "行号{0}不存在！";
	public static final String COSTAB_EXPR_ERROR = "输入的表达式导致了循环引用问题，设置失败！";
	/**
	 * {0} is the entered code that clashes with a system function keyword.
	 */
	public static final String COSTAB_EXPR_SYS_FUN_STR = "{0}为系统函数关键字，请输入另一费用代码！";

	/** 项目管理器 */
	public static final String PROJECTBRIEF_LOCK = "编号：【{0}】 名称：【{1}】工程已经被锁定，请关闭工程后执行该操作。";
	/**
	 * {0} and {1} take the project number and then its name, in the same order as
	 * PROJECTBRIEF_LOCK.
	 */
	public static final String PROJECTBRIEF_NOPRIVILEGE = "您没有删除 编号：【{0}】 名称：【{1}】工程的权限。";
	/**
	 * The \n breaks put {0} on its own line between the label and the failure clause.
	 */
	public static final String PROJECTBRIEF_DATABASEERROR = "数据库操作失败，工程：\n{0}\n无法删除，请重试。";
	/**
	 * {0} is the number of files downloaded. JXTBFILE_DOWNLOAD_SUCCESS uses the same pattern.
	 */
	public static final String MONTHFILE_DOWNLOAD_SUCCESS = "成功从服务器下载{0}个报告期文件到本地。";
	public static final String JXTBFILE_DOWNLOAD_SUCCESS = "成功从服务器下载{0}个机械台班文件到本地。";
	/**
	 * {0} is the file name, and {1} completes the sentence right after the word for download, so
	 * the argument must be the outcome wording.
	 */
	public static final String MONTHFILE_DOWNLOAD_FAILURE = "文件:{0}\n下载{1}";
	/**
	 * {0} names the kind of file to select.
	 */
	public static final String MONTHFILE_NONE_SELECT = "请选择需要下载的{0}文件";

	/* -------------------------------------------------------------------------------------------------------------------------------------- 项目管理器 */
	/** 同时打开多工程文件消息提示. */
	public static final String PROJECT_MUTI_OPEN_INFO = "系统不支持同时打开多个工程文件，请选择一个工程后，双击该工程或者单击【打开】按钮打开工程。";

	/** 未选择工程打开消息提示. */
	public static final String PROJECT_NOSELECT_INFO = "您尚未选择工程，请选择一个工程后执行当前操作。";

	/** 选择了多个工程，执行打开操作提示. */
	public static final String PROJECT_MUTISELECT_INFO = "您选择了多个工程，请选择一个工程后执行当前操作";

	/** 新建工程必填工程名称为空在消息提示 */
	public static final String PROJECT_CREATE_INFO_ERROR = "工程名称不能为空，请输入完整的工程名称。";

	/** 同时复制多个工程文件消息提示. */
	public static final String PROJECT_COPY_MUTI_INFO = "系统不支持同时复制多个工程文件，请选择一个工程后，单击【复制】按钮复制工程。";

	/** 同时修改多个工程文件密码消息提示. */
	public static final String PROJECT_SETPASSWORD_MUTI_INFO = "系统不支持同时修改多个工程文件密码，请选择一个工程后，单击【修改密码】按钮修改工程文件打开密码。";

	/** 未选中工程复制时打开消息提示. */
	public static final String PROJECT_COPY_NONE_INFO = "您尚未选择工程文件，请选择一个工程后，单击【复制】按钮复制工程。";

	/** 复制工程提示 */
	public static final String PROJECT_COPY_SUCCESS_INFO = "复制工程成功。\n工程信息：工程编号：【%s】 名称：【%s】。\n是否打开工程？";

	/** 复制工程失败提示. */
	public static final String PROJECT_COPY_FAILURE_INFO = "复制工程失败。\n工程信息：工程编号：【{0}】 名称：【{1}】。";

	/** 工程名称包含非法字符提示 */
	public static final String PROJECT_NAME_ERROR = "您的工程名称包含非法字符\\/:*?\"<>|，请修改工程名称。";

	/** 工程已经被其他用户打开消息提示. */
	public static final String PROJECT_ALREAD_OPEN = "工程【{0}】已经被其他用户打开。\n您只能以只读的方式打开工程，您对工程做的所有修改将不被保存，是否继续？";

	/** 没有编制权限当前工程. */
	public static final String PROJECT_READONLY_NOPRIVILEGE = "您没有编制当前工程【{0}】的权限。\n您只能以只读的方式打开工程，您对工程做的所有修改将不被保存，是否继续?";

	/** 工程属性设置为只读. */
	public static final String PROJECT_READONLY_PROPERTY = "当前工程只能以只读的方式打开，您对工程做的所有修改将不被保存，是否继续?";

	/** 当前工程状态不允许执行该操作提示. */
	public static final String PROJECT_AUDIO_ERROR = "当前工程不能{0}，请检查当前选择工程的状态。";

	/** 尚未选择人员提示. */
	public static final String PROJECT_NOSELECTMAN = "(⊙o⊙)，您尚未选择{0}，请选择……";

	/** 当前用户不是该工程指定角色提示. */
	public static final String PROJECT_NOTAUDITORCHECKER = "您不是该工程的{0}。";

	/**
	 * {0} is the count of consecutive wrong password entries after which opening is refused.
	 */
	public static final String PROJECT_PROJECT_PWD_OVERERRORCOUNT = "您已经连续{0}次错误输入密码，工程不能被打开。";

	/* -------------------------------------------------------------------------------------------------------------------------------------- 回收站 */
	/** 回收站清空提示. */
	public static final String RECYCLE_CLEAN = "确定要清空回收站？清空回收站后工程文件将彻底删除。";

	/** 回收站未删除工程. */
	public static final String RECYCLE_CLEAN_NOPROJECT = "回收站已经清空。";

	/** 放入回收站的情况（单个和多个）. */
	public static final String RECYCLE_INPUT_SINGLE = "确定要把工程文件\"{0}\"放入回收站？";
	/**
	 * Unlike RECYCLE_INPUT_SINGLE, this multi-selection variant has no placeholder and needs no
	 * arguments.
	 */
	public static final String RECYCLE_INPUT_MUTI = "确定要把选中工程放入回收站？";

	/** 从回收站里删除工程的情况（单个和多个）. */
	public static final String RECYCLE_DELETE_SINGLE = "确定要彻底删除工程文件\"{0}\"?";
	/**
	 * The multi-selection counterpart of RECYCLE_DELETE_SINGLE, and also without a placeholder.
	 */
	public static final String RECYCLE_DELETE_MUTI = "确定要彻底删除选中工程？";

	/** 回收站清空时数据库操清空失败或者部分清空. */
	public static final String RECYCLE_CLEAN_ERROR = "数据库操作失败，部分工程文件删除失败，请重试。";

	/* -------------------------------------------------------------------------------------------------------------------------------------- */
	/** 服务器没有配置. */
	public static final String LOGIN_CONFIG_MISSING = "您尚未配置服务器，如果您是第一次运行，请点击【配置】设置服务器IP地址和端口号。";

	/** 查找材料返回结果消息提示. */
	public static final String MATERIAL_NO_FOUNT = "找不到【{0}】";
	/**
	 * END offers to restart from the first row and TOP offers to restart from the last row, so
	 * they fit a search that reached the bottom and one that reached the top.
	 */
	public static final String MATERIAL_SEARCH_END = "未找到对应的材料，是否重新从第一行重新查找？";
	public static final String MATERIAL_SEARCH_TOP = "未找到对应的材料，是否重新从最后一行重新查找？";

	/* -------------------------------------------------------------------------------------------------------------------------------------- 网络 */
	public static final String SERVICE_CREATE_FAILURE = "创建远程服务失败，您本机安装的软件可能被病毒破坏，请重新安装……";

	public static final String CONFIGURATION_ERROR = "系统未找到相关配置文件，请重新安装软件解决这个问题。";

	/**
	 * The three literals are joined at compile time into one constant. {0} takes the autosave
	 * time, and the next two lines explain that confirm restores the copy and cancel deletes it.
	 */
	public static final String EXIST_AUTOSAVE_FILE_MESSAGE = "此工程文件上次打开后未正常关闭，确定恢复工程文件？\n" + "选择【确定】恢复工程文件（保存时间：{0}）\n" + "选择【取消】删除自动保存的工程文件副本。";

	public static final String DATA_MAINTAIN_FILE_NAME_EMPTY = "对不起，文件名不能为空。";

	public static final String DATA_MAINTAIN_CANCEL_CONFIRM = "确定要放弃之前的操作吗？";

	public static final String DATA_MAINTAIN_CANNOT_GET_DATA = "对不起，获取不到数据对象。";

	public static final String DATA_MAINTAIN_SELECT_BEFORE = "对不起，请先选择要删除的数据对象。";

	public static final String DATA_MAINTAIN_DELETE_CONFIRM = "确定要删除所选的数据对象吗？";

	public static final String DATA_MAINTAIN_DELETE_EROOR = "对不起，删除数据对象出现错误。";

	public static final String DATA_MAINTAIN_CANNOT_GET_TREENOTE = "对不起，获取不到树节点的章节编码。";
	
	public static final String DATA_MAINTAIN_TREENOTE_ISNOT_THIEF = "当前树选择节点含有子节点，不能进行新增操作。";

	/**
	 * The escaped literal yields the characters \ / : * ? " < > |, the same set quoted in
	 * PROJECT_NAME_ERROR.
	 */
	public static final String DATA_MAINTAIN_FILE_NAME_ERRO = "文件名称包含非法字符\\/:*?\"<>|，请修改。";
	
	/**
	 * {0} is the user, {1} the time, {2} the review opinion and {3} the conclusion. Lines end in
	 * \r\n, and a trailing rule plus a blank line separates one entry from the next when several
	 * are joined.
	 */
	public static final String AUDIO_INFO = "用户{0}在{1}对您的工程进行审核:\r\n审核意见：{2}\r\n审核结论：{3}\r\n________________________________________\r\n\r\n";

	/**
	 * Same layout and argument order as AUDIO_INFO, but worded for a re-check instead of an audit.
	 */
	public static final String CHECK_INFO = "用户{0}在{1}对您的工程进行复核:\r\n复核意见：{2}\r\n复核结论：{3}\r\n________________________________________\r\n\r\n";

}
