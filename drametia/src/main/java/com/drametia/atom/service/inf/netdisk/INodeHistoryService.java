/*
 * Declares history entries for a node, keyed by long ids: listing per node, adding one, fetching
 * one, and removing one or all for a node.
 */
package com.drametia.atom.service.inf.netdisk;

import com.drametia.atom.transfer.netdisk.NodeHistory;

import java.util.List;

public interface INodeHistoryService {

    List<NodeHistory> getList(long nodeId);

    long addHistory(long nodeId, NodeHistory metaDataHistory);

    NodeHistory get(long metaDataHistoryId);

    void remove(long metaDataHistoryId);

    void removeAll(long nodeId);
}
