package com.drametia.atom.transfer.netdisk;

/**
 * <p>
 * Title:数据节点相关常量
 * </p>
 */
public class NodeConstants {
	// 节点
	/**仓库节点*/
	public static final int NODE_REPOSITORY = 1;
	/**目录节点*/
	public static final int NODE_DIRECTORY = 2;
	/**文件节点*/
	public static final int NODE_DOCUMENT = 3;

	// 节点状态
	
	/**正常状态*/
	public static final int NODE_STATE_NORMAL = 1;
	/**只读状态*/
	public static final int NODE_STATE_LOCK = 5;

	// 权限

	/** 可阅读和打开 */
	public static final long READ = 1;

	/** 阅读、打开、修改、另存、删除 */
	public static final long WRITE = 3;

	/** 阅读、打开、导出excel */
	public static final long EXPORT = 5;

	/** 阅读、删除 */
	public static final long DELETE = 11;

	/** 管理权限 */
	public static final long ALL = 32783;

	/**
	 * 计算toCheck是否有operation权限
	 * 
	 * @param toCheck
	 *            要进行权限判断的目标
	 * @param operation
	 *            检查的权限
	 * @return 如果有权限，返回true
	 */
	public static boolean canDoOperation(long toCheck, long operation) {
		// True only if every bit of operation is set: (3, 1) is true, (1, 3) is false, and an
		// operation of 0 always passes.
		if ((toCheck & operation) == operation) {
			return true;
		} else {
			return false;
		}
	}
}
