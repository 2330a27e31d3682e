/*
 * Holds one boot-parameter executor per concrete class in a static map. registerExecutor stores an
 * executor under its runtime class, and getExecutor returns the one stored for that exact class,
 * or null if none was registered. Registering a second executor of the same class replaces the
 * first.
 */
package com.drametia.quake.bootparam.handler.helper;

import java.util.HashMap;
import java.util.Map;

public class BootParamsExecutorsManager {

    private final static Map<Class<? extends IBootParamsExecutor>, IBootParamsExecutor> executorsMap = new HashMap<Class<? extends IBootParamsExecutor>, IBootParamsExecutor>();

    private BootParamsExecutorsManager() {
    }

    private static BootParamsExecutorsManager instance;

    public static BootParamsExecutorsManager getInstance() {
        if (null == instance) {
            instance = new BootParamsExecutorsManager();
        }
        return instance;
    }

    public void registerExecutor(IBootParamsExecutor executor) {
        // The key is getClass(), so a lookup by an interface or superclass finds nothing.
        executorsMap.put(executor.getClass(), executor);
    }

    public IBootParamsExecutor getExecutor(Class<? extends IBootParamsExecutor> clazz) {
        return  executorsMap.get(clazz);
    }
}
