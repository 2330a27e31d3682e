/*
 * Shows one icon per member software in a single row and lets the user run, update, uninstall or
 * download each one. createMainArea builds the row: wrappers are sorted so installed ones come
 * first, then createSoftwareIcons makes each icon and wires its menu, mouse handlers and any
 * download already in progress. Download progress is drawn by a paint listener that uncovers the
 * original icon from the bottom up, and showDownload re-runs a check on the UI thread every 5
 * seconds until the download ends, the label is disposed or the software is found installed. The
 * abbreToPaintListener map is the shared state between these steps. refresh disposes the icons and
 * rebuilds the row, and both update methods call it.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.aliyun.TaskManager;
import com.drametia.quake.bs.tool.FileWrapper;
import com.drametia.quake.bs.update.OnlineUpdateManager;
import com.drametia.quake.bs.update.SoftwareUpdateBS;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.DownloadTaskFactory;
import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.software.CacheManager;
import com.drametia.quake.software.SoftwareGuidConstants;
import com.drametia.quake.software.SoftwareWrapper;
import com.drametia.quake.software.SoftwareWrapperUtil;
import com.drametia.quake.theme.composite.TAbbreviateIcon;
import com.drametia.quake.ui.composite.AbbreviateIcon;
import com.drametia.quake.ui.composite.SoftwareAbbreviateIcon;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.dialog.UpdateContentDialog;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.ui.main.MainFrame;
import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.quake.ui.skin.observer.SkinScrolledComposite;
import com.drametia.quake.ui.skin.observer.SkinSubject;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.util.ImageUtil;
import com.drametia.quake.ui.util.OverlayImageDescriptor;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * 首页我的软件面板
 */
public class IndexMySoftwareComposite extends SkinComposite {
	
	/**
	 * Puts installed wrappers before the others. Because Collections.sort is stable, wrappers in
	 * the same group keep their original order; for example [B missing, A installed, C missing]
	 * sorts to [A, B, C].
	 */
	private class SoftwareWrapperComparator implements Comparator<SoftwareWrapper> {
		@Override
		public int compare(SoftwareWrapper soft1, SoftwareWrapper soft2) {
			if (installed(soft1) && !installed(soft2)) {
				return -1;
			}
			if (installed(soft2) && !installed(soft1)) {
				return 1;
			}
			return 0;
		}

		/**
		 * Counts as installed only when the wrapper, its file and the file on disk all exist.
		 */
		private boolean installed(SoftwareWrapper wrapper) {
			if (wrapper == null || wrapper.getFile() == null || !wrapper.getFile().exists()) {
				return false;
			}
			return true;
		}
	}
	
	private static Log logger = LogFactory.getLog(IndexMySoftwareComposite.class);
	/**
	 * The colors are read once when the class loads, so a later skin change does not change these
	 * two values.
	 */
	private static final Color HIGH_LIGHT = SkinManager.getInstance().getCurrentColor("listMouseOver");
	private static final Color LOW_LIGHT = SkinManager.getInstance().getCurrentColor("tabSelected");

	private SkinScrolledComposite scrolledComposite;
	/**
	 * Maps each icon to the progress paint listener on its label, so an icon never gets a second
	 * listener and the listener can be found again to remove it.
	 */
	private Map<SoftwareAbbreviateIcon, PaintListener> abbreToPaintListener = new HashMap<SoftwareAbbreviateIcon, PaintListener>();

	public IndexMySoftwareComposite(Composite parent, int style) {
		super(parent, style);
		// The parent must be a SkinScrolledComposite or this cast throws; the reference is kept so
		// update() can re-initialise the scrolled area.
		scrolledComposite = (SkinScrolledComposite) parent;

		// The column count starts at 0 and createMainArea sets it to the wrapper count, so all
		// icons sit in one row of equal-width columns.
		GridLayout gl = new GridLayout(0, true);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		setLayout(gl);
		this.setBackground(LOW_LIGHT);
		createMainArea();
	}

	private void createMainArea() {
		// 会员软件文件列表
		logger.debug("检测本地安装会员软件");
		List<SoftwareWrapper> memberSoftFileWrappers = SoftwareWrapperUtil
				.getSoftWrappersByGuids(SoftwareGuidConstants.ALL_MEMBER_SOFTWARES);

		// 会员软件排序
		logger.debug("会员软件排序");
		// Sorting before the icons are created fixes their left-to-right order, since each icon is
		// added to the grid in creation order.
		Collections.sort(memberSoftFileWrappers, new SoftwareWrapperComparator());

		logger.debug("创建会员软件图标");
		((GridLayout) getLayout()).numColumns = memberSoftFileWrappers.size();
		createSoftwareIcons(memberSoftFileWrappers);
	}
	
	private List<SoftwareAbbreviateIcon> createSoftwareIcons(List<SoftwareWrapper> softwareFileWrappers) {
		List<SoftwareAbbreviateIcon> icons = new ArrayList<SoftwareAbbreviateIcon>();
		logger.debug("开始创建会员软件图标");
		if (softwareFileWrappers != null) {
			for (SoftwareWrapper file : softwareFileWrappers) {
				if (file.getRegistryItem() != null && file.getRegistryItem().getSoftwareName() != null) {
					logger.debug("开始创建会员软件图标:"+file.getRegistryItem().getSoftwareName());
					
					// Wrappers without a registry item or software name are skipped and get no
					// icon.
					SoftwareAbbreviateIcon abbreviateIcon = new SoftwareAbbreviateIcon(this, file, 110, 84);
					// Installed software gets its context menu now; software installed later gets
					// it on the first right-click in addMouseListener.
					if (abbreviateIcon.isSoftwareInstall()) {
						addRightMenuForSoft(abbreviateIcon);
					}
					// Reattaches progress display to a download that is already running, for
					// example after refresh rebuilt the icons.
					isInActiveMap(abbreviateIcon);
					addMouseListener(abbreviateIcon);
					icons.add(abbreviateIcon);
					abbreviateIcon.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
				}
			}
		}
		logger.debug("创建会员软件图标完成");
		// When no icon was made, a placeholder icon is added so the panel is not left bare.
		if (icons.isEmpty()) {
			logger.debug("创建空图标");
			addBlankIcon(this);
		}
		return icons;
	}
	
	/**
	 * Looks up the published software by the registry guid and links the icon to every active
	 * download task whose file name matches the last part of the download URL. It returns early
	 * when the software is unpublished or has no URL.
	 */
	public void isInActiveMap(SoftwareAbbreviateIcon abbreviateIcon) {
		
		// 已安装的软件会获取到他的注册表guid
		SoftwareWrapper softwareWra = (SoftwareWrapper) abbreviateIcon.getFileWrapper();
		String guid = softwareWra.getRegistryItem().getGuid();
		
		// 根据guid获取软件信息及其下载地址 urlPath
		Software softByGuid = CacheManager.getSoftwareByGuid(guid);
		if (softByGuid == null) {
			logger.debug("guid:" + guid + "软件为未发布状态");
			return;
		}
		String urlPath = softByGuid.getUrlPath();
		if (StringUtil.isStringEmptyOrNull(urlPath)) {
			logger.debug("下载路径为空");
			return;
		}

		// 从urlPath取出文件名
		int lastIndexOf = urlPath.lastIndexOf("\\");
		String substring = urlPath.substring(lastIndexOf + 1);
		
		if (isInActive(abbreviateIcon)) {
			
			List<DownloadTask> activityTasks = DownloadManager.getInstance().getActivityTasks();
			for (DownloadTask downloadTask : activityTasks) {
				
				// 如果下载文件名与之相同则显示下载进度
				if (downloadTask.getDownLoadFileName().equals(substring)) {
					showDownload(downloadTask, abbreviateIcon);
				}
			}
		}
	}

	/**
	 * Builds the expected local download path (download folder, software-category folder, then the
	 * URL's file name) and asks DownloadManager whether that path is an active download. It
	 * returns false for unpublished software or an empty URL.
	 */
	public boolean isInActive(SoftwareAbbreviateIcon abbreviateIcon) {
		
		// 已安装的软件会获取到他的注册表guid
		SoftwareWrapper softwareWra = (SoftwareWrapper) abbreviateIcon.getFileWrapper();
		String guid = softwareWra.getRegistryItem().getGuid();
		
		// 根据guid获取软件信息及其下载地址 urlPath
		Software softByGuid = CacheManager.getSoftwareByGuid(guid);
		if (softByGuid == null) {
			logger.debug("guid:" + guid + "软件为未发布状态");
			return false;
		}
		String urlPath = softByGuid.getUrlPath();
		if (StringUtil.isStringEmptyOrNull(urlPath)) {
			logger.debug("下载路径为空");
			return false;
		}
		int lastIndexOf = urlPath.lastIndexOf("\\");
		String substring = urlPath.substring(lastIndexOf + 1);
		String path = SystemPathInfo.getDownloadPath() + "\\" + ResourceTypeEnum.SOFTWARE_ALL.getName() + "\\" + substring;

		return DownloadManager.getInstance().isInActiveMapByFilePath(path);
	}
	
	/**
	 * Same path building as isInActive, but checks the completed downloads. It returns true for
	 * unpublished software, which makes the polling loop in showDownload restore the icon and
	 * stop.
	 */
	public boolean isCompletedMap(SoftwareAbbreviateIcon abbreviateIcon) {
		
		// 已安装的软件会获取到他的注册表guid
		SoftwareWrapper softwareWra = (SoftwareWrapper) abbreviateIcon.getFileWrapper();
		String guid = softwareWra.getRegistryItem().getGuid();
		
		// 根据guid获取软件信息及其下载地址 urlPath
		Software softByGuid = CacheManager.getSoftwareByGuid(guid);
		if (softByGuid == null) {
			logger.debug("guid:" + guid + "软件为未发布状态");
			return true;
		}
		String urlPath = softByGuid.getUrlPath();
		int lastIndexOf = urlPath.lastIndexOf("\\");
		String substring = urlPath.substring(lastIndexOf + 1);
		String path = SystemPathInfo.getDownloadPath() + "\\" + ResourceTypeEnum.SOFTWARE_ALL.getName() + "\\" + substring;

		return DownloadManager.getInstance().isInCompletedMap(path);
	}

	private void addBlankIcon(Composite parent) {
		TAbbreviateIcon abbreviateIcon = new TAbbreviateIcon(parent, new FileWrapper(new File("")));
		abbreviateIcon.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
	}

	//在我的软件模块，如果已安装，添加右击出现的菜单
	private void addRightMenuForSoft(final SoftwareAbbreviateIcon icon) {
		final FileWrapper wrapper = icon.getFileWrapper();
		if (!(wrapper instanceof SoftwareWrapper)) {
			return;
		}
		final SoftwareRegistryItem registryItem = ((SoftwareWrapper) wrapper).getRegistryItem();
		Menu menu = new Menu(icon);

		MenuItem updateItem = new MenuItem(menu, SWT.PUSH);
		updateItem.setText("升级");
		updateItem.setEnabled(icon.isCanUpdate());
		//升级
		updateItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The software is looked up again at click time, so it reflects the cache when the
				// item is chosen, not when the menu was built.
				final Software software = CacheManager.getSoftwareByGuid(registryItem.getGuid());
				if(software == null){
					DialogManager.getInstance().openInfomation("此软件为未发布状态");
					return;
				}
				UpdateContentDialog updateContentDialog = new UpdateContentDialog(IndexMySoftwareComposite.this.getShell(), software, wrapper.getFile());
				updateContentDialog.open();
				
			}
		});
		
		MenuItem uninstallItem = new MenuItem(menu, SWT.PUSH);
		uninstallItem.setText("卸载");
		//卸载
		uninstallItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {

					// Runs the registry's uninstall command and waits for that process to exit
					// before reading its exit code.
					Process process = Runtime.getRuntime().exec(registryItem.getUninstallString());

					process.waitFor();

					// The icons are rebuilt only on exit code 0, so a cancelled or failed
					// uninstall leaves the panel as it was. IO and interrupt errors are only
					// printed.
					if (process.exitValue() == 0) {

						refresh();
					}

				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

			}
		});

		
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem launch = new MenuItem(menu, SWT.PUSH);
		launch.setText("运行");
		//运行
		launch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				launchFile(icon, false);
			}
		});
		
		MenuItem openDir = new MenuItem(menu, SWT.PUSH);
		openDir.setText("打开文件夹");
		//打开文件夹
		openDir.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileUtil.openFile(registryItem.getInstallLocation());
			}
		});
		// The menu starts hidden; the right-click handler in addMouseListener is what shows it.
		menu.setVisible(false);
		icon.setMenu(menu);

	}

	/**
	 * 运行文件
	 * 
	 * @param abbreviateIcon
	 * @param doesShowUpdateContent
	 */
	private void launchFile(SoftwareAbbreviateIcon abbreviateIcon, boolean doesShowUpdateContent) {
		// checkInstallAgain runs only when the icon reports the software as not installed. If it
		// now finds the software in the registry, it points the wrapper at the installed
		// executable and the method falls through to launch it.
		if (abbreviateIcon.isSoftwareNeedInstall() && !checkInstallAgain(abbreviateIcon)) {
			if (abbreviateIcon.isSoftwareDownloadCompleted()) {
				SoftwareWrapper softwareWrapper = (SoftwareWrapper) abbreviateIcon.getFileWrapper();
				String guid = softwareWrapper.getRegistryItem().getGuid();

				Software software = CacheManager.getSoftwareByGuid(guid);
				if (software == null) {
					DialogManager.getInstance().openInfomation("此软件为未发布状态");
					return;
				}

				String urlPath = software.getUrlPath();
				// Double backslashes are replaced before single ones, so "a\\b" becomes "a/b" and
				// not "a//b"; the result is compared with the URLs of completed tasks.
				urlPath = urlPath.replace("\\\\", "/");
				urlPath = urlPath.replace("\\", "/");
				List<DownloadTask> completedTasks = DownloadManager.getInstance().getCompletedTasks();
				DownloadTask runDownloadTask = null;

				// If several completed tasks share the URL, the last one in the list wins.
				for (DownloadTask task : completedTasks) {
					if (task.getUrl().equals(urlPath)) {
						runDownloadTask = task;
					}
				}
				if (runDownloadTask != null) {
					if (DownLoadTaskUtil.isFileExist(runDownloadTask)) {
						DownLoadTaskUtil.openFile(runDownloadTask);
						return;
					} else {
						if(DialogManager.getInstance().openQuestion("本地下载文件被删除，是否要重新下载？")){
							DownloadManager.getInstance().cancel(runDownloadTask);
							// Darkens the current icon before the new download starts, so the
							// progress painter can reveal the original image from the bottom as
							// data arrives.
							Image image = ImageUtil.darkImage(getDisplay(), abbreviateIcon.getLblIcon().getImage());
							abbreviateIcon.getLblIcon().setImage(image);
							downloadSoftware(abbreviateIcon);
							return;
						}
					}
				}
				// A completed download that has no matching task, or whose re-download the user
				// declines, does nothing further.
				return;
			} 

			// A download already in progress is passed to downloadSoftware without asking the
			// user.
			if (isInActive(abbreviateIcon)) {
				downloadSoftware(abbreviateIcon);
				return;
			} 


			if (DialogManager.getInstance().openQuestion(
					String.format("%s 还未安装，是否立刻下载？", abbreviateIcon.getSoftwareName()))) {
				downloadSoftware(abbreviateIcon);
				return;
			}
			
			return;
		}

		FileWrapper wrapper = abbreviateIcon.getFileWrapper();
		File file = wrapper.getFile();
		// Only the left-click path passes true. It shows the update dialog for updatable software
		// and opens the file directly when that software is no longer published.
		if (doesShowUpdateContent && abbreviateIcon.isCanUpdate()) {
			SoftwareRegistryItem registryItem = ((SoftwareWrapper) wrapper).getRegistryItem();
			Software software = CacheManager.getSoftwareByGuid(registryItem.getGuid());
			if(software == null){
				logger.debug("guid:" + registryItem.getGuid() + "软件为未发布状态");
				if ((file == null || !file.exists())) {
					MessageDialog.openError(getShell(), "错误提示", "找不到启动文件");
					return;
				}
				FileUtil.openFile(file);
				return;
			}

			UpdateContentDialog updateContentDialog = new UpdateContentDialog(getShell(), software, file);
			updateContentDialog.open();
			return;
		}

		if ((file == null || !file.exists()) ) {
			MessageDialog.openError(getShell(), "错误提示", "找不到启动文件");
			return;
		}else{
			FileUtil.openFile(file);
			return;
		}
	}
	
	/**
	 * Returns true when the live registry holds an entry for the wrapper's guid, and as a side
	 * effect swaps in that entry and sets the wrapper's file. The file path is the install
	 * location and exe name joined with no separator added.
	 */
	private boolean checkInstallAgain(SoftwareAbbreviateIcon abbreviateIcon){
		FileWrapper fileWrapper = abbreviateIcon.getFileWrapper();
		if (fileWrapper instanceof SoftwareWrapper) {
			SoftwareWrapper softwareWrapper = (SoftwareWrapper) fileWrapper;
			SoftwareRegistryItem registryItem = softwareWrapper.getRegistryItem();
			String guid = registryItem.getGuid();
			SoftwareRegistryItem realRegistryItem = RegistryUtil.getRegistryItem(guid);
			if (realRegistryItem != null) {
				softwareWrapper.setRegistryItem(realRegistryItem);
				String execFile = realRegistryItem.getInstallLocation() + softwareWrapper.getExeName();
				softwareWrapper.setFile(new File(execFile));
				return true;
			}
		}
		return false;
	}
	
	private void downloadSoftware(SoftwareAbbreviateIcon abbreviateIcon) {
		FileWrapper fileWrapper = abbreviateIcon.getFileWrapper();
		if (fileWrapper instanceof SoftwareWrapper) {
			SoftwareWrapper softwareWrapper = (SoftwareWrapper) fileWrapper;
			SoftwareRegistryItem registryItem = softwareWrapper.getRegistryItem();

			Software software = CacheManager.getSoftwareByGuid(registryItem.getGuid());
			if (software == null) {
				DialogManager.getInstance().openInfomation("此软件为未发布状态");
				return;
			}
			if (StringUtil.isStringEmptyOrNull(software.getUrlPath())) {
				DialogManager.getInstance().openInfomation("此软件暂无下载地址");
				return;
			}

			// If the factory returns null, nothing is queued and no progress is shown.
			DownloadTask task = DownloadTaskFactory.createDownloadTask(software);
			if (task != null) {
				DownloadManager.getInstance().add(task, true);
				showDownload(task, abbreviateIcon);
			}
		}
	}
	
	//首页软件下载时在图标上显示下载进度
	private PaintListener getPaintListener(final DownloadTask task, final SoftwareAbbreviateIcon abbreviateIcon) {
		PaintListener paintListener = new PaintListener() {
			public void paintControl(PaintEvent e) {

				// Once the software shows up as installed, painting stops and the label keeps its
				// normal image.
				if (checkInstallAgain(abbreviateIcon)) {
					return;
				}
				Image baseImage = abbreviateIcon.getFileWrapper().getImage();
				int baseHeight = baseImage.getImageData().height;
				int srcWidth = baseImage.getImageData().width;
				//返回当前完成的文件大小
				long sizeDownloaded = task.getSizeDownloaded();
				//返回文件大小
				long size = task.getSize();
				// Example: 30 of 120 bytes gives 25 percent. An unknown or zero size gives 0,
				// which avoids division by zero, and multiplying in long keeps large sizes from
				// overflowing.
				int percent = size > 0 ? (int) ((sizeDownloaded * 100) / size) : 0;

				// 按下载百分比从底部绘制原图
				int changeHeight = (baseHeight * percent) / 100;
				e.gc.drawImage(baseImage, 0, baseHeight - changeHeight, srcWidth, changeHeight, 0,
						baseHeight - changeHeight, srcWidth, changeHeight);

			}
		};
		abbreviateIcon.getLblIcon().addPaintListener(paintListener);
		return paintListener;
	}
	
	private void showDownload(final DownloadTask task, final SoftwareAbbreviateIcon abbreviateIcon) {
		// A repeat call for the same icon keeps the first listener and task for painting, but
		// still schedules another polling loop.
		if (!abbreToPaintListener.containsKey(abbreviateIcon)) {
			abbreToPaintListener.put(abbreviateIcon, getPaintListener(task, abbreviateIcon));
		}


		// The runnable runs on the UI thread. It reschedules itself every 5000 ms until one of the
		// checks below returns early.
		MainFrame.display.asyncExec(new Runnable() {
			public void run() {
				synchronized (TaskManager.getInstance()) {
					if (abbreviateIcon.getLblIcon().isDisposed()) {
						removePaintListener(abbreviateIcon);
						return;
					}
					if(checkInstallAgain(abbreviateIcon)) {
						removePaintListener(abbreviateIcon);
						// Once installed, the label gets the icon image, with the update badge
						// added when a newer version is published.
						abbreviateIcon.getLblIcon().setImage(getImageBySoftwareAbb(abbreviateIcon));
						return;
					}
					
					if(isCompletedMap(abbreviateIcon)) {
						abbreviateIcon.getLblIcon().setImage(abbreviateIcon.getImage());
						removePaintListener(abbreviateIcon);
						return;
					}
					
					
					// A task that has a state but is no longer in the active list, for example a
					// cancelled one, ends polling without restoring the image.
					if (task.getState() != null && !DownloadManager.getInstance().getActivityTasks().contains(task)) {
						removePaintListener(abbreviateIcon);
						return;
					} 
					// Redrawing fires the paint listener, which repaints the current progress.
					abbreviateIcon.getLblIcon().redraw();
				}
				MainFrame.display.timerExec(5000, this);
			}
		});
	}

	/**
	 * The map entry is always removed. The listener is detached only while the label is alive,
	 * because calls on a disposed SWT widget throw.
	 */
	private void removePaintListener(SoftwareAbbreviateIcon abbreviateIcon) {
		PaintListener listener = abbreToPaintListener.remove(abbreviateIcon);
		if (listener != null && !abbreviateIcon.getLblIcon().isDisposed()) {
			abbreviateIcon.getLblIcon().removePaintListener(listener);
		}
	}

	public Image getImageBySoftwareAbb(SoftwareAbbreviateIcon softwareAbbreviateIcon) {

		FileWrapper fileWrapper = softwareAbbreviateIcon.getFileWrapper();
		Image image = fileWrapper.getImage();

		SoftwareRegistryItem registryItem = ((SoftwareWrapper) fileWrapper).getRegistryItem();

		String guid = registryItem.getGuid();
		String version = registryItem.getVersion();

		Software softwareByGuid = CacheManager.getSoftwareByGuid(guid);
		if (softwareByGuid == null) {
			logger.debug("guid:" + guid + "软件为未发布状态");
			return image;
		}

		// Adds the update badge only when isNeedVersion reports that the published version is
		// needed over the installed one. Otherwise the wrapper's plain image is returned.
		if (SoftwareUpdateBS.isNeedVersion(version, softwareByGuid.getVersion()) && fileWrapper.getImage() != null) {
			ImageDescriptor base = ImageDescriptor.createFromImageData(fileWrapper.getImage().getImageData());
			ImageDescriptor overlay = ImageDescriptor.createFromImage(SkinManager.getInstance().getCurrentImage(
					"icon_update.png"));
			OverlayImageDescriptor merge = new OverlayImageDescriptor(base, overlay);
			image = merge.createImage();
		}

		return image;
	}
	
	public void refresh() {
		// Update availability is refreshed before the icons are rebuilt, so the new icons are
		// built after that refresh has run.
		OnlineUpdateManager.getInstance().updateAvailableSoftwareUpdate();
		clearSoftwareIconList();
		createMainArea();
		
		layout();
	}
	
	private void clearSoftwareIconList() {
		// getChildren returns an array, so disposing children while looping over it does not
		// disturb the loop.
		for (Control icon : getChildren()) {
			if (icon instanceof AbbreviateIcon) {
				icon.dispose();
			}
		}
	}
	
	private void addMouseListener(final SoftwareAbbreviateIcon abbreviateIcon) {
		abbreviateIcon.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Button 1 is a left click, which launches and may show the update dialog. Button
				// 3 is a right click, which opens the menu, and only for installed software.
				if (e.button == 1) {
					launchFile(abbreviateIcon, true);
				}
				if (e.button == 3 && abbreviateIcon.isSoftwareInstall()) {
					if (abbreviateIcon.getMenu() == null) {
						addRightMenuForSoft(abbreviateIcon);
					}
					abbreviateIcon.getMenu().setVisible(true);
				}
			}
		});

		abbreviateIcon.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				lowLight(abbreviateIcon);
			}

			public void mouseEnter(MouseEvent e) {
				highLight(abbreviateIcon);
			}
		});
	}
	
	private void highLight(AbbreviateIcon icon) {
		// The cursor is set on this panel, not on the icon, so it changes for the whole row.
		this.setCursor(CursorManager.CURSOR_HAND);
		icon.setBackground(HIGH_LIGHT);
	}

	private void lowLight(AbbreviateIcon icon) {
		this.setCursor(CursorManager.CURSOR_ARROW);
		icon.setBackground(LOW_LIGHT);
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Only skin-change notifications trigger a rebuild.
		if (o instanceof SkinSubject) {
			refresh();
		}
	}

	@Override
	public void update() {
		super.update();
		refresh();
		// After the rebuild, the scrolled parent is re-initialised, presumably so it accounts for
		// the new contents.
		scrolledComposite.initComposite(true);
	}
}
