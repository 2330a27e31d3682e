/*
 * Holds, as one shared instance, the software updates offered by OnlineUpdateUtil and, per
 * software guid, the download states of its patches. Downloads are registered with addStateToMap
 * and reported with changeState. When that call finds every patch of the guid finished, it builds
 * a comma-separated argument string of download root and file names, and runs the update
 * controller with it once the user agrees. launchPatchByHand builds the same string from
 * SoftwareUpdate entries, or opens a downloaded installer directly for a single update. If the
 * software is not installed or the controller file is missing, an information dialog is shown
 * instead.
 */
package com.drametia.quake.bs.update;

import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.LogFactory;

public class OnlineUpdateManager {
	
	/**
	 * Replaced as a whole by updateAvailableSoftwareUpdate; the getter returns this same list, not
	 * a copy.
	 */
	private List<SoftwareUpdate> availableUpdates;

    // Map<guid ,List<PatchDownloadState>>
    private Map<String, List<PatchDownloadState>> downloadPatches = new ConcurrentHashMap<String, List<PatchDownloadState>>();
	/**
	 * volatile lets the unlocked first check in getInstance see only a fully constructed instance.
	 */
	private static volatile OnlineUpdateManager instance;
	
	/**
	 * The available updates are fetched once here, so the first getInstance call does that work.
	 */
	private OnlineUpdateManager(){
		updateAvailableSoftwareUpdate();
	}
	
	public static OnlineUpdateManager getInstance() {
		if(instance == null){
			synchronized (OnlineUpdateManager.class) {
				if(instance == null){
					instance = new OnlineUpdateManager();
				}
			}
		}
		return instance;
	}
	

    public List<SoftwareUpdate> getAvailableUpdates() {
        return availableUpdates;
    }
	/**
	 * 根据guid查询可下载升级包
	 */
	public SoftwareUpdate getAvailableUpdateByGuid(String guid) {
		// An empty guid throws here, while the state methods below return quietly; an unknown guid
		// gives null.
		if (StringUtil.isStringEmptyOrNull(guid)) throw new IllegalArgumentException("guid不能为空");
		if (CollectionUtil.isEmpty(availableUpdates)) return null;
		
		for (SoftwareUpdate update : availableUpdates) {
			String softwareGuid = update.getGuid();
			if (guid.equals(softwareGuid)) {
				return update;
			}
		}

		return null;
	}

    private boolean isQuakeMustUpdate;
    public boolean isQuakeMustUpdate() {
        return isQuakeMustUpdate;
    }
    public void setQuakeMustUpdate(boolean isQuakeMustUpdate) {
        this.isQuakeMustUpdate = isQuakeMustUpdate;
    }

    /**
     * 添加补丁下载状态
     */
    public void addStateToMap(String guid, SoftwareUpdate update, PatchState state, String version) {
        if (StringUtil.isStringEmptyOrNull(guid)) return;
        List<PatchDownloadState> states = downloadPatches.get(guid);

        // A missing or empty list is replaced, so a list emptied by clearPatchesState starts
        // afresh. The synchronized wrapper makes each single add, clear or remove atomic.
        if (CollectionUtil.isEmpty(states)) {
            states = Collections.synchronizedList(new ArrayList<PatchDownloadState>());
            downloadPatches.put(guid, states);
        }

        String urlPath = update.getUrlPath();
        // The state keeps only the file name from the URL. changeState later finds it by prefix,
        // so a reported name such as patch1.zip.tmp matches a stored patch1.zip.
        PatchDownloadState patch = new PatchDownloadState(FileUtil.getFileNameByUrl(urlPath), state, version);
        // Only a patch registered as already finished gets its local path now; the others get it
        // from changeState.
        if (state == PatchState.FINISH) {
            patch.setLocalFilePath(getLocalPathByUrl(patch.getPatchFileName()));
        }
        states.add(patch);
    }

    /**
     * 获取下载补丁的本地路径，包含文件名
     * 
     * @param name 补丁文件名
     * */
    private String getLocalPathByUrl(String name) {
        String localPath = SystemPathInfo.getDownloadPath();
        // Gives downloadPath/<software update type name>/ after formatPath, and the patch file
        // name is appended to it.
        String fullLocationPath = FileUtil.formatPath(new StringBuilder().append(localPath).append("/").append(ResourceTypeEnum.SOFTWARE_UPDATE.getName()).append("/").toString());
        return new StringBuilder().append(fullLocationPath).append(name).toString();
    }

    /**
     * 清除启动补丁的状态
     * 
     * @param guid 产品ID
     * */
    public void clearPatchesState(String guid) {
        if (StringUtil.isStringEmptyOrNull(guid)) return;
        List<PatchDownloadState> states = downloadPatches.get(guid);
        if (!CollectionUtil.isEmpty(states)) {
            // The key stays in the map, so containsGuid still answers true for this guid.
            states.clear();
        }
    }

    /**
     * 设置补丁下载完成状态
     * 
     * @param guid 软件编号
     * @param patchName 补丁名称
     * @param localPath 补丁文件在本地保存路径
     * @param tag 下载状态标记
     * */
    public void changeState(String guid, String patchName, String localPath, PatchState tag) {
        List<PatchDownloadState> states = downloadPatches.get(guid);
        if (CollectionUtil.isEmpty(states)) return;

        for (PatchDownloadState state : states) {
            //去压缩
            if (patchName.startsWith(state.getPatchFileName())) {
                state.setState(tag);
                state.setLocalFilePath(localPath);
                break;
            }
        }

        // The check runs after every change, so the launch comes from the call that finishes the
        // last patch of the guid.
        if (isAllPatchsDownload(guid)) {
            //弹出提示框 , 启动控制器
            launchPatchInstallByNotify(states, guid);
        }
    }

    public void removeState(String guid, String patchName) {
        List<PatchDownloadState> states = downloadPatches.get(guid);
        if (states == null) return;
        if (states.isEmpty()) return;
        Iterator<PatchDownloadState> it = states.iterator();
        while (it.hasNext()) {
            PatchDownloadState state = it.next();
            // Unlike changeState, this compares whole names ignoring case and removes every match.
            if (state.getPatchFileName().equalsIgnoreCase(patchName)) {
                it.remove();
            }
        }
    }

    /**
     * 判断id软件的所有补丁是否下载完成
     * 
     * @param guid 软件编号
     * */
    private boolean isAllPatchsDownload(String guid) {
        if (StringUtil.isStringEmptyOrNull(guid)) throw new IllegalArgumentException("参数为NULL");
        boolean result = true;

        List<PatchDownloadState> states = downloadPatches.get(guid);
        // No states counts as not finished, so nothing is launched for an unknown guid.
        if (CollectionUtil.isEmpty(states)) return false;

        for (PatchDownloadState state : states) {
            if (!state.isFinish()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 调用补丁安装程序
     * 
     * @param guid 软件编号
     */
    private void launchPatchInstallByNotify(List<PatchDownloadState> states, String guid) {
        if (CollectionUtil.isEmpty(states)) return;
        SoftwareRegistryItem item = RegistryUtil.getRegistryItem(guid);
        if (item == null) {
        	DialogManager.getInstance().openInfomation("您没有安装该软件,无法进行升级!");
            return;
        }
        
        // The target version shown to the user is that of the state added last by addStateToMap.
        String finalVersion = states.get(states.size()-1).getVersion();
        String params = buildRunParamsByState(states);
        if (StringUtil.isStringEmptyOrNull(params)) return;
        launch(guid, params, item.getSoftwareName(), finalVersion);
    }
    
    /**
     * 手动启动升级
     * @param updates 升级包列表
     */
    public void launchPatchByHand(List<SoftwareUpdate> updates, String guid) {

        if (CollectionUtil.isEmpty(updates)) return;

        // This sorts the caller's list in place with SoftwareUpdateBS.getCompare, so the last
        // element read below is the last one after sorting.
        String params = buildRunParamsByStateByUpdate(updates);
        if (StringUtil.isStringEmptyOrNull(params)) return;

        SoftwareRegistryItem item = RegistryUtil.getRegistryItem(guid);
        if (item == null) {
        	DialogManager.getInstance().openInfomation("您没有安装该软件,无法进行升级!");
            return;
        }
        String version = item.getVersion();
        
        SoftwareUpdate update = updates.get(updates.size() - 1);
        //大版本升级则直接打开下载的安装包
        if (updates.size() == 1 && SoftwareUpdateBS.isNewestSoftwareBigVersion(update.getVersion(), version)) {
            // When the only update passes SoftwareUpdateBS.isNewestSoftwareBigVersion against the
            // installed version, its downloaded file under that update's download root is opened
            // directly instead of running the controller. If the file is missing, nothing happens.
            String localFilePath = new StringBuilder().append(OnlineUpdateUtil.getDownloadLocalPathRoot(updates.get(0))).append(DownLoadTaskUtil.getDownloadFileName(update.getUrlPath())).toString();
            if (StringUtil.isStringEmptyOrNull(localFilePath) || !new File(localFilePath).exists()) return;
            com.drametia.support.tools.FileUtil.openFile(localFilePath);
        } else {
            launch(guid, params, update.getName(), update.getVersion());
        }
    }

    private void launch(String guid, String params, String softName, String destVersion) {
        // Nothing runs without a guid and a non-empty argument string.
        if (StringUtil.hasEmpty(guid, params)) return;
        String updaterPath = OnlineUpdateUtil.getUpdateControllerPath();
        File file = new File(updaterPath);
        if (!file.exists()) {
        	DialogManager.getInstance().openInfomation("升级管理器文件丢失，无法进行在线升级。 \n\n可在下载完成列表中直接运行安装程序。");
            return;
        }
        // 弹出提示框
        if (DialogManager.getInstance().openQuestion(String.format("%s %s 升级包已下载完成，\n\n是否立即安装? 若软件已启动则需先关闭再安装。", softName, destVersion))) {
            LogFactory.getLog(this.getClass()).debug("执行补丁安装，控制器：" + file + " 参数：" + params);
            // The controller runs only after the user answers yes; the question warns that a
            // running copy of the software must be closed first.
            com.drametia.support.tools.FileUtil.runExe(file, params);
        }
    }

    /**
     * 创建启动控制器参数 <br>
     * download_root_path,file1,file2,...
     * 
     * @param states 补丁下载状态
     * */
    private String buildRunParamsByState(List<PatchDownloadState> states) {

        if (CollectionUtil.isEmpty(states)) return "";
        String localPathRoot;
        // For one patch, the root is the folder of its local file, and that file with its compress
        // suffix removed must exist; otherwise the empty result stops the launch. Several patches
        // use the common download root.
        if (states.size() == 1) {
        	String localFilePath = states.get(0).getLocalFilePath();
            if(StringUtil.isStringEmptyOrNull(localFilePath)) return "";
            File file = new File(DownLoadTaskUtil.removeCompressSuffix(localFilePath));
            if(!file.exists()) return "";
            localPathRoot=new File(localFilePath).getParent();
		}else {
			localPathRoot = OnlineUpdateUtil.getDownloadLocalPathRoot();
		}
        StringBuilder builder = new StringBuilder();
        builder.append(localPathRoot).append(",");

        for (PatchDownloadState state : states) {
            String fileName = state.getPatchFileName();
            // The compress suffix is removed, so the controller is given the unpacked file names.
            fileName = DownLoadTaskUtil.removeCompressSuffix(fileName);
            builder.append(fileName).append(",");
        }

        String params = builder.toString();
        // Drops the trailing comma: root D:/dl with file names a and b after suffix removal gives
        // D:/dl,a,b.
        return params.substring(0, params.length() - 1);
    }
    
    /**
     * 创建启动控制器参数 <br>
     * download_root_path,file1,file2,...
     * 
     * @param updates 软件信息
     * @return 启动参数
     * */
    private String buildRunParamsByStateByUpdate(List<SoftwareUpdate> updates) {
        if (CollectionUtil.isEmpty(updates)) return "";
        
        // Sorted first, so the root is taken from the first update in sorted order and the files
        // are listed in that order.
        Collections.sort(updates, SoftwareUpdateBS.getCompare());
     
        
        String localPathRoot = OnlineUpdateUtil.getDownloadLocalPathRoot(updates.get(0));

        StringBuilder builder = new StringBuilder();
        builder.append(localPathRoot).append(",");

        for (SoftwareUpdate update : updates) {
            String fileName = DownLoadTaskUtil.getDownloadFileName(update.getUrlPath());
            builder.append(fileName).append(",");
        }

        String params = builder.toString();
        return params.substring(0, params.length() - 1);
    }

    public boolean containsGuid(String guid) {
        if (StringUtil.isStringEmptyOrNull(guid)) { return false; }
        return downloadPatches.containsKey(guid);
    }

	public List<SoftwareUpdate> updateAvailableSoftwareUpdate() {
		// Callers holding the list from an earlier call keep that old list.
		availableUpdates=OnlineUpdateUtil.getAvailableSoftwareUpdate();
		return availableUpdates;
	}
	
}
