/*
 * Wraps one data object as a tree node with a link to its parent and a child list that is created
 * on first use. Linking a child takes two steps: build it with its parent, then call the parent's
 * addChild. Until a node has a child, getChildren returns null.
 */
package com.drametia.ui.common.treenode;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形结构的节点：包装一条数据，记住父节点与子节点
 */
public class TreeNode {

	/** 节点数据 */
	private Object data;
	/** 父节点，根节点为null */
	private TreeNode parent;
	/** 子节点，无子节点时为null */
	private List<TreeNode> children;

	/**
	 * The node is not added to the parent's children here, so the caller must also call
	 * parent.addChild(this node).
	 */
	public TreeNode(Object data, TreeNode parent) {
		this.data = data;
		this.parent = parent;
	}

	/**
	 * The children list is created on first use.
	 */
	public void addChild(TreeNode child) {
		// A leaf keeps a null list, so every reader of getChildren must check for null.
		if (children == null) {
			children = new ArrayList<TreeNode>();
		}
		children.add(child);
	}

	public Object getData() {
		return data;
	}

	public TreeNode getParent() {
		return parent;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	/**
	 * Replaces the whole list without touching the parent links of the new children; passing null
	 * turns the node back into a leaf.
	 */
	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}
}
