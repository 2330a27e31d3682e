/*
 * Declares paged search, saving, removal and lookup by long id for Fact records, with the same
 * shape as IDimensionService in this package.
 */
package com.drametia.atom.service.inf.projectindex;

import com.drametia.atom.transfer.projectindex.Fact;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

public interface IFactService {
    IResponseDataNPage search(IRequestPage requestPage, QueryInfo[] qis, OrderInfo[] ois);

    long saveFact(Fact data);

    void removeFact(long id);

    Fact getFact(long id);
}
