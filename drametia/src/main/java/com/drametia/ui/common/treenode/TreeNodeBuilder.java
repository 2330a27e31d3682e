/*
 * Wraps each list element in a TreeNode pointing at parent, and also adds it to parent's children
 * when parent is non-null. Returns the new nodes in list order; null or empty input gives null
 * rather than an empty list.
 */
package com.drametia.ui.common.treenode;

import java.util.ArrayList;
import java.util.List;

public class TreeNodeBuilder {
	/**
	 * 从对象列表数据建立树形结构的节点数据
	 * 
	 * @param parent
	 * @param list
	 */
	public static List<TreeNode> buildTreeNodes(TreeNode parent, List<?> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		List<TreeNode> treeNodes = new ArrayList<TreeNode>();
		for (Object data : list) {
			TreeNode treeNode = new TreeNode(data, parent);
			treeNodes.add(treeNode);
			if (parent != null) {
				parent.addChild(treeNode);
			}
		}
		return treeNodes;
	}
}
