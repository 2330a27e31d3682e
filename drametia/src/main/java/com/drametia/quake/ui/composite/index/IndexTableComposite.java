/*
 * Shows the newest software entries from a REST service in a headerless, single-selection grid,
 * and places a per-row edit composite in the "operation" column. The constructor builds the viewer
 * and its columns from an XML schema, then initData fetches at most DISPLAY_COUNT entries and
 * hands them to refreshGridData. refreshGridData disposes the old editors, then creates one
 * GridEditor per grid item, in item order. The editors list is therefore shared by the selection
 * listener and dispose, and its index i matches grid item i. On selection, the selected row's
 * editor is painted in the list-selection colors and every other editor is reset to the skin
 * "link" color and its row background.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.theme.composite.TColumnGenerator;
import com.drametia.quake.ui.composite.SoftwareGridCellEditComposite;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.grid.CommonContentProvider;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.column.ColumnGenerator;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.column.ColumnPropertyPersistent;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**上次更新*/
public class IndexTableComposite extends WComposite{
	
	/**
	 * One GridEditor per grid item, in item order, rebuilt on every refresh and emptied on
	 * dispose; the selection listener relies on that alignment by index.
	 */
	private List<GridEditor> editors = new ArrayList<GridEditor>();
	
	/**
	 * Holds the background of whichever row refreshGridData handled last; each edit composite gets
	 * its own row's value when it is created.
	 */
	private Color compDefaultcolor;
	
	private GridTreeViewer  gridTreeViewer;
	private ColumnGenerator generator;
	private Grid grid;
	
	/**
	 * Becomes the last path segment of the service request, so with 5 the path "/5" is appended.
	 */
	private static final int CANDISPLAYCOUNT=5;
	
	/**显示条数
	 * */
	private static final int DISPLAY_COUNT = 5;
	
	/**
	 * createMainArea must run before initData, because refreshGridData reads the generator and its
	 * "operation" column.
	 */
	public IndexTableComposite(Composite parent, int style) {
		super(parent, style);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		this.setLayoutData(gridData);
		GridLayout g = new GridLayout();
		g.marginHeight = 0;
		g.marginWidth = 0;
		this.setLayout(g);
		createMainArea();
		/* 初始化数据 */
		initData();
	}

	
	
	private void createMainArea() {
		gridTreeViewer = new GridTreeViewer(this,SWT.SINGLE|SWT.H_SCROLL|SWT.V_SCROLL);
		// readScheme gives null when the schema resource cannot be read, and that null goes
		// straight to the generator.
		generator = new TColumnGenerator(gridTreeViewer,readScheme("config/RecentUpdateSoftGridSchema.xml"));
		gridTreeViewer.setContentProvider(new CommonContentProvider());
		// The content provider is set before the columns are generated; the DataViewer for
		// Software is registered right after.
		generator.generateColumns();
		// 注册实体bean对应的属性的dataViewer
		generator.registDataViewer(Software.class, this.new DownloadResourceDataView());
		// 获得grid
		grid = gridTreeViewer.getGrid();
		GridData gridlayoutData = new GridData(GridData.FILL_BOTH);
		grid.setLayoutData(gridlayoutData);
		/* 设置grid是否显示表头 */
		grid.setHeaderVisible(false);
		/* 设置grid是否显示行线 */
		grid.setLinesVisible(false);
		/* 设置grid是否允许单元格选择 */
		grid.setCellSelectionEnabled(false);
		/* 设置grid是否显示纵向行线 */
		grid.setVerticalLinesVisible(false);
		/* 设置grid的行高 */
		grid.setItemHeight(27);
		/* 设置控件背景颜色 */
		grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
		/* 注册行选中监听和鼠标监听 */
		grid.addSelectionListener(buildGridRowSelectionListener());
		// Both listeners are added after the grid settings, so they act on the final grid.
		grid.addMouseListener(buildMouseAdapter());
	}

	
	/**
	 * 构建行选中监听，选中行时改变对应编辑组件的颜色
	 */
	private SelectionListener buildGridRowSelectionListener() {
		// Recoloring only happens when the selected index has an editor; with 3 editors and index
		// 4, nothing changes.
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = grid.getSelectionIndex();
				// A negative index (no selection) or one past the last item ends the handler
				// early.
				if (index < 0 || index > grid.getItemCount() - 1) {
					return ;
				}
				if (index >= 0 && index <= editors.size() - 1) {
					changeEditCompColor(index, getDisplay().getSystemColor(SWT.COLOR_WHITE), getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
					/* ------- 改变编辑组件颜色 -------*/
					GridItem[] items = grid.getItems();
					// Every other row goes back to the skin "link" color and its own row
					// background, so only one row looks selected at a time.
					DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) generator.getGridViewerColumns().get("operation").getLabelProvider();
					// The selected row is skipped here, so its selection colors set just above are
					// kept.
					for (int i = 0; i < items.length; i++) {
						if (i == index) {
							continue;
						}
						if (i < editors.size()) {
							changeEditCompColor(i, SkinManager.getInstance().getCurrentColor("link"), labelProvider.getBackground(items[i].getData()));
						}
					}
					// Forwarded to the adapter's own widgetSelected only when recoloring took
					// place.
					super.widgetSelected(e);
				}
			}

			/**
			 * 改变编辑组件的颜色
			 * @param index
			 * @param linkcolor
			 */
			private void changeEditCompColor(int index, Color linkcolor, Color color) {
				// The index comes from the caller, which has already bounds-checked it against
				// editors.size().
				GridEditor editor = editors.get(index);
				if (editors == null) {
					return;
				}
				Control control = editor.getEditor();
				// Only SoftwareGridCellEditComposite editors have the two links to recolor; any
				// other control is left unchanged.
				if (control instanceof SoftwareGridCellEditComposite) {
					SoftwareGridCellEditComposite comp = (SoftwareGridCellEditComposite)control;
					comp.setBackground(color);
					comp.getHistoryLink().setForeground(linkcolor);
					comp.getDownloadLink().setForeground(linkcolor);
				}
			}
		};
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		refreshGrid();
		
	}

	private void refreshGrid() {
		// Calls the "getLatestSoftwares" operation of "softwareSearchService" with the display
		// count as the path suffix.
		WebClient client = RestServiceFactory.createWebClient("softwareSearchService", "getLatestSoftwares");
		client.path(String.format("/%s",CANDISPLAYCOUNT));
		List<Software> softwares = (List<Software>) client.getCollection(Software.class);
		refreshGridData(gridTreeViewer, getRealInput(softwares));
		
	}
	
	/**
	 * 获取当前显示面板上的数据项
	 * @param list
	 * @return
	 */
	private List getRealInput(List list) {
		// A null list is passed through, so setInput receives null and the grid shows no items.
		if (list == null) {
			return null;
		}
		// With 8 entries, items 0 to 4 are copied into a new list; with 5 or fewer, the same list
		// instance is returned.
		if (list.size() > DISPLAY_COUNT) {
			List newList = new ArrayList(DISPLAY_COUNT);
			for (int i = 0; i < DISPLAY_COUNT; i++) {
				newList.add(i, list.get(i));
			}
			return newList;
		}
		return list;
	}
	
	private void refreshGridData(
			GridTreeViewer gridTreeViewer, List<Software> softwares) {
		Grid grid = gridTreeViewer.getGrid();
		// The selection is cleared before the rows are replaced.
		grid.deselectAll();
		gridTreeViewer.setInput(softwares);
		
		// Without a generator there is no "operation" column to fill, so the rows are shown
		// without editors.
		if (generator == null) {
			return;
		}
		
		/*
		 * 执行特殊的操作列处理
		 */
		GridViewerColumn gridViewerColumn = generator.getGridViewerColumns().get("operation");
		// A schema without an "operation" column stops here, after the new input is set but before
		// any editor is built.
		if (gridViewerColumn == null) {
			return;
		}
		GridColumn columnOperate = gridViewerColumn.getColumn();
		columnOperate.setResizeable(false);
		
		// The column's position in the grid is the cell index where each editor is placed.
		int colIndex = grid.indexOf(columnOperate);
		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) generator.getGridViewerColumns().get("operation").getLabelProvider();
		
		// The old editors and their controls are disposed before new ones are added, so the list
		// never mixes rows from two inputs.
		removeAllGridEditors();
		for(GridItem item : grid.getItems()) {
			Software software = (Software)item.getData();
			GridEditor compEditor = new GridEditor(grid);
			
			/* 设置编辑cell的背景色 */
			compDefaultcolor = labelProvider.getBackground(software);
			
			// The background comes from the label provider, so the composite matches its row.
			SoftwareGridCellEditComposite editComp = new SoftwareGridCellEditComposite(grid, compDefaultcolor, 2, software);
			compEditor.setEditor(editComp, item, colIndex);
			compEditor.horizontalAlignment = SWT.CENTER;
			compEditor.verticalAlignment = SWT.CENTER;
			// The minimum width equals the operation column's width, so the centred composite
			// covers the whole cell.
			compEditor.minimumWidth = columnOperate.getWidth();
			compEditor.layout();
			editors.add(compEditor);
		}
		
		
	}
	
	/**
	 * On mouse release over any column, the first selected item's checked state is toggled unless
	 * that column is a check column; a point outside all columns does nothing.
	 */
	private MouseAdapter buildMouseAdapter() {
		return new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				GridItem[] items = grid.getSelection();
				if(items == null || items.length == 0) {
					return;
				}
				GridItem item = items[0];
				Point point = new Point(e.x, e.y);
				GridColumn column = grid.getColumn(point);
				if(column == null) {
					return;
				}
				if(!column.isCheck()) {
					item.setChecked(!item.getChecked());
				}
			}
		};
	}
	
	/**
	 * 读取网格视图Schema数据
	 * @param schema
	 * @return
	 */
	private List<ColumnProperty> readScheme(String schema){		
		ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
		try {
			// The schema is loaded as a classpath resource; any exception from reading or parsing
			// returns null.
			return (List<ColumnProperty>) persistent.read(this.getClass().getClassLoader().getResourceAsStream(schema));
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 删除所有的编辑组件
	 */
	private void removeAllGridEditors() {
		// Each editor's control is disposed before the editor itself, and disposed controls are
		// skipped.
		for (GridEditor editor : editors) {
			Control control = editor.getEditor();
			if (control != null && !control.isDisposed()) {
				control.dispose();
			}
			editor.dispose();
		}
		editors.clear();
	}
	
	@Override
	public void dispose() {
		// The editors are removed before super.dispose so their controls are released while the
		// grid still exists.
		removeAllGridEditors();
		super.dispose();
	}
	
	/**
	 * Returns the "size" field as the result of FileUtil.calcSize on the resource size; every
	 * other field goes to the DataViewer default.
	 */
	class DownloadResourceDataView extends  DataViewer{
		public Object getFieldValue(Object element,String fieldName){
			DownloadResource resource = (DownloadResource)element;
			if(fieldName.equals("size")){
				return FileUtil.calcSize(resource.getSize());
			}
			return super.getFieldValue(element, fieldName);
		}
	}
	
	/**
	 * 判断控件是否有数据
	 */
	public boolean isGridEmpty(){
		// Counts the grid items, so an empty result or a null input reads as empty.
		if(grid.getItemCount()==0) return true;
		return false;
	}
	
}
