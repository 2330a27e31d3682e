/*
 * Switches the main window to a page, and optionally a tab, named by the parameters. checkParam
 * requires a valid page name, tolerates an invalid tab and only logs extra parameters; doHandle
 * first asks the TopComposite executor to switch the page, then the page's own executor to switch
 * the tab.
 */
package com.drametia.quake.bootparam.handler;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.entity.PageName;
import com.drametia.quake.bootparam.handler.helper.BootParamsExecutorsManager;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.ui.composite.TopComposite;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BpHandler_UiSwitch extends AbstractBpHandler {
	private Log logger = LogFactory.getLog(getClass());

	@Override
	protected boolean checkParam(BootParam bootParam) {
		logger.info("界面切换：" + MSG_CHECK_PARAM);
		// 格式：界面名称 [ 页签名称]

		if (bootParam.getParamsSize() < 1) {
			return false;
		} else if (bootParam.getParamsSize() > 2) {
			StringBuilder logMsg = new StringBuilder();
			List<String> params = bootParam.getParams();
			for (int i = 2; i < params.size(); i++) {
				logMsg.append(params.get(i) + ",");
			}
			logger.error(String.format("有多余的参数【%s】", logMsg.toString()));
		}

		PageName pageName = PageName.getPageName(bootParam);
		if (pageName == null) {
			this.logger.error(String.format("界面名称有误【%s】", bootParam.getParams().get(0)));
			return false;
		}

		String tabName = PageName.getTabName(bootParam);
		// A missing or unknown tab is only logged, so the command still proceeds to the default
		// tab.
		if (tabName == null) {
			this.logger.error(String.format("页签名称有误，将跳转到默认页签。"));
		}

		return true;
	}

	@Override
	protected boolean doHandle(BootParam bootParam) {
		logger.info("界面切换：" + MSG_DO_HANDLE);
		// 1、切换界面
		logger.debug("开始切换页面...");
		IBootParamsExecutor topComposite = BootParamsExecutorsManager.getInstance().getExecutor(TopComposite.class);
		topComposite.executeBootParams(bootParam);

		// 2、切换页签
		logger.debug("开始切换页签...");
		PageName pageName = PageName.getPageName(bootParam);
		String tabName = PageName.getTabName(bootParam);

		// The page executor runs only when a tab was resolved, and only after the page switch;
		// without a tab the page keeps its default.
		if (tabName != null) {
			IBootParamsExecutor executor = BootParamsExecutorsManager.getInstance().getExecutor(pageName.getClazz());
			executor.executeBootParams(bootParam);
		}
		return true;
	}
}
