package com.drametia.atom.comm;

import com.drametia.atom.comm.inf.IServiceStrategy;
import com.drametia.atom.comm.strategy.RemoteServiceStrategy;
import com.drametia.atom.comm.strategy.ServerConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * ClassName ServiceFactory
 * </p>
 * <p>
 * Description : 远程服务代理的工厂，每个服务接口和名称只创建一个代理并保存下来
 * </p>
 */
public class ServiceFactory {
	/** 获取服务代理的策略 */
	private static final IServiceStrategy STRATEGY = new RemoteServiceStrategy();

	/** 已创建的服务代理，键为接口全名和名称 */
	private static final Map<String, Object> SERVICES = new HashMap<String, Object>();

	/**
	 * 获取服务接口的代理，同一接口和名称返回同一个代理
	 * 
	 * @param _serviceInterface
	 *            服务接口的Class
	 * @param name
	 *            服务名称
	 * @return 服务接口的代理
	 */
	public static synchronized <T> T createService(Class<T> _serviceInterface,
			String name) {
		String key = _serviceInterface.getName() + "#" + name;
		Object service = SERVICES.get(key);
		if (service == null) {
			// The proxy keeps the server path configured when it is first created.
			service = STRATEGY.buildService(ServerConfigManager.getInstance()
					.getServerPath(), _serviceInterface, name);
			SERVICES.put(key, service);
		}
		return _serviceInterface.cast(service);
	}
}
