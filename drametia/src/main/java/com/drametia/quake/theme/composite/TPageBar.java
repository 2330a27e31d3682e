/*
 * Pager bar that lays out navigation buttons, a go-to-page field, a page-size dropdown and a
 * status label in one row, each inside its own margin-free sub-composite. The overrides fill the
 * inherited fields toolItemFirstPage, txtGotoPage, cboPageSize and lblPageInfo. Labels get
 * "mainBg" after TLabel's own "mainContent" paint.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.widget.HPageBar;
import com.drametia.ui.common.widget.HText;
import com.drametia.ui.common.widget.HToolBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolItem;

public class TPageBar extends HPageBar {

	/**
	 * Items of the READ_ONLY page-size Combo, so setText in createPageSize shows pageSize only
	 * when it matches one of these, for example 20 but not 60.
	 */
	protected static final String[] pageSizes = new String[] { "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "100", "200", };
	
	public TPageBar(Composite parent, int style) {
		super(parent, style);
		setBackground(getBackgroundColor());
	}

	private Color getBackgroundColor() {
		return SkinManager.getInstance().getCurrentColor("mainBg");
	}
	
	@Override
	protected void createPageBarComposite(Composite parent) {
		WComposite composite = new WComposite(parent, SWT.NONE);
		// One column per create call below, placed in call order; a fifth part would need a fifth
		// column or it wraps to a new row.
		GridLayout glComposite = new GridLayout(4, false);
		glComposite.horizontalSpacing = 5;
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;

		composite.setLayout(glComposite);
		createToolBar(composite);
		createGotoPageText(composite);
		createPageSize(composite);
		createPageInfo(composite);
	}

	@Override
	protected void createToolBar(Composite parent) {
		// Buttons appear left to right in creation order: first, previous, next, last. This method
		// adds no listeners to them.
		HToolBar toolBar = new TToolBar(parent, SWT.NONE);
		toolItemFirstPage = new ToolItem(toolBar, SWT.PUSH);
		toolItemFirstPage.setText("首页");
		toolItemFirstPage.setToolTipText("首页");

		toolItemPreviousPage = new ToolItem(toolBar, SWT.PUSH);
		toolItemPreviousPage.setText("上一页");
		toolItemPreviousPage.setToolTipText("上一页");

		toolItemNextPage = new ToolItem(toolBar, SWT.PUSH);
		toolItemNextPage.setText("下一页");
		toolItemNextPage.setToolTipText("下一页");

		toolItemLastPage = new ToolItem(toolBar, SWT.PUSH);
		toolItemLastPage.setText("尾页");
		toolItemLastPage.setToolTipText("尾页");
	}
	
	@Override
	protected void createGotoPageText(Composite parent) {
		WComposite composite = new WComposite(parent, SWT.NONE);
		// Three columns hold the leading label, the page field and the unit label in one row.
		GridLayout glComposite = new GridLayout(3, false);
		glComposite.horizontalSpacing = 0;
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout(glComposite);

		TLabel label = new TLabel(composite, SWT.NONE);
		label.setText("转到第");
		label.setBackground(getBackgroundColor());

		txtGotoPage = new HText(composite, SWT.BORDER);
		txtGotoPage.setToolTipText("输入页码后回车");
		// GridData(25, -1) sets a 25-pixel width hint and leaves the height at its default.
		txtGotoPage.setLayoutData(new GridData(25, -1));
		KeyAdapter digitFilter = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Vetoes any character other than a digit, backspace or delete, unless the key is
				// the left or right arrow. For example, 'a' sets doit false while '7' passes.
				// Enter is vetoed too, but it still reaches the branch below.
				if ((e.character < '0' || e.character > '9') && (e.character != SWT.BS && e.character != SWT.DEL) && (e.keyCode != SWT.ARROW_LEFT && e.keyCode != SWT.ARROW_RIGHT)) {
					e.doit = false;
				}
				if (e.character == SWT.CR) {
					// Enter rewrites the field with getGotoPage()'s result and selects it all, so
					// the next digits typed replace it.
					txtGotoPage.setText(String.valueOf(getGotoPage()));
					txtGotoPage.selectAll();
				}
			}
		};
		txtGotoPage.addKeyListener(digitFilter);

		TLabel label1 = new TLabel(composite, SWT.NONE);
		label1.setText("页");
		label1.setBackground(getBackgroundColor());
	}
	
	@Override
	protected void createPageSize(Composite parent) {
		WComposite composite = new WComposite(parent, SWT.NONE);
		GridLayout glComposite = new GridLayout(3, false);
		glComposite.horizontalSpacing = 0;
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout(glComposite);

		TLabel label = new TLabel(composite, SWT.NONE);
		label.setText("每页");
		label.setBackground(getBackgroundColor());


		cboPageSize = new Combo(composite, SWT.READ_ONLY);
		cboPageSize.setItems(pageSizes);
		cboPageSize.setText(String.valueOf(pageSize));
		cboPageSize.setLayoutData(new GridData(20, -1));

		TLabel label1 = new TLabel(composite, SWT.NONE);
		label1.setText("条");
		label1.setBackground(getBackgroundColor());
	}

	@Override
	protected void createPageInfo(Composite parent) {
		WComposite composite = new WComposite(parent, SWT.NONE);
		GridLayout glComposite = new GridLayout();
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout(glComposite);

		lblPageInfo = new TLabel(composite, SWT.NONE);
		lblPageInfo.setBackground(getBackgroundColor());
		lblPageInfo.setText("第0页/共0页/共0条");
	}
}
