/*
 * Handles info queries whose first parameter names a XXCX constant, matched case-insensitively.
 * checkParam resolves the constant and checks the parameter count against its limits; doHandle
 * resolves it again and passes the whole BootParam to the executor registered for the constant's
 * executor class. doHandle depends on checkParam having passed through handleParam, since an
 * unknown code resolves to null.
 */
package com.drametia.quake.bootparam.handler;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.handler.helper.BootParamsExecutorsManager;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.log.LoggerUtil;
import com.drametia.quake.ui.composite.BrandFileInfoComposite;
import com.drametia.quake.ui.composite.MonFileInfoComposite;
import com.drametia.quake.util.StringUtil;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 信息价、品牌价查询处理方式<br/>
 * 
 * 合法的参数格式【XX 工程编码 专业 属性名称{ 地市名称} 时间】<br/>
 * {} 中的参数可以有或者没有。
 * <p><li>配置文件设置的参数是否合法，是否在执行范围内
 * <li>对参数执行分析(工程编码 专业 属性名称{ 地市名称} 时间),
 * <li>查找具有相同的行为的组件
 * <li>执行查找的组件
 */
public class BpHandler_InfoQuery extends AbstractBpHandler {

	/**
	 * 信息查询名称
	 */
	public static enum XXCX {
		/** 信息价查询入口 **/
		XX(2, 6, MonFileInfoComposite.class),

		/** 品牌价查询入口 **/
		PP(2, 5, BrandFileInfoComposite.class);

		/**
		 * 命令最小长度
		 */
		private int requireParamLength;

		/**
		 * 命令长度,超出部分将不被执行
		 */
		private int paramLength;

		/**
		 * 命令执行器
		 */
		private Class<? extends IBootParamsExecutor> executorClazz;

		/**
		 * 构造
		 * 
		 * @param requireParamLength
		 * @param paramLength
		 * @param executorClazz
		 */
		private XXCX(int requireParamLength, int paramLength, Class<? extends IBootParamsExecutor> executorClazz) {
			this.requireParamLength = requireParamLength;
			this.paramLength = paramLength;
			this.executorClazz = executorClazz;
		}

		/**
		 * 校验查询参数的长度，不足最小长度时不满足；超出长度时提示警告信息，但仍然满足
		 * 
		 * @param bootParam
		 * @return
		 */
		public boolean checkParamLength(BootParam bootParam) {
			// Below the minimum fails; above the maximum the extras are only logged, e.g. XX with
			// 8 parameters logs the items at indexes 6 and 7 and still returns true.
			if (bootParam.getParamsSize() < requireParamLength) {
				return false;
			}

			if (bootParam.getParamsSize() > paramLength) {
				StringBuilder logMsg = new StringBuilder();
				List<String> params = bootParam.getParams();
				for (int i = paramLength; i < params.size(); i++) {
					logMsg.append(params.get(i) + ",");
				}
				logger.warn(String.format("有多余的参数【%s】", logMsg.toString()));
				return true;
			}
			return true;
		}

		/**
		 * 通过编码获取查询信息类型
		 * 
		 * @param code
		 * @return
		 */
		public static XXCX getXXCXbyCode(String code) {
			// A code that StringUtil reports as empty throws IllegalArgumentException instead of
			// returning null, so such a first parameter ends in an exception rather than false.
			if (StringUtil.isStringEmptyOrNull(code)) {
				throw new IllegalArgumentException("code 为空");
			}
			XXCX xxcx = null;
			try {
				// valueOf fails for any name other than XX or PP; that failure is logged and null
				// is returned.
				xxcx = XXCX.valueOf(code.toUpperCase());
			} catch (Exception e) {
				LoggerUtil.log(logger, LoggerUtil.LogType.ERROR, "", "无法获取查询信息类型");
			}
			return xxcx;
		}

		/**
		 * 执行命令
		 * 
		 * @param bootParam
		 * @return
		 */
		public boolean doHandle(BootParam bootParam) {
			// The executor is looked up by class in BootParamsExecutorsManager; without one the
			// query returns false.
			IBootParamsExecutor executor = BootParamsExecutorsManager.getInstance().getExecutor(executorClazz);
			if (executor == null) {
				logger.error("无法获取executor");
				return false;
			}
			return executor.executeBootParams(bootParam);
		}

	}

	/**
	 * Static so the enum's methods can log through it.
	 */
	private static Log logger = LogFactory.getLog(BpHandler_InfoQuery.class);

	@Override
	protected boolean checkParam(BootParam bootParam) {
		logger.info(MSG_CHECK_PARAM);
		// Guards the get(0) below against an empty parameter list.
		if (bootParam.getParamsSize() == 0) {
			return false;
		}

		String code = bootParam.getParams().get(0);
		XXCX xxcx = XXCX.getXXCXbyCode(code);
		if (xxcx == null) {
			return false;
		} else {
			return xxcx.checkParamLength(bootParam);
		}
	}

	@Override
	protected boolean doHandle(BootParam bootParam) {
		logger.info(MSG_DO_HANDLE);
		String code = bootParam.getParams().get(0);
		XXCX xxcx = XXCX.getXXCXbyCode(code);
		return xxcx.doHandle(bootParam);
	}
}
