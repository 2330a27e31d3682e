/*
 * Shows each traditional program that supports online update as a clickable icon, all in one row
 * inside a scrolled parent. createMainArea sets the column count and builds the icons. Each icon
 * gets a right-click menu (update, uninstall, run, open folder) and mouse listeners for launching
 * and hover highlighting. refresh rebuilds everything: it reruns the online update pass, disposes
 * the old icons, builds new ones and lays them out again. It runs after a successful uninstall, on
 * skin notifications and from update(); the hover colours are static and read from the skin once,
 * when the class loads.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.bs.tool.FileWrapper;
import com.drametia.quake.bs.update.OnlineUpdateManager;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.software.CacheManager;
import com.drametia.quake.software.SoftwareEnum;
import com.drametia.quake.software.SoftwareGuidConstants;
import com.drametia.quake.software.SoftwareWrapper;
import com.drametia.quake.software.SoftwareWrapperUtil;
import com.drametia.quake.theme.composite.TAbbreviateIcon;
import com.drametia.quake.ui.composite.AbbreviateIcon;
import com.drametia.quake.ui.composite.SoftwareAbbreviateIcon;
import com.drametia.quake.ui.composite.dialog.UpdateContentDialog;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.quake.ui.skin.observer.SkinScrolledComposite;
import com.drametia.quake.ui.skin.observer.SkinSubject;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * 主页-传统软件
 */
public class IndexTraditionSoftwareComposite extends SkinComposite {
	// 选中的颜色和背景色
	private static final Color HIGH_LIGHT = SkinManager.getInstance().getCurrentColor("listMouseOver");
	/**
	 * LOW_LIGHT is also the composite's own background, so an icon that is not hovered blends into
	 * the row.
	 */
	private static final Color LOW_LIGHT = SkinManager.getInstance().getCurrentColor("tabSelected");

	// 主界面滚动面板
	private SkinScrolledComposite scrolledComposite;

	public IndexTraditionSoftwareComposite(Composite parent, int style) {
		super(parent, style);
		// The parent must be a SkinScrolledComposite, or this cast fails. It is kept so that
		// update() can re-initialise the scroll area after rebuilding.
		this.scrolledComposite = (SkinScrolledComposite) parent;

		// The grid starts with zero columns, and createMainArea replaces that count once the
		// software list is known.
		GridLayout gl = new GridLayout(0, true);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		this.setLayout(gl);
		this.setBackground(LOW_LIGHT);
		// 创建主界面
		this.createMainArea();
	}

	/**
	 * 创建主界面
	 */
	private void createMainArea() {
		// 获取所有支持在线升级的传统软件
		List<SoftwareWrapper> traditionalSoftFileWrappers = SoftwareWrapperUtil.getSoftWrappersByGuids(SoftwareEnum
				.filterSupportOnlineUpdateSoftwares(SoftwareGuidConstants.ALL_TRADITIONAL_SOFTWARES));
		// The count includes wrappers that are skipped later for missing registry data. For
		// example, 4 wrappers with one unnamed entry give 4 columns and 3 icons, still on one row.
		// On a null list the count keeps its earlier value.
		if (traditionalSoftFileWrappers != null) {
			// 自适应列数
			((GridLayout) this.getLayout()).numColumns = traditionalSoftFileWrappers.size();
		}

		// 添加图标
		this.createSoftwareIcons(traditionalSoftFileWrappers);
	}

	/**
	 * 创建软件图标
	 */
	private List<SoftwareAbbreviateIcon> createSoftwareIcons(List<SoftwareWrapper> softwareFileWrappers) {
		List<SoftwareAbbreviateIcon> icons = new ArrayList<SoftwareAbbreviateIcon>();
		if (softwareFileWrappers != null) {
			for (SoftwareWrapper file : softwareFileWrappers) {
				// 跳过无注册信息的软件
				if (file.getRegistryItem() == null || file.getRegistryItem().getSoftwareName() == null) {
					continue;
				}

				// 生成图标
				SoftwareAbbreviateIcon abbreviateIcon = new SoftwareAbbreviateIcon(this, file, 110, 84);
				// 添加右键
				this.addRightMenuForSoft(abbreviateIcon);
				// 添加鼠标事件
				this.addMouseListener(abbreviateIcon);
				// 添加图标列表中
				icons.add(abbreviateIcon);
				// Every icon starts at LOW_LIGHT, the same colour lowLight restores on mouse exit.
				abbreviateIcon.setBackground(LOW_LIGHT);
			}
		}
		// 如果未安装软件，显示空缺图标
		if (icons.isEmpty()) {
			// If no icon was made, a single placeholder icon fills the row. Its background uses
			// the mainContent skin colour, not LOW_LIGHT.
			this.addBlankIcon(this);
		}
		return icons;
	}

	/**
	 * 添加空缺图标
	 */
	private void addBlankIcon(Composite parent) {
		TAbbreviateIcon abbreviateIcon = new TAbbreviateIcon(parent, new FileWrapper(new File("")));
		abbreviateIcon.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
	}

	/**
	 * 为右键添加菜单
	 */
	private void addRightMenuForSoft(SoftwareAbbreviateIcon icon) {
		FileWrapper wrapper = icon.getFileWrapper();
		// Only a SoftwareWrapper carries a registry item, so any other wrapper returns here and
		// the icon gets no menu.
		if (!(wrapper instanceof SoftwareWrapper)) {
			return;
		}

		final SoftwareRegistryItem registryItem = ((SoftwareWrapper) wrapper).getRegistryItem();
		Menu menu = new Menu(icon);

		// 升级
		MenuItem updateItem = new MenuItem(menu, SWT.PUSH);
		updateItem.setText("升级");
		// The enabled state is fixed when the menu is built. It changes only when refresh
		// recreates the icons and their menus.
		updateItem.setEnabled(icon.isCanUpdate());
		updateItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// 获取软件，并判断是否为未发布软件
				Software software = CacheManager.getSoftwareByGuid(registryItem.getGuid());
				// A null cache lookup means there is no market record for this GUID, so an info
				// message replaces the update dialog.
				if (software == null) {
					DialogManager.getInstance().openInfomation("此软件为未发布状态");
					return;
				}

				// 弹出升级提示框
				UpdateContentDialog updateContentDialog = new UpdateContentDialog(getShell(), software,
						wrapper.getFile());
				updateContentDialog.open();
			}
		});

		// 卸载
		MenuItem uninstallItem = new MenuItem(menu, SWT.PUSH);
		uninstallItem.setText("卸载");
		uninstallItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// 启动卸载文件
				try {
					// Runs the registry's uninstall command and waits until that process ends.
					// Only exit code 0 triggers refresh, so a cancelled or failed uninstall leaves
					// the icons unchanged, and exceptions are only printed.
					Process process = Runtime.getRuntime().exec(registryItem.getUninstallString());
					process.waitFor();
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
		// 分隔线
		new MenuItem(menu, SWT.SEPARATOR);

		// 运行
		MenuItem launch = new MenuItem(menu, SWT.PUSH);
		launch.setText("运行");
		launch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passing false skips the update check, so Run from the menu opens the file
				// directly even when an update exists.
				launchFile(icon, false);
			}
		});
		// 打开文件夹
		MenuItem openDir = new MenuItem(menu, SWT.PUSH);
		openDir.setText("打开文件夹");
		openDir.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileUtil.openFile(registryItem.getInstallLocation());
			}
		});

		// The menu stays hidden until mouseDown sees button 3 and shows it.
		menu.setVisible(false);
		icon.setMenu(menu);
	}

	/**
	 * 启动文件
	 */
	private void launchFile(final SoftwareAbbreviateIcon abbreviateIcon, boolean doesShowUpdateContent) {
		FileWrapper wrapper = abbreviateIcon.getFileWrapper();
		File file = wrapper.getFile();

		// 运行要判断是否需要升级
		if (doesShowUpdateContent && abbreviateIcon.isCanUpdate()) {
			// 获取软件，并判断是否为未发布软件
			SoftwareRegistryItem registryItem = ((SoftwareWrapper) wrapper).getRegistryItem();
			Software software = CacheManager.getSoftwareByGuid(registryItem.getGuid());
			// Unpublished software cannot go through the update dialog, so this path falls back to
			// the same existence check and direct launch as the plain branch.
			if (software == null) {
				if (file == null || !file.exists()) {
					MessageDialog.openError(getShell(), "错误提示", "找不到启动文件");
					return;
				}
				// 直接运行
				FileUtil.openFile(file);
				return;
			}

			// 弹出升级提示框
			UpdateContentDialog updateContentDialog = new UpdateContentDialog(getShell(), software, file);
			updateContentDialog.open();
		} else {
			// A null or missing launch file gives an error dialog instead of an open attempt.
			if (file == null || !file.exists()) {
				MessageDialog.openError(getShell(), "错误提示", "找不到启动文件");
				return;
			}
			// 直接运行
			FileUtil.openFile(file);
		}
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// 重新在线升级运行
		OnlineUpdateManager.getInstance().updateAvailableSoftwareUpdate();
		// 清空list
		this.clearSoftwareIconList();
		// 重新初始化主界面
		this.createMainArea();
		// 重新绘制
		this.layout();
	}

	/**
	 * 清空list
	 */
	private void clearSoftwareIconList() {
		// getChildren returns a new array, so disposing icons inside the loop does not disturb the
		// iteration. Children that are not AbbreviateIcon instances stay in place.
		for (Control icon : this.getChildren()) {
			if (icon instanceof AbbreviateIcon) {
				icon.dispose();
			}
		}
	}

	/**
	 * 添加鼠标事件
	 */
	private void addMouseListener(final SoftwareAbbreviateIcon abbreviateIcon) {
		abbreviateIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// 左键单击运行
				if (e.button == 1) {
					// Left button 1 launches with the update check, and right button 3 shows the
					// menu attached by addRightMenuForSoft. The two tests are independent, so any
					// other button does nothing.
					launchFile(abbreviateIcon, true);
				}
				// 右键单击菜单
				if (e.button == 3) {
					abbreviateIcon.getMenu().setVisible(true);
				}
			}
		});
		abbreviateIcon.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				lowLight(abbreviateIcon);
			}

			@Override
			public void mouseEnter(MouseEvent e) {
				highLight(abbreviateIcon);
			}
		});
	}

	/**
	 * 突出显示
	 */
	private void highLight(AbbreviateIcon icon) {
		// The hand cursor is set on this composite, while the highlight colour goes on the hovered
		// icon.
		this.setCursor(CursorManager.CURSOR_HAND);
		icon.setBackground(HIGH_LIGHT);
	}

	/**
	 * 低亮显示
	 */
	private void lowLight(AbbreviateIcon icon) {
		this.setCursor(CursorManager.CURSOR_ARROW);
		icon.setBackground(LOW_LIGHT);
	}

	/**
	 * 接收到观察者通知
	 */
	@Override
	public void update(Observable o, Object arg) {
		// Only notifications from a SkinSubject trigger a rebuild, and other observables are
		// ignored.
		if (o instanceof SkinSubject) {
			// 刷新主界面
			this.refresh();
		}
	}

	@Override
	public void update() {
		// After SWT's own update, the icons are rebuilt. The scrolled parent is then
		// re-initialised with false, the same flag refreshSoft uses for this list.
		super.update();

		// 刷新
		this.refresh();
		// 初始化滚动面板
		this.scrolledComposite.initComposite(false);
	}
}
