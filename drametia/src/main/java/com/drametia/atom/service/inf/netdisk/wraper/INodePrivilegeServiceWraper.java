/*
 * Adds no members and exposes exactly the INodePrivilegeService methods under another interface
 * type.
 */
package com.drametia.atom.service.inf.netdisk.wraper;

import com.drametia.atom.service.inf.netdisk.INodePrivilegeService;

public interface INodePrivilegeServiceWraper extends INodePrivilegeService {
}
