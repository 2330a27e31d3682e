/*
 * Declares paged search with joins, saving, removal and lookup by long id for ProjectIndex
 * records.
 */
package com.drametia.atom.service.inf.projectindex;

import com.drametia.atom.transfer.projectindex.ProjectIndex;
import com.drametia.hyplat.app.util.Join;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

public interface IProjectIndexService {
    /**
     * Takes the page request first, then joins, filters and ordering, the same order
     * IIndexItemService.search uses.
     */
    IResponseDataNPage search(IRequestPage requestPage, Join[] js, QueryInfo[] qis, OrderInfo[] ois);

    long saveProjectIndex(ProjectIndex data);

    void removeProjectIndex(long id);

    ProjectIndex getProjectIndex(long id);
}
