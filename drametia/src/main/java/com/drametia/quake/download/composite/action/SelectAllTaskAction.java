/*
 * Action that selects every row in the given grid viewer.
 */
package com.drametia.quake.download.composite.action;

import org.eclipse.jface.action.Action;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

public class SelectAllTaskAction extends Action {

	private GridTreeViewer gridTreeViewer;

	public SelectAllTaskAction(GridTreeViewer gridTreeViewer) {
		super("全选\t\t(&A)"); 
		this.gridTreeViewer = gridTreeViewer;
		
	}
	public void run(){
		// The viewer must be non-null when the action runs, because it is not checked here.
		gridTreeViewer.getGrid().selectAll();
	}

}
