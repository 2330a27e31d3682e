/*
 * Action that clears every row selection in the given grid viewer.
 */
package com.drametia.quake.download.composite.action;

import org.eclipse.jface.action.Action;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

public class DesSelectAllTaskAction extends Action {

	private GridTreeViewer gridTreeViewer;

	public DesSelectAllTaskAction(GridTreeViewer gridTreeViewer) {
		super("取消选择\t\t"); 
		this.gridTreeViewer = gridTreeViewer;
		
	}
	public void run(){
		// There is no null check, so the viewer must be non-null when the action runs.
		gridTreeViewer.getGrid().deselectAll();
	}

}
