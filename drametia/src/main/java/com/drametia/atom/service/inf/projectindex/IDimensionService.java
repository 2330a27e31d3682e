/*
 * Declares saving, paged search, removal and lookup by long id for Dimension records; search takes
 * a page request, filter conditions and ordering.
 */
package com.drametia.atom.service.inf.projectindex;

import com.drametia.atom.transfer.projectindex.Dimension;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

public interface IDimensionService {
    long saveDimension(Dimension data);

    IResponseDataNPage search(IRequestPage requestPage, QueryInfo[] qis, OrderInfo[] ois);

    void removeDimension(long id);

    Dimension getDimension(long id);
}
