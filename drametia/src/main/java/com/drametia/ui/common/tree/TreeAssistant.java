/*
 * Selects an element in a TreeViewer through a TreePath built from the list, ordered from root to
 * that element. It then fires an SWT Selection event on the tree, so listeners registered on the
 * tree widget also react.
 */
package com.drametia.ui.common.tree;

import java.util.List;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

public class TreeAssistant {

	public static void setTreeSelection(TreeViewer treeViewer, List<Object> treeItems) {

		TreeSelection selection = new TreeSelection(new TreePath(treeItems.toArray()));
		treeViewer.setSelection(selection);
		treeViewer.getTree().notifyListeners(SWT.Selection, new Event());
	}
}
