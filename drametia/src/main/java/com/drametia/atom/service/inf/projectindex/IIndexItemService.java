/*
 * Declares paged search with joins, saving, removal and listing of IndexItem records; the listing
 * takes a long named projectIndex rather than an item id.
 */
package com.drametia.atom.service.inf.projectindex;

import com.drametia.atom.transfer.projectindex.IndexItem;
import com.drametia.hyplat.app.util.Join;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

import java.util.List;

public interface IIndexItemService {
    /**
     * Unlike IFactService.search, this search also takes a Join array.
     */
    IResponseDataNPage search(IRequestPage requestPage, Join[] js, QueryInfo[] qis, OrderInfo[] ois);

    long saveIndexItem(IndexItem data);

    List<IndexItem> getIndexItems(long projectIndex);

    void removeIndexItem(long id);
}
