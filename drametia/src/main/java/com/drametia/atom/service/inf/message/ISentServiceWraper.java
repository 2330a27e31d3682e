/*
 * Declares sent-message operations keyed by String ids. saveSent, add and saveWithId return a
 * long, while the reply, forward and by-key saves return nothing.
 */
package com.drametia.atom.service.inf.message;

import com.drametia.atom.transfer.message.SentDTO;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;

public interface ISentServiceWraper {
    SentDTO get(String id);

    //获取并标记为已读
    SentDTO read(String id);

    //多人
    long saveSent(SentDTO model);

    /**
     * Takes only a key, whereas the other save methods here take a full SentDTO.
     */
    void saveSentByPK(String pk);

    void saveSentReply(SentDTO model, String parentId);

    //一人
    long add(SentDTO model);

    void saveForward(SentDTO model, String id);

    void remove(String id);

    IResponseDataNPage getList(QueryInfo[] qis, RequestPage rp, OrderInfo[] ois);

    long saveWithId(SentDTO model);
}
