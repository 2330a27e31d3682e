/*
 * Adds no members and simply extends the IUnitProjectIndexService contract.
 */
package com.drametia.atom.service.inf.projectindex.wraper;

import com.drametia.atom.service.inf.projectindex.IUnitProjectIndexService;

public interface IUnitProjectIndexServiceWraper extends IUnitProjectIndexService {
}
