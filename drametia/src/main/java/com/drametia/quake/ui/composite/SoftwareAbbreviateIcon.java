/*
 * Software icon tile whose image reflects install, download and update state. getImage darkens the
 * icon while the software still needs installing and its package is not among the download
 * manager's completed tasks. Otherwise it overlays an update badge when an available online update
 * with the same guid has a newer version. isSoftwareDownloadCompleted rebuilds urlName from the
 * completed tasks and compares it with the cached Software's URL path. Most methods cast
 * fileWrapper to SoftwareWrapper, so the icon expects that wrapper type even when built through
 * the FileWrapper constructor.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.bs.tool.FileWrapper;
import com.drametia.quake.bs.update.OnlineUpdateManager;
import com.drametia.quake.bs.update.SoftwareUpdateBS;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.software.CacheManager;
import com.drametia.quake.software.SoftwareWrapper;
import com.drametia.quake.theme.composite.TAbbreviateIcon;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.util.ImageUtil;
import com.drametia.quake.ui.util.OverlayImageDescriptor;
import com.drametia.quake.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class SoftwareAbbreviateIcon extends TAbbreviateIcon {

	/**
	 * Assigned only in getImage when an update with a matching guid is found; otherwise it keeps
	 * its previous value.
	 */
	private boolean canUpdate;
	/**
	 * URLs of completed download tasks, collected by isSoftwareDownloadCompleted and refilled from
	 * scratch on each call.
	 */
	public List<String> urlName = null;

	public SoftwareAbbreviateIcon(Composite parent, SoftwareWrapper fileWrapper) {
		super(parent, fileWrapper);
	}

	public SoftwareAbbreviateIcon(Composite parent, FileWrapper fileWrapper, int width, int height) {
		super(parent, fileWrapper, width, height);
	}

	public boolean isCanUpdate() {
		return canUpdate;
	}

	@Override
	public Image getImage() {
		Image image = fileWrapper.getImage();
		SoftwareRegistryItem registryItem = ((SoftwareWrapper) fileWrapper).getRegistryItem();
		// Software that still needs installing and whose package has not finished downloading gets
		// a darkened copy, and the update check is skipped.
		if (isSoftwareNeedInstall() && !isSoftwareDownloadCompleted()) {
			return ImageUtil.darkImage(getDisplay(), image);
		}
		String guid = registryItem.getGuid();
		String version = registryItem.getVersion();
		List<SoftwareUpdate> availableUpdates = OnlineUpdateManager.getInstance()
				.getAvailableUpdates();
		for (SoftwareUpdate softwareUpdate : availableUpdates) {
			if (softwareUpdate.getGuid().equals(guid)) {
				canUpdate = SoftwareUpdateBS.isNeedVersion(version, softwareUpdate.getVersion());
				LogFactory.getLog(getClass()).debug(
						"软件 " + softwareUpdate.getName() + " 可升级：" + canUpdate);
				// Only the first update with a matching guid is checked.
				break;
			}
		}
		// The badge is drawn only over an existing icon, and a new merged Image is created each
		// time this branch runs.
		if (canUpdate && fileWrapper.getImage() != null) {
			ImageDescriptor base = ImageDescriptor.createFromImageData(fileWrapper.getImage()
					.getImageData());
			ImageDescriptor overlay = ImageDescriptor.createFromImage(SkinManager.getInstance()
					.getCurrentImage("icon_update.png"));
			OverlayImageDescriptor merge = new OverlayImageDescriptor(base, overlay);
			image = merge.createImage();
		}
		return image;
	}

	@Override
	public void setToolTipText(String string) {
		SoftwareRegistryItem registryItem = ((SoftwareWrapper) fileWrapper).getRegistryItem();
		// The argument is ignored: both this control and its name label get the registry name and
		// version joined by a space, e.g. "Name 2.1".
		String tip = registryItem.getSoftwareName() + " " + registryItem.getVersion();
		super.setToolTipText(tip);
		lblName.setToolTipText(tip);
	}

	public boolean isSoftwareInstall() {
		if (fileWrapper.getFile() != null && fileWrapper.getFile().exists()) {
			return true;
		}
		return false;
	}

	public boolean isSoftwareDownloadCompleted() {
		if (urlName == null) {
			urlName = new ArrayList<String>();
		} else {
			urlName.clear();
		}
		List<DownloadTask> completedTasks = DownloadManager.getInstance().getCompletedTasks();
		for (DownloadTask downloadTask : completedTasks) {
			urlName.add(downloadTask.getUrl());
		}
		
		String guid = ((SoftwareWrapper) fileWrapper).getRegistryItem().getGuid();
		Software software = CacheManager.getSoftwareByGuid(guid);
		// Software missing from the cache counts as completed, so getImage will not darken it.
		if (software == null) return true;
		String urlPath = software.getUrlPath();
		if (StringUtil.isStringEmptyOrNull(urlPath)) {
			return false;
		} else {
			// Both doubled and single backslashes become forward slashes, so dir\sub\setup.exe is
			// looked up as dir/sub/setup.exe among the task URLs.
			String replace = urlPath.replace("\\\\", "/").replace("\\","/");
			return urlName.contains(replace);
		}
	}

	public boolean isSoftwareNeedInstall() {
		boolean tag = fileWrapper.getFile() != null
				&& StringUtil.isStringEmptyOrNull(fileWrapper.getFile().getPath());
		if (tag && fileWrapper instanceof SoftwareWrapper) {
			SoftwareRegistryItem registryItem = ((SoftwareWrapper) fileWrapper).getRegistryItem();
			return StringUtil.isStringEmptyOrNull(registryItem.getInstallLocation());
		}
		return false;
	}

	public String getSoftwareName() {
		return ((SoftwareWrapper) fileWrapper).getRegistryItem().getSoftwareName();

	}
}
