/*
 * Builds a panel with one tab header above a three-column grid of icons, one per FileWrapper from
 * QuickLaunchControl.initToolFileWrappers. Each icon gets a right-click menu with a single launch
 * item and a set of mouse listeners: releasing the primary button launches the file, releasing
 * button 3 shows the menu, and hovering highlights the icon and switches the panel's cursor to a
 * hand. launchFile is the one path for both ways of launching: it opens an existing file or shows
 * an error dialog.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.bs.tool.FileWrapper;
import com.drametia.quake.theme.composite.TAbbreviateIcon;
import com.drametia.quake.ui.composite.AbbreviateIcon;
import com.drametia.quake.ui.composite.ctrl.QuickLaunchControl;
import com.drametia.quake.ui.frames.TabLabel;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.FileUtil;
import com.drametia.ui.common.layout.LayOutUtil;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class IndexToolComposite extends WComposite{

	/**
	 * Static finals, read from SkinManager once when the class loads; every instance reuses those
	 * values.
	 */
	private static final Color HIGH_LIGHT = SkinManager.getInstance().getCurrentColor("listMouseOver");
	private static final Color LOW_LIGHT =SkinManager.getInstance().getCurrentColor("tabSelected");;

	public IndexToolComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = -1;
		layout.verticalSpacing = -1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		this.setLayout(layout);
		this.setBackground(LOW_LIGHT);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
		createMainArea();
	}

	private void createMainArea() {
		Composite tabComp = new Composite(this, SWT.NONE);
		// The tab strip is given three equal columns but holds only this one tab.
		tabComp.setLayout(LayOutUtil.createTabcomGridLayout(3, true));
		tabComp.setBackground(SkinManager.getInstance().getCurrentColor("tabUnselected"));
		tabComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		TabLabel tab = new TabLabel(tabComp, SWT.CENTER);
		tab.setText("造价小工具");
		tab.setBackground(SkinManager.getInstance().getCurrentColor("tabSelected"));
		tab.setData(new Integer(0));
		GridData gridData = new GridData();
		gridData.heightHint = 25;
		gridData.widthHint = 105;
		tab.setLayoutData(gridData);
		// The single tab is marked selected straight away, since there is no other tab to switch
		// to.
		tab.setSelected();

		Composite container = new WComposite(this, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING));
		container.setLayout(new GridLayout(3, true));
		container.setBackground(LOW_LIGHT);

		// The list may be null; createTools then adds no icons.
		List<FileWrapper> toolFileWrappers = QuickLaunchControl.initToolFileWrappers();
		createTools(container, toolFileWrappers);
	}

	private void createTools(Composite container, List<FileWrapper> fileWrappers) {
		if (fileWrappers != null) {
			for(FileWrapper file : fileWrappers){
				// Each icon is 120 by 90 and flows into the container's three equal columns, so
				// the fourth tool starts a new row.
				AbbreviateIcon abbreviateIcon = new TAbbreviateIcon(container, file, 120, 90);
				addRightMenuForTool(abbreviateIcon);
				addMouseListener(abbreviateIcon);
				abbreviateIcon.setBackground(LOW_LIGHT);
			}
		}
	}

	private void addRightMenuForTool(AbbreviateIcon icon) {
		final FileWrapper wrapper = icon.getFileWrapper();
		// The menu is created on the icon and stays hidden until a button-3 release shows it.
		Menu menu = new Menu(icon);
		final MenuItem launch = new MenuItem(menu, SWT.PUSH);
		launch.setText("运行");
		launch.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Uses the wrapper captured when the menu was built, so the item always launches
				// this icon's file.
				launchFile(wrapper.getFile());
			}
		});
		menu.setVisible(false);
		icon.setMenu(menu);
	}
	private void launchFile(File file){
		// A null or non-existent file shows the error dialog instead of trying to open it.
		if(file != null && file.exists()){
			FileUtil.openFile(file);
		}else{
			MessageDialog.openError(this.getShell(), "错误提示", "找不到启动文件");
		}
	}

	private void addMouseListener(final AbbreviateIcon abbreviateIcon) {
		abbreviateIcon.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
			};

			public void mouseUp(MouseEvent e) {
				// In SWT, button 1 is the primary button and button 3 the secondary one, so the
				// two checks never match the same event.
				if(e.button==1){
					launchFile(abbreviateIcon.getFileWrapper().getFile());
				}
				if(e.button==3){
					abbreviateIcon.getMenu().setVisible(true);
				}
			};
		});

		abbreviateIcon.addMouseTrackListener(new MouseTrackAdapter() {

			public void mouseExit(MouseEvent TrackEvent) {
				lowLight(abbreviateIcon);
			}
			public void mouseEnter(MouseEvent TrackEvent) {
				highLight(abbreviateIcon);
			}
		});
	}

	private void highLight(AbbreviateIcon icon) {
		// The cursor is set on the whole panel, not the icon; lowLight puts the arrow back when
		// the pointer leaves the icon.
		IndexToolComposite.this.setCursor(CursorManager.CURSOR_HAND);
		icon.setBackground(HIGH_LIGHT);
	}
	
	private void lowLight(AbbreviateIcon icon) {
		IndexToolComposite.this.setCursor(CursorManager.CURSOR_ARROW);
		icon.setBackground(LOW_LIGHT);
	}
}
