/*
 * Default column label provider that returns the "mainContent" skin color as every cell's
 * background, whatever the element. It fetches the color from SkinManager on each call.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.Map;

import org.eclipse.swt.graphics.Color;

public class TDefaultColumnLabelProvider extends DefaultColumnLabelProvider {

	public TDefaultColumnLabelProvider(String field, Map<Class<?>, DataViewer> viewerMap) {
		super(field, viewerMap);
	}

	@Override
	public Color getBackground(Object element) {
		return SkinManager.getInstance().getCurrentColor("mainContent");
	}
}
