/*
 * Builds a brand-price search page with year, month and area filters, five keyword fields, a
 * results grid and a page bar. Each filter has a row of links in an expandable panel and a
 * read-only combo in a collapsed panel, and the two are kept in step. The chosen links are held in
 * the selected*Link fields. generateParam turns those links and the trimmed keyword text into a
 * BrandPriceSearchParam, which both the page query and the count query use. A search first
 * validates the input and resets to page 1, then loads one page and recounts to size the page bar;
 * page-bar clicks reload through buildPageListener.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.login.util.LoginUtil;
import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.market.model.Area;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.brand.BrandPrice;
import com.drametia.quake.market.model.search.param.BrandPriceSearchParam;
import com.drametia.quake.theme.ThemeUtil;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.theme.composite.TPageBar;
import com.drametia.quake.ui.composite.ctrl.BrandPriceSearchUtil;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.price.BrandPriceColumnGenerator;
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

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

/**
 * 搜索复合类
 *
 */
public class BrandPriceSearchComposite extends ContentComposite {

	/**
	 * Toggle icon that switches between the link rows and the combos; its mouse handler flips both
	 * panels.
	 */
	private Label isExpandLabel;

	/**
	 * Panel holding one row of links per filter; hidden and excluded from layout at start.
	 */
	private Composite expandComposite;

	/**
	 * Panel holding a label and a read-only combo per filter; shown at start.
	 */
	private Composite unExpandComposite;

	/**
	 * Year links from newest down to the minimum year, in the same order as the items of
	 * yearCombo, so a list index is also a combo index.
	 */
	private List<TLink> yearLinkList;

	private Combo yearCombo;

	/**
	 * Month links: 全部 first, then 1月 to 12月, in the same order as the monthCombo items.
	 */
	private List<TLink> monthLinkList;

	private Combo monthCombo;

	/**
	 * Area links in the order returned by getAreasList; each link carries its Area as widget data.
	 */
	private List<TLink> areaLinkList;

	private Combo areaCombo;

	/**
	 * Current year choice; generateParam reads its text, and search is refused while it is null.
	 */
	private TLink selectedYearLink;

	private TLink selectedMonthLink;

	/**
	 * Current area choice; generateParam reads the Area stored on this link to get the area code.
	 */
	private TLink selectedAreaLink;

	private Text mateName;

	private Text spec;

	private Text unit;

	private Text tradeMark;

	private Text factory;

	private GridTreeViewer gridTreeViewer;

	private ColumnGenerator generator;

	private HPageBar pageBar;

	public BrandPriceSearchComposite(Composite parent, int style) {
		super(parent, style);
		initData();
	}

	/**
	 * Checks the filters and keywords, reloads page 1 with the current parameters, then recounts
	 * to update the page bar. An empty result leaves the grid empty and shows a notice.
	 */
	@Override
	protected void search() {
		// 检查关键字合法性
		if (!checkKeywordValid())
			return;
		// Resetting before the query makes every new search start from the first page, not from
		// whichever page was last shown.
		resetCurrentPage();
		List<BrandPrice> list = BrandPriceSearchUtil.getBrandPriceList(generateParam(),
				pageBar.getPageSize(), pageBar.getCurrentPage());
		// Clearing the selection before replacing the input keeps no selected row from the
		// previous result set.
		gridTreeViewer.getGrid().deselectAll();
		gridTreeViewer.setInput(list);
		gridTreeViewer.refresh();
		// The count query builds a fresh parameter object from the same widgets, so it matches the
		// page that was just loaded.
		updatePageBar();
		// 没有符合条件的记录，给用户一个提示
		if (CollectionUtil.isEmpty(list)) {
			this.openInformation("没有符合条件的记录");
		}
	}

	/**
	 * Empty body: this page does not react to resource-type refreshes.
	 */
	@Override
	public void refreshData(ResourceType type) {
	}

	@Override
	protected void createTop() {
		super.createTop();
		// A one-column layout stacks the tag panel, the keyword input area and anything else added
		// to titleComp vertically.
		titleComp.setLayout(new GridLayout());
	}

	/**
	 * Empty body: searches start from the 查询 button and the Enter key set up in createInputArea.
	 */
	@Override
	protected void createSearchBtn() {
	}

	/**
	 * Lays out five label/text pairs, then the reset and search buttons, across 12 columns (10 +
	 * 2). The external link spans all 12 columns, so it sits on its own row.
	 */
	private void createInputArea(HComposite parent) {
		Composite composite = new TComposite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(12, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// This width-120 data object serves only mateName; the other long fields each get their
		// own from createLongTextData, because an SWT layout-data object should not be shared
		// between controls.
		GridData longTextData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		longTextData.widthHint = 120;
		Label lblMName = new TLabel(composite, SWT.NONE);
		lblMName.setText(" 材料名称:");
		lblMName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		mateName = new HText(composite, SWT.BORDER);
		mateName.setLayoutData(longTextData);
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
		GridData unitGD = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		unitGD.widthHint = 50;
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
		CLabel reset = new CommonButton(composite, SWT.NONE);
		reset.setText("重置");
		// The color is made with new, so it must be disposed; the dispose listener ties its
		// lifetime to the reset button.
		final Color resetBackground = new Color(null, 149, 190, 105);
		reset.setBackground(resetBackground);
		reset.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				resetBackground.dispose();
			}
		});
		reset.setToolTipText("清空查询条件");
		GridData resetGD = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		resetGD.widthHint = 50;
		reset.setLayoutData(resetGD);
		reset.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Clears only the five keyword fields; the year, month and area selections stay as
				// they are.
				resetInput();
			}
		});
		CLabel search = new CommonButton(composite, SWT.NONE);
		search.setText("查询");
		GridData searchGD = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		searchGD.widthHint = 50;
		search.setLayoutData(searchGD);
		search.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// The same year and month checks are repeated in checkKeywordValid, so the Enter
				// key path is checked as well.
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
		TLink linkZjt = new TLink(composite, SWT.NONE);
		linkZjt.setLayoutData(new GridData(SWT.RIGHT,
				SWT.CENTER, true, true, 12, 1));
		linkZjt.setText("<a>" + "没有找到？去造价通看看！" + "</a>");
		linkZjt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Opens the system browser at a fixed address; if that fails, the stack trace
					// is printed and a notice is shown.
					LoginUtil.browse(
							URI.create("http://fj.zjtcn.com/"));
				} catch (IOException e1) {
					e1.printStackTrace();
					DialogManager.getInstance().openInfomation("无法打开浏览器");
				}
			}
		});
	}

	/**
	 * Returns a new centred GridData with a width hint of 120 on each call, so every text field
	 * gets its own instance.
	 */
	private GridData createLongTextData() {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		data.widthHint = 120;
		return data;
	}

	/**
	 * Each call makes a new listener that runs search() when Enter (SWT.CR) is typed in the field.
	 * search() then validates the input before querying.
	 */
	private KeyAdapter getKeyListener() {
		return new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR) {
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

	/**
	 * Builds a two-column row: one cell holds either the link panel or the combo panel, and the
	 * other holds the expand icon.
	 */
	@Override
	protected void buildTagComposite(HComposite titleComp) {
		Composite composite = new TComposite(titleComp, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		unExpandComposite = new TComposite(composite, SWT.NONE);
		unExpandComposite.setLayout(new GridLayout(6, false));
		GridData unExpandCompositeGridData = new GridData();
		// exclude and visibility are set together. An invisible but included control would still
		// take up space in a GridLayout.
		unExpandCompositeGridData.exclude = false;
		unExpandComposite.setVisible(true);
		unExpandComposite.setLayoutData(unExpandCompositeGridData);
		expandComposite = new TComposite(composite, SWT.NONE);
		expandComposite.setLayout(new GridLayout());
		GridData expandCompositeGridData = new GridData();
		expandCompositeGridData.exclude = true;
		expandComposite.setVisible(false);
		expandComposite.setLayoutData(expandCompositeGridData);
		isExpandLabel = new Label(composite, SWT.NONE);
		final Image imageForUnexpand = ResourceManager.getImage(this.getClass(),
				"images/expand.png");
		final Image imageForExpand = ResourceManager.getImage(this.getClass(),
				"images/unexpand.png");
		isExpandLabel.setImage(imageForUnexpand);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.grabExcessHorizontalSpace = true;
		isExpandLabel.setLayoutData(gridData);
		// Flips both panels' exclude flags and visibility, swaps the icon, then relayouts mainComp
		// so the freed space is reclaimed.
		isExpandLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				GridData unExpandGridData = (GridData) unExpandComposite
						.getLayoutData();
				GridData expandGridData = (GridData) expandComposite
						.getLayoutData();
				expandGridData.exclude = !expandGridData.exclude;
				unExpandGridData.exclude = !unExpandGridData.exclude;
				unExpandComposite.setVisible(!unExpandComposite.getVisible());
				expandComposite.setVisible(!expandComposite.getVisible());
				if (unExpandComposite.getVisible()) {
					isExpandLabel.setImage(imageForUnexpand);
				} else {
					isExpandLabel.setImage(imageForExpand);
				}
				mainComp.layout();
			}
		});
		// Must run after both panels exist, because the tag-line builders attach their widgets to
		// expandComposite and unExpandComposite, not to titleComp.
		createTagLines(titleComp);
		createInputArea(titleComp);
	}

	/**
	 * Puts the results grid above a right-aligned page bar. The bar shows 10 rows per page and
	 * starts on page 1.
	 */
	@Override
	protected void buildInfoArea() {
		buildGridPart();
		WComposite pageComp = new WComposite(infoComposite, SWT.NONE);
		pageComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout glPageComp = new GridLayout(1, false);
		glPageComp.marginHeight = 0;
		pageComp.setLayout(glPageComp);
		pageBar = new TPageBar(pageComp, SWT.NONE);
		pageBar.setPageSize(10);
		pageBar.setCurrentPage(1);
		GridData pageBarGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		pageBarGridData.grabExcessHorizontalSpace = true;
		pageBar.setLayoutData(pageBarGridData);
		pageBar.addPageBarListener(buildPageListener());
	}

	/**
	 * Creates the three filter rows in order, then sets the defaults; initTagSelection needs all
	 * three link lists and combos to be filled first.
	 */
	private void createTagLines(Composite parent) {
		// 年度
		createYearTagLine(parent);
		// 月份
		createMonthTagLine(parent);
		// 地区
		createAreaTagLine(parent);
		// 初始化标签选中
		initTagSelection();
	}

	/**
	 * Defaults to the first year link, which is the newest year because the year loop counts down,
	 * and to the first month link, 全部. The area is chosen by the code 3502 in both the link list
	 * and the combo.
	 */
	private void initTagSelection() {
		// 默认第一个
		TLink year = yearLinkList.get(0);
		year.setSelected(true);
		yearCombo.select(0);
		selectedYearLink = year;
		TLink month = monthLinkList.get(0);
		month.setSelected(true);
		monthCombo.select(0);
		selectedMonthLink = month;
		// 默认地区编码3502
		for (TLink area : areaLinkList) {
			if ("3502".equals(((Area) area.getData()).getAreaCode())) {
				area.setSelected(true);
				selectedAreaLink = area;
			}
		}
		// areaCombo's data is the area list in combo item order, so index i in that list is combo
		// item i.
		for (int index = 0; index < areaCombo.getItemCount(); index++) {
			if (((ArrayList<Area>) areaCombo.getData()).get(index)
					.getAreaCode().equals("3502")) {
				areaCombo.select(index);
				break;
			}
		}
	}

	/**
	 * Makes one link and one combo item per year, from the current year (or 2012 if that is later)
	 * down to 2012. The column count is the number of years plus one for the label: for example,
	 * three years past the minimum gives four links and five columns.
	 */
	private void createYearTagLine(Composite parent) {
		int year = new Date().getYear() + 1900;
		// 最小年度:2012
		year = Math.max(2012, year);
		Composite composite = new TComposite(expandComposite, SWT.NONE);
		composite.setLayout(new GridLayout(Math.abs(year - 2012 + 2), false));
		yearLinkList = new ArrayList<TLink>();
		Label label = new TLabel(composite, SWT.NONE);
		label.setText("年度：");
		label.setFont(this.labelFont);
		Label labelForUnexpand = new TLabel(unExpandComposite, SWT.NONE);
		labelForUnexpand.setText("年度：");
		labelForUnexpand.setFont(this.labelFont);
		yearCombo = new Combo(unExpandComposite, SWT.READ_ONLY);
		for (int i = year; i >= 2012; i--) {
			TLink linkYear = new TLink(composite, SWT.NONE);
			linkYear.setText(LinkUtil.getTagText(String.valueOf(i)));
			yearLinkList.add(linkYear);
			yearCombo.add(String.valueOf(i));
		}
		for (Link link : yearLinkList) {
			link.addSelectionListener(buildTagSelection());
		}
		yearCombo.addSelectionListener(buildTagSelectionForCombo());
	}

	/**
	 * 14 columns: the label, 全部, and twelve month links. Combo item i is always the same entry as
	 * monthLinkList index i.
	 */
	private void createMonthTagLine(Composite parent) {
		Composite composite = new TComposite(expandComposite, SWT.NONE);
		composite.setLayout(new GridLayout(14, false));
		monthLinkList = new ArrayList<TLink>();
		Label labelForUnexpand = new TLabel(unExpandComposite, SWT.NONE);
		labelForUnexpand.setText("月份：");
		labelForUnexpand.setFont(this.labelFont);
		Label label = new TLabel(composite, SWT.NONE);
		label.setText("月份：");
		label.setFont(this.labelFont);
		monthCombo = new Combo(unExpandComposite, SWT.READ_ONLY);
		TLink all = new TLink(composite, SWT.NONE);
		all.setText(LinkUtil.getTagText("全部"));
		all.addSelectionListener(buildTagSelection());
		monthCombo.add("全部");
		monthLinkList.add(all);
		for (int i = 1; i <= 12; i++) {
			TLink month = new TLink(composite, SWT.NONE);
			month.setText(LinkUtil.getTagText(i + "月"));
			monthLinkList.add(month);
			monthCombo.add(i + "月");
			month.addSelectionListener(buildTagSelection());
		}
		monthCombo.addSelectionListener(buildTagSelectionForCombo());
	}

	/**
	 * One column for the label plus one per area. Each link stores its Area, and the combo stores
	 * the whole list, for later code lookups.
	 */
	private void createAreaTagLine(Composite parent) {
		List<Area> areas = BrandPriceSearchUtil.getAreasList();
		Composite composite = new TComposite(expandComposite, SWT.NONE);
		composite.setLayout(new GridLayout((areas.size() + 1), false));
		Label labelForUnexpand = new TLabel(unExpandComposite, SWT.NONE);
		labelForUnexpand.setText("地区：");
		labelForUnexpand.setFont(this.labelFont);
		areaLinkList = new ArrayList<TLink>();
		Label label = new TLabel(composite, SWT.NONE);
		label.setText("地区：");
		label.setFont(this.labelFont);
		areaCombo = new Combo(unExpandComposite, SWT.READ_ONLY);
		for (Area area : areas) {
			TLink link = new TLink(composite, SWT.NONE);
			link.setText(LinkUtil.getTagText(area.getAreaName()));
			link.setData(area);
			areaLinkList.add(link);
			link.addSelectionListener(buildTagSelection());
			areaCombo.add(area.getAreaName());
		}
		areaCombo.setData(areas);
		areaCombo.addSelectionListener(buildTagSelectionForCombo());
	}

	/**
	 * Creates a single-selection grid whose columns come from the schema that readScheme loads,
	 * then styles the grid and attaches a custom tooltip.
	 */
	private void buildGridPart() {
		detailInfoComp = new TComposite(infoComposite, SWT.NONE);
		detailInfoComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		detailInfoComp.setLayout(LayOutUtil.createNonMarginGridLayout());
		gridTreeViewer = new GridTreeViewer(detailInfoComp, SWT.SINGLE
				| SWT.H_SCROLL | SWT.V_SCROLL);
		generator = new BrandPriceColumnGenerator(gridTreeViewer,
				readScheme());
		gridTreeViewer.setContentProvider(new CommonContentProvider());
		generator.registDataViewer(BrandPrice.class, new DataViewer());
		generator.generateColumns();
		Grid grid = gridTreeViewer.getGrid();
		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
		grid.setHeaderVisible(true);
		grid.setCellSelectionEnabled(false);
		grid.setVerticalLinesVisible(false);
		grid.setCustomToolTip(true);
		grid.setItemHeight(43);
		grid.setBackground(SkinManager.getInstance().getCurrentColor(
				"mainContent"));
		new BrandPriceSearchGridToolTip("加载中", grid);
	}

	/**
	 * Reads the column properties from config/BrandPriceGridSchema.xml on the classpath. Any
	 * exception during reading gives null, which is passed on to the column generator as is.
	 */
	private List<ColumnProperty> readScheme() {
		ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
		try {
			List<ColumnProperty> schema = (List<ColumnProperty>) persistent.read(this.getClass()
					.getClassLoader()
					.getResourceAsStream("config/BrandPriceGridSchema.xml"));
			return schema;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Runs a count query with the current parameters and rounds the page count up. For example, 23
	 * records at 10 per page give 2 + 1 = 3 pages, and 0 records give 0 pages.
	 */
	private void updatePageBar() {
		int totalCount = BrandPriceSearchUtil.countBrandPriceList(generateParam());
		pageBar.setTotalCount(totalCount);
		int pageCount = totalCount / pageBar.getPageSize()
				+ (totalCount % pageBar.getPageSize() == 0 ? 0 : 1);
		pageBar.setTotalPage(pageCount);
		pageBar.getParent().layout();
	}

	/**
	 * Loads the requested page with the current widget values. When the page is empty, it returns
	 * false and leaves the grid untouched. Otherwise it shows the rows, recounts and returns true.
	 */
	private IPageBarListener buildPageListener() {
		return new IPageBarListener() {
			@Override
			public boolean queryByPageNo(int pageNo) {
				List<BrandPrice> list = BrandPriceSearchUtil.getBrandPriceList(generateParam(),
						pageBar.getPageSize(), pageNo);
				if (CollectionUtil.isEmpty(list)) {
					return false;
				} else {
					gridTreeViewer.getGrid().deselectAll();
					gridTreeViewer.setInput(list);
					gridTreeViewer.refresh();
					updatePageBar();
					return true;
				}
			}
		};
	}

	/**
	 * One handler serves all three link rows. It finds the row by list membership, highlights the
	 * clicked link, stores it, and selects the combo item at the same index.
	 */
	private SelectionAdapter buildTagSelection() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TLink link = (TLink) e.widget;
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

	/**
	 * Passes the combo's current text on, so the matching link can be found by its text, not by
	 * its index.
	 */
	private SelectionAdapter buildTagSelectionForCombo() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo) e.widget;
				String comboSelectStr = combo.getText();
				notifyTlinkByComboStr(combo, comboSelectStr);
			}
		};
	}

	/**
	 * Finds the link whose text, as read by LinkUtil.getText, equals the combo text, then
	 * highlights and stores it. If no link matches, the previous selection stays.
	 */
	private void notifyTlinkByComboStr(Combo combo, String comboStr) {
		if (combo == yearCombo) {
			for (TLink tlink : yearLinkList) {
				if (LinkUtil.getText(tlink).equals(comboStr)) {
					ThemeUtil.updateTLinkBackground(yearLinkList, tlink);
					selectedYearLink = tlink;
					return;
				}
			}
		} else if (combo == monthCombo) {
			for (TLink tlink : monthLinkList) {
				if (LinkUtil.getText(tlink).equals(comboStr)) {
					ThemeUtil.updateTLinkBackground(monthLinkList, tlink);
					selectedMonthLink = tlink;
					return;
				}
			}
		} else if (combo == areaCombo) {
			for (TLink tlink : areaLinkList) {
				if (LinkUtil.getText(tlink).equals(comboStr)) {
					ThemeUtil.updateTLinkBackground(areaLinkList, tlink);
					selectedAreaLink = tlink;
					return;
				}
			}
		}
	}

	/**
	 * Builds the date as year text + 年 + month text, so the month part is either an "N月" label or
	 * 全部. The area code comes from the Area stored on the selected area link, and each keyword is
	 * trimmed.
	 */
	private BrandPriceSearchParam generateParam() {
		BrandPriceSearchParam param = new BrandPriceSearchParam();
		String year = LinkUtil.getText(selectedYearLink);
		String month = LinkUtil.getText(selectedMonthLink);
		param.setDate(year + "年" + month);
		param.setAreaCode(((Area) selectedAreaLink.getData()).getAreaCode());
		param.setMateName(mateName.getText().trim());
		param.setSpec(spec.getText().trim());
		param.setUnit(unit.getText().trim());
		param.setTradeMark(tradeMark.getText().trim());
		param.setFactory(factory.getText().trim());
		return param;
	}

	/**
	 * Requires a year and a month, then rejects the first of the five fields (in order: name,
	 * spec, unit, brand, factory) whose trimmed text contains a single quote. A notice is shown
	 * and focus moves to that field.
	 */
	@Override
	protected boolean checkKeywordValid() {
		if (selectedYearLink == null) {
			this.openInformation("请选择年份");
			return false;
		}
		if (this.selectedMonthLink == null) {
			this.openInformation("请选择月份");
			return false;
		}
		String keyword = mateName.getText().trim();
		if (keyword.contains("'")) {
			this.openInformation("查询关键字不能含有以下字符:'");
			mateName.setFocus();
			return false;
		}
		keyword = spec.getText().trim();
		if (keyword.contains("'")) {
			this.openInformation("查询关键字不能含有以下字符:'");
			spec.setFocus();
			return false;
		}
		keyword = unit.getText().trim();
		if (keyword.contains("'")) {
			this.openInformation("查询关键字不能含有以下字符:'");
			unit.setFocus();
			return false;
		}
		keyword = tradeMark.getText().trim();
		if (keyword.contains("'")) {
			this.openInformation("查询关键字不能含有以下字符:'");
			tradeMark.setFocus();
			return false;
		}
		keyword = factory.getText().trim();
		if (keyword.contains("'")) {
			this.openInformation("查询关键字不能含有以下字符:'");
			factory.setFocus();
			return false;
		}
		return true;
	}

	/**
	 * Only the page bar's page number changes here; the grid is reloaded by the caller.
	 */
	private void resetCurrentPage() {
		pageBar.setCurrentPage(1);
	}

}
