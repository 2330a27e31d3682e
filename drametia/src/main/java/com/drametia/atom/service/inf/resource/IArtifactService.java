package com.drametia.atom.service.inf.resource;

import com.drametia.hyplat.app.util.Join;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

/**
 * <p>
 * Title:Artifact接口服务
 * </p>
 * <p>
 * Description:文件管理模块基本服务
 * </p>
 */
public interface IArtifactService {
    /**
     * 带参数的分页查询
     * @param request
     * @param joins
     * @param queries
     * @param orders
     * @return
     */
    IResponseDataNPage search(IRequestPage request,Join[] joins,QueryInfo[] queries,OrderInfo[] orders);
}
