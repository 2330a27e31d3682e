/*
 * DownLoadCrossColumnLabelProvider variant whose only change is the cell background. Every element
 * gets the "mainContent" skin color, fetched from SkinManager on each call; field and viewer map
 * go straight to the parent.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.download.grid.provider.DownLoadCrossColumnLabelProvider;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.Map;

import org.eclipse.swt.graphics.Color;

public class TDownLoadCrossColumnLabelProvider extends DownLoadCrossColumnLabelProvider {

	public TDownLoadCrossColumnLabelProvider(String field, Map<Class<?>, DataViewer> viewerMap) {
		super(field, viewerMap);
	}
	
	public Color getBackground(Object element) {
		return SkinManager.getInstance().getCurrentColor("mainContent");
	}
}
