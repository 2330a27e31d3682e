/*
 * Adds no members and simply extends the IProjectIndexService contract.
 */
package com.drametia.atom.service.inf.projectindex.wraper;

import com.drametia.atom.service.inf.projectindex.IProjectIndexService;

public interface IProjectIndexServiceWraper extends IProjectIndexService {
}
