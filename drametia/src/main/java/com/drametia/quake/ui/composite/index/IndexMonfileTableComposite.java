/*
 * Shows up to five of the newest price files, fetched from the REST service
 * "monNBrandSearchService" / "getNewestMonfiles", in a headerless grid whose columns come from a
 * classpath XML schema. The constructor builds the viewer, then initData fetches the files, trims
 * the list and sets it as input. refreshGridData places one PriceInfoCellEditComposite editor in
 * the "operation" column of each row. The editors list is shared state: each refresh rebuilds it,
 * the selection listener reads it by row position to recolour editors, and dispose empties it.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.theme.composite.TColumnGenerator;
import com.drametia.quake.ui.composite.PriceInfoCellEditComposite;
import com.drametia.quake.ui.composite.ctrl.MonFileDownloadControl;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.StringUtil;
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

public class IndexMonfileTableComposite extends WComposite {

	private List<GridEditor> editors = new ArrayList<GridEditor>(); // 存放网格编辑器列表
	private Color compDefaultcolor;
	
	private GridTreeViewer gridTreeViewer;
	private ColumnGenerator generator;
	private Grid grid;
	private String upperCase; //转换为大写的类型编码
	/**
	 * Maximum number of rows shown; getRealInput trims longer lists to this size, so seven fetched
	 * files become the first five.
	 */
	private static final int CANDISPLAYCOUNT = 5;
	
	private static final String V3 = "V3";
	private static final String HW = "HW";
	private static final String XM08 = "08XM";
	private static final String FJ08 = "08FJ";
	private static final String GL = "GL";
	private static final String SG = "SG";

	/**
	 * The layout is set before createMainArea, and initData then runs the network fetch
	 * synchronously during construction, so the grid is already filled when a parent calls
	 * isGridEmpty.
	 */
	public IndexMonfileTableComposite(Composite parent, int style) {
		super(parent, style);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		this.setLayoutData(gridData);
		GridLayout g = new GridLayout();
		g.marginHeight = 0;
		g.marginWidth = 0;
		this.setLayout(g);

		createMainArea();
		initData();
	}

	private void createMainArea() {
		// 创建表格
		gridTreeViewer = new GridTreeViewer(this, SWT.SINGLE | SWT.H_SCROLL
				| SWT.V_SCROLL);
		// readScheme returns null if the schema cannot be read, and that null is passed straight
		// to the generator.
		generator = new TColumnGenerator(gridTreeViewer,
				readScheme("config/RecentUpdateMonGridSchema.xml"));
		gridTreeViewer.setContentProvider(new CommonContentProvider());
		generator.generateColumns();
		// MonFile rows get their cell values through DownloadResourceDataView, which formats size
		// and type code.
		generator.registDataViewer(MonFile.class,
				new DownloadResourceDataView());

		grid = gridTreeViewer.getGrid();
		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
		grid.setHeaderVisible(false);
		grid.setCellSelectionEnabled(false);
		grid.setVerticalLinesVisible(false);
		grid.setLinesVisible(false);
		
		// Fixed 27 px rows; the editors are centred vertically inside them.
		grid.setItemHeight(27);
		grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
		grid.addSelectionListener(buildGridRowSelectionListener());
		grid.addMouseListener(buildMouseAdapter());
	}

	/**
	 * 构建表格行选择监听器
	 */
	private SelectionListener buildGridRowSelectionListener() {
		return new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Indices outside the grid, and rows past the end of the editor list, end the
				// handler early, so only rows with an editor are recoloured.
				int index = grid.getSelectionIndex();
				if(index<0 || index>(grid.getItemCount()-1)){
					return;
				} else if(index>=0 && index<=(editors.size()-1)){
					// The selected row's editor gets white link text on the system list-selection
					// background.
					changeEditCompColor(index, getDisplay().getSystemColor(SWT.COLOR_WHITE), getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
				} else {
					return;
				}
				GridItem[] items = grid.getItems();
				// Every other row that has an editor returns to the skin link colour and its own
				// row background.
				DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) generator.getGridViewerColumns().get("operation").getLabelProvider();
				// Matching by position works because refreshGridData adds editors in grid item
				// order, so editors.get(i) belongs to items[i].
				for (int i = 0; i < items.length; i++) {
					if(i!=index && i<editors.size()){
						changeEditCompColor(i,  SkinManager.getInstance().getCurrentColor("link"), labelProvider.getBackground(items[i].getData()));
					}
				}
				super.widgetSelected(e);
			}

			// Only PriceInfoCellEditComposite editors are recoloured; the background and the
			// download button's text colour are set separately, so selected and unselected rows
			// differ in both.
			private void changeEditCompColor(int index,Color linkcolor, Color color) {
				GridEditor editor = editors.get(index);
				if(editors==null){
					return;
				}
				Control control = editor.getEditor();
				if(control instanceof PriceInfoCellEditComposite){
					PriceInfoCellEditComposite comp = (PriceInfoCellEditComposite) control;
					comp.setBackground(color);
					comp.getDownloadBtn().setForeground(linkcolor);
				}
			}

		};
	}
	
	public void initData() {
		refreshGrid();
	}

	@SuppressWarnings("unchecked")
	private void refreshGrid() {
		// A blocking REST call made on the UI thread; the response is read as a collection of
		// MonFile.
		WebClient client = RestServiceFactory.createWebClient("monNBrandSearchService",
				"getNewestMonfiles");
		List<MonFile> latestMonfiles = (List<MonFile>) client
				.getCollection(MonFile.class);

		// A null response passes through getRealInput as null and becomes the viewer's input.
		refreshGridData(gridTreeViewer, getRealInput(latestMonfiles));
	}

	private void refreshGridData(GridTreeViewer treeViewer,
			List<MonFile> monFiles) {
		Grid grid = treeViewer.getGrid();
		// Clearing the selection before the input changes prevents an old selection index from
		// pointing into the new rows.
		grid.deselectAll();
		treeViewer.setInput(monFiles);

		// Without a generator or an "operation" column, the rows are still shown but get no
		// editors.
		if (generator == null) {
			return;
		}
		GridViewerColumn gridViewerColumn = generator.getGridViewerColumns()
				.get("operation");
		if (gridViewerColumn == null)
			return;

		GridColumn columnOperate = gridViewerColumn.getColumn();
		columnOperate.setResizeable(false);
		int colIndex = grid.indexOf(columnOperate);
		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) generator
				.getGridViewerColumns().get("operation")
				.getLabelProvider();
		
		// 删除表格列表中所有编辑框
		removeAllGridEditors();
		// Editors are built from grid.getItems() after setInput, one per displayed row in row
		// order. The column's current width is each editor's minimum; that width stays fixed
		// because resizing was turned off above.
		for (GridItem item : grid.getItems()) {
			MonFile monFile = (MonFile) item.getData();
			GridEditor compEditor = new GridEditor(grid);
			// Each editor takes its row's background from the label provider.
			compDefaultcolor = labelProvider.getBackground(monFile);
			PriceInfoCellEditComposite editComp = new PriceInfoCellEditComposite(
					grid, compDefaultcolor, 2,
					new MonFileDownloadControl(), monFile);
			compEditor.setEditor(editComp, item, colIndex);
			compEditor.horizontalAlignment = SWT.CENTER;
			compEditor.verticalAlignment = SWT.CENTER;
			compEditor.minimumWidth = columnOperate.getWidth();
			compEditor.layout();
			editors.add(compEditor);
		}
	}

	@SuppressWarnings("unchecked")
	private List getRealInput(List list) {
		if (list == null)
			return null;
		if (list.size() > CANDISPLAYCOUNT) {
			return list.subList(0, CANDISPLAYCOUNT);
		} else {
			return list;
		}
	}
	
	private MouseAdapter buildMouseAdapter() {
		return new MouseAdapter() {
			// On mouse release over any column that is not a check column, the first selected
			// row's check state is flipped. A release outside every column, or with no selection,
			// does nothing.
			public void mouseUp(MouseEvent e) {
				GridItem[] items = grid.getSelection();
				if (items == null || items.length == 0)
					return;
				GridItem item = items[0];
				Point point = new Point(e.x, e.y);
				GridColumn column = grid.getColumn(point);
				if (column == null)
					return;

				if (!column.isCheck()) {
					item.setChecked(!item.getChecked());
				}
			}

		};
	}

	/**
	 * Reads column definitions from a classpath resource; any failure, including a missing
	 * resource, yields null instead of an exception.
	 */
	private List<ColumnProperty> readScheme(String schema) {
		ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
		try {
			return (List<ColumnProperty>) persistent.read(this.getClass()
					.getClassLoader().getResourceAsStream(schema));
		} catch (Exception e) {
			return null;
		} 
	}

	/**
	 * Disposes each editor's control unless it is already disposed, then the editor itself, and
	 * clears the list so the selection listener never reads stale entries.
	 */
	private void removeAllGridEditors() {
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
		removeAllGridEditors();
		super.dispose();
	}

	class DownloadResourceDataView extends DataViewer {
		@Override
		public Object getFieldValue(Object element, String fieldName) {
			// Every element is cast to DownloadResource before the field name is checked, so each
			// row's data must be one.
			DownloadResource resource = (DownloadResource) element;
			if (fieldName.equals("size")) {
				return FileUtil.calcSize(resource.getSize());
			} else if("fileTypeCode".equals(fieldName)&& (element instanceof MonFile || element instanceof BrandFile )){
				String typeCode = (String) super.getFieldValue(element, fieldName);
				if(StringUtil.isStringEmptyOrNull(typeCode)){
					return "";
				}
				// The shared field is overwritten on every call and keeps only the most recent
				// code.
				upperCase = typeCode.toUpperCase();
				if(upperCase.contains(V3)){
					return "计价";
				} else if(upperCase.contains(HW)){
					return "公路";
				} else if(upperCase.contains(XM08)){
					return "08厦门";
				} else if(upperCase.contains(FJ08)){
					return "08福建";
				} else if(upperCase.contains(GL)){
					return "旧公路";
				} else if(upperCase.contains(SG)) {
					return "水工";
				} else {
					return "";
				}
			}
			return super.getFieldValue(element, fieldName);
		}
	}
	
	/**
	 * True when the grid has no rows, for example when the fetch returned an empty or null list.
	 */
	public boolean isGridEmpty(){
		if(grid.getItemCount()==0){
			return true;
		} else {
			return false;
		}
	}
}
