package com.drametia.atom.service.inf.netdisk;

import com.drametia.atom.transfer.netdisk.PrivilegeDataModel;

import java.util.List;

/**
 * One privilege value is assigned to every id in actorIds. getOwnPrivilege returns one long per
 * node, while getNodePrivileges returns a list.
 */
public interface INodePrivilegeService {

    /**
     * 分配权限
     *
     * @param nodeId
     * @param actorIds
     * @param privilege
     */
    void assignPrivilege(long nodeId, long[] actorIds, long privilege);

    /**
     * 删除节点所有权限
     *
     * @param nodeId
     */
    void removePrivilege(long nodeId);

    /**
     * 移除指定用户权限
     *
     * @param nodeId
     * @param actorIds
     */
    void removePrivilegeByActor(long nodeId, long[] actorIds);

    /**
     * 查询节点权限
     *
     * @param nodeId
     * @return
     */
    long getOwnPrivilege(long nodeId);

    /**
     * 获取节点所有权限
     *
     * @param nodeId
     * @return
     */
    List<PrivilegeDataModel> getNodePrivileges(long nodeId);
}
