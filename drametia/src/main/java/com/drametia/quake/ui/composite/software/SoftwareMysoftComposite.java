/*
 * Shows the user's installed software that has updates available: a header line with a count and a
 * refresh icon, above a grid with one row per SoftwareUpdate. buildInfoArea creates the header
 * labels and the grid. initData then fetches the update list, writes the counts into the header
 * label and the tab caption, and rebuilds the rows. Each row gets a cell-editor composite in the
 * "operation" column, and these editors are kept in the editors list in row order so the selection
 * listener can recolour the selected row. download refreshes the data, then either starts a
 * package download or reports that the registered version is already current.
 */
package com.drametia.quake.ui.composite.software;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.bs.update.OnlineUpdateManager;
import com.drametia.quake.bs.update.OnlineUpdateUtil;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.software.CacheManager;
import com.drametia.quake.software.SoftwareUtil;
import com.drametia.quake.theme.composite.TColumnGenerator;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TDefaultColumnLabelProvider;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.ui.composite.IDownloadComposite;
import com.drametia.quake.ui.composite.SoftwareUpdateGridCellEditComposite;
import com.drametia.quake.ui.composite.ctrl.SoftwareDownloadUtil;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.ContentComposite;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.grid.CommonContentProvider;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.column.ColumnGenerator;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.column.ColumnPropertyPersistent;
import com.drametia.ui.common.grid.dataviewer.DataViewer;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.widget.HLabel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 我的软件
 * 
 */

public class SoftwareMysoftComposite extends ContentComposite implements IDownloadComposite{
	/**
	 * Folder under the system root that is handed to SoftwareDownloadUtil when the icon column
	 * builds each row's image.
	 */
	private String iconDir = SystemPathInfo.getRoot() + File.separator + "icons";
	/**
	 * Written once per row in refreshGridData, so after a rebuild it holds the background of the
	 * last row.
	 */
	private Color compDefaultcolor;
	/**
	 * One editor per grid row, in the same order as grid.getItems(), so list index i belongs to
	 * row i.
	 */
	private List<GridEditor> editors = new ArrayList<GridEditor>();
	private GridTreeViewer gridTreeViewer;
	private ColumnGenerator generator;
	/**
	 * The update list shown in the grid; updateText counts it for the header label and the tab
	 * caption.
	 */
	private List<SoftwareUpdate> availableUpdates;
	/**
	 * Holds the number in the header sentence; created in createUpdateInfo and rewritten by
	 * updateText.
	 */
	private TLabel label2;
	private CLabel tab;
	
    public SoftwareMysoftComposite(Composite parent, CLabel tab, int style) {
		super(parent, style);
		this.tab = tab;
		// initData uses label2, gridTreeViewer and generator, so buildInfoArea must have created
		// them before this call.
		initData();
	}
    
    @Override
    public void initData() {
    	availableUpdates = OnlineUpdateManager.getInstance().updateAvailableSoftwareUpdate();
    	updateText();
    	refreshGridData(availableUpdates);
    	MySoftwareContainerObserverManager.getInstance().updateObservers();
    }
    
    protected void updateText() {
    	// The header shows how many updates are needed, while the tab shows the full list size, so
    	// the two numbers can differ.
    	int nums = SoftwareUtil.getNeedSoftwareUpdateNums(availableUpdates);
    	label2.setText(nums + "");
    	label2.redraw();
    	
    	// Only the first run of digits in the caption is replaced, for example "我的软件(3)" with five
    	// updates becomes "我的软件(5)". A caption with no digits is left unchanged.
    	String text = tab.getText();
    	tab.setText(text.replaceFirst("\\d+", availableUpdates.size() + ""));
    }
    
	@Override
	protected void createTop() {
		
	}
	
	@Override
	protected void buildInfoArea() {
		super.buildInfoArea();
		this.createUpdateInfo();
		HLabel hLabel = new HLabel(infoComposite, SWT.SEPARATOR|SWT.HORIZONTAL);
		hLabel.setLayoutData                                   (new GridData(GridData.FILL_HORIZONTAL));
		this.buildGridPart();
	}

	private void createUpdateInfo() {
		
		availableUpdates = OnlineUpdateManager.getInstance().getAvailableUpdates();
		Composite composite = new TComposite(infoComposite, SWT.NONE);
		GridLayout gl = new GridLayout(4,false);
		GridData gData = new GridData(GridData.FILL_HORIZONTAL);
		gl.marginWidth = 16;
		// A spacing of -1 draws the four labels one pixel closer, so the sentence reads as one
		// line.
		gl.horizontalSpacing = -1;
		composite.setLayout(gl);
		composite.setLayoutData(gData);
		
		TLabel label = new TLabel(composite, SWT.NONE);
		label.setText("有 ");
		
		label2 = new TLabel(composite, SWT.NONE);
		label2.setFont(SkinManager.getInstance().getCurrentFont("button"));
		label2.setForeground(SkinManager.getInstance().getCurrentColor("btnBg"));
		
		TLabel label3 = new TLabel(composite, SWT.NONE);
		label3.setText(" 款软件可以升级 ");
		
		TLabel label1 = new TLabel(composite, SWT.NONE);
		label1.setCursor(CursorManager.CURSOR_HAND);
		label1.setImage(ResourceManager.getImage(this.getClass(), "images/bluesky_s.png"));
		label1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Resets the cache before initData fetches the list again, so the refresh icon
				// reloads the updates, counts and rows.
				CacheManager.init();
				initData();
			}
		});
		
	}

	private void buildGridPart() {
		detailInfoComp = new TComposite(this.infoComposite, SWT.NONE);
		detailInfoComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		detailInfoComp.setLayout(LayOutUtil.createNonMarginGridLayout());
		gridTreeViewer = new GridTreeViewer(detailInfoComp, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		// Columns come from the XML schema that readScheme loads.
		generator = new TColumnGenerator(gridTreeViewer, readScheme());
		gridTreeViewer.setContentProvider(new CommonContentProvider());
		generator.registDataViewer(SoftwareUpdate.class, new DataViewer() {
			
			@Override
			public Object getFieldValue(Object element, String fieldName) {
				SoftwareUpdate softwareUpdate = (SoftwareUpdate)element;
				// Only the "size" field is reformatted, through FileUtil.calcSize; every other
				// field is read by the default DataViewer.
				if(fieldName.equals("size")){
					return FileUtil.calcSize(softwareUpdate.getSize());
				}
				return super.getFieldValue(element, fieldName);
			}
			
		});
		// Columns must exist before customedColumn, because it looks them up by name in
		// getGridViewerColumns.
		generator.generateColumns();
		
		this.customedColumn();
		
		final Grid grid = gridTreeViewer.getGrid();
		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
		grid.setHeaderVisible(false);
		grid.setCellSelectionEnabled(false);
		grid.setVerticalLinesVisible(false);
		grid.setItemHeight(43);
		grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
		grid.addSelectionListener(this.buildGridRowSelectionListener());
		grid.addMouseListener(this.buildMouseAdapter());
	}

	private void customedColumn() {
		// 个性化图标
		GridViewerColumn iconViewerColumn = generator.getGridViewerColumns().get("icon");
		iconViewerColumn.setLabelProvider(new TDefaultColumnLabelProvider("icon", generator.getDataViewers()){
			@Override
			public Image getImage(Object element) {
				if(element instanceof SoftwareUpdate){
					return buildImage((SoftwareUpdate)element);
				}
				return null;
			}
		});
		// 箭头
		GridViewerColumn pointerViewerColumn = generator.getGridViewerColumns().get("pointer");
		pointerViewerColumn.setLabelProvider(new TDefaultColumnLabelProvider("pointer", generator.getDataViewers()){
			private static final String POINTER = "POINTER-RIGHT.png";
			@Override
			public Image getImage(Object element) {
				if(element instanceof SoftwareUpdate){
					return ResourceManager.getImage(POINTER);
				}
				return null;
			}
		});
	}

	private Image buildImage(SoftwareUpdate update) {
		return SoftwareDownloadUtil.getImage(iconDir, update);
	}
	
	private SelectionAdapter buildGridRowSelectionListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				colorChange();
				super.widgetSelected(e);
			}
		};
	}
	
	private void colorChange() {
		Grid grid = gridTreeViewer.getGrid();
		int index = grid.getSelectionIndex();
		// Returns when nothing is selected (index -1) or the index lies past the last row.
		if (index < 0 || index > grid.getItemCount() - 1) {
			return;
		}
		
		changeEditCompColor(index, getDisplay().getSystemColor(SWT.COLOR_WHITE),
				getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION), true);
		GridItem[] items = grid.getItems();
		
		// The "operation" column's label provider supplies each row's normal background, so an
		// unselected row returns to its own colour.
		DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) generator.getGridViewerColumns().get("operation").getLabelProvider();
		for (int i = 0; i < items.length; i++) {
			if (i == index){
				continue;
			}
			// Unselected rows get back the background the label provider gives their own row.
			if (i < editors.size()) {
				changeEditCompColor(i, SkinManager.getInstance().getCurrentColor("link"), labelProvider.getBackground(items[i].getData()), false);	
			}
		}
		
	}
	/*
	 * 布尔类型这个变量是为了区分是否选中状态
	 * 选中状态的效果和非选中状态的效果不同
	 */
	private void changeEditCompColor(int index, Color linkcolor, Color color, boolean isSelected) {
		GridEditor editor = editors.get(index);
		if (editors == null)
			return;
		Control control = editor.getEditor();
		if (control instanceof SoftwareUpdateGridCellEditComposite) {
			SoftwareUpdateGridCellEditComposite comp = (SoftwareUpdateGridCellEditComposite) control;
			comp.setBackground(color);
			comp.getBootLink().setForeground(linkcolor);
			if (isSelected) {
				comp.getUpdateLink().setForeground(linkcolor);
			} else {
				// On unselected rows, an update link whose text is "最新" (latest) is shown in black
				// instead of the link colour. Selected rows always use the link colour.
				if (comp.getUpdateLink().getText().equals("最新")) {
					comp.getUpdateLink().setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
				} else {
					comp.getUpdateLink().setForeground(linkcolor);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private List<ColumnProperty> readScheme() {
		ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
		try {
			return (List<ColumnProperty>) persistent.read(this.getClass().getClassLoader().getResourceAsStream("config/SoftwareUpdateGridSchema.xml"));
		} catch (Exception e) {
			// Any failure to read or parse the schema gives null instead of an exception.
			return null;
		}
	}
	
	private MouseAdapter buildMouseAdapter() {
		return new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				final Grid grid = gridTreeViewer.getGrid();
				GridItem[] items = grid.getSelection();
				if (items == null || items.length == 0) 
					return;
				GridItem selectItem = items[0];
				Point point = new Point(e.x, e.y);
				GridColumn column = grid.getColumn(point);
				if (column == null)
					return;
				// A click in any column other than the check column flips the selected row's
				// checkbox, so clicking anywhere in the row toggles it. A click outside every
				// column returned above.
				if (!column.isCheck()) {
					selectItem.setChecked(!selectItem.getChecked());
				}
			}
		};
	}

	@Override
	protected void search() {
	}
	
	private void refreshGridData(List<SoftwareUpdate> updates) {
		Grid grid = gridTreeViewer.getGrid();
		// Clears the old selection before the input changes, so no stale index is left for
		// colorChange.
		grid.deselectAll();
		gridTreeViewer.setInput(updates);
		
		GridViewerColumn gridViewerColumn = generator.getGridViewerColumns().get("operation");
		// Without an "operation" column, no editors are built and the old ones are not removed.
		if (gridViewerColumn == null)return;
		GridColumn columnOperate = gridViewerColumn.getColumn();
		// Fixed width, because each editor's minimumWidth is copied from the column width only
		// once, at build time.
		columnOperate.setResizeable(false);
		int colIndex = grid.indexOf(columnOperate);
		DefaultColumnLabelProvider labelProvider =  (DefaultColumnLabelProvider) gridViewerColumn.getLabelProvider(); 
		// Disposes the previous rows' editors, so the list starts again at index 0 and lines up
		// with the new items.
		removeAllGridEditors();
		GridItem[] items = grid.getItems();
		for (GridItem item : items) {
			SoftwareUpdate update = (SoftwareUpdate) item.getData();
			GridEditor compEditor = new GridEditor(grid);
			// Each composite starts with the label provider's background for its own row, matching
			// what colorChange later restores.
			compDefaultcolor = labelProvider.getBackground(update);
			SoftwareUpdateGridCellEditComposite editComp = new SoftwareUpdateGridCellEditComposite(grid, 2, compDefaultcolor, update);
			compEditor.setEditor(editComp, item, colIndex);
			compEditor.horizontalAlignment = SWT.CENTER;
			compEditor.verticalAlignment = SWT.CENTER;
			compEditor.minimumWidth = columnOperate.getWidth();
			
			compEditor.layout();
			// Added in item order, which keeps the index pairing that colorChange and
			// changeEditCompColor depend on.
			editors.add(compEditor);
		}
		
	}
	
	private void removeAllGridEditors() {
		for(GridEditor editor : editors){
			Control control = editor.getEditor();
			// The control is disposed first, and only if it is still alive, then the editor
			// itself.
			if(control != null && !control.isDisposed()) 
				control.dispose();
			editor.dispose();
		}
		editors.clear();
	}


	@Override
	public void download(SoftwareUpdate update) {
		// Refreshes the list, counts and rows before the version check.
		initData();
		SoftwareRegistryItem item = RegistryUtil.getRegistryItem(update.getGuid());
		// Downloads when the software is not in the registry, or when the registered version
		// differs from the update's version without regard to case. For example, "1.2" against
		// "1.3" downloads, while "1.2a" against "1.2A" shows the already-latest dialog.
		if (item ==  null || !item.getVersion().equalsIgnoreCase(update.getVersion())) {
			OnlineUpdateUtil.downloadUpdatePackages(update);
		} else {
			DialogManager.getInstance().openInfomation("当前已是最新版本");
		}
	}

	@Override
	public void refreshData(ResourceType type) {
		
	}
	
}
