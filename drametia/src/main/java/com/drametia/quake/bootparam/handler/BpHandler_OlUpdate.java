/*
 * Triggers an online update for the software whose GUID is the first parameter. checkParam accepts
 * the command only when CacheManager knows that GUID; doHandle then needs both an available update
 * and a local registry item, and compares their versions to choose between a notice and
 * downloading the update packages.
 */
package com.drametia.quake.bootparam.handler;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bs.update.OnlineUpdateManager;
import com.drametia.quake.bs.update.OnlineUpdateUtil;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.software.CacheManager;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BpHandler_OlUpdate extends AbstractBpHandler {
	private Log logger = LogFactory.getLog(getClass());

	@Override
	protected boolean checkParam(BootParam bootParam) {
		logger.info(MSG_CHECK_PARAM);
		// Extra parameters after the GUID are logged as a warning but do not reject the command.
		if (bootParam.getParamsSize() < 1) {
			return false;
		} else if (bootParam.getParamsSize() > 1) {
			StringBuilder logMsg = new StringBuilder();
			List<String> params = bootParam.getParams();
			for (int i = 1; i < params.size(); i++) {
				logMsg.append(new StringBuilder(String.valueOf(params.get(i))).append(",").toString());
			}
			logger.warn(String.format("有多余的参数【%s】", new Object[] { logMsg.toString() }));
		}
		// The GUID is trimmed here and again in doHandle, so both steps look up the same key.
		String guid = bootParam.getParams().get(0).trim();
		Software software = CacheManager.getSoftwareByGuid(guid);
		if (software == null) {
			String msg = "无法获取要更新的软件信息,更新失败。";
			logger.error(msg);
			DialogManager.getInstance().openInfomation(msg);
			return false;
		}
		return true;
	}

	@Override
	protected boolean doHandle(BootParam bootParam) {
		logger.info(MSG_DO_HANDLE);
		String guid = bootParam.getParams().get(0).trim();
		SoftwareUpdate update = OnlineUpdateManager.getInstance().getAvailableUpdateByGuid(guid);
		SoftwareRegistryItem sri = RegistryUtil.getRegistryItem(guid);
		// Either missing item fails the update with the same dialog; the log then names which one
		// was missing, testing the update first.
		if ((update == null) || (sri == null)) {
			String msg = "软件未安装,更新失败";
			logger.error(msg);
			if (update == null) {
				logger.error("找不到可用更新");
			} else if (sri == null) {
				logger.error("找不到本地程序");
			}
			DialogManager.getInstance().openInfomation(msg);
			return false;
		} else {
			// Equal versions, ignoring case, only show a notice; any difference starts the package
			// download, and both paths return true.
			if (sri.getVersion().equalsIgnoreCase(update.getVersion())) {
				DialogManager.getInstance().openInfomation(
						String.format("%s当前已是最新版本", new Object[] { update.getName() }));
			} else {
				OnlineUpdateUtil.downloadUpdatePackages(update);
			}
			return true;
		}
	}
}
