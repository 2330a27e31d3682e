/*
 * Turns program start arguments into a BootParam and runs it. The first argument picks a
 * BootParamHead and the rest become its parameters. Heads that need a UI switch are wrapped in a
 * BootParamMacro, which first runs a QH param built from the head's UI levels and then the
 * original param. For example, "-cx xx" yields head CX with params [xx], and the macro runs QH
 * with [PRICE, monfile] before CX.
 */
package com.drametia.quake.bootparam;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.entity.BootParamHead;
import com.drametia.quake.bootparam.entity.BootParamMacro;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BootParamUtil {

	private static Log logger = LogFactory.getLog(BootParamUtil.class);

	/**
	 * 
	 * @function(解析程序启动参数)
	 */
	public static boolean parseCmdLine(String[] params) {
		// An empty argument array returns false at once, before anything is logged.
		if (params.length == 0) {
			return false;
		}
		// This local logger shadows the static field and uses the same class.
		Log logger = LogFactory.getLog(BootParamUtil.class);
		StringBuffer strbf = new StringBuffer();
		for (String param : params) {
			strbf.append(param + " ");
		}
		logger.info("开始处理启动参数：" + strbf.toString());

		BootParam bootParam = new BootParam();
		// 提取参数头
		BootParamHead head = BootParamHead.getHead(params[0]);
		bootParam.setHead(head);
		// 先移除第一个启动参数，得到其它各项参数。
		params = (String[]) ArrayUtils.remove(params, 0);
		List<String> pms = Arrays.asList(params);
		bootParam.setParams(pms);

		// Reached when getHead returned null, for example for an unknown code or one not starting
		// with "-".
		if (bootParam.getHead() == null) {
			String errorMsg = "找不到对应的启动参数类型，启动参数失败！";
			logger.error(errorMsg);
			DialogManager.getInstance().openInfomation(errorMsg);
			return false;
		}
		
		if (bootParam.isNeedSwitchUI()) {
			bootParam = createMacroBootParam(bootParam);
		}

		return bootParam.doHandle();
	}

	/**
	 * 
	 * @function(组装成从界面上获取的启动参数)
	 * @param level
	 * @return
	 */
	private static BootParam createUIbootParam(String... level) {
		// A head that needs a UI switch but supplies no levels ends here with
		// IllegalArgumentException, which parseCmdLine does not catch.
		if (level != null && level.length != 0) {
			BootParam uiBootParam = new BootParam();
			uiBootParam.setHead(BootParamHead.QH);
			for (String uiLevel : level) {
				uiBootParam.addParam(uiLevel);
			}
			return uiBootParam;
		} else {
			String msg = "无法获取UI参数,界面切换失败。";
			logger.error(msg);
			throw new IllegalArgumentException(msg);
		}
	}
	
	/**
	 * 宏命令，将UI切换参数与其它类型参数组合
	 * @param bootParam
	 * @return
	 */
	public static BootParamMacro createMacroBootParam(BootParam bootParam){
		BootParamMacro macroBootParam = new BootParamMacro();
		//UI切换
		BootParam uiBootParam = BootParamUtil.createUIbootParam(bootParam.getUIparams());
		macroBootParam.addBootParam(uiBootParam);
		//业务处理
		macroBootParam.addBootParam(bootParam);
		//返回
		return macroBootParam;
	}
}
