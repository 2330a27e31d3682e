package com.drametia.atom.service.inf.actor;

import com.drametia.atom.transfer.actor.UserDataModel;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;

import java.util.Set;

/**
 * Actor lookups for the current user, paged user and group queries, and the current user's role
 * names. Roles come back as a set, so duplicates collapse.
 */
public interface IActorService {
    UserDataModel getCurrentUser();

    /**
     *
     * @param qis
     * @param rp
     * @param ois
     * @return
     *      查询user。
     */
    IResponseDataNPage queryUsers(QueryInfo[] qis, RequestPage rp, OrderInfo[] ois);

    /**
     *
     * @param qis
     * @param rp
     * @param ois
     * @return
     *  查询group。
     */
    IResponseDataNPage queryGroups(QueryInfo[] qis, RequestPage rp, OrderInfo[] ois);

    /**
     * @get 获取当前用户角色
     */
    Set<String> getCurrentUserRoles();
}
