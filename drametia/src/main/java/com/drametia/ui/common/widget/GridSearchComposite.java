/*
 * Adds a find bar to a Nebula Grid: a column chooser and condition text, next and previous tool
 * items, and three option check boxes, laid out in one row. Typing, Enter or the next item runs
 * searchNext, and the previous item runs searchPrevious. Both start from the grid's focus cell,
 * walk the cells in reading order or its reverse, optionally wrap around, and hand any hit to
 * dealSearchResult. A hit becomes the focused, selected cell and is scrolled into view, while no
 * hit turns the text box pink. columnMap ties each combo entry to a grid column index and is
 * rebuilt by initComboItems whenever the columns may have changed.
 */
package com.drametia.ui.common.widget;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.ui.common.util.ColorUtil;
import com.drametia.ui.common.util.WidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Grid查找的主Composite.
 * 
 */
public class GridSearchComposite extends HComposite {

    /**
     * Grid being searched; replaced through setGrid, which also rebuilds the column choices.
     */
    private Grid grid;

    /**
     * Read-only chooser whose entry 0 is "全部" (all columns) and whose other entries are visible
     * column header texts resolved through columnMap.
     */
    private Combo cboSearchColumn;

    /**
     * Search condition; its trimmed text is what isMatch compares, and its colours show whether
     * the last search found a cell.
     */
    private HText txtCondition;

    private ToolItem tolItmNext;

    private ToolItem tolItmPrevious;

    // 大小写敏感
    private boolean isCaseSensitive = false;

    // 是否完整字匹配
    private boolean isWholeWordMatch = false;
    
    //是否循环查找
    private boolean isWrapSearch = true;

    // 记录Grid中的列
    private Map<String, Integer> columnMap;

    /**
     * The grid may be null here and supplied later with setGrid; until then initComboItems leaves
     * the combo empty.
     */
    public GridSearchComposite(Composite parent, Grid grid) {
        super(parent, SWT.NONE);
        this.grid = grid;

        // 创建主布局
        GridLayout glThis = new GridLayout(3, false);
        // Zero margins keep the three child areas (conditions, tool bar, check boxes) flush in a
        // single row of three columns.
        glThis.marginWidth = 0;
        glThis.marginHeight = 0;
        setLayout(glThis);

        // 初始化组件
        createControls(this);

    }

    /**
     * 初始化界面中的各个元素.
     * 
     * @param parent 父Composite
     */
    private void createControls(Composite parent) {
        // 创建查询组合框和文本框
        createConditionComposite(parent);

        // 创建上下移动ToolBar
        createMoveToolBar(parent);

        // 创建区分大小写、全字匹配、循环查找CheckBox
        createCheckButtons(parent);

        // 初始化查询组合框的选择项
        initComboItems();

        // 给查询组合框和文本框添加Listener
        addListener2SearchText();

        // 给上下移动按钮添加Listener
        addListener2MoveToolItems();
    }

    /**
     * 创建查询组合框和文本框.
     * 
     * @param parent 父Composite
     */
    private void createConditionComposite(Composite parent) {
        // 创建查询组合框和文本框父Composite
        Composite composite = new HComposite(parent, SWT.NONE);
        // 创建布局
        GridLayout glComposite = new GridLayout(3, false);
        glComposite.marginWidth = 0;
        glComposite.marginHeight = 0;
        // 设置布局
        composite.setLayout(glComposite);

        // 创建标签对象
        HLabel lblSearch = new HLabel(composite, SWT.NONE);
        lblSearch.setText("查找");

        // 创建查询组合框对象
        cboSearchColumn = new Combo(composite, SWT.READ_ONLY);
        // Width hint of 70 pixels with the default (-1) height; the text box below gets 100 pixels
        // the same way.
        GridData gdCboSearchColumn = new GridData(70, -1);
        cboSearchColumn.setLayoutData(gdCboSearchColumn);

        txtCondition = new HText(composite, SWT.BORDER);
        GridData gdTxtCondition = new GridData(100, -1);
        txtCondition.setLayoutData(gdTxtCondition);
    }

    /**
     * 创建上下移动ToolBar.
     * 
     * @param parent 父Composite
     */
    private void createMoveToolBar(Composite parent) {
        // 创建一个文本显示在图标右侧的ToolBar
        final ToolBar toolbar = new HToolBar(parent, SWT.RIGHT);

        // 创建上下移动的元素
        tolItmNext = new ToolItem(toolbar, SWT.PUSH);
        tolItmNext.setText("下一个");
        tolItmNext.setImage(ResourceManager.getImage("下移.png"));

        tolItmPrevious = new ToolItem(toolbar, SWT.PUSH);
        tolItmPrevious.setText("上一个");

        tolItmPrevious.setImage(ResourceManager.getImage("上移.png"));
    }

    /**
     * 创建大小写适配CheckBox、全字匹配CheckBox、循环查找CheckBox.
     * 
     * @param parent 父Composite
     */
    private void createCheckButtons(Composite parent) {
        // 创建CheckBox的父composite对象
        Composite composite = new HComposite(parent, SWT.NONE);
        // 设置布局管理器
        GridLayout glComposite = new GridLayout(3, false);
        // 设置顶满布局
        glComposite.marginWidth = 0;
        glComposite.marginHeight = 0;
        composite.setLayout(glComposite);

        // 创建是否大小写敏感的CheckBox
        WidgetFactory.createCheckButton(composite, "区分大小写",
                new SelectionAdapter() {
                    // Only the flag changes and no search is rerun, so the new option applies from
                    // the next search; the same holds for the two boxes below.
                    public void widgetSelected(SelectionEvent e) {
                        Button btn = (Button) e.widget;
                        isCaseSensitive = btn.getSelection();
                    }
                });
        // 创建是否全字匹配的CheckBox
        WidgetFactory.createCheckButton(composite, "全字匹配",
                new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        Button btn = (Button) e.widget;
                        isWholeWordMatch = btn.getSelection();
                    }
                });
        // 创建是否循环查找的CheckBox
        WidgetFactory.createCheckButton(composite, "循环查找",
                new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        Button btn = (Button) e.widget;
                        isWrapSearch = btn.getSelection();
                    }
                });
    }

    /**
     * 给查询按钮和文本框增加Listener.
     */
    private void addListener2SearchText() {
        // 给查询组合框添加SelectionListener,当组合框的选择项改变时触发,清空文本框内容
        cboSearchColumn.addSelectionListener(new SelectionAdapter() {
            // Clearing the condition keeps text typed for one column from being searched in
            // another.
            public void widgetSelected(SelectionEvent e) {
                txtCondition.setText("");
            }
        });

        // 给文本框添加ModifyListener,文本改变时查找下一个
        txtCondition.addModifyListener(new ModifyListener() {
            // Runs on every change of the condition. When the focus already sits on a match,
            // adding a character jumps to the next matching cell after it, and the search only
            // falls back to that same cell through the self-check in searchNext.
            public void modifyText(ModifyEvent e) {
                searchNext();
            }
        });

        // 给文本框添加KeyListener,当Key值为Enter时进入
        txtCondition.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Enter repeats the forward search, stepping to the next match after the cell just
                // found.
                if (e.character == '\r') {
                    searchNext();
                }
            }
        });
    }

    /**
     * 给上下移动Button添加Listener.
     */
    private void addListener2MoveToolItems() {
        tolItmPrevious.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                searchPrevious();
            }
        });

        tolItmNext.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                searchNext();
            }
        });
    }

    /**
     * 指定列的是否可见.
     * 
     * @return 返回true表示可见
     */
    private boolean checkColVisable() {
        // 全部
        if (cboSearchColumn.getSelectionIndex() == 0) {
            // The all-columns entry needs no check; isMatch skips hidden columns one by one.
            return true;
        }
        // The combo text is looked up instead of its index, because hidden and filtered columns
        // leave gaps between combo positions and grid column indexes.
        Integer colIndex = columnMap.get(cboSearchColumn.getText());
        if (colIndex != null) {
            GridColumn column = grid.getColumn(colIndex);
            // 可见
            if (column.isVisible()) {
                return true;
            }
        }
        // 提示
        MessageDialog.openInformation(getShell(), "提示信息", "查询列不可见，请重新选择查询列。");
        // Rebuilding the items drops the hidden column; the current text stays selected only if it
        // is still listed, otherwise entry 0 is selected.
        initComboItems();
        return false;
    }

    /**
     * 初始化查找列combo组件的内容项.
     */
    private void initComboItems() {
        // With no grid, neither the map nor the items are touched.
        if (grid != null) {
            // A fresh map on each call, so columns hidden since the last call no longer resolve.
            columnMap = new HashMap<String, Integer>();

            GridColumn[] gridColumns = grid.getColumns();
            // The previous selection is read before setItems replaces the list, so it can be
            // restored below.
            String colText = cboSearchColumn.getText();
            List<String> filterColumnNames = getFilterColumnNames();
            // With no columns, the combo keeps its old items while columnMap stays empty.
            if (gridColumns != null && gridColumns.length > 0) {
                List<String> visbleCol = new ArrayList<String>();
                visbleCol.add("全部");

                for (int i = 0; i < gridColumns.length; i++) {
                    if (gridColumns[i].isVisible()) {
                        String text = gridColumns[i].getText();
                        // filter the column
                        if (filterColumnNames == null || !filterColumnNames.contains(text)) {
                            visbleCol.add(text);
                            // If two visible columns share a header text, the later index wins, so
                            // both combo entries search that column.
                            columnMap.put(text, i);
                        }
                    }
                }

                // Set Items
                cboSearchColumn.setItems(visbleCol.toArray(new String[0]));

                // Example: with columns Name (hidden), Age and City, and "City" selected before,
                // the new items are 全部, Age, City and index 2 is reselected. Had City become
                // hidden, entry 0 would be selected instead.
                int index = colText == null ? -1 : cboSearchColumn.indexOf(colText);
                if (index >= 0) {
                    cboSearchColumn.select(index);
                } else {
                    cboSearchColumn.select(0);
                }
            }
        }
    }

    /**
     * Returns null, which initComboItems treats as no filter; a subclass can override it to keep
     * named columns out of the chooser.
     */
    public List<String> getFilterColumnNames() {
        return null;
    }

    /**
     * Scans one row left to right over the inclusive column range and returns the first hit as
     * (column, row); an empty range, such as min greater than max, yields null without checking
     * any cell.
     */
    private Point searchRowNext(int rowNo, int minColumnNo, int maxColumnNo) {
        for (int columnNo = minColumnNo; columnNo <= maxColumnNo; columnNo++) {
            if (isMatch(rowNo, columnNo)) {
                return new Point(columnNo, rowNo);
            }
        }
        return null;
    }

    /**
     * Rows are scanned top to bottom, each by searchRowNext; a range like 0..-1, which occurs when
     * the focus is in row 0, simply finds nothing.
     */
    private Point searchRowsNext(int minRowNo, int maxRowNo, int minColumnNo, int maxColumnNo) {
        for (int rowNo = minRowNo; rowNo <= maxRowNo; rowNo++) {
            Point matchCell = searchRowNext(rowNo, minColumnNo, maxColumnNo);
            if (matchCell != null) {
                return matchCell;
            }
        }
        return null;
    }

    private void searchNext() {
        if (!checkColVisable()) {
            return;
        }
        // For an empty condition or an empty grid only the colours are reset, and the selection
        // and focus stay as they are.
        if (!canExecuteSearch()) {
            // Rest Color:black on white
            resetColor();
            return;
        }

        Point matchCell = null;
        // 0...N for cols, -1 for all columns
        int searchColumnNo = getSearchColumnIndex();

        // 0...N
        int focusRowNo = getFocusRowNo();
        // getFocusCell is called once per coordinate. Both values are clamped into the grid, which
        // canExecuteSearch has just shown to be non-empty, so neither is -1.
        int focusColumnNo = getFocusColumnNo();

        // Start Search
        if (searchColumnNo == -1) {
            // Compare All Columns
            // search next cell
            matchCell = searchRowNext(focusRowNo, focusColumnNo + 1, grid.getColumnCount() - 1);
            // search next rows
            if (matchCell == null) {
                // Example with 5 rows, 4 columns and the focus at row 2, column 1: row 2, columns
                // 2..3 first, then rows 3..4 here, then with wrapping rows 0..1 and row 2, column
                // 0. Every cell except the focus cell is tried once, in reading order.
                matchCell = searchRowsNext(focusRowNo + 1, grid.getItemCount() - 1, 0, grid.getColumnCount() - 1);
            }
            // Without wrapping the search stops at the last cell, and only the self-check below
            // can still find the focus cell.
            if (matchCell == null && isWrapSearch) {
                // round
                // First search head rows
                matchCell = searchRowsNext(0, focusRowNo - 1, 0, grid.getColumnCount() - 1);
                // Finally search pre-cells(return to start point)
                if (matchCell == null) {
                    matchCell = searchRowNext(focusRowNo, 0, focusColumnNo - 1);
                }
            }

        } else {
            // search one cols
            // search next cell
            int minRowNo = searchColumnNo == focusColumnNo ? focusRowNo + 1 : focusRowNo;
            // When the focus sits in another column, the focus row has not been visited yet, so
            // the scan starts there instead of one row below.
            matchCell = searchRowsNext(minRowNo, grid.getItemCount() - 1, searchColumnNo, searchColumnNo);
            if (matchCell == null && isWrapSearch) {
                // Wrapping covers the rows above the focus. In the other-column case the first
                // pass already included the focus row, so every row of the column is tried.
                matchCell = searchRowsNext(0, focusRowNo - 1, searchColumnNo, searchColumnNo);
            }

        }

        // Can't found, Self checking
        if (matchCell == null && (searchColumnNo == -1 || searchColumnNo == focusColumnNo)
                && isMatch(focusRowNo, focusColumnNo)) {
            // The focus cell is tried last, and only when it lies in the searched range, so a lone
            // match keeps the focus instead of being reported as a failure.
            matchCell = new Point(focusColumnNo, focusRowNo);
        }

        dealSearchResult(matchCell);
    }

    /**
     * Mirror of searchRowNext: scans right to left and so returns the last matching cell of the
     * range.
     */
    private Point searchRowPrevious(int rowNo, int minColumnNo, int maxColumnNo) {
        for (int columnNo = maxColumnNo; columnNo >= minColumnNo; columnNo--) {
            if (isMatch(rowNo, columnNo)) {
                return new Point(columnNo, rowNo);
            }
        }
        return null;
    }

    /**
     * Rows are scanned bottom to top, so the first hit found is the nearest one above.
     */
    private Point searchRowsPrevious(int minRowNo, int maxRowNo, int minColumnNo, int maxColumnNo) {
        for (int rowNo = maxRowNo; rowNo >= minRowNo; rowNo--) {
            Point matchCell = searchRowPrevious(rowNo, minColumnNo, maxColumnNo);
            if (matchCell != null) {
                return matchCell;
            }
        }
        return null;
    }

    /**
     * Reverse of searchNext, with the same checks, the same wrap flag and the same final
     * self-check.
     */
    private void searchPrevious() {
        if (!checkColVisable()) {
            return;
        }
        if (!canExecuteSearch()) {
            // Rest Color:black on white
            resetColor();
            return;
        }

        Point matchCell = null;
        // 0...N for cols, -1 for all columns
        int searchColumnNo = getSearchColumnIndex();
        // 0...N
        int focusRowNo = getFocusRowNo();
        int focusColumnNo = getFocusColumnNo();

        // Start Search
        if (searchColumnNo == -1) {
            // Compare All Columns
            // search pre cells
            matchCell = searchRowPrevious(focusRowNo, 0, focusColumnNo - 1);
            // search pre rows
            if (matchCell == null) {
                // With the focus at row 2, column 1 of a 5-row, 4-column grid: row 2, column 0
                // first, then rows 1..0 right to left, then with wrapping rows 4..3 and finally
                // row 2, columns 3..2.
                matchCell = searchRowsPrevious(0, focusRowNo - 1, 0, grid.getColumnCount() - 1);
            }
            if (matchCell == null && isWrapSearch) {
                // round
                // First search tail rows
                matchCell = searchRowsPrevious(focusRowNo + 1, grid.getItemCount() - 1, 0, grid.getColumnCount() - 1);
                // Finally search tail-cells(return to start point)
                if (matchCell == null) {
                    matchCell = searchRowPrevious(focusRowNo, focusColumnNo + 1, grid.getColumnCount() - 1);
                }
            }
        } else {
            // search one col
            // search pre cell
            int maxRowNo = searchColumnNo == focusColumnNo ? focusRowNo - 1 : focusRowNo;
            // In the focus column the scan starts one row above the focus; in another column it
            // includes the focus row.
            matchCell = searchRowsPrevious(0, maxRowNo, searchColumnNo, searchColumnNo);
            if (matchCell == null && isWrapSearch) {
                matchCell = searchRowsPrevious(focusRowNo + 1, grid.getItemCount() - 1, searchColumnNo, searchColumnNo);
            }
        }

        // Can't found, Self checking
        if (matchCell == null && (searchColumnNo == -1 || searchColumnNo == focusColumnNo)
                && isMatch(focusRowNo, focusColumnNo)) {
            matchCell = new Point(focusColumnNo, focusRowNo);
        }

        dealSearchResult(matchCell);
    }

    /**
     * Check to see if the search can be performed.
     */
    private boolean canExecuteSearch() {
        // A whitespace-only condition counts as empty, consistent with the trim done in isMatch.
        if (txtCondition.getText().trim().equals("")) {
            return false;
        }

        int itemCount = grid.getItemCount();
        int columnCount = grid.getColumnCount();
        // Also ensures that the clamping in getFocusCell lands on real indexes.
        if (itemCount == 0 || columnCount == 0) {
            return false;
        }
        return true;
    }

    /**
     * get column no, -1 for all columns.
     */
    private int getSearchColumnIndex() {
        // Index 0 is the all-columns entry; a name missing from columnMap also falls back to all
        // columns.
        int index = cboSearchColumn.getSelectionIndex();
        if (index == 0) {
            return -1;
        } else {
            Integer col = columnMap.get(cboSearchColumn.getText());
            return col == null ? -1 : col;
        }
    }

    /**
     * Get Focus Cell safely, clamped into the grid's row and column range.
     */
    private Point getFocusCell() {
        // x is the column and y the row, the layout every Point in this class uses; negative
        // values, handled as no focus, are moved to 0.
        Point focusCell = grid.getFocusCell();
        int itemCount = grid.getItemCount();
        int columnCount = grid.getColumnCount();
        // deal with none selection
        if (focusCell.x < 0) {
            focusCell.x = 0;
        }
        if (focusCell.x >= columnCount) {
            // A focus beyond the last column or row is pulled back to it.
            focusCell.x = columnCount - 1;
        }
        if (focusCell.y < 0) {
            focusCell.y = 0;
        }
        if (focusCell.y >= itemCount) {
            focusCell.y = itemCount - 1;
        }
        return focusCell;
    }

    private int getFocusRowNo() {
        return getFocusCell().y;
    }

    private int getFocusColumnNo() {
        return getFocusCell().x;
    }

    private boolean isMatch(int rowNo, int columnNo) {
        // Hidden columns never match, even in all-columns searches.
        if (!grid.getColumn(columnNo).isVisible()) {
            return false;
        }
        
        GridItem gridItem = grid.getItem(rowNo);
        String cellText = gridItem.getText(columnNo);
        // Only the condition is trimmed; the cell text is compared as it is.
        String targetText = txtCondition.getText().trim();

        // Example with condition "ab" and cell "xAbc": the case-insensitive substring test matches
        // and the case-sensitive one does not. Whole-word mode compares the entire cell, so only a
        // cell of exactly "ab" (or "AB" when case-insensitive) matches.
        if (isCaseSensitive) {
            if (isWholeWordMatch) {
                return cellText.equals(targetText);
            } else {
                return cellText.indexOf(targetText) >= 0;
            }
        } else {
            if (isWholeWordMatch) {
                return cellText.equalsIgnoreCase(targetText);
            } else {
                cellText = cellText.toLowerCase();
                targetText = targetText.toLowerCase();
                return cellText.indexOf(targetText) >= 0;
            }
        }
    }

    /**
     * Moves the grid's focus to the cell, selects only that cell and scrolls it into view, so the
     * next search starts from here.
     */
    private void refocusCell(Point focusCell) {
        // Refocus
        grid.setFocusItem(grid.getItem(focusCell.y));
        grid.setFocusColumn(grid.getColumn(focusCell.x));
        grid.setCellSelection(focusCell);
        grid.showSelection();

    }

    /**
     * All selection is cleared first, so after a failed search nothing is left selected.
     */
    private void dealSearchResult(Point matchCell) {
        // deselect all
        grid.deselectAll();
        if (matchCell == null) {
            // Set Color:white on pink
            setColor();
        } else {
            // Rest Color:black on white
            resetColor();
            refocusCell(matchCell);
        }
    }

    /**
     * 文本框中无匹配内容时,设置背景色.
     */
    private void setColor() {
        // A pink background with white text marks a search that found nothing.
        txtCondition.setBackground(ColorUtil.COLOR_PINK);
        txtCondition.setForeground(ResourceManager.getSystemColor(SWT.COLOR_WHITE));
    }

    /**
     * 文本框中匹配到内容时,恢复默认颜色.
     */
    private void resetColor() {
        txtCondition.setBackground(ResourceManager.getSystemColor(SWT.COLOR_WHITE));
        txtCondition.setForeground(ResourceManager.getSystemColor(SWT.COLOR_BLACK));
    }

    /**
     * Rebuilds the chooser for the new grid; a selected column name that the new grid also shows
     * stays selected.
     */
    public void setGrid(Grid grid) {
        this.grid = grid;
        initComboItems();
    }
}
