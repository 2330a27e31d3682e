/*
 * Shows the full software catalogue as a checkable grid with a category link bar and a toolbar for
 * select all, select none and batch download. The grid is built once, and initData then loads the
 * first category. Each load (refreshData → search → refreshGridData) replaces the rows and
 * rebuilds one GridEditor per row in the "operation" column. The editors list stays aligned by
 * index with the grid items, which is what colorChange relies on when a row is selected. Clicking
 * a category link or the constructor's initData starts a new load; downloads read the checked
 * rows.
 */
package com.drametia.quake.ui.composite.software;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.search.DownloadAuthResultWrapper;
import com.drametia.quake.theme.ThemeUtil;
import com.drametia.quake.theme.composite.TColumnGenerator;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TDefaultColumnLabelProvider;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.theme.composite.TWidgetFactory;
import com.drametia.quake.ui.composite.SoftwareGridCellEditComposite;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.ctrl.SoftwareDownloadUtil;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.ContentComposite;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.util.DownloadAuthUtil;
import com.drametia.quake.util.StringUtil;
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
import com.drametia.ui.common.widget.HToolBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SoftwareAllSoftwareTableComposite extends ContentComposite {
	/**
	 * initData runs only after super(...) returns, because search needs gridTreeViewer and
	 * generator to exist already.
	 */
	public SoftwareAllSoftwareTableComposite(Composite parent, int style) {
		super(parent, style);
		// initData highlights the first category link when initTag has created the links.
		initData();
	}
	

	/**
	 * These are the category links in the tag bar, in display order; index 0 is the default
	 * category chosen by initData.
	 */
	private static final List<ResourceTypeEnum> SOFT_CLASS_LIST = CollectionUtil.createList(ResourceTypeEnum.SOFTWARE_MEMBER, ResourceTypeEnum.SOFTWARE_TRANDITIONAL);
	
	private String iconDir = SystemPathInfo.getRoot()+File.separator+"icons";
	private GridTreeViewer gridTreeViewer;
	private ColumnGenerator generator;
	private HComposite tagComp;
	private ResourceType currentType;
	/**
	 * This is the category used by search, changed by clicking a tag link.
	 */
	private ResourceTypeEnum currentSoftClass;

	private Color compDefaultcolor;
	/**
	 * Holds one editor per grid row, in the same order as grid.getItems(), rebuilt on every
	 * refreshGridData.
	 */
	private List<GridEditor> editors = new ArrayList<GridEditor>();
	private List<TLink> softClassLinkList;
	private Color LIST_SELECT_COLOR = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);


	@Override
	protected void buildInfoArea() {
		//构建表格组件
		buildGridPart();
		buildToolBar();
	}

	@Override
	protected void createSearchBtn() {
	}
	
	/**
	 * super.buildInfoArea() runs here, after buildGridPart has already added the separator and
	 * grid to infoComposite, so the toolbar row is created after them.
	 */
	private void buildToolBar() {
		//父组件
		super.buildInfoArea();
		WComposite toolBarComp = new WComposite(infoComposite, SWT.NONE);
		GridLayout toolBarCompLayout = new GridLayout(2, false);
		toolBarCompLayout.marginHeight=0;
		toolBarComp.setLayout(toolBarCompLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		toolBarComp.setLayoutData(gridData);
		
		HToolBar toolbar = TWidgetFactory.createToolBar(toolBarComp, SWT.FLAT | SWT.RIGHT);
		GridLayout gl = new GridLayout(3, false);
		gl.marginWidth=100;
		gl.marginHeight=0;
		toolbar.setLayout(gl);
		
		WidgetFactory.createToolItem(toolbar,"全选",ResourceManager.getImage("全选.png"), new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectAll(true);
			}
		});
		
		WidgetFactory.createToolItem(toolbar,"全不选",ResourceManager.getImage("全不选.png"), new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectAll(false);
			}
		});
	
		WidgetFactory.createToolItem(toolbar,"下载",ResourceManager.getImage("下载.png"), downloadListener());
	}


	/**
	 * Checks or unchecks every top-level row; the selection highlight is left alone.
	 */
	private void selectAll(boolean selected) {
		GridItem[] items = gridTreeViewer.getGrid().getItems();
		for (GridItem gridItem : items) {
			gridItem.setChecked(selected);
		}
		
	}


	/**
	 * Returns null when the grid has no rows at all, and an empty list when rows exist but none is
	 * checked.
	 */
	private List<Software> getSelection() {
		List<Software> softwares = new ArrayList<Software>();
		GridItem[] items = gridTreeViewer.getGrid().getItems();
		if(items == null || items.length==0)
			return null;
		for (GridItem item : items) {
			if(item.getChecked()){
				softwares.add((Software) item.getData());
			}
		}
		return softwares;
	}
	
	private SelectionListener downloadListener(){
		return new SelectionAdapter(){
			// Steps run in order: a selection must exist, the permission check must pass, and only
			// then are the items copied into a DownloadResource list for the batch download.
			public void widgetSelected(SelectionEvent e) {
				List<Software> selectionItems = getSelection();
				if(CollectionUtil.isEmpty(selectionItems)){
					DialogManager.getInstance().openInfomation("请选择要下载的软件!");
					return ;
				}
				DownloadAuthResultWrapper authResult = DownloadAuthUtil.checkSoftwareAuth(selectionItems);
				if(!authResult.isPassed()){
					// When the permission check fails without a message, a default text is filled
					// in so the dialog never shows an empty message.
					if(StringUtil.isStringEmptyOrNull(authResult.getMessage()))
						authResult.setMessage("您没有下载所选软件的权限");
					DialogManager.getInstance().openInfomation(authResult.getMessage());
					return ;
				}
				List<DownloadResource> resources = new ArrayList<>();
				for (DownloadResource downloadResource : selectionItems) {
					resources.add(downloadResource);
				}
				// Batch downloads are always tagged with SOFTWARE_ALL, whatever category is
				// currently shown.
				ResourceTypeEnum type = ResourceTypeEnum.SOFTWARE_ALL;
				SoftwareDownloadUtil.batchDownload(resources, type.getCode(), type);
			 };
		};
	}
	
	@Override
	protected void buildTagComposite(final HComposite titleComp) {
		tagComp = new TComposite(titleComp, SWT.NONE);
		tagComp.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		initTag();
	}
	
	private void initTag(){
		// After the reverse, only the list size is read; it sets the column count so the label,
		// links and fillers fill one row.
		List<ResourceType> resourceTypes = SoftwareDownloadUtil.initTag();
		if(CollectionUtil.isEmpty(resourceTypes))
			return ;
		Collections.reverse(resourceTypes);
		int columnNum = resourceTypes.size();
		tagComp.setLayout(new GridLayout(columnNum,false));
		HLabel softLabel = new TLabel(tagComp, SWT.NONE);
		softLabel.setText("分类：");
		softLabel.setFont(labelFont);
		
		softClassLinkList = new ArrayList<>();
		for (ResourceTypeEnum type : SOFT_CLASS_LIST) {
			TLink link = new TLink(tagComp, SWT.NONE);
			link.setText(String.format(" <a>%s</a> ", type.getName()));
			link.addSelectionListener(buildTagSelection());
			link.setData(type);
			softClassLinkList.add(link);
		}
		// Filler labels pad the row to columnNum cells. Example: 5 types give the label, 2 links
		// and 2 fillers, which is 5 cells.
		for (int i = SOFT_CLASS_LIST.size(); i < columnNum-1; i++) {
			new HLabel(tagComp, SWT.NONE);
		}
	}
	
	private SelectionAdapter buildTagSelection(){
		return new SelectionAdapter(){
		@Override
		public void widgetSelected(SelectionEvent e) {
			TLink link = (TLink) e.widget;
			// Only links carrying a ResourceType or ResourceTypeEnum react; a ResourceTypeEnum
			// also moves the highlight and becomes the current category.
			if(!(link.getData() instanceof ResourceType) && !(link.getData() instanceof ResourceTypeEnum))
				return ;
			Object data = link.getData();
			if(data instanceof ResourceTypeEnum){
				currentSoftClass = (ResourceTypeEnum) data;
				ThemeUtil.updateTLinkBackground(softClassLinkList, link);
			}
			// currentType is unchanged here, so only the category differs in the new query.
			refreshData(currentType);
		}
	  };
	}

	@Override
	public void initData() {
		// The defaults are the first category and a synthetic ResourceType with the SOFTWARE_ALL
		// name and code.
		currentSoftClass = SOFT_CLASS_LIST.get(0);
		currentType = new ResourceType();
		currentType.setResourceTypeName(ResourceTypeEnum.SOFTWARE_ALL.getName());
		currentType.setResourceTypeCode(ResourceTypeEnum.SOFTWARE_ALL.getCode());
		refreshData(currentType);
		
		// softClassLinkList stays null when initTag returned early, so the highlight step is
		// skipped then.
		if(softClassLinkList != null)
			ThemeUtil.updateTLinkBackground(softClassLinkList, softClassLinkList.get(0));
	}
	
	private void buildGridPart() {
		new HLabel(infoComposite, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
		detailInfoComp = new TComposite(infoComposite, SWT.NONE);
		detailInfoComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		detailInfoComp.setLayout(LayOutUtil.createNonMarginGridLayout());

		//创建GridTreeViewer
		gridTreeViewer = new GridTreeViewer(detailInfoComp, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		// The column layout comes from the classpath schema; the code below expects columns keyed
		// "icon", "name" and "operation".
		generator = new TColumnGenerator(gridTreeViewer, readScheme());
		gridTreeViewer.setContentProvider(new CommonContentProvider());
		// The registered viewer formats the "size" field through FileUtil.calcSize; every other
		// field falls back to the default lookup.
		generator.registDataViewer(Software.class, new DataViewer(){
			@Override
			public Object getFieldValue(Object element, String fieldName) {
				Software software = (Software) element;
				if(fieldName.equals("size")){
					return FileUtil.calcSize(software.getSize());
				}
				return super.getFieldValue(element,fieldName);
			}
		});
		
		generator.generateColumns();
		
		GridViewerColumn iconViewerColumn = generator.getGridViewerColumns().get("icon");
		iconViewerColumn.setLabelProvider(new TDefaultColumnLabelProvider("icon", generator.getDataViewers()){
			public Image getImage(Object element) {
				if(element instanceof Software){
					return buildImage((Software)element);
				}
				return null;
			}
		});
		
		//名称列显示名称和描述
		final GridViewerColumn nameViewerColumn = generator.getGridViewerColumns().get("name");
		nameViewerColumn.setLabelProvider(new TDefaultColumnLabelProvider("name", generator.getDataViewers()){
			
			// Long descriptions are cut so the second line stays short. A 40-character text has
			// length ≥ 38, so it becomes its first 35 characters plus "...", 38 in all; a
			// 37-character text is kept whole.
			private String buildDescription(String desc){
				if(StringUtil.isStringEmptyOrNull(desc))
					return "";
				if(desc.length()<38)
					return desc;
				return desc.substring(0, 35)+"...";
				
			}
			
			public String getText(Object element) {
				if(element instanceof Software){
					Software software = (Software)element;
					// Name and description are joined with CRLF so the custom cell renderer can
					// draw two lines, using the two fonts listed below.
					return software.getName()+"\r\n"+buildDescription(software.getDescription());
				}
				return super.getText(element);
			}
		});
		
		List<String> fonts = new ArrayList<>();
		fonts.add("listHead");
		fonts.add("listContent");
		NameColumnWithDescCellRender softwareAllNameColumnCellRender = new NameColumnWithDescCellRender(fonts);
		nameViewerColumn.getColumn().setCellRenderer(softwareAllNameColumnCellRender);
		
		Grid grid = gridTreeViewer.getGrid();
		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
		grid.setHeaderVisible(false);  
		grid.setCellSelectionEnabled(false);
		grid.setVerticalLinesVisible(false);
		// A row height of 60 leaves room for the two-line name cell and the per-row edit
		// composite.
		grid.setItemHeight(60);
		grid.addSelectionListener(buildGridRowSelectionListener());
		grid.addMouseListener(buildMouseAdapter());
		grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));

		new SoftwareAllNameTooltip().buildTooltipListener(grid);
		grid.setCustomToolTip(true);
	}


	private MouseAdapter buildMouseAdapter() {
		return new MouseAdapter() {
			// A click outside the check column toggles the check of the selected row. Clicks on
			// the check column are left to the grid itself, and clicks that hit no column do
			// nothing.
			public void mouseDown(MouseEvent e) {
				Grid grid = gridTreeViewer.getGrid();
				GridItem[] items = grid.getSelection();
				if(items==null || items.length==0)
					return;
				GridItem selectItem = items[0];
				Point point = new Point(e.x,e.y);
				GridColumn column = grid.getColumn(point);
				if(column == null)
					return ;
				if(!column.isCheck()){
					selectItem.setChecked(!selectItem.getChecked());
				}
			};
		};
	}

	private SelectionAdapter buildGridRowSelectionListener() {
		return new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				colorChange();
				super.widgetSelected(e);
			}
		};
	}
	

	/**
	 * Gives the selected row's edit composite the list-selection background with white links, and
	 * restores every other row to the skin link colour and the label provider's background for its
	 * data.
	 */
	private void colorChange(){
		
		Grid grid = gridTreeViewer.getGrid();
		int index = grid.getSelectionIndex();
		// Returns early when nothing is selected (index -1) or the index is past the last item.
		if(index<0 || index>grid.getItemCount()-1)
			return ;
		
		//获得选中列的背景颜色
		changeEditCompColor(index, getDisplay().getSystemColor(SWT.COLOR_WHITE), LIST_SELECT_COLOR);
		GridItem[] items = grid.getItems();
		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) generator.getGridViewerColumns().get("operation").getLabelProvider();
		for (int i=0;i<items.length;i++) {
			// The i < editors.size() guard skips rows that have no editor.
			if(i != index && i < editors.size())
				changeEditCompColor(i, SkinManager.getInstance().getCurrentColor("link"), labelProvider.getBackground(items[i].getData()));
		}
	}


	private void changeEditCompColor(int index,Color linkcolor, Color color) {
		// Only SoftwareGridCellEditComposite editors are recoloured; other controls are left as
		// they are.
		GridEditor editor = editors.get(index);
		if(editors == null)
			return ;
		Control control = editor.getEditor();
		if(control instanceof SoftwareGridCellEditComposite){
			SoftwareGridCellEditComposite comp=(SoftwareGridCellEditComposite)control;
			comp.setBackground(color);
			comp.getHistoryLink().setForeground(linkcolor);
			comp.getDownloadLink().setForeground(linkcolor);
		}
		
	}
	
	private List<ColumnProperty> readScheme() {
		ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
		
		try {
			// The schema file is read from the classpath; on any exception the stack trace is
			// printed and null is returned instead.
			return (List) persistent.read(this.getClass().getClassLoader().getResourceAsStream("config/SoftwareGridSchema.xml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The argument is not read; search uses the currentSoftClass and currentType fields.
	 */
	public void refreshData(ResourceType type) {
		search();
	}


	private void refreshGridData(List<Software> softwares) {
		
		Grid grid = gridTreeViewer.getGrid();
		// Selection is cleared before the new input is set, so no stale selection index points
		// into the replaced rows.
		grid.deselectAll();
		gridTreeViewer.setInput(softwares);
		
		GridViewerColumn gridViewerColumn = generator.getGridViewerColumns().get("operation");
		
		// Without an "operation" column the rows are shown but the old editors are neither removed
		// nor rebuilt.
		if (gridViewerColumn == null) {
			return;
		}
		
		GridColumn columnOperate = gridViewerColumn.getColumn();
		// The column is made fixed-width because each editor's minimumWidth is copied from the
		// column width at creation time.
		columnOperate.setResizeable(false);
		int colIndex = grid.indexOf(columnOperate);

		
		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) gridViewerColumn.getLabelProvider();
		
		removeAllGridEditors();
		
		// One editor per item, appended in grid order, keeps editors.get(i) matching grid item i.
		for (GridItem item : grid.getItems()) {
			Software software = (Software)item.getData();
			
			GridEditor compEditor = new GridEditor(grid);
			// compDefaultcolor is overwritten on each row, so after the loop it holds the last
			// row's background.
			compDefaultcolor = labelProvider.getBackground(software);
			SoftwareGridCellEditComposite editComp = new SoftwareGridCellEditComposite(grid, compDefaultcolor, 2, software);
			compEditor.setEditor(editComp, item, colIndex);
			compEditor.horizontalAlignment = SWT.CENTER;
			compEditor.verticalAlignment = SWT.CENTER;
			compEditor.minimumWidth = columnOperate.getWidth();
			compEditor.layout();
			editors.add(compEditor);
		}
	}
	
	private Image buildImage(Software software){
		return SoftwareDownloadUtil.getImage(iconDir, software);
	}
	
	private void removeAllGridEditors(){
		// Each embedded control is disposed before its GridEditor, and the list is cleared so
		// index alignment restarts at 0.
		for (GridEditor editor : editors) {
			Control control = editor.getEditor();
			if(control!=null && !control.isDisposed()){
				control.dispose();
			}
			editor.dispose();
		}
		editors.clear();
	}
	
	public void dispose() {
		// Editors and their controls are released before the composite itself is disposed.
		removeAllGridEditors();
		super.dispose();
	}
	
	@Override
	protected void search() {
		List<Software> softwares = null;
		// Requests page 1 with page size 20 and an empty keyword for the current category and
		// type.
		softwares = SoftwareDownloadUtil.findSoftwareByTypeNKeywordPage(currentSoftClass, currentType, "", 20, 1);
		
		refreshGridData(softwares);
	}
}
