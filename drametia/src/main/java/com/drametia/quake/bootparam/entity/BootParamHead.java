/*
 * Lists the recognised start-command heads. Each constant holds a display name, one shared handler
 * instance and a flag saying whether a UI switch must run first. getHead maps a raw first argument
 * such as "-sp" to a constant, and doHandle passes a BootParam to that constant's handler.
 * getUIparams supplies the page levels used to build the QH switch. Only CX and SP set the flag
 * and override getUIparams; the others fall back to null levels.
 */
package com.drametia.quake.bootparam.entity;

import com.drametia.quake.bootparam.handler.AbstractBpHandler;
import com.drametia.quake.bootparam.handler.BpHandler_InfoDownload;
import com.drametia.quake.bootparam.handler.BpHandler_InfoQuery;
import com.drametia.quake.bootparam.handler.BpHandler_InfoQuery.XXCX;
import com.drametia.quake.bootparam.handler.BpHandler_OlUpdate;
import com.drametia.quake.bootparam.handler.BpHandler_UiSwitch;
import com.drametia.quake.bootparam.handler.BpHandler_VideoPlay;
import com.drametia.quake.log.LoggerUtil;
import com.drametia.quake.log.LoggerUtil.LogType;
import com.drametia.quake.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.LogFactory;

/**
 * 程序启动参数类别
 * @ClassName: BootParamHead
 *
 */
public enum BootParamHead {

	/**
	 * 信息下载（XZ）
	 */
	XZ("信息下载", new BpHandler_InfoDownload(), false),
	/**
	 * 信息查询(CX)
	 */
	CX("信息查询", new BpHandler_InfoQuery(), true) {
		@Override
		protected String[] getUIparams(BootParam bootParam) {
			List<String> uiParams = new ArrayList<String>();
			// 先进入"信息"页面
			uiParams.add(PageName.PRICE.toString());
			// 再根据参数设置其相应的tab
			String param = bootParam.getParam(0);
			// A missing or unknown first param makes toUpperCase or valueOf throw. The error is
			// logged, xxcx stays null and only the PRICE page is returned.
			XXCX xxcx = null;
			try {
				xxcx = XXCX.valueOf(param.toUpperCase());
			} catch (Exception e) {
				LoggerUtil.log(LogFactory.getLog(getClass()), LogType.ERROR, "", "无法获取查询信息类型");
			}
			// XXCX.XX maps to the monfile tab and XXCX.PP to brandfile; any other value adds no
			// tab.
			if (xxcx == XXCX.XX) { // 【xx】
				uiParams.add("monfile");
			} else if (xxcx == XXCX.PP) {// 【pp】
				uiParams.add("brandfile");
			}
			return uiParams.toArray(new String[] {});
		}
	},
	/**
	 * 视频播放(SP)
	 */
	SP("视频播放", new BpHandler_VideoPlay(), true) {
		@Override
		protected String[] getUIparams(BootParam bootParam) {
			List<String> uiParams = new ArrayList<String>();
			// Always opens SERVICE and its videoplay tab, whatever params were given.
			uiParams.add(PageName.SERVICE.toString());
			uiParams.add("videoplay");
			return uiParams.toArray(new String[] {});
		}
	},
	/**
	 * 在线升级(无界面层级)
	 */
	SJ("在线升级", new BpHandler_OlUpdate(), false), 
	/**
	 * 界面切换
	 */
	QH("界面切换", new BpHandler_UiSwitch(), false);

	/**
	 * 启动参数前缀
	 */
	private static final String BP_PREFIX = "-";

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 参数处理器
	 */
	private AbstractBpHandler handler;

	/**
	 * 是否需要切换界面
	 */
	private boolean needSwitchUI;

	private BootParamHead(String name, AbstractBpHandler handler, boolean needSwitchUI) {
		this.name = name;
		this.handler = handler;
		this.needSwitchUI = needSwitchUI;
	}

	@Override
	public String toString() {
		// Produces the constant name followed by the display name in parentheses.
		StringBuffer strbf = new StringBuffer();
		strbf.append(super.toString());
		strbf.append("(");
		strbf.append(this.name);
		strbf.append(")");
		return strbf.toString();
	}

	/**
	 * 提取出程序参数头
	 * @return
	 */
	public static BootParamHead getHead(String bpCode) {
		if (StringUtil.isStringEmptyOrNull(bpCode)) {
			return null;
		}
		// The prefix must be the very first character, so " -cx" or "cx" give null.
		if (bpCode.indexOf(BP_PREFIX) != 0) {
			return null;
		}
		// "-cx " becomes "cx " here, then "CX" after trim and upper-casing, which matches the
		// constant.
		bpCode = bpCode.substring(1);
		bpCode = bpCode.trim().toUpperCase();

		// valueOf throws for an unknown name, and that is turned into null.
		try {
			return valueOf(bpCode);
		} catch (Exception e) {
			return null;
		}
	}

	/** 获取参数处理器 */
	public AbstractBpHandler getHandler() {
		return handler;
	}

	/**
	 * 
	 * @function(获取界面层级)
	 * @return
	 */
	protected String[] getUIparams(BootParam bootParam) {
		// This default applies to heads without UI levels, and createUIbootParam rejects a null
		// result.
		return null;
	}

	/** 设置参数处理器 */
	public void setHandler(AbstractBpHandler handler) {
		// Enum constants are single shared instances, so replacing the handler affects every later
		// use of that head.
		this.handler = handler;
	}

	/**
	 * 
	 * @function(获取是否需要切换程序界面的标识)
	 * @return
	 */
	public boolean isNeedSwitchUI() {
		return this.needSwitchUI;
	}

	/**
	 * 
	 * @function(执行转换，调用对应的处理器进行启动参数转换操作)
	 */
	public boolean doHandle(BootParam bootParam) {
		return handler.handleParam(bootParam);
	}
}
