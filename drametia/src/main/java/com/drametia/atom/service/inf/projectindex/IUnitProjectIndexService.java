/*
 * Declares UnitProjectIndex records and their Feature lists: paged search with joins and a Having
 * clause, listing by fact id, saving, removal and lookup, plus saving, removing and clearing the
 * features of one unit index.
 */
package com.drametia.atom.service.inf.projectindex;

import com.drametia.atom.transfer.projectindex.Feature;
import com.drametia.atom.transfer.projectindex.UnitProjectIndex;
import com.drametia.hyplat.app.util.Having;
import com.drametia.hyplat.app.util.Join;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

import java.util.List;

public interface IUnitProjectIndexService {
    /**
     * The only search in these interfaces that takes a Having argument, placed between the filters
     * and the ordering.
     */
    IResponseDataNPage search(IRequestPage requestPage, Join[] js, QueryInfo[] qis, Having having, OrderInfo[] ois);

    List<UnitProjectIndex> getUnitProjectIndexes(long factId);

    long saveUnitProjectIndex(UnitProjectIndex data);

    void removeUnitProjectIndex(long unitProjectIndexId);

    UnitProjectIndex getUnitProjectIndex(long id);


    List<Feature> getFeatures(long unitProjectIndexId);

    void saveUnitFeatures(long unitProjectIndexId, List<Feature> features);

    void removeUnitFeatures(long unitProjectIndexId, long[] featureIds);

    void removeAllUnitFeatures(long unitProjectIndexId);
}
