/*
 * A composite holding one virtual, bordered TreeViewer that fills a single-column grid layout.
 * Subclasses attach providers by overriding buildProvider, which runs inside the constructor. Such
 * an override therefore executes before the subclass's own field initializers.
 */
package com.drametia.ui.common.treecomposite;

import com.drametia.ui.common.widget.HComposite;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class CommonDirectoryTreeComposite extends HComposite {

	protected TreeViewer directoryTreeViewer;
	private Tree directoryTree;

	public CommonDirectoryTreeComposite(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout(1, false));
		this.createMainBody(this);
	}

	private void createMainBody(Composite composite) {
		directoryTreeViewer = new TreeViewer(composite, SWT.VIRTUAL | SWT.BORDER);
		directoryTree = directoryTreeViewer.getTree();
		directoryTree.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Turning on hash lookup here, in the constructor, comes before any input is set; the
		// viewer then maps elements to items through hashCode and equals, which elements must
		// implement consistently.
		buildProvider();
		// 使用哈希表加快元素查找
		directoryTreeViewer.setUseHashlookup(true);
	}

	protected void buildProvider() {

	}

	public TreeViewer getDirectoryTreeViewer() {
		return directoryTreeViewer;
	}

	public Tree getDirectoryTree() {
		return directoryTree;
	}

}
