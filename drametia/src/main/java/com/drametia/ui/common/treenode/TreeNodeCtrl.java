/*
 * Edits an ordered forest of TreeNode objects: treeNodeList holds the roots and each node's
 * children list holds the rest. A node's parent picks the list an operation touches, with a null
 * parent meaning the root list. getDataList and the flattening helpers walk the forest depth first
 * in pre-order, so a node precedes its children; delete(int[]) addresses nodes by one-based
 * position in that order.
 */
package com.drametia.ui.common.treenode;

import java.util.ArrayList;
import java.util.List;

public class TreeNodeCtrl {

	/**
	 * Never null after the constructor or setTreeNodeList, since a null argument is replaced with
	 * a new empty list.
	 */
	List<TreeNode> treeNodeList;

	public List<TreeNode> getTreeNodeList() {
		return treeNodeList;
	}

	public void setTreeNodeList(List<TreeNode> treeNodeList) {
		if (treeNodeList == null) {
			this.treeNodeList = new ArrayList<TreeNode>();
		} else {
			this.treeNodeList = treeNodeList;
		}
	}

	public TreeNodeCtrl(List<TreeNode> treeNodeList) {
		if (treeNodeList == null) {
			this.treeNodeList = new ArrayList<TreeNode>();
		} else {
			this.treeNodeList = treeNodeList;
		}
	}

	/**
	 * A null parent appends the node to the root list; otherwise the parent's children list is
	 * created if missing, then the node is appended at its end.
	 */
	public void add(TreeNode parent, TreeNode treeNode) {
		if (treeNode == null) {
			return;
		}
		treeNode.setParent(parent);
		if (parent != null) {
			if (parent.getChildren() == null) {
				parent.setChildren(new ArrayList<TreeNode>());
			}
			treeNode.setParent(parent);
			parent.getChildren().add(treeNode);
		} else {
			treeNodeList.add(treeNode);
		}
	}

	/**
	 * insertNode goes directly before treeNode in treeNode's sibling list; a null treeNode makes
	 * insertNode a new last root.
	 */
	public void insert(TreeNode treeNode, TreeNode insertNode) {
		if (treeNode == null) {
			this.add(insertNode);
		} else {
			List<TreeNode> list = treeNodeList;
			if (treeNode.getParent() != null) {
				list = treeNode.getParent().getChildren();
				insertNode.setParent(treeNode.getParent());
			}
			int index = list.indexOf(treeNode);
			list.add(index, insertNode);
		}
	}

	/**
	 * Removes the node from its sibling list and clears its parent link; its own children stay
	 * attached to it.
	 */
	public boolean delete(TreeNode treeNode) {
		if (treeNode == null) {
			return false;
		}
		List<TreeNode> list = treeNodeList;
		if (treeNode.getParent() != null) {
			list = treeNode.getParent().getChildren();
		}
		list.remove(treeNode);
		treeNode.setParent(null);
		return true;
	}

	public boolean moveUp(TreeNode treeNode) {
		if (treeNode == null) {
			return false;
		}
		List<TreeNode> list = null;
		if (treeNode.getParent() != null) {
			list = treeNode.getParent().getChildren();
		} else {
			list = treeNodeList;
		}
		// Example: siblings [A, B, C] with treeNode C give index 2, so C is removed and put back
		// at 1, giving [A, C, B]; the first sibling returns false.
		int index = list.indexOf(treeNode);
		if (index == 0) {
			return false;
		}
		list.remove(index);
		list.add((index - 1), treeNode);
		return true;
	}

	public boolean moveDown(TreeNode treeNode) {
		if (treeNode == null) {
			return false;
		}
		List<TreeNode> list = null;
		if (treeNode.getParent() != null) {
			list = treeNode.getParent().getChildren();
		} else {
			list = treeNodeList;
		}
		int index = list.indexOf(treeNode);
		if (index == (list.size() - 1)) {
			return false;
		}
		list.remove(index);
		list.add((index + 1), treeNode);
		return true;
	}

	public void add(TreeNode treeNode) {
		this.add(null, treeNode);
	}

	private void addToDataList(TreeNode parent, List<Object> result) {
		if (parent == null) {
			return;
		}
		result.add(parent.getData());
		if (parent.getChildren() != null && parent.getChildren().size() > 0) {
			for (TreeNode node : parent.getChildren()) {
				addToDataList(node, result);
			}
		} else {
			return;
		}
	}

	private void addToTreeNodeList(TreeNode parent, List<TreeNode> result) {
		if (parent == null) {
			return;
		}
		result.add(parent);
		if (parent.getChildren() != null && parent.getChildren().size() > 0) {
			for (TreeNode node : parent.getChildren()) {
				addToTreeNodeList(node, result);
			}
		} else {
			return;
		}
	}

	public List<Object> getDataList() {
		List<Object> result = null;
		if (treeNodeList != null) {
			result = new ArrayList<Object>();
			for (TreeNode node : treeNodeList) {
				addToDataList(node, result);
			}
			return result;
		} else {
			return result;
		}
	}

	private List<TreeNode> getFlatTreeNodeList() {
		List<TreeNode> result = null;
		if (treeNodeList != null) {
			result = new ArrayList<TreeNode>();
			for (TreeNode node : treeNodeList) {
				addToTreeNodeList(node, result);
			}
			return result;
		} else {
			return result;
		}
	}

	public boolean delete(int[] indexs) {
		if (indexs == null || indexs.length == 0) {
			return false;
		}
		List<TreeNode> flatTreeList = getFlatTreeNodeList();
		// The flat list is built once before the loop; positions beyond its size are skipped.
		// Example: root A with child A1, then root B, flattens to [A, A1, B], so indexs {3}
		// deletes B.
		for (int i = indexs.length - 1; i >= 0; i--) {
			if (indexs[i] > flatTreeList.size()) {
				continue;
			}
			TreeNode result = flatTreeList.get(indexs[i] - 1);
			this.delete(result);
		}
		return true;
	}
}
