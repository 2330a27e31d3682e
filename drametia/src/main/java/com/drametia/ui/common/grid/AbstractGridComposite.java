/*
 * Builds a one-column layout that stacks an optional top control, a Nebula grid tree viewer and an
 * optional bottom control. The grid part is built in the constructor: the viewer is created,
 * columns are read from a scheme stream that the subclass supplies, the subclass content provider
 * is attached, and then the generator creates the columns. getSchemaFileStream and
 * getContentProvider are called while this constructor runs, before any subclass field
 * initializers, so their overrides cannot depend on subclass fields. setInput clears the
 * selection, sets the new input and refreshes.
 */
package com.drametia.ui.common.grid;

import com.drametia.ui.common.grid.column.ColumnGenerator;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.column.ColumnPropertyPersistent;
import com.drametia.ui.common.grid.dataviewer.DataViewer;
import com.drametia.ui.common.grid.event.GridTreeViewerCustomEventUtil;
import com.drametia.ui.common.widget.HComposite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** 
 * 结构树基类
 */
public abstract class AbstractGridComposite extends HComposite{
	
	/**
	 * @return the grid
	 */
	public Grid getGrid() {
		return grid;
	}

	/** 
	 * 表格对象 
	 */
	protected GridTreeViewer gridTreeviewer;
	/** 
	 * 展示组件 
	 */
	protected Grid grid;
	/** 
	 * 表格生成器 
	 */
	protected ColumnGenerator columnGenerator;
	/**
	 * 方案名称
	 */
	protected String schemeName;
	
	/**
	 * 获取方案文件的输入流
	 * 
	 * @return
	 */
	public abstract InputStream getSchemaFileStream();
	
	/**
	 * 构造方法
	 * 
	 * @param parent
	 * @param style
	 */
	public AbstractGridComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);
		
		// The layout has a single column, so the parts stack vertically in creation order; these
		// hooks run inside the super constructor.
		createTopPart(this);
		createGridPart(this);
		createBottomPart(this);
	}
	
	/**
	 * 加载方案文件
	 * 
	 * @param ownerCls
	 * @param resourceName
	 * @return
	 */
	public InputStream getSchemaFileStreamFromClassResource(Class<?> ownerCls, String resourceName) {
		// A null owner yields null, which genGridColumn treats as having no scheme, producing a
		// grid with no columns.
		if (ownerCls == null) {
			return null;
		}
		ClassLoader classloader = ownerCls.getClassLoader();
		// The name is resolved by the class loader, so it is a path from the classpath root with
		// no leading slash; the result is null when the resource is not found.
		return classloader.getResourceAsStream(resourceName);
	}
	
	/**
	 * 从文件路径加载方案文件
	 * 
	 * @param filePath
	 * @return
	 */
	public InputStream getSchemaFileStremFromFilePath(String filePath) {
		// Returns null when the path is missing or is a directory. genGridColumn closes the
		// returned stream after reading it.
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 构建头部对象
	 * 
	 * @param parent
	 * @return
	 */
	public Control createTopPart(Composite parent) {
		// Default hook adds no control above the grid; overrides run during construction.
		return null;
	}
	
	/**
	 * 构建底部对象
	 * 
	 * @param parent
	 * @return
	 */
	public Control createBottomPart(Composite parent) {
		return null;
	}
	
	/**
	 * 注册数据查看器
	 * 
	 * @param cls
	 * @param dataViewer
	 */
	public void registDataViewer(Class<?> cls, DataViewer dataViewer) {
		// Needs columnGenerator, which exists only after the constructor has run genGridColumn.
		columnGenerator.registDataViewer(cls, dataViewer);
	}
	
	/**
	 * 获取Tree类型的数据提供者
	 * 
	 * @return
	 */
	public abstract IStructuredContentProvider getContentProvider();
	
	/**
	 * 构建表格控件
	 * 
	 * @param parent
	 */
	public void createGridPart(final Composite parent) {
		//生成Grid
		createGridTreeViewer(parent);
		//构建列
		genGridColumn();
		//Grid设置
		settingGridTreeViewer();
		//生成列
		columnGenerator.generateColumns();
	}
	
	/**
	 * 生成GridTreeViewer
	 * 
	 * @param parent
	 */
	protected void createGridTreeViewer(Composite parent) {
		// The viewer is created through an overridable method, and the grid can only be read after
		// it exists.
		newAGridTreeViewer(parent);
		grid = gridTreeviewer.getGrid();
		grid.setHeaderVisible(true);
		grid.setLinesVisible(true);
		// Cell selection is what ColumnControlManager.changeColumnState reads through
		// getCellSelection to decide which columns to toggle.
		grid.setCellSelectionEnabled(true);
		grid.setRowHeaderVisible(true);
		GridData gd_grid = new GridData(SWT.FILL, SWT.FILL, true, true);
		grid.setLayoutData(gd_grid);
		
		// Custom events are registered on the viewer after the grid has been configured.
		GridTreeViewerCustomEventUtil.gridTreeViewerEventRegist(gridTreeviewer);
	}
	
	protected void newAGridTreeViewer(Composite parent) {
		gridTreeviewer = new GridTreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FLAT);
	}
	
	/**
	 * 根据定义的列模式生成Grid视图的列
	 */
	private void genGridColumn() {
		ColumnPropertyPersistent columnPersist = new ColumnPropertyPersistent();
		//获取方案文件输入流
		InputStream schemaStream = getSchemaFileStream();
		// A null stream gives a generator without columns, so the grid is built empty.
		if (schemaStream == null) {
			columnGenerator = new ColumnGenerator(gridTreeviewer, new ArrayList<ColumnProperty>());
		} else {
			@SuppressWarnings("unchecked")
			List<ColumnProperty> lstColumnProperty = (List<ColumnProperty>) columnPersist.read(schemaStream);
			columnGenerator = new ColumnGenerator(gridTreeviewer, lstColumnProperty);
			try {
				schemaStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * GridTreeViewer的一些设置
	 */
	protected void settingGridTreeViewer() {
		// The content provider is attached before generateColumns runs in createGridPart.
		gridTreeviewer.setContentProvider(getContentProvider());
	}
	
	/**
	 * 设置数据源
	 * 
	 * @param data
	 */
	public void setInput(Object data) {
		// The selection is cleared first so that no selected cell coordinates carry over to rows
		// from the new input.
		grid.deselectAll();
		gridTreeviewer.setInput(data);
		gridTreeviewer.refresh();
	}
	
	public GridTreeViewer getGridTreeviewer() {
		return gridTreeviewer;
	}
}
