/*
 * Shows a paged grid of downloadable resources filtered by a type tag row and an optional search
 * keyword, with check boxes, select-all and clear-all buttons and a download button. Each data
 * refresh follows one path. A tag click, a search, a page change or initData asks downloadControl
 * for one page, puts it into gridTreeViewer, rebuilds a per-row cell editor in the "operation"
 * column, and then recounts the rows to reset the page bar. currentType and currentKeyword are the
 * shared filter state that every query reads. The editors list is kept in grid row order so that
 * the row-selection colouring can reach each row's cell editor by index.
 */
package com.drametia.quake.ui.composite.service;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.OtherResource;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.theme.ThemeUtil;
import com.drametia.quake.theme.composite.TColumnGenerator;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.theme.composite.TPageBar;
import com.drametia.quake.theme.composite.TWidgetFactory;
import com.drametia.quake.ui.composite.FreeVideoCellEditComposite;
import com.drametia.quake.ui.composite.ctrl.FreeVideoDownloadControl;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.ContentComposite;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.grid.CommonContentProvider;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.column.ColumnGenerator;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.column.ColumnPropertyPersistent;
import com.drametia.ui.common.grid.dataviewer.DataViewer;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.util.WidgetFactory;
import com.drametia.ui.common.widget.HComposite;
import com.drametia.ui.common.widget.HLabel;
import com.drametia.ui.common.widget.HPageBar;
import com.drametia.ui.common.widget.HToolBar;
import com.drametia.ui.common.widget.listener.IPageBarListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 白嫖专区
 */
public class FreeVideoDownloadComposite extends ContentComposite {

	/**
	 * Tree viewer over the nebula Grid; its input is the current page's list of OtherResource
	 * rows.
	 */
	private GridTreeViewer gridTreeViewer;
	private ColumnGenerator generator;
	/**
	 * Source of the tag types, page size, paged queries, counts and the download action.
	 */
	private FreeVideoDownloadControl downloadControl;
	private HPageBar pageBar;
	/**
	 * Keyword applied to every query; search sets it and cleanSearch empties it when a tag is
	 * clicked.
	 */
	private String currentKeyword;
	private HComposite tagComp;
	/**
	 * Type applied to every query; it starts as the all-tutorials entry in initTag and is then
	 * replaced by the recommended type in initData or by the clicked tag.
	 */
	private ResourceType currentType;
	/**
	 * Maps a type code to its ResourceType so that initData can find the recommended type and
	 * match its link by reference.
	 */
	private Map<String, ResourceType> tagTypesCache;
	private List<TLink> tagLinkList;
	private Color compDefaultcolor;
	/**
	 * One GridEditor per grid row, in row order, so that index i here is row i of the grid; it is
	 * null until the first refresh that finds an "operation" column.
	 */
	private List<GridEditor> editors;
	private Color LIST_SELECT_COLOR= getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION); 

	public FreeVideoDownloadComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void initControl() {
		super.initControl();
		downloadControl = new FreeVideoDownloadControl();
	}

	@Override
	protected void buildInfoArea() {

		new HLabel(infoComposite, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// 表格
		buildGridPart();

		// The bottom strip holds the toolbar on the left and the page bar on the right in a
		// two-column layout.
		WComposite toolBarComp = new WComposite(infoComposite, SWT.NONE);
		toolBarComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		toolBarComp.setLayout(new GridLayout(2, false));
		HToolBar toolbar = TWidgetFactory.createToolBar(toolBarComp, SWT.RIGHT | SWT.FLAT);

		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 100;
		toolbar.setLayout(gl);

		WidgetFactory.createToolItem(toolbar, "全选", ResourceManager.getImage("全选.png"), new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectAll(true);
			}
		});
		WidgetFactory.createToolItem(toolbar, "全不选", ResourceManager.getImage("全不选.png"), new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectAll(false);
			}
		});
		WidgetFactory.createToolItem(toolbar, "下载", ResourceManager.getImage("下载.png"), downloadListener());

		WComposite bottomComp = new WComposite(toolBarComp, SWT.NONE);
		bottomComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout glButtom = new GridLayout();
		glButtom.marginHeight = 0;
		glButtom.marginWidth = 10;
		bottomComp.setLayout(glButtom);
		// The page size comes from downloadControl so that the page bar and the queries agree on
		// how rows are split into pages.
		pageBar = new TPageBar(bottomComp, SWT.NONE);
		pageBar.setPageSize(downloadControl.getPageSize());
		pageBar.setCurrentPage(1);
		pageBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, true));
		pageBar.addPageBarListener(buildPageListener());

		// Loads the first page only after the grid and the page bar exist, because the refresh
		// writes to both.
		initData();
	}

	@Override
	protected void buildTagComposite(HComposite titleComp) {

		tagComp = new TComposite(titleComp, SWT.NONE);
		tagComp.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		initTag();
	}

	/**
	 * The layout gets one column per type. That is the label plus one link per type, since the
	 * all-tutorials entry gets no link.
	 */
	private void initTag() {
		tagTypesCache = new HashMap<>();
		List<ResourceType> types = downloadControl.initTag();
		if (CollectionUtil.isEmpty(types)) {
			return;
		}
		tagComp.setLayout(new GridLayout(types.size(), false));
		HLabel typeLabel = new TLabel(tagComp, SWT.NONE);
		typeLabel.setText("类型：");
		typeLabel.setFont(labelFont);

		this.tagLinkList = new ArrayList<>();
		for (ResourceType type : types) {
			// The all-tutorials entry is only cached and made the starting currentType; no link is
			// drawn for it.
			if (type.getResourceTypeCode().equals(ResourceTypeEnum.TURTORIAL_ALL.getCode())) {
				tagTypesCache.put(type.getResourceTypeCode(), type);
				currentType = type;
				continue;
			}
			TLink tagLink = new TLink(tagComp, SWT.NONE);
			tagLink.setText(new StringBuilder(" <a>").append(type.getResourceTypeName()).append("</a> ").toString());
			tagLink.setData(type);
			tagLink.addSelectionListener(buildTagSelection());
			tagTypesCache.put(type.getResourceTypeCode(), type);
			tagLinkList.add(tagLink);
		}
	}

	private SelectionAdapter buildTagSelection() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TLink link = (TLink) e.widget;
				// Clears the search box and keyword first, so a tag switch always lists the whole
				// type instead of filtering by the old text.
				cleanSearch();
				if (!(link.getData() instanceof ResourceType)) {
					return;
				}
				// Highlights the clicked link among the tag links, then restarts paging at page 1
				// for the new type.
				ThemeUtil.updateTLinkBackground(tagLinkList, link);
				currentType = (ResourceType) link.getData();
				pageBar.setCurrentPage(1);
				refreshData(currentType);
			}
		};
	}

	private void buildGridPart() {
		detailInfoComp = new TComposite(infoComposite, SWT.NONE);
		detailInfoComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		detailInfoComp.setLayout(LayOutUtil.createNonMarginGridLayout());
		gridTreeViewer = new GridTreeViewer(detailInfoComp, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		generator = new TColumnGenerator(gridTreeViewer, readScheme());
		// Formats the "size" field through FileUtil.calcSize for display; every other field uses
		// the default value lookup.
		generator.registDataViewer(OtherResource.class, new DataViewer() {

			@Override
			public Object getFieldValue(Object element, String fieldName) {
				OtherResource other = (OtherResource) element;
				if (fieldName.equals("size")) {
					return FileUtil.calcSize(other.getSize());
				}
				return super.getFieldValue(element, fieldName);
			}
		});
		generator.generateColumns();

		gridTreeViewer.setContentProvider(new CommonContentProvider() {

			@Override
			public Object[] getElements(Object input) {
				return super.getElements(input);
			}
		});

		Grid grid = gridTreeViewer.getGrid();
		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Headers are hidden and cell selection is off, so a click selects a whole row, which the
		// row-selection and mouse listeners rely on.
		grid.setHeaderVisible(false);
		grid.setCellSelectionEnabled(false);
		grid.setVerticalLinesVisible(false);
		grid.setItemHeight(43);
		grid.addSelectionListener(buildGridRowSelectionListener());
		grid.addMouseListener(buildMouseAdapter());
		grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));

	}

	private MouseAdapter buildMouseAdapter() {
		return new MouseAdapter() {
			// Clicking anywhere on a row outside the check column flips that row's check box, so
			// the whole row acts as a toggle. Clicks in the check column are left to the grid so
			// the box is not flipped twice.
			public void mouseDown(MouseEvent e) {
				Grid grid = gridTreeViewer.getGrid();
				GridItem[] items = grid.getSelection();
				if (items == null || items.length == 0) {
					return;
				}
				GridItem item = items[0];
				Point point = new Point(e.x, e.y);
				GridColumn column = grid.getColumn(point);
				if (column == null) {
					return;
				}
				if (column.isCheck()) {
					return;
				}
				item.setChecked(!item.getChecked());
			}

		};
	}

	/**
	 * 更新下面pagebar的数据
	 */
	private void updatePageBarByTypeNkeyword() {

		// The total row count is fetched separately from the page query. Rounding up gives the
		// page count, for example 45 rows at 20 per page gives 2 + 1 = 3 pages, while 40 rows
		// gives exactly 2.
		int totalCount = downloadControl.countByTypeNKeyword(currentType, currentKeyword);
		pageBar.setTotalCount(totalCount);
		int pageCount = (totalCount / pageBar.getPageSize())
				+ ((totalCount % pageBar.getPageSize() == 0) ? 0 : 1);
		pageBar.setTotalPage(pageCount);

	}

	private IPageBarListener buildPageListener() {
		return new IPageBarListener() {
			@Override
			public boolean queryByPageNo(int pageNo) {
				List<OtherResource> otherrResources=null;
				if (currentType == null) {
					return false;
				}
				otherrResources = downloadControl.findOtherResourceByTypeNKeyword(currentType.getResourceTypeCode(),
						currentKeyword, pageBar.getPageSize(), pageNo);
				refreshData(otherrResources);
				updatePageBarByTypeNkeyword();
				return true;
			}
		};
	}

	private SelectionAdapter downloadListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				List<OtherResource> selectionItem = getSelection();
				if (CollectionUtil.isEmpty(selectionItem)) {
					DialogManager.getInstance().openInfomation("请选择要下载的资料!");
					return;
				}
				downloadControl.startDownload(selectionItem);
			}
		};
	}

	/**
	 * Collects the data of every checked row, not of the selected row. It returns null when the
	 * grid has no rows and an empty list when rows exist but none are checked.
	 */
	private List<OtherResource> getSelection() {
		List<OtherResource> otherResources = new ArrayList<>();
		GridItem[] items = gridTreeViewer.getGrid().getItems();
		if (items == null || items.length == 0) {
			return null;
		}

		for (GridItem item : items) {
			if (item.getChecked()) {
				otherResources.add((OtherResource) item.getData());
			}
		}

		return otherResources;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<ColumnProperty> readScheme() {
		ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
		try {
			return (List) persistent.read(
					this.getClass().getClassLoader().getResourceAsStream("config/OtherResourceGridSchema.xml"));
		} catch (Exception e) {
		}
		return null;
	}

	public GridTreeViewer getGridTreeViewer() {
		return gridTreeViewer;
	}

	@Override
	protected void search() {
		if (!checkKeywordValid()) {
			return;
		}
		// The trimmed text becomes the stored keyword, so later page changes keep the same filter,
		// and the results restart at page 1.
		this.currentKeyword = getSearchText().getText().trim();
		pageBar.setCurrentPage(1);
		List<OtherResource> otherResources = downloadControl.findOtherResourceByTypeNKeyword(
				currentType.getResourceTypeCode(), currentKeyword, pageBar.getPageSize(), 1);
		refreshData(otherResources);
		updatePageBarByTypeNkeyword();
	}

	@Override
	public void refreshData(ResourceType type) {
		List<OtherResource> otherResources = downloadControl.findOtherResourceByTypeNKeyword(type.getResourceTypeCode(),
				currentKeyword, pageBar.getPageSize(), 1);
		refreshData(otherResources);
		updatePageBarByTypeNkeyword();
	}

	private void refreshData(List<OtherResource> otherResources) {
		final Grid grid = gridTreeViewer.getGrid();
		// Deselects first so that no stale selection index points into the new rows before the
		// editors are rebuilt.
		grid.deselectAll();
		gridTreeViewer.setInput(otherResources);
		// Without an "operation" column the rows are shown with no cell editors, and the old
		// editors are left as they are.
		GridViewerColumn gridViewerColumn = generator.getGridViewerColumns().get("operation");
		if (gridViewerColumn == null) {
			return;
		}
		GridColumn columnOperate = gridViewerColumn.getColumn();
		columnOperate.setResizeable(false);
		int colIndex = grid.indexOf(columnOperate);

		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) gridViewerColumn.getLabelProvider();

		// The old editors and their controls are disposed before new ones are made, so each
		// refresh leaves exactly one editor per current row.
		removeAllGridEditors();
		for (GridItem item : grid.getItems()) {

			OtherResource otherResource = (OtherResource) item.getData();
			GridEditor compEditor = new GridEditor(grid);
			// Each cell editor takes the row background from the column's label provider so that
			// it blends with its row. The field ends up holding the last row's colour.
			compDefaultcolor = labelProvider.getBackground(otherResource);
			FreeVideoCellEditComposite editComp = new FreeVideoCellEditComposite(grid, compDefaultcolor, 2,
					otherResource, downloadControl);
			compEditor.setEditor(editComp, item, colIndex);
			compEditor.horizontalAlignment = SWT.CENTER;
			compEditor.verticalAlignment = SWT.CENTER;
			// Makes the editor at least as wide as the operation column, and the column cannot be
			// resized, so the cell editor fills its cell.
			compEditor.minimumWidth = columnOperate.getWidth();
			compEditor.layout();

			if (editors == null) {
				editors = new ArrayList<>();
			}
			editors.add(compEditor);

		}
		// 刷新
		gridTreeViewer.refresh();

	}

	private void removeAllGridEditors() {
		if (CollectionUtil.isEmpty(editors)) {
			return;
		}
		for (GridEditor editor : editors) {
			Control control = editor.getEditor();
			if (control != null && !control.isDisposed()) {
				control.dispose();
			}
			editor.dispose();
		}
		editors.clear();
	}

	private SelectionAdapter buildGridRowSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				colorChange();
			}
		};

	}

	/**
	 * Gives the selected row's cell editor white text on the list-selection colour and restores
	 * every other row. It reaches the editors by row index, which works only because editors is
	 * filled in row order.
	 */
	private void colorChange() {
		// 1.单独将下载按钮的背景、字体背景改变
		// 2.将其余的背景色还原回来，需要通過下標進行，下標尋找內容比較費時間！
		Grid grid = gridTreeViewer.getGrid();
		int index = grid.getSelectionIndex();
		// Returns early while no editors exist, when nothing is selected (index -1), or when the
		// index is past the last row.
		if (editors == null || index < 0 || index > grid.getItemCount() - 1) {
			return;
		}

		// 选中颜色
		changeEditCompColor(index, getDisplay().getSystemColor(SWT.COLOR_WHITE), LIST_SELECT_COLOR);

		GridItem[] items = grid.getItems();
		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) generator.getGridViewerColumns().get("operation").getLabelProvider();
		for (int i = 0; i < items.length; i++) {
			// Rows beyond the editors list are skipped, which guards against index errors if the
			// two lists differ in length.
			if (i == index || i >= editors.size()) {
				continue;
			}
			// Every other row gets back the link colour and its own row background.
			changeEditCompColor(i, SkinManager.getInstance().getCurrentColor("link"), labelProvider.getBackground(items[i].getData()));
		}
	}

	private void changeEditCompColor(int index, Color colorlink, Color color) {

		if (editors == null) {
			return;
		}
		// The index must be a valid position in editors, because get throws on an out-of-range
		// index; colorChange checks this before calling.
		GridEditor editor = editors.get(index);
		Control control = editor.getEditor();
		if (!(control instanceof FreeVideoCellEditComposite)) {
			return;
		}
		FreeVideoCellEditComposite comp = (FreeVideoCellEditComposite) control;
		comp.setBackground(color);

		// Only the download button's text colour changes; the rest of the cell editor just takes
		// the new background.
		comp.getDownloadBtn().setForeground(colorlink);

	}

	@Override
	protected void initData() {
		pageBar.setCurrentPage(1);
		// 默认选中推荐
		currentType = fromEnumToModel(ResourceTypeEnum.TURTORIAL_TJ);
		if (currentType == null) {
			return;
		}
		TLink link = null;
		for (TLink tagLink : tagLinkList) {
			// Reference comparison works here because the link data and currentType are the same
			// ResourceType objects from the tag list.
			if ((ResourceType) tagLink.getData() == currentType) {
				link = tagLink;
				break;
			}
		}
		if (link != null) {
			ThemeUtil.updateTLinkBackground(tagLinkList, link);
			link.setFocus();
		}
		if (currentType != null) {
			refreshData(currentType);
		}

	}

	/**
	 * Changes check boxes only; the row selection and its colouring stay as they are.
	 */
	private void selectAll(boolean selected) {
		GridItem[] items = gridTreeViewer.getGrid().getItems();
		for (GridItem gridItem : items) {
			gridItem.setChecked(selected);
		}
	}

	private ResourceType fromEnumToModel(ResourceTypeEnum type) {
		return tagTypesCache.get(type.getCode());
	}

	private void cleanSearch() {
		this.getSearchText().setText("");
		this.currentKeyword = "";
	}
}
