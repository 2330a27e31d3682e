/*
 * Fits each column with a label provider built by reflection and, before every new input, restarts
 * the alternating background colours of cross-coloured columns. setCrossLabelProvider reads the
 * column generator that the base constructor creates, so it works only after construction.
 * setInput resets each CrossColumnLabelProvider so that every load starts its colour sequence from
 * the same colour.
 */
package com.drametia.ui.common.grid;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Map;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractCrossGridComposite extends AbstractGridComposite {
	
	public AbstractCrossGridComposite(Composite parent, int style) {
		super(parent, style);
	}
	
	protected <T extends DefaultColumnLabelProvider> void setCrossLabelProvider(Class<T> cls) {
		Map<String, GridViewerColumn> gridViewerColumns = columnGenerator.getGridViewerColumns();
		try {
			// The provider class must declare a (String, Map) constructor, which may be non-public
			// because of setAccessible; each column gets its own new provider, built from its
			// column name and the generator's data viewer map.
			java.lang.reflect.Constructor<T> labelProviderConstructor = cls.getDeclaredConstructor(
					new Class<?>[] { String.class, Map.class });
			labelProviderConstructor.setAccessible(true);
			for (String columnName : gridViewerColumns.keySet()) {
				//获取列
				GridViewerColumn viewerColumn = gridViewerColumns.get(columnName);
				T newColumnLabelProvider = labelProviderConstructor.newInstance(new Object[] { columnName, columnGenerator.getDataViewers() });
				viewerColumn.setLabelProvider(newColumnLabelProvider);
			}
		} catch (NoSuchMethodException e) {
			// Reflection failures are only printed. If instantiation fails partway through the
			// loop, the columns handled earlier keep their new provider and the rest keep their
			// old one.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setInput(Object data) {
		// The reset must come before super.setInput, whose refresh asks for backgrounds; otherwise
		// the new rows would continue the alternation from where the previous load stopped.
		initialCrossColor();
		super.setInput(data);
	}
	
	private void initialCrossColor() {
		//获取所有的列
		Collection<GridViewerColumn> gridViewerColumns = columnGenerator.getGridViewerColumns().values();
		for (GridViewerColumn viewrColumn : gridViewerColumns) {
			CellLabelProvider labelProvider = viewrColumn.getLabelProvider();
			if (labelProvider instanceof CrossColumnLabelProvider) {
				((CrossColumnLabelProvider) labelProvider).resetColorDescriptor();
			}
		}
	}
}
