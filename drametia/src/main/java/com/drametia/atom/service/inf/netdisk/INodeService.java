package com.drametia.atom.service.inf.netdisk;

import com.drametia.atom.transfer.netdisk.Node;
import com.drametia.hyplat.app.util.Join;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

import java.util.List;

/**
 * Name checks and name lookups both take a parentId, so a name is resolved within one parent
 * directory. getRepos lists the top-level nodes, and getRepo finds the one that holds a given
 * node.
 */
public interface INodeService {
    /**
     * 判断目录名称是否存在
     *
     * @param dirName
     * @return
     */
    boolean isNodeExist(long parentId, String dirName);

    /**
     * 保存节点
     *
     * @param parentId
     * @param node
     * @return
     */
    long save(long parentId, Node node);

    /**
     * 生成备份
     *
     * @param nodeId
     * @param session
     */
    void createBackup(long nodeId, String session);

    /**
     * 移除节点
     *
     * @param nodeId
     */
    void remove(long nodeId);

    /**
     * 通过名称查找节点
     *
     * @param dirName
     * @return
     */
    Node getNodeByName(long parentId, String dirName);

    /**
     * 获取节点信息
     *
     * @param nodeId
     * @return
     */
    Node get(long nodeId);

    /**
     * 获取根节点信息
     *
     * @return
     */
    List<Node> getRepos();

    /**
     * 获取下级目录信息
     *
     * @param parentId
     * @return
     */
    List<Node> getSubDirs(long parentId);

    /**
     * 获取当前文件夹下的节点
     *
     * @return
     */
    IResponseDataNPage getNodesInDir(IRequestPage requestPage, long parentId);

    /**
     * 移动节点
     *
     * @param nodeId
     * @param parentId
     */
    void cut(long nodeId, long parentId);

    /**
     * 复制节点
     *
     * @param nodeId
     * @param parentId
     */
    long copy(long nodeId, long parentId);

    /**
     * Unlike getNodesInDir, this takes joins, conditions and ordering with the page request
     * instead of a parent id.
     */
    IResponseDataNPage search(IRequestPage requestPage, Join[] joins, QueryInfo[] qis, OrderInfo[] ois);

    /**
     * 是否可创建存储库
     *
     * @return
     */
    boolean canCreateRepo();

    /**
     * 获取节点所在存储库
     *
     * @param nodeId
     * @return
     */
    Node getRepo(long nodeId);


    /**
     * 锁定节点
     *
     * @param nodeId
     */
    void lockNode(long nodeId);

    /**
     * 解锁节点
     *
     * @param nodeId
     */
    void unlock(long nodeId);

}
