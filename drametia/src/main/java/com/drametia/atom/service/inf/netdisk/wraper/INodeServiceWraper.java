/*
 * Adds no members and exposes exactly the INodeService methods under another interface type.
 */
package com.drametia.atom.service.inf.netdisk.wraper;

import com.drametia.atom.service.inf.netdisk.INodeService;

public interface INodeServiceWraper extends INodeService {
}
