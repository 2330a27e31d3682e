/*
 * Defines the two-step run shared by the boot-parameter handlers: the final handleParam calls
 * checkParam and, only when it passes, doHandle, then returns doHandle's result. Both hooks return
 * false by default, so a subclass that overrides neither stops every command.
 */
package com.drametia.quake.bootparam.handler;

import com.drametia.quake.bootparam.entity.BootParam;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @effect 处理逻辑抽象
 */
public abstract class AbstractBpHandler {
	// 处理步骤提示信息
	protected final static String MSG_CHECK_PARAM = "开始校验启动参数合法性...";
	protected final static String MSG_DO_HANDLE = "开始处理启动参数...";
	/**
	 * Built from getClass(), so entries are logged under the concrete subclass.
	 */
	private Log logger = LogFactory.getLog(getClass());

	/**
	 * 参数是否正确，是则继续处理，否则，退出
	 * 
	 * @param bootParam
	 *            参数
	 * @return
	 * 
	 */
	public final boolean handleParam(BootParam bootParam) {
		boolean isContinue = checkParam(bootParam);
		if (!isContinue) {
			logger.error(String.format("启动参数格式不正确【%s】，命令终止。", bootParam.toString()));
			return false;
		}
		isContinue = doHandle(bootParam);
		return isContinue;

	}

	/**
	 * 参数格式是否正确：只做参数格式的校验
	 * 
	 * @param bootParam
	 * @return
	 */
	protected boolean checkParam(BootParam bootParam) {
		return false;
	}

	/**
	 * 处理具体的逻辑
	 * 
	 * @param bootParam
	 * @return
	 */
	protected boolean doHandle(BootParam bootParam) {
		return false;
	}

}
