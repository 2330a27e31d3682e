/*
 * Tooltip content widget: a scrolled form with a decorated title header and an emptied toolbar.
 * Its body is a two-column table-wrap layout that holds one fill-layout container, which callers
 * get from getContanier and fill with their own controls.
 */
package com.drametia.ui.common.grid.tooltip;

import com.drametia.basic.resource.manager.ResourceManager;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/*****************************************************
 * 模块名: 数仓调度 
 *         类似于eclipse中的tooltip 
 ******************************************************/
public class ToolTipBody extends Composite {
	private FormToolkit formToolkit;
	private ScrolledForm form;
	private Composite parent;
	private Grid grid; // 本实例生效的父grid控件
	/**
	 * Container given to createTipArea; it is set in the constructor, so it is never null after
	 * construction.
	 */
	private Composite contanier;

	public Composite getContanier() {
		return contanier;
	}

	private String title;

	public ToolTipBody(Composite parent, Grid grid, int style, String title) {
		super(parent, style);
		this.parent = parent;
		this.title = title;
		this.grid = grid;
		setLayout(new FillLayout(SWT.VERTICAL));
		createForm(this);
	}

	private void createForm(final Composite parent) {

		// Each instance creates its own FormToolkit, and disposes it with itself.
		formToolkit = new FormToolkit(getDisplay());
		// The toolkit is owned by this widget and disposed with it, so resources it holds live no
		// longer than the tooltip.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				formToolkit.dispose();
			}
		});
		form = formToolkit.createScrolledForm(parent);
		// Bold 9-point font taken from ResourceManager.
		form.setFont(ResourceManager.getFont("\u5b8b\u4f53", 9, SWT.BOLD));
		formToolkit.decorateFormHeading(form.getForm());
		form.setText(title);
		// Emptying the toolbar and then forcing an update leaves the header showing only the
		// title.
		form.getToolBarManager().removeAll();
		form.getToolBarManager().update(true);
		TableWrapLayout layout = new TableWrapLayout();
		layout.verticalSpacing = 0;
		layout.topMargin = 5;
		layout.rightMargin = 0;
		layout.leftMargin = 5;
		layout.horizontalSpacing = 5;
		layout.bottomMargin = 0;
		// Two columns, but only the container is added, so it takes the first column of a single
		// row.
		layout.numColumns = 2;
		form.getBody().setLayout(layout);

		// form 会自动撑满父表单,不需要额外创建表单
		contanier = formToolkit.createComposite(form.getBody());
		// The container spans one row and one column.
		contanier.setLayoutData(new TableWrapData(256, 16, 1, 1));
		contanier.setLayout(new FillLayout());
	}

	/**
	 * Replaces the header text after construction, without rebuilding the form.
	 */
	public void updateTitle(String title) {
		form.setText(title);
	}
}
