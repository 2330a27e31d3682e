/*
 * A material price query page that lets the user pick a year, month and area, either as rows of
 * tag links or through compact read-only combos, type up to five text filters, and browse results
 * in a paged grid. Tag links and combos are two views of the same choice: selecting either side
 * updates the other and records the chosen link in a selected link field. generateParam reads
 * those three fields and the trimmed texts to build the query, which both search and the page bar
 * listener send through BrandPriceSearchUtil. Each result load deselects the grid, replaces its
 * input, refreshes it and re-counts totals for the page bar.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.market.model.Area;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.brand.BrandPrice;
import com.drametia.quake.market.model.search.param.BrandPriceSearchParam;
import com.drametia.quake.theme.ThemeUtil;
import com.drametia.quake.theme.composite.TColumnGenerator;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.theme.composite.TPageBar;
import com.drametia.quake.ui.composite.ctrl.BrandPriceSearchUtil;
import com.drametia.quake.ui.composite.util.LinkUtil;
import com.drametia.quake.ui.frames.CommonButton;
import com.drametia.quake.ui.frames.ContentComposite;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.grid.CommonContentProvider;
import com.drametia.ui.common.grid.column.ColumnGenerator;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.column.ColumnPropertyPersistent;
import com.drametia.ui.common.grid.dataviewer.DataViewer;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.widget.HComposite;
import com.drametia.ui.common.widget.HPageBar;
import com.drametia.ui.common.widget.HText;
import com.drametia.ui.common.widget.listener.IPageBarListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

/**
 * 综合价格查询页面
 */

public class HyZHpriceSearchComposite extends ContentComposite {
    //折叠相关
    private Label isExpandLabel;
    /**
     * Two alternate tag panels: expandComposite holds the rows of tag links, unExpandComposite the
     * compact label-and-combo form; the expand label keeps only one of them shown at a time.
     */
    private Composite expandComposite;
    private Composite unExpandComposite;

    //年份标签行
    private List<TLink> yearLinkList;
    /**
     * Items are added in the same order as yearLinkList, so a link's list index is also its combo
     * index; the month and area combos keep the same rule.
     */
    private Combo yearCombo;
    //月份标签行
    private List<TLink> monthLinkList;
    private Combo monthCombo;
    //区域标签行
    private List<TLink> areaLinkList;
    private Combo areaCombo;

    //公共条件
    private TLink selectedYearLink;
    /**
     * Together with selectedYearLink these hold the current choices that generateParam reads; they
     * stay null until initTagSelection or a click sets them.
     */
    private TLink selectedMonthLink;
    private TLink selectedAreaLink;

    //输入区域
    private Text mateName;//材料名称
    private Text spec;//规格
    private Text unit;//单位
    private Text tradeMark;//品牌
    private Text factory;//生产厂家

    /**
     * Shows one page of BrandPrice rows; pageBar holds the page size, current page and totals for
     * it.
     */
    private GridTreeViewer gridTreeViewer;
    private ColumnGenerator generator;
    private HPageBar pageBar;

    public HyZHpriceSearchComposite(Composite parent, int style) {
        super(parent, style);
        initData();
    }

    @Override
    protected void search() {
        // Stops before touching the page or grid when a year or month is missing or a filter text
        // holds a single quote.
        if (!checkKeywordValid())
            return;

        // A new search always starts from page 1, so the fetch below reads the first page under
        // the current conditions.
        resetCurrentPage();

        List<BrandPrice> list = BrandPriceSearchUtil.getBrandPriceList(generateParam(), pageBar.getPageSize(), pageBar.getCurrentPage());
        // With no results, the grid is emptied and the page bar updated before the message.
        if (CollectionUtil.isEmpty(list)) {
            gridTreeViewer.getGrid().deselectAll();
            gridTreeViewer.setInput(new ArrayList<BrandPrice>());
            gridTreeViewer.refresh();
            // Still run on an empty result so the page bar shows the new total rather than the
            // counts of the previous search.
            updatePageBar();
            this.openInformation("没有符合的记录!");
            return;
        }
        gridTreeViewer.getGrid().deselectAll();
        gridTreeViewer.setInput(list);
        gridTreeViewer.refresh();
        updatePageBar();
    }

    @Override
    public void refreshData(ResourceType type) {
        }

     @Override
    protected void createTop() {
        super.createTop();
         // A single-column grid makes the children added to titleComp stack one below another.
         titleComp.setLayout(new GridLayout());
    }

    /**
     * Left empty because this page places its own 查询 button in the input area built by
     * createInputArea.
     */
    @Override
    protected void createSearchBtn() {
    }


    private void createInputArea(HComposite parent) {
        Composite composite = new TComposite(parent, SWT.NONE);
        // Twelve columns fit everything in one row: five label-and-field pairs plus the reset and
        // search buttons.
        GridLayout glCompTemp = new GridLayout(12, false);
        composite.setLayout(glCompTemp);
        GridData gdCompTemp = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gdCompTemp);

        // Each control gets its own GridData instance; the other wide fields receive an equal 120
        // hint through createLongTextData.
        GridData longTextData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        longTextData.widthHint = 120;
        Label lblMName = new TLabel(composite, SWT.NONE);
        lblMName.setText(" 材料名称:");
        lblMName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        mateName = new HText(composite, SWT.BORDER);
        mateName.setLayoutData(longTextData);
        //就地查询
        mateName.addKeyListener(getKeyListener());

        Label lblSpec = new TLabel(composite, SWT.NONE);
        lblSpec.setText(" 规格:");


        spec = new HText(composite, SWT.BORDER);
        spec.setLayoutData(createLongTextData());
        spec.addKeyListener(getKeyListener());

        Label lblUnit = new TLabel(composite, SWT.NONE);
        lblUnit.setText(" 单位 :");
        lblUnit.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));


        unit = new HText(composite, SWT.BORDER);
        GridData unitGD=new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        // The unit field is narrower, at 50, since unit values are short compared with names.
        unitGD.widthHint=50;
        unit.setLayoutData(unitGD);
        unit.addKeyListener(getKeyListener());


        Label lblTradeMark = new TLabel(composite, SWT.NONE);
        lblTradeMark.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        lblTradeMark.setText(" 品牌 :");

        tradeMark = new HText(composite, SWT.BORDER);
        tradeMark.setLayoutData(createLongTextData());
        tradeMark.addKeyListener(getKeyListener());

        Label lblFactory = new TLabel(composite, SWT.NONE);
        lblFactory.setText("生产厂家:");


        factory = new HText(composite, SWT.BORDER);
        factory.setLayoutData(createLongTextData());
        factory.addKeyListener(getKeyListener());

        // CommonButton is a CLabel, so clicks are caught with a mouse listener rather than a
        // selection listener.
        CLabel reset = new CommonButton(composite, SWT.NONE);
        reset.setText("重置");
        reset.setToolTipText("清空查询条件");
        GridData resetGD = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        resetGD.widthHint = 50;
        reset.setLayoutData(resetGD);
        reset.addMouseListener(new MouseAdapter() {
            // Clears only the five text fields; the year, month and area choices stay as they are.
            public void mouseDown(MouseEvent e) {
                resetInput();
            }
        });


        CLabel search = new CommonButton(composite, SWT.NONE);
        search.setText("查询");
        GridData searchGD = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        searchGD.widthHint = 50;
        search.setLayoutData(searchGD);
        search.addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent e) {
                // The button shows the year or month prompt itself; search then runs the full
                // checkKeywordValid, including the quote check.
                if (selectedYearLink == null) {
                    openInformation("请选择年份");
                    return;
                }
                if (selectedMonthLink == null) {
                    openInformation("请选择月份");
                    return;
                }

                search();
            }
        });


    }

    /**
     * Returns a new adapter on each call, so every text field gets its own instance.
     */
    private KeyAdapter getKeyListener() {
        return new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Enter in any of the five text fields runs search, which still applies
                // checkKeywordValid before querying.
                if (e.character == '\r') {//回车就查询
                    search();
                }
            }
        };
    }

    private void resetInput() {
        mateName.setText("");
        spec.setText("");
        unit.setText("");
        tradeMark.setText("");
        factory.setText("");
    }

    @Override
    protected void buildTagComposite(HComposite titleComp) {
        Composite composite = new TComposite(titleComp, SWT.NONE);
        GridLayout gl = new GridLayout(2, false);
        composite.setLayout(gl);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Compact panel, shown at start: the label-and-combo pairs for year, month and area fill
        // its six columns.
        unExpandComposite = new TComposite(composite, SWT.NONE);
        GridLayout gl2 = new GridLayout(6, false);
        unExpandComposite.setLayout(gl2);
        GridData unExpandCompositeGridData = new GridData();
        unExpandCompositeGridData.exclude = false;
        unExpandComposite.setVisible(true);
        unExpandComposite.setLayoutData(unExpandCompositeGridData);

        expandComposite = new TComposite(composite, SWT.NONE);
        GridLayout gl3 = new GridLayout();
        expandComposite.setLayout(gl3);
        GridData expandCompositeGridData = new GridData();
        // Starts excluded and hidden, so only the compact panel takes space until the label is
        // clicked.
        expandCompositeGridData.exclude = true;
        expandComposite.setVisible(false);
        expandComposite.setLayoutData(expandCompositeGridData);

        isExpandLabel = new Label(composite, SWT.NONE);
        // The expand image is shown while the compact panel is visible, the unexpand image while
        // the link rows are.
        final Image imageForUnexpand = ResourceManager.getImage(getClass(), "images/expand.png");
        final Image imageForExpand = ResourceManager.getImage(getClass(), "images/unexpand.png");
        isExpandLabel.setImage(imageForUnexpand);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.grabExcessHorizontalSpace = true;
        isExpandLabel.setLayoutData(gridData);

        isExpandLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                GridData getGridData = (GridData) unExpandComposite.getLayoutData();
                GridData getGridData1 = (GridData) expandComposite.getLayoutData();

                // In SWT a hidden control keeps its layout space unless exclude is true, so
                // exclude and visibility are flipped together; since the two panels start
                // opposite, each click keeps them opposite.
                getGridData1.exclude = !getGridData1.exclude;
                getGridData.exclude = !getGridData.exclude;
                unExpandComposite.setVisible(!unExpandComposite.getVisible());
                expandComposite.setVisible(!expandComposite.getVisible());
                if (unExpandComposite.getVisible()) {
                    isExpandLabel.setImage(imageForUnexpand);
                } else {
                    isExpandLabel.setImage(imageForExpand);
                }
                // Re-laying out the main composite lets the freed space be taken by the panel now
                // shown.
                mainComp.layout();
            }
        });//展开按钮结束

        // Tag lines are built only after both panels exist, since they add their widgets to
        // expandComposite and unExpandComposite.
        createTagLines(titleComp);

        createInputArea(titleComp);
    }

    @Override
    protected void buildInfoArea() {
        // The grid is created first so it sits above the page bar inside infoComposite.
        buildGridPart();
        WComposite pageComp = new WComposite(infoComposite, SWT.NONE);
        pageComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout glPageComp = new GridLayout(1, false);
        glPageComp.marginHeight = 0;
        pageComp.setLayout(glPageComp);
        pageBar = new TPageBar(pageComp, SWT.NONE);
        // Ten rows a page, starting at page 1.
        pageBar.setPageSize(10);
        pageBar.setCurrentPage(1);

        GridData pageBarGridData = new GridData(128);
        pageBarGridData.grabExcessHorizontalSpace = true;

        pageBar.setLayoutData(pageBarGridData);
        pageBar.addPageBarListener(buildPageListener());
    }

    private void createTagLines(Composite parent) {
        // This order also fixes the order of the label-and-combo pairs in the compact panel: year,
        // month, then area.
        createYearTagLine(parent);
        createMonthTagLine(parent);
        createAreaTagLine(parent);


        //初始化默认tag状态
        initTagSelection();
    }

    private void initTagSelection() {
//        选中当年，
        TLink year = yearLinkList.get(0);
        // Marks the link, selects the combo item at the same index and records the link, so both
        // views and generateParam agree from the start.
        year.setSelected(true);
        yearCombo.select(0);
        selectedYearLink = year;
//        选中1月
        TLink month = monthLinkList.get(0);
        month.setSelected(true);
        monthCombo.select(0);
        selectedMonthLink = month;
//        选中区域3502
        for (TLink area : areaLinkList) {
            // Every area link carries its Area as data, set in createAreaTagLine; if no area has
            // the code, selectedAreaLink stays null.
            Area areaTemp = (Area) area.getData();
            if ("3502".equals(areaTemp.getAreaCode())) {
                area.setSelected(true);
                selectedAreaLink = area;
            }
        }
//        combo被同步
        for (int index = 0; index < areaCombo.getItemCount(); index++) {
            // The combo's data is the same areas list in item order, so the index maps straight to
            // a combo item; the loop stops at the first match.
            if ((((ArrayList<Area>) areaCombo.getData()).get(index)).getAreaCode().equals("3502")) {
                areaCombo.select(index);
                break;
            }
        }

    }

    private void createYearTagLine(Composite parent) {
        // Link rows go into expandComposite while the label and combo go into unExpandComposite,
        // so both panels get a year row.
        Composite composite = new TComposite(expandComposite, SWT.NONE);
        // Three columns: the label plus the two year links.
        composite.setLayout(new GridLayout(3, false));
        yearLinkList = new ArrayList<TLink>();

        Label label = new TLabel(composite, SWT.NONE);
        label.setText("年度：");
        label.setFont(labelFont);

        Label labelForUnexpand = new TLabel(unExpandComposite, SWT.NONE);
        labelForUnexpand.setText("年度：");
        labelForUnexpand.setFont(labelFont);

        yearCombo = new Combo(unExpandComposite, SWT.READ_ONLY);


        // Date.getYear counts from 1900, so adding 1900 gives the calendar year; only this year
        // and the one before are offered.
        int year = new Date().getYear() + 1900;
        TLink thisYear = new TLink(composite, SWT.NONE);
        thisYear.setText(LinkUtil.getTagText(String.valueOf(year)));
        TLink lastYear = new TLink(composite, SWT.NONE);
        lastYear.setText(LinkUtil.getTagText(String.valueOf(year - 1)));

        // thisYear goes first, so index 0 matches combo item 0 and initTagSelection picks the
        // current year.
        yearLinkList.add(thisYear);
        yearLinkList.add(lastYear);


        yearCombo.add(String.valueOf(year));
        yearCombo.add(String.valueOf(year - 1));
//        添加年份选择
        for (Link link : yearLinkList) {
            link.addSelectionListener(buildTagSelection());
        }

        yearCombo.addSelectionListener(buildTagSelectionForCombo());
    }

    private void createMonthTagLine(Composite parent) {
        Composite composite = new TComposite(expandComposite, SWT.NONE);
        // Thirteen columns: the label plus twelve month links.
        composite.setLayout(new GridLayout(13, false));
        monthLinkList = new ArrayList<TLink>();

        Label labelForUnexpand = new TLabel(unExpandComposite, SWT.NONE);
        labelForUnexpand.setText("月份：");
        labelForUnexpand.setFont(labelFont);

        Label label = new TLabel(composite, SWT.NONE);
        label.setText("月份：");
        label.setFont(labelFont);

        monthCombo = new Combo(unExpandComposite, SWT.READ_ONLY);
        // Link i-1 and combo item i-1 both stand for month i, keeping the indexes aligned for
        // buildTagSelection.
        for (int i = 1; i <= 12; i++) {
            TLink month = new TLink(composite, SWT.NONE);
            month.setText(LinkUtil.getTagText(i + "月"));
            monthLinkList.add(month);
            monthCombo.add(i + "月");
//            添加月份选择
            month.addSelectionListener(buildTagSelection());
        }

        monthCombo.addSelectionListener(buildTagSelectionForCombo());
    }

    private void createAreaTagLine(Composite parent) {
        // The area list sets the column count as well as the link and combo items.
        List<Area> areas = BrandPriceSearchUtil.getAreasList();

        Composite composite = new TComposite(expandComposite, SWT.NONE);
        // One column for the label plus one per area, so all areas sit in one row; 5 areas give 6
        // columns.
        composite.setLayout(new GridLayout(areas.size() + 1, false));

        Label labelForUnexpand = new TLabel(unExpandComposite, SWT.NONE);
        labelForUnexpand.setText("地区：");
        labelForUnexpand.setFont(labelFont);


        areaLinkList = new ArrayList<TLink>();


        Label label = new TLabel(composite, SWT.NONE);
        label.setText("地区：");
        label.setFont(labelFont);

        areaCombo = new Combo(unExpandComposite, SWT.READ_ONLY);


        for (Area area : areas) {
            TLink link = new TLink(composite, SWT.NONE);
            link.setText(LinkUtil.getTagText(area.getAreaName()));
            // generateParam and initTagSelection read the area code back from this stored Area.
            link.setData(area);
            areaLinkList.add(link);
//            添加地区选择
            link.addSelectionListener(buildTagSelection());

            areaCombo.add(area.getAreaName());
        }
        // The list is kept on the combo so initTagSelection can map combo indexes to area codes.
        areaCombo.setData(areas);
        areaCombo.addSelectionListener(buildTagSelectionForCombo());
    }

    private void buildGridPart() {
        detailInfoComp = new TComposite(infoComposite, SWT.NONE);
        detailInfoComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        detailInfoComp.setLayout(LayOutUtil.createNonMarginGridLayout());
        // SWT.SINGLE allows at most one selected row.
        gridTreeViewer = new GridTreeViewer(detailInfoComp, SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
        // Columns come from the schema returned by readScheme; BrandPrice rows are drawn by the
        // DataViewer registered before generateColumns runs.
        generator = new TColumnGenerator(gridTreeViewer, readScheme());
        gridTreeViewer.setContentProvider(new CommonContentProvider());
        generator.registDataViewer(BrandPrice.class, new DataViewer());

        generator.generateColumns();
        Grid grid = gridTreeViewer.getGrid();

        grid.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Headers are hidden and rows get a fixed height of 43 on the skin's mainContent
        // background.
        grid.setHeaderVisible(false);
        grid.setCellSelectionEnabled(false);
        grid.setVerticalLinesVisible(false);
        grid.setItemHeight(43);
        grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));

    }

    /**
     * Reads column settings from config/BrandPriceGridSchema.xml on the class path; any exception
     * while reading yields null, which is then handed to TColumnGenerator.
     */
    private List<ColumnProperty> readScheme() {
        ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
        try {
            return (List<ColumnProperty>) persistent.read(this.getClass().getClassLoader().getResourceAsStream("config/BrandPriceGridSchema.xml"));
        } catch (Exception e) {
            return null;
        }

    }

    private void updatePageBar() {
        // A separate count query with the same parameters as the page fetch, so totals follow the
        // current conditions.
        int totalCount = BrandPriceSearchUtil.countBrandPriceList(generateParam());
        pageBar.setTotalCount(totalCount);
        // Ceiling division: 23 rows at 10 a page give 2 + 1 = 3 pages, 20 rows give exactly 2, and
        // zero rows give 0 pages.
        int pageCount = totalCount / pageBar.getPageSize() + (totalCount % pageBar.getPageSize() == 0 ? 0 : 1);
        pageBar.setTotalPage(pageCount);
        // The parent is re-laid out because the page bar's texts may have changed width.
        pageBar.getParent().layout();
    }

    private IPageBarListener buildPageListener() {
        return new IPageBarListener() {
            @Override
            public boolean queryByPageNo(int pageNo) {
                List<BrandPrice> list = BrandPriceSearchUtil.getBrandPriceList(generateParam(), pageBar.getPageSize(), pageNo);
                if (CollectionUtil.isEmpty(list)) {
                    return false;
                }
                gridTreeViewer.getGrid().deselectAll();
                gridTreeViewer.setInput(list);
                gridTreeViewer.refresh();
                updatePageBar();
                return true;
            }
        };
    }

    private SelectionAdapter buildTagSelection() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
//                选择标签后，把标签character同步到combo选项中
                TLink link = ((TLink) e.widget);
                // Finds the row the link belongs to, moves the highlight within that row, records
                // the link and selects the combo item at the same index.
                if (yearLinkList.contains(link)) {
                    ThemeUtil.updateTLinkBackground(yearLinkList, link);
                    selectedYearLink = link;
                    yearCombo.select(yearLinkList.indexOf(link));
                } else if (monthLinkList.contains(link)) {
                    ThemeUtil.updateTLinkBackground(monthLinkList, link);
                    selectedMonthLink = link;
                    monthCombo.select(monthLinkList.indexOf(link));
                } else if (areaLinkList.contains(link)) {
                    ThemeUtil.updateTLinkBackground(areaLinkList, link);
                    selectedAreaLink = link;
                    areaCombo.select(areaLinkList.indexOf(link));
                }
            }
        };
    }

    private SelectionAdapter buildTagSelectionForCombo() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Combo combo = ((Combo) e.widget);
//                选择下拉框后，把选中项文本内容同步到标签选择上
                String comboSelectStr = combo.getText();
                notifyTlinkByComboStr(comboSelectStr);
            }
        };
    }

    /**
     * 根据下拉框选择切换标签选中状态
     *
     * @param comboStr
     */
    private void notifyTlinkByComboStr(String comboStr) {
        // Searches year, then month, then area links and stops at the first whose text equals
        // comboStr; the combo is left alone since it is the source of the change.
        for (TLink tlink : yearLinkList) {
            if (LinkUtil.getText(tlink).equals(comboStr)) {
                ThemeUtil.updateTLinkBackground(yearLinkList, tlink);
                selectedYearLink = tlink;
                return;
            }
        }
        for (TLink tlink : monthLinkList) {
            if (LinkUtil.getText(tlink).equals(comboStr)) {
                ThemeUtil.updateTLinkBackground(monthLinkList, tlink);
                selectedMonthLink = tlink;
                return;
            }
        }
        for (TLink tlink : areaLinkList) {
            if (LinkUtil.getText(tlink).equals(comboStr)) {
                ThemeUtil.updateTLinkBackground(areaLinkList, tlink);
                selectedAreaLink = tlink;
                return;
            }
        }
    }


    private BrandPriceSearchParam generateParam() {
        BrandPriceSearchParam param = new BrandPriceSearchParam();
        String year = LinkUtil.getText(selectedYearLink);
        String month = LinkUtil.getText(selectedMonthLink);
        // The date condition is the year text, then 年, then the month text; when the month link
        // reads 3月 the value ends in 年3月.
        param.setDate(year + "年" + month);
        // Needs a selected area; its code comes from the Area stored on the link.
        Area area = (Area) selectedAreaLink.getData();
        param.setAreaCode(area.getAreaCode());
        // All filters are trimmed, so a blank field is sent as an empty string.
        param.setMateName(mateName.getText().trim());
        param.setSpec(spec.getText().trim());
        param.setUnit(unit.getText().trim());
        param.setTradeMark(tradeMark.getText().trim());
        param.setFactory(factory.getText().trim());

        return param;
    }

    /**
     * @return boolean
     * @Description: 检查查询条件是否合法
     */
    @Override
    protected boolean checkKeywordValid() {
        if (selectedYearLink == null) {
            openInformation("请选择年份");
            return false;
        }
        if (selectedMonthLink == null) {
            openInformation("请选择月份");
            return false;
        }


        // Each field is trimmed and checked for a single quote in turn; the first field that holds
        // one gets the message and focus, and later fields are not checked.
        String keyword = mateName.getText().trim();
        if (keyword.contains("'")) {
            openInformation("查询关键字不能含有以下字符:'");
            mateName.setFocus();
            return false;
        }

        keyword = spec.getText().trim();
        if (keyword.contains("'")) {
            openInformation("查询关键字不能含有以下字符:'");
            spec.setFocus();
            return false;
        }

        keyword = unit.getText().trim();
        if (keyword.contains("'")) {
            openInformation("查询关键字不能含有以下字符:'");
            unit.setFocus();
            return false;
        }

        keyword = tradeMark.getText().trim();
        if (keyword.contains("'")) {
            openInformation("查询关键字不能含有以下字符:'");
            tradeMark.setFocus();
            return false;
        }

        keyword = factory.getText().trim();
        if (keyword.contains("'")) {
            openInformation("查询关键字不能含有以下字符:'");
            factory.setFocus();
            return false;
        }


        return true;
    }

    private void resetCurrentPage() {
        pageBar.setCurrentPage(1);
    }

    /**
     * Returns a fresh GridData on each call because SWT controls must not share layout data.
     */
    private GridData createLongTextData() {
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        data.widthHint = 120;
        return data;
    }






}
