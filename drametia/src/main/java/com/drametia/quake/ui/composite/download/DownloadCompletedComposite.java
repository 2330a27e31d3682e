/*
 * Shows completed downloads in a grid that is sorted, filtered and given a per-row action strip in
 * its "operation" column. The constructor first marks every resource type visible in
 * showDownLoadItmMap. It then installs a newest-first comparator and a filter that reads that map,
 * and the three checkboxes in the top part flip map entries and refresh the grid. The component
 * registers itself with UIUpdaterSWT, and updateUI reloads the input from DownLoadTaskHelper only
 * when finished tasks have changed. After each reload or refresh, refreshOperationGridColumn
 * throws away the old cell editors and builds one new DownloadCompletedCellEditComposite per grid
 * item.
 */
package com.drametia.quake.ui.composite.download;

import com.drametia.quake.download.AbstractDownLoadGridComposite;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.MonFileDownloadTask;
import com.drametia.quake.download.PatchDownloadTask;
import com.drametia.quake.download.composite.DownLoadTaskHelper;
import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.quake.download.grid.provider.DownLoadTaskContentProvider;
import com.drametia.quake.download.grid.provider.DownloadTaskDataViewer;
import com.drametia.quake.download.thread.IUIUpdatable;
import com.drametia.quake.download.thread.UIUpdaterSWT;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.OtherResource;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareHistory;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.market.model.ZHFile;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TDownLoadCrossColumnLabelProvider;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.GridUtil;
import com.drametia.ui.common.layout.LayOutUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 下载完成的任务列表
 * 哪些情况下会改变数据？
 * 1.完成一个下载任务.
 * 2.删除一个下载任务.
 * 3.定时任务刷新界面画面.
 * 4.清空所有下载任务.
 *
 */
public class DownloadCompletedComposite extends AbstractDownLoadGridComposite implements IUIUpdatable {
	
	/**
	 * Holds the editors currently placed in the operation column, one per grid item.
	 * removeAllGridEditors disposes them and empties this list before each rebuild.
	 */
	private List<GridEditor> editors = new ArrayList<GridEditor>();
	
	/**
	 * Holds the background of the most recently processed row; it is overwritten for each row
	 * during the rebuild.
	 */
	private Color compDefaultcolor;
	
	@Override
	public Control createTopPart(Composite parent) {
		Composite composite = new TComposite(parent, SWT.NONE);
		composite.setLayout(LayOutUtil.createNonMarginGridLayout(3, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button brandAndMonFilecheckbox = new Button(composite,SWT.CHECK);
		brandAndMonFilecheckbox.setText("报告期");
		GridData gridData = new GridData();
		gridData.horizontalIndent = 17;
		gridData.verticalIndent = 10;
		brandAndMonFilecheckbox.setLayoutData(gridData);
		// Each checkbox stores, as its data, the simple class names of the resource types it
		// controls. The selection listener matches these names against showDownLoadItmMap keys, so
		// a name missing from the map is ignored.
		brandAndMonFilecheckbox.setData(Arrays.asList(MonFile.class.getSimpleName(),BrandFile.class.getSimpleName(),ZHFile.class.getSimpleName()));
		brandAndMonFilecheckbox.setSelection(true);
		brandAndMonFilecheckbox.addSelectionListener(buildShowDownloadItemAdapter());
		Button softwareAndSoONCheckbox = new Button(composite,SWT.CHECK);
		softwareAndSoONCheckbox.setText("软件");
		GridData SoftwareAndSoONCheckboxgridData = new GridData();
		SoftwareAndSoONCheckboxgridData.horizontalIndent = 17;
		SoftwareAndSoONCheckboxgridData.verticalIndent = 10;
		softwareAndSoONCheckbox.setLayoutData(SoftwareAndSoONCheckboxgridData);
		softwareAndSoONCheckbox.setSelection(true);
		softwareAndSoONCheckbox.setData(Arrays.asList(Software.class.getSimpleName(),SoftwareHistory.class.getSimpleName(),SoftwareUpdate.class.getSimpleName()));
		softwareAndSoONCheckbox.addSelectionListener(buildShowDownloadItemAdapter());
		Button otherscheckbox = new Button(composite,SWT.CHECK);
		otherscheckbox.setText("视频");
		GridData otherscheckboxgridData = new GridData();
		otherscheckboxgridData.horizontalIndent = 17;
		otherscheckboxgridData.verticalIndent = 10;
		otherscheckbox.setLayoutData(otherscheckboxgridData);
		otherscheckbox.setSelection(true);
		otherscheckbox.setData(Arrays.asList(OtherResource.class.getSimpleName()));
		otherscheckbox.addSelectionListener(buildShowDownloadItemAdapter());
		// The checkboxes live in their own composite on parent. The value returned is what
		// super.createTopPart builds, not that composite.
		return super.createTopPart(parent);
	}

	private SelectionAdapter buildShowDownloadItemAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				if(e.widget instanceof Button) {
					Button button = (Button)e.widget;
					if(button.getData() != null && button.getData() instanceof List) {
						@SuppressWarnings("unchecked")
						List<String> list = (List<String>)button.getData();
						Iterator<String> iterator = list.iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							// Each name in the checkbox list sets its map entry to the checkbox
							// state. For example, unchecking "软件" sets Software, SoftwareHistory
							// and SoftwareUpdate to false.
							if(showDownLoadItmMap.containsKey(key)) {
								for (Entry<String, Boolean> entry : showDownLoadItmMap.entrySet()) {
									if(entry.getKey().equals(key)) {
										entry.setValue(button.getSelection());
									}
								}
							}
						}
					}
					// The refresh reapplies the filter. The operation column is rebuilt after it
					// because the editors are bound to grid items, and the refresh may change
					// which items exist.
					gridTreeviewer.refresh();
					refreshOperationGridColumn();
				}
			}
		};
	}
	
	 /**
	  * Records visibility for each resource type, keyed by simple class name and compared against
	  * DownloadTask.getResourceType() in the filter. The constructor starts every type at true.
	  */
	 private Map<String,Boolean> showDownLoadItmMap = new HashMap<String,Boolean>();
	
	
	public DownloadCompletedComposite(Composite parent, int style) {
		super(parent, style);
		showDownLoadItmMap.put(MonFile.class.getSimpleName(), true);
		showDownLoadItmMap.put(BrandFile.class.getSimpleName(), true);
		showDownLoadItmMap.put(Software.class.getSimpleName(), true);
		showDownLoadItmMap.put(SoftwareHistory.class.getSimpleName(), true);
		showDownLoadItmMap.put(SoftwareUpdate.class.getSimpleName(), true);
		showDownLoadItmMap.put(OtherResource.class.getSimpleName(), true);
		showDownLoadItmMap.put(ZHFile.class.getSimpleName(), true);		
		setLayout(LayOutUtil.createNonMarginGridLayout());
		setCrossLabelProvider(TDownLoadCrossColumnLabelProvider.class);
		grid.setItemHeight(43);
		grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
		//隐藏行头和列头部.
		grid.setRowHeaderVisible(false);
		grid.setSelectionEnabled(false);
		grid.setHeaderVisible(false);
		// Sorts by finish time, newest first. For finish times 200 and 100, compare returns -1, so
		// the task finished at 200 is listed above; equal times return 0.
		gridTreeviewer.setComparator(new ViewerSorter(){
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				//默认按照完成时间逆序倒排序
				long time1 = ((DownloadTask)e1).getFinishTime();
				long time2 = ((DownloadTask)e2).getFinishTime();
				if(time1 > time2)
					return -1;
				else if(time1 < time2)
					return 1;
				else
					return 0;
			}
		});
		
		registDataViewer(DownloadTask.class, new DownloadTaskDataViewer());
		registDataViewer(PatchDownloadTask.class, new DownloadTaskDataViewer());
		registDataViewer(MonFileDownloadTask.class, new DownloadTaskDataViewer());
		// The input is set before refreshOperationGridColumn so that grid items exist for the
		// editors to attach to.
		setInput(DownLoadTaskHelper.getInstance().getCompleteContext());
		refreshOperationGridColumn();
		//添加UPDATER
		UIUpdaterSWT.getInstance().addUpdater(this);
		
		//使用viewerFilter按资源类型过滤已经下载完的文件.
		gridTreeviewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if(element instanceof DownloadTask) {
					// A task whose type is mapped to false is hidden. Elements that are not tasks
					// always pass the filter.
					return showDownLoadItmMap.get(((DownloadTask)element).getResourceType());
				}else {				
					return true;
				}
			}
		});
	}
	
	@Override
	protected void newAGridTreeViewer(Composite parent) {
		// Single-selection tree viewer with horizontal and vertical scroll bars.
		gridTreeviewer = new GridTreeViewer(parent,SWT.SINGLE|SWT.H_SCROLL|SWT.V_SCROLL);
	}
	
	/**
	 * 创建Grid并添加Grid事件.
	 * @param parent
	 */
	@Override
	public void createGridPart(Composite parent) {
		super.createGridPart(parent);
		addGridListener();
	}

	
	/**
	 * Grid事件
	 */
	private void addGridListener() {
		grid.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				//当按下删除键 Ascii 127
				if(e.character == 127) {
					doDeleteFinishTask();
				}
			}
		});
	}

	@Override
	public InputStream getSchemaFileStream() {
		return getSchemaFileStreamFromClassResource(getClass(),"config/CompletedTasksGridSchema.xml");
	}

	@Override
	public IStructuredContentProvider getContentProvider() {
		return new DownLoadTaskContentProvider();
	}

	@Override
	public void updateUI() {
		// Stops once the grid is disposed, since the updater can still call this method after the
		// widget is gone.
		if(grid.isDisposed())
			return;
		//是否有完成任务发生改变.
		if(!DownLoadTaskHelper.getInstance().finishChanged())
			return;
		// With no focus cell, the selected row indices are saved before setInput replaces the
		// content so they can be restored afterwards. With a focus cell, that cell is restored
		// instead, but only when both of its coordinates are non-negative.
		Point focusCell = grid.getFocusCell();
		int[] selectionIndices = null;
		if(focusCell == null)
			selectionIndices = grid.getSelectionIndices();
		setInput(DownLoadTaskHelper.getInstance().getCompleteContext());
		//完成，删除任务都需要把操作栏目里面的编辑组件重新创建.
		refreshOperationGridColumn();
		if(focusCell == null)
			GridUtil.gridRefresh(gridTreeviewer,selectionIndices);
		else if(focusCell.x >= 0 && focusCell.y >= 0)
			GridUtil.gridRefresh(gridTreeviewer,focusCell,true);
	}

	
	private List<DownloadTask> getSelectTask() {
		return GridUtil.getSelectedElements(gridTreeviewer, DownloadTask.class);
	}

	/**
	 * Shows msg and returns false when nothing is selected, so callers act only on a non-empty
	 * selection.
	 */
	private boolean beforeAction(String msg) {
		List<DownloadTask> selectItems = getSelectTask();
		if (CollectionUtil.isEmpty(selectItems)) {
			DialogManager.getInstance().openInfomation(msg);
			return false;
		}
		return true;
	}

	private void doDeleteFinishTask() {
		// Every selected task is deleted in one call, not only the first.
		if(beforeAction("请选择一个或多个下载完成的文件后执行删除操作。"))
			DownLoadTaskUtil.delete(getSelectTask());
	}
	
	//刷新窗体上的操作栏目
	private void refreshOperationGridColumn() {
		// Looks up the column by the "operation" id from the grid schema; if that column is
		// absent, no editors are built.
		GridViewerColumn gridViewerColumn = columnGenerator.getGridViewerColumns().get("operation");
		if(gridViewerColumn == null)
			return;
		GridColumn columnOperate = gridViewerColumn.getColumn();
		//操作栏目不允许拉伸
		columnOperate.setResizeable(false);
		int colIndex = grid.indexOf(columnOperate);
		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider)gridViewerColumn.getLabelProvider();
		// Old editors are disposed before new ones are created, so each item carries exactly one
		// strip.
		removeAllGridEditors();
		for(GridItem item : grid.getItems()){
			// Assumes every grid item's data is a DownloadTask.
			DownloadTask downloadTask = (DownloadTask)item.getData();
			GridEditor compEditor = new GridEditor(grid);
			// Each strip takes the label provider's background for its own task, so it matches the
			// row colour.
			compDefaultcolor = labelProvider.getBackground(downloadTask);
			DownloadCompletedCellEditComposite editComp = new DownloadCompletedCellEditComposite(downloadTask,compDefaultcolor, grid, 2);
			compEditor.setEditor(editComp, item, colIndex);
			compEditor.horizontalAlignment = SWT.CENTER;
			compEditor.verticalAlignment = SWT.CENTER;
			// The minimum width equals the column width, so the strip fills the whole cell.
			compEditor.minimumWidth=columnOperate.getWidth();
			compEditor.layout();
			editors.add(compEditor);
		}
	}
	
	//移除所有的GridEditor.
	private void removeAllGridEditors(){
		// Disposes the editor's control while it is still alive, then disposes the editor itself.
		for (GridEditor editor : editors) {
			Control control = editor.getEditor();
			if(control != null && !control.isDisposed())
				control.dispose();
			editor.dispose();
		}
		editors.clear();
	}
}
