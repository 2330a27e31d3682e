/*
 * Adds no members and simply extends the IIndexItemService contract.
 */
package com.drametia.atom.service.inf.projectindex.wraper;

import com.drametia.atom.service.inf.projectindex.IIndexItemService;

public interface IIndexItemServiceWraper extends IIndexItemService {
}
