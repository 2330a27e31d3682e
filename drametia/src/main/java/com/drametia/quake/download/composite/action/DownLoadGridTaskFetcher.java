/*
 * Adapts a grid viewer to IDownLoadTaskFetcher. Every call reads the viewer's current selection
 * again, so actions always act on what is selected at the moment they run.
 */
package com.drametia.quake.download.composite.action;

import com.drametia.quake.download.DownloadTask;
import com.drametia.ui.common.grid.GridUtil;

import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

public class DownLoadGridTaskFetcher implements IDownLoadTaskFetcher {

	private GridTreeViewer gridTreeViewer;

	public DownLoadGridTaskFetcher(GridTreeViewer gridTreeviewer) {
		this.gridTreeViewer = gridTreeviewer;
	}
	



	@Override
	public List<DownloadTask> getDownLoadTask() {
		// GridUtil is asked only for selected elements of type DownloadTask.
		return GridUtil.getSelectedElements(gridTreeViewer, DownloadTask.class);
	}

}
