/*
 * Lets a JFace tree viewer walk TreeNode structures, so a subclass only has to supply the
 * top-level rows. Child, parent and has-children questions are answered from the TreeNode links.
 * Any element that is not a TreeNode has no children and no parent.
 */
package com.drametia.ui.common.util;

import com.drametia.ui.common.treenode.TreeNode;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * 树形数据提供者的适配类：子类只需实现getElements。
 * TreeNode rows give their children; any other element is a leaf.
 */
public abstract class TreeContentProviderAdapter implements ITreeContentProvider {

	@Override
	public abstract Object[] getElements(Object inputElement);

	@Override
	public Object[] getChildren(Object parentElement) {
		// A non-TreeNode, or a node whose list is still null, gets an empty array rather than
		// null.
		if (parentElement instanceof TreeNode) {
			List<TreeNode> children = ((TreeNode) parentElement).getChildren();
			if (children != null) {
				return children.toArray();
			}
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		// Returns null for a root, whose parent is null, and for any element that is not a
		// TreeNode.
		if (element instanceof TreeNode) {
			return ((TreeNode) element).getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof TreeNode) {
			List<TreeNode> children = ((TreeNode) element).getChildren();
			// An empty list set through setChildren counts as a leaf, which matches getChildren
			// returning no elements for it.
			return children != null && !children.isEmpty();
		}
		return false;
	}

	/**
	 * Holds nothing to release and reacts to no input change.
	 */
	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
