/*
 * Contract for an object that runs a boot parameter and reports success; implementations register
 * with BootParamsExecutorsManager.
 */
package com.drametia.quake.bootparam.handler.helper;

import com.drametia.quake.bootparam.entity.BootParam;

public interface IBootParamsExecutor {

    /**
     *  执行处理启动参数
     * */
    boolean executeBootParams(BootParam param);
}
