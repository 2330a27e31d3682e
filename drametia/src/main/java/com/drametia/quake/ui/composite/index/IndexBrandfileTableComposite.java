/*
 * Shows the newest brand files from a REST service as a list in a headerless Nebula grid, with a
 * download widget in each row's operation column. The constructor builds the viewer and its
 * columns from an XML schema and then loads data straight away. refreshGrid fetches the list,
 * getRealInput cuts it to five entries, and refreshGridData sets the viewer input and builds one
 * GridEditor per row. The editors list is shared by three parts: refreshGridData fills it in grid
 * item order, the selection listener indexes it by row number, and dispose empties it.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.MonFile;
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

/**
 * title：最新更新标准件表类 <br>
 * description：最新更新标准件表类，采用Grid控件的treeviewer实现 <br>
 *
 */
public class IndexBrandfileTableComposite extends WComposite {

    /**
     * 一个GridEditor对应一个自定义组件的实现，该自定义组件实现右侧的情况
     */
    private List<GridEditor> editors = new ArrayList<GridEditor>();
    /**
     * 新建组件的默认颜色
     */
    private Color compDefaultcolor;
    /**
     * Grid的查看器
     */
    private GridTreeViewer gridTreeViewer;
    /**
     * 列生成器
     */
    private ColumnGenerator generator;
    /**
     * Grid控件
     */
    private Grid grid;

    /**
     * Holds the upper-cased type code from the latest fileTypeCode lookup in
     * DownloadResourceDataView; it is written and read only inside that one call.
     */
    private String upperCase;

    /**
     * 在列表中显示前几条信息
     */
    private static final int CANDISPLAYCOUNT = 5;

    /**
     * These substrings are searched for in the upper-cased file type code, in the order V3, 08XM,
     * 08FJ, GL, SG, and the first one found decides the label.
     */
    private static final String V3 = "V3";
    private static final String XM08 = "08XM";
    private static final String FJ08 = "08FJ";
    private static final String GL = "GL";
    private static final String SG = "SG";

    /**
     * 构造函数
     *
     * @param parent
     *            父组件
     * @param style
     *            组件的风格
     */
    public IndexBrandfileTableComposite(Composite parent, int style) {
        super(parent, style);
        // The composite fills its parent, and the zero margins let the grid sit flush against its
        // edges.
        GridData gridData = new GridData(GridData.FILL_BOTH);
        this.setLayoutData(gridData);
        GridLayout g = new GridLayout();
        g.marginHeight = 0;
        g.marginWidth = 0;
        this.setLayout(g);
        // 界面显示
        createMainArea();
        // Data is loaded inside the constructor, so creating this composite makes a synchronous
        // REST call before it returns.
        initData();
    }

    /**
     * 界面显示
     */
    private void createMainArea() {
        // 创建GridTreeViewer控件
        gridTreeViewer = new GridTreeViewer(this, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
        // Columns are read from the classpath schema; if reading fails, readScheme returns null
        // and that null is passed to the generator.
        generator = new TColumnGenerator(gridTreeViewer, this.readScheme("config/RecentUpdateMonGridSchema.xml")); //$NON-NLS-1$
        gridTreeViewer.setContentProvider(new CommonContentProvider());
        generator.generateColumns();
        // 数据的显示
        generator.registDataViewer(BrandFile.class, new DownloadResourceDataView());
        grid = gridTreeViewer.getGrid();
        GridData g = new GridData(GridData.FILL_BOTH);
        grid.setLayoutData(g);
        // No header, no grid lines and whole-row selection give a plain list look. Each row is 27
        // pixels high, which is also the cell height that refreshGridData's download widgets are
        // centred in.
        grid.setHeaderVisible(false);
        grid.setCellSelectionEnabled(false);
        grid.setVerticalLinesVisible(false);
        grid.setLinesVisible(false);
        grid.setItemHeight(27);
        // 设置主题
        grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent")); //$NON-NLS-1$
        // Grid监听器
        grid.addSelectionListener(buildGridRowSelectionListener());
        // The mouse listener flips a row's checked state on mouse up; see buildMouseAdapter.
        grid.addMouseListener(buildMouseAdapter());
    }

    /**
     * 选中标志
     *
     * @return 行选中监听器
     */
    private SelectionListener buildGridRowSelectionListener() {
        // The returned listener highlights the selected row's download widget and sets every other
        // widget back to its normal colours.
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // With SWT.SINGLE at most one row is selected, so -1 here means no selection.
                int index = grid.getSelectionIndex();
                // 未选中任何一项，或选中行没有对应的编辑器
                if (index < 0 || index > grid.getItemCount() - 1) {
                    return;
                } else if (index > editors.size() - 1) {
                    return;
                }
                // The selected row gets white link text on the system list-selection background.
                changeEditCompColor(index, getDisplay().getSystemColor(SWT.COLOR_WHITE), getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
                final GridItem[] items = grid.getItems();
                // Every other row that has an editor is reset to the skin "link" colour and its
                // own row background.
                DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) generator.getGridViewerColumns().get("operation").getLabelProvider();
                // Example: with 5 editors and index 2, rows 0, 1, 3 and 4 go back to their
                // label-provider background and the skin link colour. The i < editors.size() check
                // skips items that have no widget.
                for (int i = 0; i < items.length; i++) {
                    if ((i != index) && (i < editors.size())) {
                        changeEditCompColor(i, SkinManager.getInstance().getCurrentColor("link"), labelProvider.getBackground(items[i].getData())); //$NON-NLS-1$
                    }
                }
                super.widgetSelected(e);
            }

            // Sets the background of the row's PriceInfoCellEditComposite and the colour of its
            // download button; editors holding any other control type are left as they are. The
            // caller must pass an index below editors.size().
            private void changeEditCompColor(int index, Color linkcolor, Color color) {
                GridEditor editor = editors.get(index);
                if (editors == null) {
                    return;
                }
                final Control control = editor.getEditor();
                if (control instanceof PriceInfoCellEditComposite) {
                    PriceInfoCellEditComposite comp = (PriceInfoCellEditComposite) control;
                    comp.setBackground(color);
                    comp.getDownloadBtn().setForeground(linkcolor);
                }
            }
        };
    }

    /**
     * 获取到控件上后，显示数据信息
     */
    public void initData() {
        // 获取标准件最近的更新的列表
        refreshGrid();
    }

    /**
     * 获取标准件最近的更新的列表后，刷新Grid的GridTreeViewer控件
     */
    private void refreshGrid() {
        // Calls getNewestBrandfiles on monNBrandSearchService and reads the response as a list of
        // BrandFile. No count is sent, so getRealInput trims the list on the client side.
        WebClient client = RestServiceFactory.createWebClient("monNBrandSearchService", "getNewestBrandfiles"); //$NON-NLS-1$ //$NON-NLS-2$
        List<BrandFile> latestBrandfiles = (List<BrandFile>)client.getCollection(BrandFile.class);
        refreshGridData(gridTreeViewer, getRealInput(latestBrandfiles));
    }

    /**
     * 刷新Grid内的数据
     *
     * @param gridTreeViewer
     *            GridTreeViewer控件对象
     * @param brandFiles
     *            要显示的新标准件的列表信息
     */
    private void refreshGridData(GridTreeViewer gridTreeViewer, List<BrandFile> brandFiles) {
        Grid grid = gridTreeViewer.getGrid();
        // Clears any selection left from the previous input before the rows are replaced.
        grid.deselectAll();
        gridTreeViewer.setInput(brandFiles);
        // Without a generator or an operation column, the rows are still shown; only the per-row
        // download widgets are skipped.
        if (generator == null) {
            return;
        }
        final GridViewerColumn gridViewerColumn = generator.getGridViewerColumns().get("operation"); //$NON-NLS-1$
        if (gridViewerColumn == null) {
            return;
        }
        GridColumn columnOperate = gridViewerColumn.getColumn();
        // The operation column cannot be resized, because each editor's minimumWidth is copied
        // from its width only once, below.
        columnOperate.setResizeable(false);
        int colIndex = grid.indexOf(columnOperate);
        DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider)generator.getGridViewerColumns().get("operation").getLabelProvider(); //$NON-NLS-1$
        // Old widgets are disposed before new ones are made, so editors ends up with exactly one
        // entry per current grid item, in item order.
        removeAllGridEditors();
        // 设置编辑器
        for (GridItem item : grid.getItems()) {
            // Each item's data is the BrandFile it was built from. The operation column's label
            // provider gives that file's background, which becomes the widget's starting colour
            // and is kept in compDefaultcolor.
            BrandFile brandFile = (BrandFile)item.getData();
            GridEditor compEditor = new GridEditor(grid);
            compDefaultcolor = labelProvider.getBackground(brandFile);
            // The widget is given that colour, the value 2, a new BrandFileDownloadControl and the
            // row's BrandFile, and is centred in the operation cell.
            PriceInfoCellEditComposite editComp = new PriceInfoCellEditComposite(grid, compDefaultcolor, 2, new BrandFileDownloadControl(), brandFile);
            compEditor.setEditor(editComp, item, colIndex);
            compEditor.horizontalAlignment = SWT.CENTER;
            compEditor.verticalAlignment = SWT.CENTER;
            compEditor.minimumWidth = columnOperate.getWidth();
            compEditor.layout();
            editors.add(compEditor);
        }
    }

    /**
     * Returns at most CANDISPLAYCOUNT elements. A null list stays null, and a list of five or
     * fewer is returned as it is. A longer list is copied into a new list holding its first five;
     * for example, 8 files give elements 0 to 4.
     */
    private List getRealInput(List list) {
        if (list == null) {
            return null;
        }
        if (list.size() > CANDISPLAYCOUNT) {
            List newList = new ArrayList(CANDISPLAYCOUNT);
            for (int i = 0; i < CANDISPLAYCOUNT; i++) {
                newList.add(i, list.get(i));
            }
            return newList;
        } else {
            return list;
        }
    }

    /**
     * 鼠标事件监听
     *
     * @return Grid的鼠标监听
     */
    private MouseAdapter buildMouseAdapter() {
        MouseAdapter adapter = new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // Acts on the first selected row; a mouse up with no selection does nothing.
                final GridItem[] items = grid.getSelection();
                if (items == null || items.length == 0) {
                    return;
                }
                GridItem item = items[0];
                Point point = new Point(e.x, e.y);
                // The clicked column is found from the mouse point. A click outside every column
                // does nothing, and a click on any column that is not a check column flips the
                // row's checked state.
                GridColumn column = grid.getColumn(point);
                if (column == null) {
                    return;
                }
                if (!column.isCheck()) {
                    item.setChecked(!item.getChecked());
                }
            }
        };
        return adapter;
    }

    /**
     * 读取配置文件
     *
     * @param schema
     *            配置文件路径
     * @return 列的属性信息
     */
    private List<ColumnProperty> readScheme(String schema) {
        ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
        try {
            // The schema is loaded through the class loader, so the path is relative to the
            // classpath root; any exception while reading gives null instead.
            return (List<ColumnProperty>)persistent.read(this.getClass().getClassLoader().getResourceAsStream(schema));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 移除所有的editor
     */
    private void removeAllGridEditors() {
        // Each editor's control is disposed if it is still alive, then the editor itself. The list
        // is then emptied, so the next refresh starts with no editors.
        for (GridEditor editor : editors) {
            Control control = editor.getEditor();
            if ((control != null) && !control.isDisposed()) {
                control.dispose();
            }
            editor.dispose();
        }
        editors.clear();
    }

    @Override
    public void dispose() {
        // Editors are removed before the composite's own disposal, while the grid and its child
        // widgets still exist.
        removeAllGridEditors();
        super.dispose();
    }

    /**
     * Formats cell values for BrandFile rows. size becomes display text through FileUtil.calcSize,
     * fileTypeCode becomes a short label, and any other field comes from the base DataViewer.
     */
    class DownloadResourceDataView extends DataViewer {
        @Override
        public Object getFieldValue(Object element, String fieldName) {
            // Every element is cast to DownloadResource before the field name is checked, so this
            // viewer only fits rows whose data is a DownloadResource.
            DownloadResource resource = (DownloadResource)element;
            if (fieldName.equals("size")) {
                return FileUtil.calcSize(resource.getSize());
            }
            // The type code is upper-cased and tested with contains, so lower-case codes match and
            // a code holding two keys, such as V3 and GL, gets the first one's label. A null,
            // empty or unmatched code shows as an empty string.
            if ("fileTypeCode".equals(fieldName) && (element instanceof MonFile || element instanceof BrandFile)) {
                String typeCode = (String)super.getFieldValue(element, fieldName);
                if (StringUtil.isStringEmptyOrNull(typeCode)) {
                    return "";
                } else {
                    upperCase = typeCode.toUpperCase();
                    if (upperCase.contains(V3))
                        return "计价";
                    if (upperCase.contains(XM08))
                        return "08厦门";
                    if (upperCase.contains(FJ08))
                        return "08福建";
                    if (upperCase.contains(GL))
                        return "公路";
                    if (upperCase.contains(SG))
                        return "水工";
                }
                return "";
            }
            return super.getFieldValue(element, fieldName);
        }
    }
}
