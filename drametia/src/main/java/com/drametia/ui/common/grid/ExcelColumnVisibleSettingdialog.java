/*
 * Dialog for ticking which grid columns stay visible in an Excel export. It copies each column's
 * text, visibility, tree flag and width into the caller's ColumnInfo array in display order and
 * shows them as a checkbox list. On OK it writes the ticks back into that array for the caller to
 * read. A second array holds a default snapshot that the save-as-default and restore buttons copy
 * to and from. The shown code only reads the grid and never changes it.
 */
package com.drametia.ui.common.grid;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.ui.common.dialog.CommonDialog;
import com.drametia.ui.common.widget.HButton;
import com.drametia.ui.common.widget.HComposite;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ExcelColumnVisibleSettingdialog extends CommonDialog {
	private Grid grid;
	private Composite leftComposite;
	private Composite rightComposite;
	private GridColumn columns[];
	/**
	 * Supplied by the caller and filled in place. It needs at least as many slots as the grid has
	 * columns.
	 */
	private ColumnInfo columnInfo[];
	/**
	 * Default snapshot of text and visibility, created in createDialogArea and updated only by the
	 * save-as-default button.
	 */
	private ColumnInfo columnInfo2[];
	private Table table;
	private TableColumn column;
	private TableItem items[];

	public ExcelColumnVisibleSettingdialog(Shell parentShell, Grid grid, ColumnInfo columnInfo[]) {
		super(parentShell);
		this.grid = grid;
		this.columnInfo = columnInfo;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		container.setLayout(new FormLayout());

		leftComposite = new HComposite(container, SWT.BORDER);
		leftComposite.setLayout(new FormLayout());

		// The bordered list takes the left 70% of the dialog area with 5 px margins; the button
		// column takes the rest.
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.bottom = new FormAttachment(100, -5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(70, 0);
		leftComposite.setLayoutData(formData);
		leftComposite.setBackground(ResourceManager.getColor(255, 255, 255));

		table = new Table(leftComposite, SWT.CHECK);
		table.setHeaderVisible(false);

		FormData formData1 = new FormData();
		formData1.top = new FormAttachment(0, 0);
		formData1.bottom = new FormAttachment(100, 0);
		formData1.left = new FormAttachment(0, 0);
		formData1.right = new FormAttachment(100, 0);
		table.setLayoutData(formData1);
		column = new TableColumn(table, SWT.NONE);
		column.setWidth(150);

		rightComposite = new HComposite(container, SWT.NONE);
		rightComposite.setLayout(new FormLayout());

		FormData formData2 = new FormData();
		formData2.top = new FormAttachment(0, 5);
		formData2.bottom = new FormAttachment(100, -5);
		formData2.left = new FormAttachment(70, 0);
		formData2.right = new FormAttachment(100, -5);
		rightComposite.setLayoutData(formData2);

		// 初始化表格
		columns = grid.getColumns();
		// Row i describes the column shown at display position i, not creation index i. With a
		// column order of {2, 0, 1}, row 0 takes its values from columns[2].
		columnInfo2 = new ColumnInfo[columns.length];
		int[] oldOrder = grid.getColumnOrder();
		for (int i = 0; i < columns.length; i++) {
			columnInfo[i] = new ColumnInfo();
			columnInfo2[i] = new ColumnInfo();
			columnInfo[i].setText(columns[oldOrder[i]].getText());
			columnInfo[i].setVisible(columns[oldOrder[i]].getVisible());
			columnInfo[i].setTree(columns[oldOrder[i]].isTree());
			columnInfo[i].setWidth(columns[oldOrder[i]].getWidth());

			columnInfo2[i].setText(columns[oldOrder[i]].getText());
			columnInfo2[i].setVisible(columns[oldOrder[i]].getVisible());
			columnInfo2[i].setVisible(columns[oldOrder[i]].getVisible());
			columnInfo2[i].setWidth(columns[oldOrder[i]].getWidth());

		}
		addTableContent();
		addButton();
		return container;
	}

	private void addButton() {
		Button selectAllButton = new HButton(rightComposite, SWT.PUSH);
		selectAllButton.setText("全部选中");

		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		selectAllButton.setLayoutData(formData);
		// Select all and deselect all set columnInfo and redraw the list, so any unsaved manual
		// ticks are replaced.
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				for (int i = 0; i < columns.length; i++) {
					columnInfo[i].setVisible(true);
				}
				addTableContent();
			}
		});

		Button deselectAllButton = new HButton(rightComposite, SWT.PUSH);
		deselectAllButton.setText("全部取消");

		FormData formData1 = new FormData();
		formData1.top = new FormAttachment(selectAllButton, 5, 0);
		formData1.left = new FormAttachment(0, 5);
		formData1.right = new FormAttachment(100, -5);
		deselectAllButton.setLayoutData(formData1);
		deselectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				for (int i = 0; i < columns.length; i++) {
					columnInfo[i].setVisible(false);
				}
				addTableContent();
			}
		});
		Button storeAsDefaultButton = new HButton(rightComposite, SWT.PUSH);
		storeAsDefaultButton.setToolTipText("将设置保存为默认。");
		storeAsDefaultButton.setText("保存为默认");

		FormData formData2 = new FormData();
		formData2.top = new FormAttachment(deselectAllButton, 5, 0);
		formData2.left = new FormAttachment(0, 5);
		formData2.right = new FormAttachment(100, -5);
		storeAsDefaultButton.setLayoutData(formData2);
		storeAsDefaultButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The current ticks are checked and stored first, so the snapshot takes what is
				// ticked now. Width and tree flag are not copied into it.
				if (!checkVisible())
					return;
				storeVisible();
				for (int i = 0; i < columns.length; i++) {
					columnInfo2[i].setText(columnInfo[i].getText());
					columnInfo2[i].setVisible(columnInfo[i].getVisible());
				}
			}
		});
		Button resetButton = new HButton(rightComposite, SWT.PUSH);
		resetButton.setToolTipText("恢复为默认的设置。");
		resetButton.setText("恢复默认");

		FormData formData3 = new FormData();
		formData3.top = new FormAttachment(storeAsDefaultButton, 5, 0);
		formData3.left = new FormAttachment(0, 5);
		formData3.right = new FormAttachment(100, -5);
		resetButton.setLayoutData(formData3);
		resetButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Restores text and visibility from the snapshot and redraws the list, overwriting
				// unsaved ticks; widths stay as they are.
				for (int i = 0; i < columnInfo2.length; i++) {
					columnInfo[i].setText(columnInfo2[i].getText());
					columnInfo[i].setVisible(columnInfo2[i].getVisible());
				}
				addTableContent();
			}
		});

		Button cancelButton = new HButton(rightComposite, SWT.PUSH);
		cancelButton.setText("取消(&C)");

		FormData formData4 = new FormData();
		// Cancel is pinned 26 px tall at the bottom of the button column. It closes the active
		// shell without writing the ticks back into columnInfo.
		formData4.top = new FormAttachment(100, -31);
		formData4.bottom = new FormAttachment(100, -5);
		formData4.left = new FormAttachment(0, 5);
		formData4.right = new FormAttachment(100, -5);
		cancelButton.setLayoutData(formData4);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Display.getCurrent().getActiveShell().close();
			}
		});

		Button okButton = new HButton(rightComposite, SWT.PUSH);
		okButton.setText("确定(&S)");

		FormData formData5 = new FormData();
		// Both edges attach to cancel's adjacent sides: top is cancel's bottom minus 57, bottom is
		// cancel's top minus 5. With cancel 26 px tall, OK is also 26 px tall and sits 5 px above
		// it.
		formData5.top = new FormAttachment(cancelButton, -57, 0);
		formData5.bottom = new FormAttachment(cancelButton, -5, 0);
		formData5.left = new FormAttachment(0, 5);
		formData5.right = new FormAttachment(100, -5);
		okButton.setLayoutData(formData5);
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Order matters. checkVisible reads the ticks and storeVisible copies them into
				// columnInfo before okPressed runs, so the caller sees the new visibility once the
				// dialog closes.
				if (!checkVisible())
					return;
				storeVisible();
				addTableContent();
				okPressed();

			}
		});
		// Pressing Enter in the dialog triggers OK.
		this.getShell().setDefaultButton(okButton);

	}

	// 检验约束
	protected boolean checkVisible() {
		int i;
		boolean allInvisible = true;

		// Reads the checkbox states, not columnInfo, so it must run before storeVisible. One
		// ticked row is enough to pass.
		for (i = 0; i < columns.length; i++) {
			if (table.getItem(i).getChecked()) {
				allInvisible = false;
				break;
			}
		}
		if (allInvisible) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "提示信息", "不允许隐藏所有列！");
			return false;
		}
		return true;
	}

	private void storeVisible() {
		int i;
		for (i = 0; i < columns.length; i++) {
			// Table row i maps to columnInfo[i] because addTableContent adds rows in array order.
			columnInfo[i].setVisible(table.getItem(i).getChecked());
		}
	}

	private void addTableContent() {
		// Clearing first keeps exactly one row per column across repeated redraws.
		table.removeAll();
		items = null;
		items = new TableItem[columns.length];
		for (int i = 0; i < columns.length; i++) {
			TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setText(columnInfo[i].getText());
			tableItem.setChecked(columnInfo[i].getVisible());
			items[i] = tableItem;
		}
	}

	@Override
	protected Point getInitialSize() {
		return new Point(400, 400);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("EXCEL导出隐藏/显示列设置");
	}

	public void closeDialog() {
		this.close();
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		return null;
	}
}
