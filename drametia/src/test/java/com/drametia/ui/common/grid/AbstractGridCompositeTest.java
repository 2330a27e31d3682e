/*
 * Two checks on grid schemas. The first builds an anonymous AbstractGridComposite that supplies
 * MonfileGridSchema.xml from the class path and a CommonContentProvider, then checks the columns
 * built and the text shown for one MonFile row. The second reads twelve schema files with
 * ColumnPropertyPersistent and asserts that every column is visible with a positive width and,
 * unless it is listed in DRAWN, names a field declared on each row class its screen shows. Each
 * test gets a new shell on the default display, disposed afterwards.
 */
package com.drametia.ui.common.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.OtherResource;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareHistory;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.market.model.ZHFile;
import com.drametia.quake.market.model.brand.BrandPrice;
import com.drametia.quake.ui.composite.service.model.ChapterModel;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.column.ColumnPropertyPersistent;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A grid composite builds its columns from a config/*GridSchema.xml on the class path and shows
 * each row's fields by the columns' field names. Needs a display (Xvfb).
 */
public class AbstractGridCompositeTest {

	/** Columns that the screens fill with their own widgets or images, not from a field. */
	private static final List<String> DRAWN = Arrays.asList("checked", "icon", "operation", "checkIn",
			"pointer", "progress", "openFile");

	private Shell shell;

	@Before
	public void openShell() {
		shell = new Shell(Display.getDefault());
	}

	@After
	public void closeShell() {
		shell.dispose();
	}

	@Test
	public void buildsTheSchemaColumnsAndShowsRowsByFieldName() {
		// The anonymous subclass supplies the two things the composite asks for: the schema stream
		// and the content provider.
		AbstractGridComposite composite = new AbstractGridComposite(shell, 0) {
			@Override
			public InputStream getSchemaFileStream() {
				return getSchemaFileStreamFromClassResource(getClass(), "config/MonfileGridSchema.xml");
			}

			@Override
			public IStructuredContentProvider getContentProvider() {
				return new CommonContentProvider();
			}
		};
		Grid grid = composite.getGrid();
		GridColumn[] columns = grid.getColumns();
		// Six columns come from the schema; column 0 is the check column, and column 2 is the file
		// name, 330 pixels wide.
		assertEquals(6, columns.length);
		assertTrue(columns[0].isCheck());
		assertFalse(columns[2].isCheck());
		assertEquals("文件名", columns[2].getText());
		assertEquals(330, columns[2].getWidth());

		// A DataViewer registered for MonFile is what turns a row's fields into cell text, so it
		// is registered before setInput.
		composite.registDataViewer(MonFile.class, new DataViewer());
		MonFile file = new MonFile();
		file.setName("2015年3月信息价");
		file.setFileTypeCode("V3ZH");
		composite.setInput(Arrays.asList(file));

		assertEquals(1, grid.getItemCount());
		assertEquals("2015年3月信息价", grid.getItem(0).getText(2));
		// Column 2 shows name and column 3 shows fileTypeCode, each read from the field that the
		// column names.
		assertEquals("V3ZH", grid.getItem(0).getText(3));
	}

	@Test
	public void everySchemaColumnNamesAFieldOfTheRowsItsScreenShows() {
		check("BrandPriceGridSchema.xml", BrandPrice.class);
		check("CompletedTasksGridSchema.xml", DownloadTask.class);
		check("DownloadGridSchema.xml", DownloadTask.class);
		// A schema shared by several row classes must name fields found on every one of them.
		check("MonfileGridSchema.xml", MonFile.class, BrandFile.class, ZHFile.class);
		check("OtherResourceGridSchema.xml", OtherResource.class);
		check("RecentUpdateMonGridSchema.xml", MonFile.class, BrandFile.class, ZHFile.class);
		check("RecentUpdateSoftGridSchema.xml", Software.class);
		check("RecentUpdateVideoGridSchema.xml", OtherResource.class);
		check("SoftwareGridSchema.xml", Software.class);
		check("SoftwareHistoryGridSchema.xml", SoftwareHistory.class);
		check("SoftwareUpdateGridSchema.xml", SoftwareUpdate.class);
		check("VideoOnlinePlayGridSchema.xml", ChapterModel.class);
	}

	@SuppressWarnings("unchecked")
	private void check(String schema, Class<?>... rowClasses) {
		// The path is resolved from the class path root; a missing file fails with the schema name
		// as the message.
		InputStream in = getClass().getClassLoader().getResourceAsStream("config/" + schema);
		assertNotNull(schema, in);
		List<ColumnProperty> columns = (List<ColumnProperty>) new ColumnPropertyPersistent().read(in);
		assertFalse(schema, columns.isEmpty());
		for (ColumnProperty column : columns) {
			// Visibility and width are checked for every column, drawn ones included, before those
			// are skipped.
			assertTrue(schema + ": " + column.getFieldName(), column.isVisible() && column.getWidth() > 0);
			if (DRAWN.contains(column.getFieldName())) {
				continue;
			}
			for (Class<?> rowClass : rowClasses) {
				assertTrue(schema + ": " + rowClass.getSimpleName() + " has no " + column.getFieldName(),
						hasField(rowClass, column.getFieldName()));
			}
		}
	}

	private static boolean hasField(Class<?> clazz, String name) {
		// The walk climbs the superclass chain up to but not including Object; getDeclaredField
		// finds fields of any visibility, so a private field in a superclass counts.
		for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
			try {
				c.getDeclaredField(name);
				return true;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// No class in the chain declares the name.
		return false;
	}
}
