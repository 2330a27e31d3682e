/*
 * Shows the active download tasks in a grid and lets the user start, pause or cancel them. The
 * constructor hides canceled tasks with a viewer filter, maps each task class to a data viewer,
 * sets renderers for the progress and state columns and registers this object with UIUpdaterSWT.
 * In updateUI, the IUIUpdatable callback, the code re-reads DownloadManager's active tasks, sorts
 * a copy, resets the input, rebuilds the per-row operation editors and restores focus or
 * selection. User actions pass through beforeAction, which requires a selected task, and then go
 * to DownLoadTaskUtil.executeDownLoadCommand. The editors list holds the operation-column
 * GridEditors between refreshes.
 */
package com.drametia.quake.ui.composite.download;

import com.drametia.quake.aliyun.TaskManager;
import com.drametia.quake.download.AbstractDownLoadGridComposite;
import com.drametia.quake.download.DownloadManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.MonFileDownloadTask;
import com.drametia.quake.download.PatchDownloadTask;
import com.drametia.quake.download.TaskState;
import com.drametia.quake.download.composite.DownLoadComand;
import com.drametia.quake.download.composite.DownLoadStateCellRender;
import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.quake.download.composite.DownloadProgressCellRender;
import com.drametia.quake.download.composite.DownloadingCellEditComposite;
import com.drametia.quake.download.grid.provider.DownLoadTaskContentProvider;
import com.drametia.quake.download.grid.provider.DownloadTaskDataViewer;
import com.drametia.quake.download.thread.IUIUpdatable;
import com.drametia.quake.download.thread.UIUpdaterSWT;
import com.drametia.quake.theme.composite.TDownLoadCrossColumnLabelProvider;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.GridUtil;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.util.WidgetFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 下载任务列表，包含对下载任务的操作（取消、开始、暂停）
 */
public class DownloadSoftwareComposite extends AbstractDownLoadGridComposite implements IUIUpdatable {
	/**
	 * GridEditors placed in the operation column for the rows currently shown;
	 * removeAllGridEditors disposes and empties it before each rebuild, so after a refresh it
	 * holds one editor per grid item.
	 */
	private List<GridEditor> editors=new ArrayList<GridEditor>();
	/**
	 * Background of the last row processed by refreshOperationGridColumn; it is overwritten for
	 * every row.
	 */
	private Color compDefaultcolor;

    /**
     * 创建Grid列表
     */
	@Override
	protected void newAGridTreeViewer(Composite parent) {
		// SWT.SINGLE allows at most one selected row; the double-click handler uses only the first
		// selected element anyway.
		gridTreeviewer = new GridTreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
	}


	/**
	 * gridTreeviewer, grid and columnGenerator are used right after super(...), so the superclass
	 * constructor must already have created them.
	 */
	public DownloadSoftwareComposite(Composite parent, int style) {
		super(parent, style);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		setLayoutData(gridData);
		setLayout(LayOutUtil.createNonMarginGridLayout());
		setBackgroundMode(SWT.INHERIT_DEFAULT);

		//过滤器
		gridTreeviewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {

				if (element instanceof DownloadTask) {
					DownloadTask task = (DownloadTask) element;

					// Enum.valueOf throws IllegalArgumentException if the state string matches no
					// TaskState name exactly, and NullPointerException if it is null.
					TaskState taskState = TaskState.valueOf(task.getState());

					if (taskState == TaskState.CANCELED) {   
						return false;
					}
					return true;
				} else {
					// Elements that are not DownloadTask are never shown, so every visible row's
					// data can be cast to DownloadTask.
					return false;
				}
			}
		});

		// The three task classes share one viewer type, each with its own instance.
		registDataViewer(DownloadTask.class, new DownloadTaskDataViewer());
		registDataViewer(PatchDownloadTask.class, new DownloadTaskDataViewer());
		registDataViewer(MonFileDownloadTask.class, new DownloadTaskDataViewer());

		setCrossLabelProvider(TDownLoadCrossColumnLabelProvider.class);

		// These lookups have no null check, unlike the one for "operation", so the column schema
		// must define both "progress" and "state".
		columnGenerator.getGridViewerColumns().get("progress").getColumn()
				.setCellRenderer(new DownloadProgressCellRender());

		columnGenerator.getGridViewerColumns().get("state").getColumn()
				.setCellRenderer(new DownLoadStateCellRender());

		// Rows are 43 pixels high, and both the row and column headers are hidden.
		grid.setItemHeight(43);
		grid.setRowHeaderVisible(false);
		grid.setHeaderVisible(false);
		grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
		grid.setSelectionEnabled(false);

		UIUpdaterSWT.getInstance().start();
		UIUpdaterSWT.getInstance().addUpdater(this);

		// The first input is unsorted; the first updateUI call replaces it with a sorted copy.
		setInput(DownloadManager.getInstance().getActivityTasks());

		// Builds the operation editors for the rows of the initial input.
		refreshOperationGridColumn();
		// The UIUpdaterSWT instance is a Runnable and runs here on its own thread.
		Thread t = new Thread(UIUpdaterSWT.getInstance());
		t.start();

	}


	@Override
	public void createGridPart(Composite parent) {
		super.createGridPart(parent);

		// The listeners are attached after super.createGridPart because that call creates the grid
		// they are added to.
		addKeyListner();

	}

	/**
	 * 添加键盘处理事件
	 */
	private void addKeyListner() {

		grid.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Delete goes through doCancelTask, so it still shows the empty-selection message
				// or the confirmation dialog.
				if (e.character == '\u007F') { //DEL键
					doCancelTask();
				}
			}
		});

		grid.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(org.eclipse.swt.events.MouseEvent e) {

				// A double-click toggles only the first selected task, and only when something is
				// selected.
				List<DownloadTask> selectItems = GridUtil.getSelectedElements(gridTreeviewer, DownloadTask.class);

				if (CollectionUtil.isEmpty(selectItems)) {
					return;
				}
				doDownloadStatusExchange(selectItems.get(0));
			}
		});

		grid.addSelectionListener(buildGridRowSelectionListener());

	}

	/**
	 * 选择grid中某行时的处理（当前不做任何处理）
	 * 
	 * @return
	 */
	private SelectionAdapter buildGridRowSelectionListener() {

		return new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
			}

		};

	}

	/**
	 * 处理暂停，开始状态的切换
	 * 
	 * @param downloadTask
	 */
	protected void doDownloadStatusExchange(DownloadTask downloadTask) {

		// Only SUSPENDED leads to start; any other state, running or failed for example, leads to
		// pause. The parameter only picks the command: both paths act on the whole current
		// selection.
		if (TaskState.SUSPENDED.name().equals(downloadTask.getState())) {
			doStartTask();
		} else {
			doPauseTask();
		}

	}

	/**
	 * 刷新列表
	 */
	@Override
	public void updateUI() {
		// The updater can call this after the widget is gone, and touching a disposed grid would
		// throw SWTException.
		if (grid.isDisposed()) {
			return;
		}

		// The focus cell is captured before the input is replaced so it can be restored; row
		// indices are saved only when there is no focus cell.
		Point focusCell = grid.getFocusCell();

		int[] selectionIndices = null;

		if (focusCell == null) {
			selectionIndices = grid.getSelectionIndices();
		}

		// Tasks are shown in DownloadTask's natural order.
		List<DownloadTask> sortTasks = sortTasks(DownloadManager.getInstance().getActivityTasks());

		setInput(sortTasks);

		// Editors are bound to GridItems, so they are rebuilt after the input changes.
		refreshOperationGridColumn();

		TaskManager.getInstance().checkFailTasks(); // 检查失败的Tasks

		// A focus cell with a negative coordinate leads to no refresh call at all.
		if (focusCell == null) {
			GridUtil.gridRefresh(gridTreeviewer, selectionIndices);
		} else if (focusCell.x >= 0 && focusCell.y >= 0) {
			GridUtil.gridRefresh(gridTreeviewer, focusCell, true);
		}

	}

	/**
	 * 对任务进行排序
	 * 
	 * @param downloadTasks
	 * @return
	 */
	private List<DownloadTask> sortTasks(List<DownloadTask> downloadTasks) {
		// When CollectionUtil reports no tasks, a fresh empty list is returned instead of the
		// argument.
		if (CollectionUtil.isEmpty(downloadTasks)) {
			return new ArrayList<DownloadTask>();
		}

		// Sorting this copy leaves the order of DownloadManager's own list untouched.
		List<DownloadTask> newTasks = new ArrayList<DownloadTask>(downloadTasks);

		Collections.sort(newTasks);

		return newTasks;
	}

	@Override
	public InputStream getSchemaFileStream() {
		// The grid schema is read as a class resource relative to this class.
		return getSchemaFileStreamFromClassResource(this.getClass(), "config/DownloadGridSchema.xml");
	}

	/**
	 * Builds a drop-down toolbar item. The arrow part opens a menu with "current selection" and
	 * "all tasks" entries. Clicking the body runs curSelection directly with a null event, so
	 * curSelection must not use its event.
	 */
	public void buildPopMenu(final ToolBar tb, final ToolItem ti, final SelectionAdapter curSelection, final SelectionAdapter allSelection) {

		final Menu menu = new Menu(this);
		WidgetFactory.createMenuItem(menu, "当前选择任务", curSelection);
		WidgetFactory.createMenuItem(menu, "所有任务", allSelection);
		ti.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.detail == SWT.ARROW) {
					Rectangle rect = ti.getBounds();
					// Bounds are relative to the toolbar; adding height to y and converting to
					// display coordinates puts the menu just under the item.
					Point pt = tb.toDisplay(rect.x, rect.y + rect.height);
					menu.setLocation(pt);
					menu.setVisible(true);
				} else {
					curSelection.widgetSelected(null);
				}
			}
		});

	}

	@Override
	public Control createBottomPart(Composite parent) {
		// Returning null means this list has no bottom area.
		return null;
	}

	@Override
	public IStructuredContentProvider getContentProvider() {
		return new DownLoadTaskContentProvider();
	}

	/**
	 * 获取选中的下载任务
	 * 
	 * @return
	 */
	private List<DownloadTask> getSelectItems() {
		return GridUtil.getSelectedElements(gridTreeviewer, DownloadTask.class);
	}

	/**
	 * 取消 下载任务
	 */
	private void doCancelTask() {

		if (!beforeAction("请选择需要删除的下载任务。")) {
			return;
		}

		// The command runs only after confirmation, and the selection is read again after the
		// dialog closes.
		if (DialogManager.getInstance().openConfirm("确定要删除下载任务？")) {
			
			DownLoadTaskUtil.executeDownLoadCommand(getSelectItems(), DownLoadComand.ActiveDownloadCommand.CANCEL);
		}

	}

	/**
	 * 操作前置条件检测
	 */
	private boolean beforeAction(String msg) {

		// 获取当前选中的本地Task，如果没有选中，则给出提示不做处理
		List<DownloadTask> selectItems = getSelectItems();
		// With nothing selected, msg is shown in an information dialog and false stops the caller.
		if (CollectionUtil.isEmpty(selectItems)) {
			DialogManager.getInstance().openInfomation(msg);
			return false;
		}
		return true;

	}

	/**
	 * 开始下载任务
	 */
	private void doStartTask() {
		if (!beforeAction("请选择需要启动的下载任务。")) {
			return;
		}
		DownLoadTaskUtil.executeDownLoadCommand(getSelectItems(), DownLoadComand.ActiveDownloadCommand.START);
	}

	/**
	 * 暂停下载任务
	 */
	private void doPauseTask() {
		if (!beforeAction("请选择需要暂停的下载任务。")) {
			return;
		}
		DownLoadTaskUtil.executeDownLoadCommand(getSelectItems(), DownLoadComand.ActiveDownloadCommand.PAUSE);
	}

	/**
	 * 更新操作列组件控制信息
	 */
	private void refreshOperationGridColumn() {

		GridViewerColumn gridViewerColumn = null;
		// A schema without an "operation" column skips the editor setup entirely.
		if ((gridViewerColumn = columnGenerator.getGridViewerColumns().get("operation")) == null) {
			return;
		}
		GridColumn columnOperate = gridViewerColumn.getColumn();
		columnOperate.setResizeable(false);
		// The column's current index is used so the editors go into the right cell even if columns
		// are ordered differently.
		int colIndex = grid.indexOf(columnOperate);
		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) gridViewerColumn
				.getLabelProvider();
		DownloadTask downloadTask;
		// Old editors and their composites are disposed first; without this, each refresh would
		// stack new composites over the old ones.
		removeAllGridEditors();
		for (GridItem item : grid.getItems()) {
			// The viewer filter only admits DownloadTask elements, so this cast holds for items
			// the viewer created.
			downloadTask = (DownloadTask) item.getData();
			GridEditor compEditor = new GridEditor(grid);
			// The embedded composite takes the row's background so it blends into the cell.
			compDefaultcolor = labelProvider.getBackground(downloadTask);
			DownloadingCellEditComposite editComp = new DownloadingCellEditComposite(downloadTask, compDefaultcolor,
					grid, 2);
			compEditor.setEditor(editComp, item, colIndex);
			compEditor.horizontalAlignment = SWT.CENTER;
			compEditor.verticalAlignment = SWT.CENTER;
			// A minimum width equal to the column width makes the composite span the whole cell.
			compEditor.minimumWidth = columnOperate.getWidth();
			compEditor.layout();
			editors.add(compEditor);

		}
	}


	/**
	 * 清除所有下载编辑器按钮
	 */
	private void removeAllGridEditors() {

		// Grid组件器
		for (GridEditor gridEditor : editors) {
			// GridEditor.dispose, like SWT's ControlEditor, only detaches the editor and leaves
			// the control alive, so the control is disposed here explicitly.
			Control editor = gridEditor.getEditor();
			if (editor != null && !editor.isDisposed()) {
				editor.dispose();
			}
			gridEditor.dispose();
		}
		// Clearing keeps disposed editors from being processed again on the next refresh.
		editors.clear();

	}
}
