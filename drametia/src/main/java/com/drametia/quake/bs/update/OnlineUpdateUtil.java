/*
 * Finds installed software that supports online update, asks the update service for patches newer
 * than each installed version, and folds each software's patch list into one summary
 * SoftwareUpdate holding the old version, newest version and total size. downloadUpdatePackages
 * takes such a summary and first checks download authorization. If every patch is already on disk,
 * it hands the list to OnlineUpdateManager to relaunch patching. Otherwise it records a READY or
 * FINISH state for each patch in that manager and resumes or queues downloads for the missing
 * ones. The remaining helpers build local download roots, ask the server whether Quake must
 * update, force a Quake update and look up cached updates by guid.
 */
package com.drametia.quake.bs.update;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.drametia.atom.comm.constant.ApplicationInfo;
import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.PatchDownloadTask;
import com.drametia.quake.download.TaskState;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.market.model.search.DownloadAuthResultWrapper;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.software.CacheManager;
import com.drametia.quake.software.SoftwareEnum;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.ctrl.SoftwareDownloadUtil;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.util.DownloadAuthUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.ui.common.util.ShellUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.jaxrs.client.WebClient;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Stateless helper: every member is static, and per-patch state lives in OnlineUpdateManager
 * rather than here.
 */
public class OnlineUpdateUtil {
	
	// 错误提示信息
	public static final String ERROR_NO_UPDTE_INFO =  "无法获取软件更新信息,更新失败";	
	// 无可用更新提示
	private static final String NO_AVAILABLE_UPDATE =  "无可用更新";
	// 获取本地安装的可升级的软件信息
	private static List<SoftwareRegistryItem> getInstalledSoftList() {
		// The result is never null; it is empty when no guid supports online update or none of
		// them is registered locally.
		List<SoftwareRegistryItem> list = new ArrayList<SoftwareRegistryItem>();
		// 获取支持升级的软件guid
		List<String> guids = SoftwareEnum.getSupportOnlineUpdateSoftwares();
        if (!CollectionUtil.isEmpty(guids)) {
            for (String guid : guids) {
                // 获取已安装软件的注册信息
                SoftwareRegistryItem item = RegistryUtil.getRegistryItem(guid);
                // A null registry item is treated as "not installed", so that guid is skipped.
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        }
        return list;
	}
	
	// 比较软件信息列表，相同返回true
	public static boolean compareList(List<SoftwareRegistryItem> listA, List<SoftwareRegistryItem> listB) {
		// A null list never compares equal, so compareList(null, null) returns false.
		if (listA == null) {
			return false;
		} 
		if (listB == null) {
			return false;
		}  
		if (listA.size() != listB.size()) {
			return false;
		}
		// Items are compared by position with SoftwareRegistryItem.equals, so the same items in a
		// different order give false.
		for (int i = 0; i < listB.size(); i ++) {
			SoftwareRegistryItem itemA = listA.get(i);
			SoftwareRegistryItem itemB = listB.get(i);
			if (!itemA.equals(itemB)) {
				return false;
			}
		}
		return true;
	}
	
	// 获取可用的更新信息
	public static List<SoftwareUpdate> getAvailableSoftwareUpdate() {
		Log logger = LogFactory.getLog(OnlineUpdateUtil.class);
		// 获取本地软件信息列表
		List<SoftwareRegistryItem> installedSoftList = getInstalledSoftList();
		logger.debug("本地安装软件数量：" + installedSoftList.size());
		List<SoftwareUpdate> updates = new ArrayList<SoftwareUpdate>();
		// When nothing is installed, no service calls are made and an empty list is returned.
		if (CollectionUtil.isEmpty(installedSoftList)) {
			return updates;
		}
		for (SoftwareRegistryItem item : installedSoftList) {
			logger.debug("获取软件升级信息：" + item.getSoftwareName());
			// 获取软件升级信息
			SoftwareUpdate update = buildUpdateInfo(item);
			// A null result means the guid is blank or no patch is newer than the installed
			// version, so that software gets no entry.
			if (update != null) {
				logger.debug("获取软件 " + item.getDisplayName() + " 升级信息完成：" + update.getVersion());
				updates.add(update);
			}
		}
		return updates;
	}
	
	// 获取并构建升级信息
	private static SoftwareUpdate buildUpdateInfo(SoftwareRegistryItem item) {
		String guid = item.getGuid();
		if (StringUtil.isStringEmptyOrNull(guid)) {
			return null;
		}
		// 安装版本
		String currentVersion = SoftwareUpdateBS.checkVer(item.getVersion());
		// The installed version goes through checkVer before the query, and the same checked value
		// later becomes the summary's old version.
		List<SoftwareUpdate> updates = SoftwareUpdateBS.findAvailableSoftwareUpdates(guid, currentVersion);
		if (CollectionUtil.isEmpty(updates)) {
			return null;
		}
		SoftwareUpdate wrapper = buildSoftwareUpdateWrapper(updates, currentVersion);
		return wrapper;
	}
	
	// 获取软件大小，最高版本，安装版本
	private static SoftwareUpdate buildSoftwareUpdateWrapper(List<SoftwareUpdate> updates, String currentVersion) {
		SoftwareUpdate wrapper = new SoftwareUpdate();
		wrapper.setUpdates(updates);
		long size = SoftwareUpdateBS.calcTotalSize(updates);
		// The last element is treated as the newest patch, and the summary's identity fields come
		// from it. For example, installed 1.0 with patches 1.1 and 1.2 gives version 1.2 and old
		// version 1.0, and the size is calcTotalSize over both patches.
		SoftwareUpdate newestUpdate = updates.get(updates.size() - 1);
		wrapper.setPublished(newestUpdate.isPublished());
		wrapper.setIconName(newestUpdate.getIconName());
		wrapper.setId(newestUpdate.getId());
		wrapper.setName(newestUpdate.getName());
		wrapper.setIssueDate(newestUpdate.getIssueDate());
		wrapper.setGuid(newestUpdate.getGuid());
		wrapper.setSize(size);
		wrapper.setOldversion(currentVersion);
		wrapper.setVersion(newestUpdate.getVersion());
		return wrapper;
	}
	
	// 下载补丁包
	public static void downloadUpdatePackages(SoftwareUpdate update) {
		if (update == null) {
			return;
		}
		// Authorization is checked before anything else. On failure the user sees the server's
		// message, or a default one when it is blank, and nothing is downloaded.
		DownloadAuthResultWrapper authResult = DownloadAuthUtil.checkUpdateAuth(update);
		if(!authResult.isPassed()){
			if(StringUtil.isStringEmptyOrNull(authResult.getMessage())){
				authResult.setMessage("您没有下载所选软件的权限");
			}
		    DialogManager.getInstance().openInfomation(authResult.getMessage());
		    return;
		}
		// 安装版本
		String oldversion = update.getOldversion();
		Shell shell = ShellUtil.getActiveShell();
		// An empty old version means the summary was not built from an installed version, so the
		// update stops with an error dialog.
		if (StringUtil.isStringEmptyOrNull(oldversion)) {
			MessageDialog.openError(shell, "错误提示", ERROR_NO_UPDTE_INFO);
			return;
		}
		// 可用的更新补丁包
		List<SoftwareUpdate> availableUdates = update.getUpdates();
		if (CollectionUtil.isEmpty(availableUdates)) {
			DialogManager.getInstance().openInfomation(NO_AVAILABLE_UPDATE);
			return;
		}
		boolean isAllFinish = isAllNeedPatchesFinish(availableUdates);
		// 如果所有补丁包都已经下载完毕，则视为用户想重新启动升级，而不是重新下载
		if (isAllFinish) {
			// The guid of the first patch stands for the whole list when relaunching.
			String guid = availableUdates.get(0).getGuid();
			OnlineUpdateManager.getInstance().launchPatchByHand(availableUdates, guid);
		} else {
		    // 过滤出需要下载的补丁包
			List<SoftwareUpdate> filterUpdates = filterAvailableUpdate(availableUdates);
			startDownload(filterUpdates);
		}		
	}
	
	// 判断所有升级补丁包是不是都下载完毕
	private static boolean isAllNeedPatchesFinish(List<SoftwareUpdate> availableUdates) {
		// One root directory, derived from the first patch's update type, is used to check every
		// patch in the list.
		String fullLocationPath = getDownloadLocalPathRoot(availableUdates.get(0));
		for(SoftwareUpdate update : availableUdates) {
            if (!SoftwareUpdateBS.isPatchExistInLocal(update, fullLocationPath)) {
            	return false;
            }
		}
		return true;
	}
	
	/**
	 * An existing task in the ORIGINAL or SUSPENDED state is restarted in place. Every other
	 * update, including one whose task exists in another state, is collected and passed to
	 * SoftwareDownloadUtil.
	 */
	private static void startDownload(List<SoftwareUpdate> updates) {	
		List<DownloadResource> needAdds = new ArrayList<DownloadResource>();
		for(SoftwareUpdate filterUpdate : updates) {
			DownloadTask task = getExistTask(filterUpdate);
			if (task != null && isTaskNoActivity(task)) {  // 任务已存在未激活状态时，直接启动下载
				DownloadManager.getInstance().start(task);
			} else {
				needAdds.add(filterUpdate);
			}
		}	
		if (CollectionUtil.isEmpty(needAdds)) {
			return;
		}
		// The resource code comes from the first collected update only: FULL_VERSION maps to
		// SOFTWARE_ALL, and any other type maps to SOFTWARE_UPDATE.
		SoftwareUpdate.UPDATE_TYPE type = ((SoftwareUpdate) needAdds.get(0)).getUpdateType();
		String rootCode = type == SoftwareUpdate.UPDATE_TYPE.FULL_VERSION ?
				ResourceTypeEnum.SOFTWARE_ALL.getCode() : ResourceTypeEnum.SOFTWARE_UPDATE.getCode();
		// A single update uses the plain download. Several updates use the batch download, which
		// always receives SOFTWARE_UPDATE as the resource type.
		if (needAdds.size() == 1) {
			SoftwareDownloadUtil.download(needAdds.get(0), rootCode);
		} else {
			SoftwareDownloadUtil.batchDownload(needAdds, rootCode, ResourceTypeEnum.SOFTWARE_UPDATE);
		}
	}
	
	// 判断任务是否处于未激活状态
	private static boolean isTaskNoActivity(DownloadTask task) {
		String stateStr = task.getState();
		// Enum.valueOf throws when the stored state string is not the exact name of a TaskState
		// constant.
		TaskState state = TaskState.valueOf(stateStr);
		if (state != TaskState.ORIGINAL && state != TaskState.SUSPENDED) {
			return false;
		}
		return true;
	}
	
	// 判断指定的下载任务是否已经存在，存在则返回
	private static DownloadTask getExistTask(SoftwareUpdate update) {
		// Only PatchDownloadTask entries can match. A match needs the same guid and the same file
		// name taken from the URL, so two URLs ending in the same file name count as one task.
		List<DownloadTask> downloadTasks = DownloadManager.getInstance().getActivityTasks();
		if (CollectionUtil.isEmpty(downloadTasks)) {
			return null;
		}
		for (DownloadTask task : downloadTasks) {
			if ( task instanceof PatchDownloadTask) {
                PatchDownloadTask patchTask = (PatchDownloadTask)task;
                if (patchTask.getGuid().equals(update.getGuid()) &&
                		FileUtil.getFileNameByUrl(patchTask.getUrl()).equals(
                				FileUtil.getFileNameByUrl(update.getUrlPath()))) {
                	return patchTask;
                }
			}
		}
		return null;
	}
	
	// 过滤出待下载的更新包
	private static List<SoftwareUpdate> filterAvailableUpdate(List<SoftwareUpdate> availableUdates) {
		// Empty input returns null rather than an empty list.
		if (CollectionUtil.isEmpty(availableUdates)) {
			return null;
		}
		String fullLocationPath = getDownloadLocalPathRoot(availableUdates.get(0));
		OnlineUpdateManager manager = OnlineUpdateManager.getInstance();
		String guid = availableUdates.get(0).getGuid();
		// The guid's old states are cleared first, so entries from an earlier run do not linger
		// next to the rebuilt ones.
		manager.clearPatchesState(guid);
		List<SoftwareUpdate> filterUpdates = new ArrayList<SoftwareUpdate>();
		for(SoftwareUpdate update : availableUdates) {
            // Patches already on disk are marked FINISH and skipped. The rest are marked READY and
            // returned for download, each state keyed by its version.
            if (SoftwareUpdateBS.isPatchExistInLocal(update, fullLocationPath)) {
            	manager.addStateToMap(guid, update, PatchState.FINISH, update.getVersion());
			} else {
				filterUpdates.add(update);
				manager.addStateToMap(guid, update, PatchState.READY, update.getVersion());
			}
		}	
		return filterUpdates;
	}
	
	// 得到本地更新软件包存储路径根目录
	public static String getDownloadLocalPathRoot(SoftwareUpdate update) {
		String localPath = SystemPathInfo.getDownloadPath();
		ResourceTypeEnum resourceType = getResourceType(update);
		// The result is the download directory plus a folder named after the resource type. A
		// FULL_VERSION update goes under SOFTWARE_ALL's folder, and any other update under
		// SOFTWARE_UPDATE's folder.
		String fullLocationPath = FileUtil.formatPath(localPath + "/" + 
				resourceType.getName() + "/");
		return fullLocationPath;
	}
	
	// 得到本地更新软件包存储路径根目录
	public static String getDownloadLocalPathRoot(){
		String localPath = SystemPathInfo.getDownloadPath();
		// Same layout as the overload above, but always under SOFTWARE_UPDATE's folder, whatever
		// the update type.
		String fullLocationPath = FileUtil.formatPath(localPath + "/" + 
				ResourceTypeEnum.SOFTWARE_UPDATE.getName() + "/");
		return fullLocationPath;
	}
	
	/**
	 * Quake是否需要强制更新
	 * 由服务器根据当前Quake版本判断是否需要提示用户强制更新软件
	 */
	public static boolean isQuakeMustUpdate(){
		// The running Quake version is sent, and the server's JSON reply is parsed as a single
		// boolean.
		WebClient client = RestServiceFactory.createWebClientJson(
				"onlineUpdateService","needUpdate",
				 ApplicationInfo.VERSION);
		String json = client.get(String.class);
		try {
			return new ObjectMapper().readValue(json,Boolean.class);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return false;
	}
	
	/**
	 * 强制更新Quake平台软件
	 * 将所有可用的更新包下载到本地
	 */
	public static void forceUpdateQuake(){
		//Quake GUID
		String guid = "FBA90C0F-01FA-42AA-8EA3-230D91AC82AE";
		// The running version counts as the installed one. The summary carries only the patches,
		// guid and old version, yet still passes the normal authorization and local-file checks.
		List<SoftwareUpdate> updates = 
				SoftwareUpdateBS.findAvailableSoftwareUpdates(guid, ApplicationInfo.VERSION);
		
		SoftwareUpdate update = new SoftwareUpdate();
		update.setUpdates(updates);
		update.setGuid(guid);
		update.setOldversion(ApplicationInfo.VERSION);
		
		//下载到本地
		downloadUpdatePackages(update);
	}
	
	/**
	 * 根据资源类型不同，返回对应的类型对象
	 */
	public static ResourceTypeEnum getResourceType(SoftwareUpdate resource){
		ResourceTypeEnum type = null;
		SoftwareUpdate.UPDATE_TYPE updateType = resource.getUpdateType();
		type = updateType == SoftwareUpdate.UPDATE_TYPE.FULL_VERSION ?
				ResourceTypeEnum.SOFTWARE_ALL : ResourceTypeEnum.SOFTWARE_UPDATE;
		return type;
	}
	
	/**
	 * 获取在线升级信息并且检测安装版本状态更新状态
	 * @return 返回需要更新的软件列表。如果返回空列表，表示没有需要更新的软件。
	 */
	public static List<SoftwareUpdate> checkSoftwareUpdate(){
		//获取在线软件升级信息
		List<SoftwareUpdate> availableUpdates = OnlineUpdateManager.getInstance().getAvailableUpdates();	
		List<SoftwareUpdate> hasUpdate = new ArrayList<SoftwareUpdate>();
		for(SoftwareUpdate softwareUpdate : availableUpdates) {
			String oldversion = softwareUpdate.getOldversion();
			String version = softwareUpdate.getVersion();
			//跟本地安装版本比较版本的大小
			if (SoftwareUpdateBS.isNeedVersion(oldversion, version)) {
				hasUpdate.add(softwareUpdate);
			}
		}
		return hasUpdate;
	}
	
	/**
	 * 获取升级控制模块（UpdateControl.exe）路径
	 */
	public static String getUpdateControllerPath(){
		return SystemPathInfo.getUpdateCtrl() + File.separator + "UpdateControl.exe";
	}
	/**
	 * 获取升级控制模块（UpdateControlNew.exe）新版本路径
	 */
	public static String getUpdateControllerNewPath(){
		return SystemPathInfo.getUpdateCtrl() + File.separator + "UpdateControlNew.exe";
	}
	
	public static List<SoftwareUpdate> getAllSoftwareUpdates() {
		WebClient webClient = 
				RestServiceFactory.createWebClient("onlineUpdateService", "getAllPublishedSoftwareUpdates");
		// Fetches every published update from the service, without filtering by installed
		// software.
		Collection<? extends SoftwareUpdate> collection = webClient.getCollection(SoftwareUpdate.class);
			
		return (List<SoftwareUpdate>) collection;
	}
	
	/**
	 * 根据Guid从缓存中获取对应的SoftwareUpdate
	 */
	public static List<SoftwareUpdate> getFilteredSoftwareUpdatesByGuid(String guid) {
		// A blank guid yields an empty list. Otherwise the cached updates are matched
		// case-insensitively, without calling the server.
		List<SoftwareUpdate> list = CollectionUtil.createList(new SoftwareUpdate[0]);
		if (StringUtil.isStringEmptyOrNull(guid)) {
			return list;
		}
		List<SoftwareUpdate> allSoftwareUpdate = CacheManager.getAllSoftwareUpdates();
		for (SoftwareUpdate softwareUpdate : allSoftwareUpdate) {
			if (guid.equalsIgnoreCase(softwareUpdate.getGuid())) {
				list.add(softwareUpdate);
			}
		}
		return list;
	}
	
}
