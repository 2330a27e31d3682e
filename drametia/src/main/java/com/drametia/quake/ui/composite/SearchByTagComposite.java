/*
 * Abstract base for a tag-driven search page: a grid of checkable results with a toolbar and page
 * bar beneath it, while subclasses supply the columns, search, download and config logic.
 * createMainbody builds the top, middle and bottom sections in that order. buildInfoArea then adds
 * the grid and the toolbar into infoComposite. Grid columns come from readScheme, and subclasses
 * receive the generator through registDataViewer before generateColumns runs. The toolbar buttons
 * act on the grid's check states. The ctrl field is not assigned in this class, so a subclass must
 * set it before updatePageBar is called.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.search.param.MonSearchParam;
import com.drametia.quake.theme.composite.TColumnGenerator;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TWidgetFactory;
import com.drametia.quake.ui.composite.ctrl.TagSearchControl;
import com.drametia.quake.ui.composite.price.PricePageBar;
import com.drametia.quake.ui.frames.ContentComposite;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.grid.CommonContentProvider;
import com.drametia.ui.common.grid.column.ColumnGenerator;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.util.WidgetFactory;
import com.drametia.ui.common.widget.HToolBar;

import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class SearchByTagComposite extends ContentComposite {

	protected TagSearchControl ctrl;
	protected TagComposite tagComposite;
	protected GridTreeViewer gridTreeViewer;
	protected ColumnGenerator generator;
	protected PricePageBar pageBar;

	public SearchByTagComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	abstract protected void search();

	abstract protected void registDataViewer(ColumnGenerator columnGenerator);

	abstract protected List<ColumnProperty> readScheme();

	abstract protected void download();
	
	public abstract MonSearchParam generateSearchParam();
	
	public abstract void saveConfig();

	@Override
	protected void buildInfoArea() {
		// The parent's info area must exist first, since both parts below are created inside
		// infoComposite. Building the grid before the toolbar places the toolbar after the grid in
		// child order.
		super.buildInfoArea();
		buildGridPart();
		buildToolbarPart();
	}

	@Override
	protected void createMainbody() {
		mainComp = new TComposite(this, SWT.NONE);
		mainComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainComp.setLayout(LayOutUtil.createNonMarginGridLayout());
		createTop();
		createMiddle();
		createBottom();

	}

	/**
	 * Empty hook that runs between createTop and createBottom; subclasses override it to add a
	 * middle section.
	 */
	protected void createMiddle() {

	}

	private void buildToolbarPart() {
		WComposite toolBarComp = new WComposite(infoComposite, SWT.NONE);
		GridLayout toolBarLayout = new GridLayout(2, false);
		toolBarLayout.marginHeight = 0;
		toolBarComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		toolBarComp.setLayout(toolBarLayout);

		HToolBar toolbar = TWidgetFactory.createToolBar(toolBarComp, SWT.FLAT
				| SWT.RIGHT);
		// gl is the same GridLayout object as toolBarLayout, so these margins also apply to
		// toolBarComp, whose marginHeight of 0 becomes 2.
		GridLayout gl = toolBarLayout;
		gl.marginWidth = 6;
		gl.marginHeight = 2;
		toolbar.setLayout(gl);
		WidgetFactory.createToolItem(toolbar, "全选",
				ResourceManager.getImage("全选.png"), new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						selectAll(true);
					}
				});

		WidgetFactory.createToolItem(toolbar, "全不选",
				ResourceManager.getImage("全不选.png"), new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						selectAll(false);
					}
				});

		WidgetFactory.createToolItem(toolbar, "下载",
				ResourceManager.getImage("下载.png"), new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						download();
					}
				});
		// The page bar fills the second cell of toolBarComp's two-column layout. It is aligned to
		// the end and grabs the spare width, so it sits at the far side from the toolbar.
		pageBar = new PricePageBar(toolBarComp, SWT.NONE);
		pageBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.GRAB_HORIZONTAL));

	}

	protected void buildGridPart() {

		detailInfoComp = new TComposite(infoComposite, SWT.NONE);
		detailInfoComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		detailInfoComp.setLayout(LayOutUtil.createNonMarginGridLayout());
		gridTreeViewer = new GridTreeViewer(detailInfoComp, SWT.SINGLE | SWT.V_SCROLL);

		// registDataViewer runs after the generator is built from readScheme but before
		// generateColumns, so a subclass can work with the generator before any column exists.
		generator = new TColumnGenerator(gridTreeViewer, readScheme());
		registDataViewer(generator);
		generator.generateColumns();

		gridTreeViewer.setContentProvider(new CommonContentProvider());

		Grid grid = gridTreeViewer.getGrid();
		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
		grid.setHeaderVisible(false);
		grid.setCellSelectionEnabled(false);
		grid.setVerticalLinesVisible(false);
		grid.setItemHeight(43);
		grid.setBackground(SkinManager.getInstance().getCurrentColor(
				"mainContent"));

		// A click in a row's non-check columns toggles that row's check state; see
		// buildMouseAdapter.
		grid.addMouseListener(buildMouseAdapter());

	}

	private void selectAll(boolean selected) {

		// Sets every item returned by getItems to the given state: true backs the select-all
		// button, false the select-none button.
		GridItem[] items = gridTreeViewer.getGrid().getItems();
		for (GridItem gridItem : items) {
			gridItem.setChecked(selected);
		}

	}

	protected MouseAdapter buildMouseAdapter() {

		return new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				Grid grid = gridTreeViewer.getGrid();
				GridItem[] items = grid.getSelection();
				// With no selected item there is nothing to toggle, so the click is ignored.
				if (items == null || items.length == 0) {
					return;
				}
				GridItem item = items[0];
				Point point = new Point(e.x, e.y);
				GridColumn column = grid.getColumn(point);
				// A click that lands on no column, such as empty space to the right of the last
				// column, is ignored.
				if (column == null) {
					return;
				}
				// Clicks on a check column are not toggled here. A click in any other column flips
				// the first selected item, e.g. checked becomes unchecked.
				if (!column.isCheck()) {
					item.setChecked(!item.getChecked());
				}

			}
		};
	}

	/**
	 * Asks ctrl for the total count using the same search parameters, gives it to the page bar,
	 * and re-lays out toolBarComp so the bar can resize to the new count.
	 */
	protected void updatePageBar(MonSearchParam searchParam) {
		int totalCount = ctrl.countFiles(searchParam);
		pageBar.setTotalCount(totalCount);
		pageBar.getParent().layout();
	}

	public String getSelectedSoftware() {
		return tagComposite.getSoftwareTypeCode();
	}

	/**
	 * Left empty, so this page does nothing on a resource-type refresh.
	 */
	@Override
	public void refreshData(ResourceType type) {

	}


}
