package com.drametia.ui.common.grid.column;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.ui.common.grid.CommonContentProvider;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ColumnGenerator turns a grid scheme into the grid's columns: rows show their beans' fields, a
 * CHECKBOX column shows and writes a boolean field. Needs a display (Xvfb).
 */
public class ColumnGeneratorTest {

	/** A row bean; the generator reads and writes its fields by name. */
	static class Task {
		boolean selected;
		String name;
		int size;

		Task(boolean selected, String name, int size) {
			this.selected = selected;
			this.name = name;
			this.size = size;
		}
	}

	private static final String SCHEME = "<list>"
			+ "<ColumnProperty><fieldName>selected</fieldName><title>选择</title><width>40</width>"
			+ "<visible>true</visible><editorContext>CHECKBOX</editorContext></ColumnProperty>"
			+ "<ColumnProperty><fieldName>name</fieldName><title>名称</title><width>160</width>"
			+ "<visible>true</visible><alignment>left</alignment></ColumnProperty>"
			+ "<ColumnProperty><fieldName>size</fieldName><title>大小</title><width>80</width>"
			+ "<visible>true</visible><alignment>right</alignment></ColumnProperty>"
			+ "<ColumnProperty><fieldName>name</fieldName><title>备注</title><width>90</width>"
			+ "</ColumnProperty>"
			+ "</list>";

	private Shell shell;
	private GridTreeViewer viewer;
	private Grid grid;
	private List<Task> tasks;

	@Before
	@SuppressWarnings("unchecked")
	public void showTasks() {
		shell = new Shell(Display.getDefault());
		shell.setSize(500, 300);
		viewer = new GridTreeViewer(shell, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		grid = viewer.getGrid();
		grid.setHeaderVisible(true);
		grid.setCellSelectionEnabled(true);
		grid.setSize(480, 260);
		List<ColumnProperty> properties = (List<ColumnProperty>) new ColumnPropertyPersistent()
				.read(new ByteArrayInputStream(SCHEME.getBytes(StandardCharsets.UTF_8)));
		ColumnGenerator generator = new ColumnGenerator(viewer, properties);
		generator.registDataViewer(Task.class, new DataViewer());
		viewer.setContentProvider(new CommonContentProvider());
		generator.generateColumns();
		shell.open();

		tasks = Arrays.asList(new Task(true, "图集.zip", 12), new Task(false, "价格表.xls", 300));
		viewer.setInput(tasks);
		flush();
	}

	@After
	public void closeShell() {
		shell.dispose();
	}

	@Test
	public void rowsShowTheBeansFieldsAndCheckStates() {
		assertEquals(4, grid.getColumnCount());
		assertEquals(2, grid.getItemCount());
		GridItem second = grid.getItem(1);
		assertEquals("价格表.xls", second.getText(1));
		assertEquals("300", second.getText(2));
		// The check column shows no text, only the box.
		assertEquals("", second.getText(0));
		assertTrue(grid.getItem(0).getChecked(0));
		assertFalse(second.getChecked(0));
		// A column without <visible>true</visible> is hidden.
		assertFalse(grid.getColumn(3).getVisible());

		press(cellCenter(1, 2));
		assertEquals(new Point(2, 1), grid.getFocusCell());
		assertArrayEquals(new Point[] { new Point(2, 1) }, grid.getCellSelection());
	}

	@Test
	public void aClickOnACheckBoxWritesTheBeansField() {
		// The box stands at the left of the whole column; GTK starts the first column's cells after
		// its expander room.
		Rectangle bounds = grid.getItem(1).getBounds(0);
		press(new Point(bounds.x + bounds.width - grid.getColumn(0).getWidth() + 10, bounds.y + bounds.height / 2));

		assertTrue(tasks.get(1).selected);
		assertTrue(grid.getItem(1).getChecked(0));
		assertTrue(tasks.get(0).selected);
	}

	private Point cellCenter(int row, int column) {
		Rectangle bounds = grid.getItem(row).getBounds(column);
		return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
	}

	/** A left mouse press on the grid at the point, as the grid receives it from SWT. */
	private void press(Point point) {
		Event event = new Event();
		event.x = point.x;
		event.y = point.y;
		event.button = 1;
		grid.notifyListeners(SWT.MouseDown, event);
		flush();
	}

	private void flush() {
		while (shell.getDisplay().readAndDispatch()) {
			// run what is pending
		}
	}
}
