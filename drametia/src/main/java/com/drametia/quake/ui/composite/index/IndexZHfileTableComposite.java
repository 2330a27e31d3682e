/*
 * Shows, in a headerless single-selection grid, at most five of the newest ZHFile records fetched
 * over REST, with a download composite in each row's "operation" column. The constructor builds
 * the viewer and its columns from an XML schema, then fetches and loads the data straight away.
 * Each load deselects, sets the viewer input, disposes the previous row editors and creates one
 * GridEditor per grid item in item order, so an index into editors is also a row index. The row
 * selection listener relies on that match to recolor the selected row's composite and reset the
 * others.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.ZHFile;
import com.drametia.quake.theme.composite.TColumnGenerator;
import com.drametia.quake.ui.composite.PriceInfoCellEditComposite;
import com.drametia.quake.ui.composite.ctrl.BrandFileDownloadControl;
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

public class IndexZHfileTableComposite extends WComposite {
	/**
	 * Runs parallel to the grid items: entry i is the editor placed on row i. It is cleared and
	 * rebuilt on every data load.
	 */
	private List<GridEditor> editors = new ArrayList<GridEditor>();
	// 保存列表的默认颜色,未处于编辑状态时使用
	private Color compDefaultcolor;

	private GridTreeViewer gridTreeViewer;

	private ColumnGenerator generator;
	private Grid grid;

	/**
	 * Holds the upper-cased fileTypeCode of the row the data viewer last mapped.
	 */
	private String upperCase;

	/**
	 * Maximum number of rows shown; getRealInput trims longer lists to this size.
	 */
	private static final int CANDISPLAYCOUNT = 5;
	/**
	 * Substrings looked for in the upper-cased fileTypeCode, tested in the order V3, then 08XM,
	 * then 08FJ.
	 */
	private static final String V3 = "V3";
	private static final String XM08 = "08XM";
	private static final String FJ08 = "08FJ";

	/**
	 * Create the composite
	 * 
	 * @param parent
	 * @param style
	 */
	public IndexZHfileTableComposite(Composite parent, int style) {
		super(parent, style);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		setLayoutData(gridData);

		GridLayout g = new GridLayout();
		g.marginHeight = 0;
		g.marginWidth = 0;
		setLayout(g);

		// The order matters because initData uses gridTreeViewer and generator, which
		// createMainArea creates.
		createMainArea();

		initData();
	}

	private void createMainArea() {
		gridTreeViewer = new GridTreeViewer(this, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		// If the schema resource cannot be read, readScheme returns null and the generator
		// receives that null.
		generator = new TColumnGenerator(gridTreeViewer,
				readScheme("config/RecentUpdateMonGridSchema.xml"));
		gridTreeViewer.setContentProvider(new CommonContentProvider());
		generator.generateColumns();
		// Registering the viewer for ZHFile sends column values for those rows through
		// DownloadResourceDataViewer.
		generator.registDataViewer(ZHFile.class, new DownloadResourceDataViewer());

		grid = gridTreeViewer.getGrid();

		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
		grid.setHeaderVisible(false);
		grid.setCellSelectionEnabled(false);
		grid.setVerticalLinesVisible(false);
		grid.setLinesVisible(false);
		grid.setItemHeight(27);
		grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));

		grid.addSelectionListener(buildGridRowSelectionListener());

		grid.addMouseListener(buildMouseAdapter());
	}

	private SelectionListener buildGridRowSelectionListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = grid.getSelectionIndex();
				// Both bounds checks are needed, since a selected row with no editor yet would
				// make editors.get throw.
				if (index < 0 || index > grid.getItemCount() - 1)
					return;
				if (index < 0 || index > editors.size() - 1)
					return;
				// The selected row gets white link text on the list-selection background. Every
				// other row that has an editor goes back to the skin "link" color and
				// compDefaultcolor.
				changeEditCompColor(index, getDisplay().getSystemColor(SWT.COLOR_WHITE),
						getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
				GridItem[] items = grid.getItems();

				for (int i = 0; i < items.length; i++) {
					if (i == index)
						continue;
					if (i >= editors.size())
						continue;
					changeEditCompColor(i, SkinManager.getInstance().getCurrentColor("link"),
							compDefaultcolor);
				}
				super.widgetSelected(e);
			}

			// Only PriceInfoCellEditComposite editors are recolored; other controls are left as
			// they are.
			private void changeEditCompColor(int index, Color linkcolor, Color color) {
				GridEditor editor = editors.get(index);
				if (editors == null)
					return;
				Control control = editor.getEditor();
				if (control instanceof PriceInfoCellEditComposite) {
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

	private void refreshGrid() {
		// This blocking REST call runs on the calling thread, and the service and method names
		// choose the endpoint through RestServiceFactory.
		WebClient client = RestServiceFactory.createWebClient("monNBrandSearchService",
				"getNewestZHfiles");
		List<ZHFile> latestZHfiles = (List<ZHFile>) client.getCollection(ZHFile.class);

		refreshGridData(getRealInput(latestZHfiles));
	}

	private void refreshGridData(List<ZHFile> brandFiles) {
		Grid grid = gridTreeViewer.getGrid();
		// Deselecting first keeps the selection index from pointing at a row of the previous
		// input.
		grid.deselectAll();
		gridTreeViewer.setInput(brandFiles);

		// Without a generator or an "operation" column, the rows are shown but no download editors
		// are created.
		if (generator == null)
			return;

		GridViewerColumn gridViewerColumn = generator.getGridViewerColumns().get("operation");
		if (gridViewerColumn == null)
			return;

		GridColumn columnOperate = gridViewerColumn.getColumn();
		// Resizing is turned off because each editor's minimumWidth is read from this column only
		// once, when the editor is created.
		columnOperate.setResizeable(false);
		int colIndex = grid.indexOf(columnOperate);
		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) generator
				.getGridViewerColumns().get("operation").getLabelProvider();

		// Old editors and their controls are disposed before new ones are built, so editors
		// describes only the current rows.
		removeAllGridEditors();
		for (GridItem item : grid.getItems()) {
			ZHFile zhFile = (ZHFile) item.getData();
			GridEditor compEditor = new GridEditor(grid);
			// The background is fetched from the label provider for each row so the composite
			// matches that row's cell color.
			compDefaultcolor = labelProvider.getBackground(zhFile);
			PriceInfoCellEditComposite editComp = new PriceInfoCellEditComposite(grid,
					compDefaultcolor, 2,
					new BrandFileDownloadControl(), zhFile);
			// 描画位置計算
			compEditor.setEditor(editComp, item, colIndex);
			compEditor.horizontalAlignment = SWT.CENTER;
			compEditor.verticalAlignment = SWT.CENTER;
			compEditor.minimumWidth = columnOperate.getWidth();
			compEditor.layout();
			editors.add(compEditor);
		}
	}

	/**
	 * Returns null for null and the same list when it has five or fewer entries. Otherwise it
	 * returns a new list of the first five; for eight files, indexes 0 to 4 are kept.
	 */
	private List getRealInput(List list) {
		if (list == null)
			return null;
		if (list.size() > CANDISPLAYCOUNT) {
			List newList = new ArrayList(CANDISPLAYCOUNT);
			for (int i = 0; i < CANDISPLAYCOUNT; i++)
				newList.add(i, list.get(i));
			return newList;
		} else
			return list;
	}

	/**
	 * On mouse up, toggles the checked state of the first selected item unless the click landed in
	 * a check column, which toggles by itself. Clicks outside any column do nothing.
	 */
	private MouseAdapter buildMouseAdapter() {
		return new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				GridItem[] items = grid.getSelection();
				if (items == null || items.length == 0)
					return;
				GridItem item = items[0];

				Point point = new Point(e.x, e.y);
				GridColumn column = grid.getColumn(point);
				if (column == null)
					return;
				// 如果当前点击的是checkbox列，那么会触发checkbox的选择事件，因此此时我们不需要做任何操作
				if (!column.isCheck()) {
					item.setChecked(!item.getChecked());
				}
			}
		};
	}

	/**
	 * Loads column properties from a class-path resource; any exception while reading gives null.
	 */
	private List<ColumnProperty> readScheme(String schema) {
		ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
		try {
			return (List<ColumnProperty>) persistent.read(this.getClass().getClassLoader()
					.getResourceAsStream(schema));
		} catch (Exception e) {

		}
		return null;
	}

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

	/**
	 * Disposes the row editors and their controls before the superclass disposes the composite.
	 */
	public void dispose() {
		removeAllGridEditors();
		super.dispose();
	}

	/**
	 * Supplies column values for ZHFile rows: "size" is passed through FileUtil.calcSize,
	 * "fileTypeCode" is mapped to a display label, and any other field falls back to the base
	 * DataViewer.
	 */
	private class DownloadResourceDataViewer extends DataViewer {
		public Object getFieldValue(Object element, String fieldName) {
			DownloadResource resource = (DownloadResource) element;
			if (fieldName.equals("size")) {
				return FileUtil.calcSize(resource.getSize());
			}
			if ("fileTypeCode".equals(fieldName) && element instanceof ZHFile) {

				// Example: "08xm_v3" becomes "08XM_V3", matches V3 first and shows 计价. A code such
				// as "ABC" matches nothing and shows an empty string, as does an empty or null
				// code.
				String typeCode = (String) super.getFieldValue(element, fieldName);
				if (StringUtil.isStringEmptyOrNull(typeCode))
					return "";
				IndexZHfileTableComposite.this.upperCase = typeCode.toUpperCase();
				if (IndexZHfileTableComposite.this.upperCase.contains(V3))
					return "计价";
				if (IndexZHfileTableComposite.this.upperCase.contains(XM08))
					return "08厦门";
				if (IndexZHfileTableComposite.this.upperCase.contains(FJ08))
					return "08福建";
				return "";
			}
			return super.getFieldValue(element, fieldName);
		}
	}

}
