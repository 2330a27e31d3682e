/*
 * Declares inbox operations keyed by String ids: fetching one message, fetching it while recording
 * it as read, forwarding, removing, checking for new messages and listing a page of messages.
 */
package com.drametia.atom.service.inf.message;

import com.drametia.atom.transfer.message.InboxDTO;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;

public interface IInboxServiceWraper {

    InboxDTO get(String id);

    InboxDTO saveRead(String id);

    void saveForward(InboxDTO inbox,String ids);

    void remove(String id);

    boolean hasNewMessages();

    IResponseDataNPage getList(QueryInfo[] queryInfos, RequestPage requestPage, OrderInfo[] orderInfos);
}
