/*
 * Shows one software's version history as a paged grid with checkable rows and a view link in each
 * row, and starts downloads of the checked versions. buildInfoArea adds the select-all,
 * select-none and download toolbar and the page bar. buildGridPart, run from the constructor,
 * builds the columns from an XML schema and loads page 1. Each page load goes through the download
 * control; updatePageBar then recounts the versions, and refreshData rebuilds one
 * SoftwareHistoryInfoCellEditComposite per row. The editors list is shared by reference with every
 * cell editor, so it is cleared in place rather than replaced.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareHistory;
import com.drametia.quake.market.model.search.DownloadAuthResultWrapper;
import com.drametia.quake.theme.composite.TColumnGenerator;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TPageBar;
import com.drametia.quake.theme.composite.TToolBar;
import com.drametia.quake.ui.composite.ctrl.SoftwareHistoryDownloadControl;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.ContentComposite;
import com.drametia.quake.ui.frames.WComposite;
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
import com.drametia.ui.common.widget.HLabel;
import com.drametia.ui.common.widget.HPageBar;
import com.drametia.ui.common.widget.HToolBar;
import com.drametia.ui.common.widget.listener.IPageBarListener;

import java.util.ArrayList;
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SoftwareHistoryInfoComposite extends ContentComposite{
    /**
     * Rows per page, given to the page bar in buildInfoArea; searches read it back through
     * pageBar.getPageSize().
     */
    private static final int pageSize = 10;
    private GridTreeViewer gridTreeViewer;
    private Software belongTo;

    private HPageBar pageBar;
    private SoftwareHistoryDownloadControl downloadControl;
    private ColumnGenerator generator;

    /**
     * Entry i is the editor for grid row i; this same list object is passed to every cell editor,
     * which indexes it by row.
     */
    private List<GridEditor> editors = new ArrayList<>();

    /**
     * Holds only the default colour of the most recently built row editor.
     */
    private Color compDefaultcolor;

    public SoftwareHistoryInfoComposite(Composite parentShell,int style,Software belongTo) {
        super(parentShell,style);
        this.belongTo = belongTo;
        buildGridPart();
    }

    @Override
    protected void createTop() {
        //版本历史没有顶部
    }

    private void buildGridPart() {

        // Created before the grid because the first page is loaded through it at the end of this
        // method.
        downloadControl = new SoftwareHistoryDownloadControl(this);
        detailInfoComp = new TComposite(infoComposite, SWT.NONE);
        detailInfoComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        detailInfoComp.setLayout(LayOutUtil.createNonMarginGridLayout());
        gridTreeViewer = new GridTreeViewer(detailInfoComp, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);

        generator = new TColumnGenerator(gridTreeViewer, readScheme());
        // For SoftwareHistory rows the size field is shown through FileUtil.calcSize instead of
        // its raw value; every other field uses the default lookup.
        generator.registDataViewer(SoftwareHistory.class,
            new DataViewer() {

                @Override
                public Object getFieldValue(Object element, String fieldName) {
                    SoftwareHistory history = (SoftwareHistory)element;
                    if(fieldName.equals("size")){
                        return FileUtil.calcSize(history.getSize());
                    }
                    return super.getFieldValue(element, fieldName);
                }


            });
        generator.generateColumns();

        gridTreeViewer.setContentProvider(new CommonContentProvider());
        Grid grid = gridTreeViewer.getGrid();
        grid.setLayoutData(new GridData(GridData.FILL_BOTH));
        // With headers hidden and cell selection off, a click selects the whole row and nothing
        // else.
        grid.setHeaderVisible(false);
        grid.setVerticalLinesVisible(false);
        grid.setItemHeight(43);
        grid.setCellSelectionEnabled(false);
        grid.setLinesVisible(true);
        grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));
        grid.addMouseListener(buildMouseAdapter());

        // pageBar is created in buildInfoArea and must already exist here; page 1 is requested,
        // then updatePageBar sets the counts and rebuilds the row editors.
        downloadControl.searchAllResource( pageBar.getPageSize(), 1);
        updatePageBar();
    }

    private MouseAdapter buildMouseAdapter() {
        return new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                Grid grid = gridTreeViewer.getGrid();
                GridItem[] items = grid.getSelection();
                // Nothing happens when no row is selected or when the click falls outside every
                // column.
                if (items == null || items.length == 0) {
                    return;
                }
                GridItem item = items[0];
                Point point = new Point(e.x, e.y);
                GridColumn column = grid.getColumn(point);
                if (column == null) {
                    return;
                }

                // A click in the check column is left to the grid's own checkbox handling; a click
                // anywhere else flips the selected row's check state.
                if (!column.isCheck()) {
                    item.setChecked(!item.getChecked());
                }
            }
        };
    }

    private IPageBarListener buildPageListener() {
        return new IPageBarListener() {
            @Override
            public boolean queryByPageNo(int pageNo) {
                // Loads the requested page, then recounts and rebuilds the row editors for it.
                downloadControl.searchAllResource(pageBar.getPageSize(), pageNo);
                updatePageBar();
                return true;
            }

        };
    }

    private void updatePageBar() {
        int totalCount = downloadControl.count(belongTo.getId());
        pageBar.setTotalCount(totalCount);
        // Page count is a ceiling division: 23 versions at 10 per page give 2 + 1 = 3 pages, 20
        // give exactly 2, and 0 give 0.
        int pageCount = totalCount / pageBar.getPageSize()
                + (totalCount % pageBar.getPageSize() == 0 ? 0 : 1);
        pageBar.setTotalPage(pageCount);
        // The null type is not read by refreshData, which rebuilds editors for whatever rows the
        // grid now holds.
        refreshData(null);
    }

    private List<ColumnProperty> readScheme() {
        ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
        try {
            // The cast is unchecked, and any exception while reading is swallowed so that null is
            // returned.
            return (List<ColumnProperty>) persistent.read(this.getClass().getClassLoader()
                    .getResourceAsStream("config/SoftwareHistoryGridSchema.xml"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void search() {
        //不需要搜索功能
    }

    @Override
    protected void buildInfoArea() {

        // The base info area is built first, and the toolbar row and the separator are then added
        // to infoComposite after it.
        super.buildInfoArea();
        WComposite comp = new WComposite(infoComposite, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        comp.setLayout(new GridLayout(2, false));
        HToolBar toolbar = new TToolBar(comp, SWT.FLAT | SWT.RIGHT);
        GridLayout gl = new GridLayout(3,false);
        toolbar.setLayout(gl);

        WidgetFactory.createToolItem(toolbar, "全选", ResourceManager.getImage("全选.png"), new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                batchSetGrid(true);
            }

        });

        WidgetFactory.createToolItem(toolbar, "全不选", ResourceManager.getImage("全不选.png"), new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                batchSetGrid(false);
            }

        });

        // Download, like the select buttons, acts only on the rows of the page now shown.
        WidgetFactory.createToolItem(toolbar, "下载", ResourceManager.getImage("下载.png"), new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                startDownload();
            }

        });

        WComposite pageComp = new WComposite(comp, SWT.NONE);
        pageComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.FILL_HORIZONTAL));
        GridLayout glPageComp = new GridLayout(1,false);
        gl.marginHeight = 5;
        gl.marginWidth = 0;
        pageComp.setLayout(glPageComp);
        pageBar = new TPageBar(pageComp, SWT.NONE);
        // The page bar starts at page 1 with pageSize rows per page; page changes come back
        // through buildPageListener.
        pageBar.setPageSize(pageSize);
        pageBar.setCurrentPage(1);
        pageBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        pageBar.addPageBarListener(buildPageListener());

        HLabel hl = new HLabel(infoComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
        hl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    }

    private void batchSetGrid(boolean tag) {
        // Only the current page's rows are in the grid, so select-all and select-none affect that
        // page alone.
        GridItem[] items = gridTreeViewer.getGrid().getItems();
        for (GridItem item : items) {
            item.setChecked(tag);
        }
    }

    @Override
    public void refreshData(ResourceType type) {
        Grid grid = gridTreeViewer.getGrid();
        // Clearing the selection matches the editors about to be built, which all start with their
        // row's default background.
        grid.deselectAll();
        GridViewerColumn gridViewerColumn = generator.getGridViewerColumns().get("checkIn");
        // If the schema has no checkIn column, no editors are built and the viewer is not
        // refreshed.
        if (gridViewerColumn == null) {
            return;
        }
        GridColumn columnOperate = gridViewerColumn.getColumn();
        columnOperate.setResizeable(false);
        int colIndex = grid.indexOf(columnOperate);
        DefaultColumnLabelProvider labelProvider =  (DefaultColumnLabelProvider) gridViewerColumn.getLabelProvider();
        // Old editors are disposed first, which also unhooks their grid selection listeners, so
        // each refresh leaves one editor and one listener per row.
        removeAllGridEditors();
        for (GridItem item : grid.getItems()) {

            DownloadResource resource = (DownloadResource) item.getData();
            GridEditor compEditor = new GridEditor(grid);
            // The default background is whatever the label provider gives this row, so the editor
            // matches the row's painted cells.
            compDefaultcolor = labelProvider.getBackground(resource);
            SoftwareHistoryInfoCellEditComposite editComp = new SoftwareHistoryInfoCellEditComposite(this,SWT.NO_BACKGROUND,compDefaultcolor, gridTreeViewer, editors, resource);
            compEditor.setEditor(editComp, item, colIndex);
            compEditor.horizontalAlignment = SWT.CENTER;
            compEditor.verticalAlignment = SWT.CENTER;
            // A minimum width equal to the column width makes the editor at least as wide as its
            // cell.
            compEditor.minimumWidth = columnOperate.getWidth();

            compEditor.layout();
            if (editors == null) {
                editors = new ArrayList<>();
            }
            // Adding in item order keeps entry i matched to row i, which the cell editors'
            // selection handling relies on.
            editors.add(compEditor);
        }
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
        // Cleared in place rather than replaced, because every cell editor holds this same list
        // object.
        editors.clear();
    }

    public GridTreeViewer getGridTreeViewer() {
        return gridTreeViewer;
    }

    public Software getBelongTo() {
        return belongTo;
    }

    private List<SoftwareHistory> getSelections() {
        List<SoftwareHistory> historys = new ArrayList<>();
        GridItem[] items = gridTreeViewer.getGrid().getItems();
        if (items == null || items.length == 0) {
            // Returns null when the grid has no rows, and an empty list when there are rows but
            // none is checked.
            return null;
        }
        for (GridItem item : items) {
            if (item.getChecked()) {
                historys.add((SoftwareHistory) item.getData());
            }
        }
        return historys;
    }

    public void startDownload(){
        List<SoftwareHistory> histories = getSelections();
        // With nothing checked, a prompt asks the user to choose a version and nothing starts.
        if(CollectionUtil.isEmpty(histories)){
            DialogManager.getInstance().openInfomation("请选择要下载的版本!");
            return;
        }
        // check auth: just check the first
        DownloadAuthResultWrapper authResult = DownloadAuthUtil.checkSoftwareAuth(histories.get(0).getBelongto());
        // On a failed check, a blank message is replaced by a default no-permission text before it
        // is shown, and no download starts.
        if(!authResult.isPassed()){
            if(StringUtil.isStringEmptyOrNull(authResult.getMessage())){
                authResult.setMessage("您没有下载所选软件的权限");
            }
            DialogManager.getInstance().openInfomation(authResult.getMessage());
            return;
        }

        // All checked versions are handed to the download control in one call.
        downloadControl.startDownload(histories);
    }

}
