/*
 * Adds no members and exposes exactly the INodeHistoryService methods under another interface
 * type.
 */
package com.drametia.atom.service.inf.netdisk.wraper;

import com.drametia.atom.service.inf.netdisk.INodeHistoryService;

public interface INodeHistoryServiceWraper extends INodeHistoryService {
}
