package com.drametia.atom.comm.inf;

/**
 * <p>
 * ClassName IServiceStrategy
 * </p>
 * <p>
 * Description : 获取IService实现类的策略，子类实现时可选择获取本地IService的动态代理或远程服务的动态代理
 * 
 * </p>
 */
public abstract interface IServiceStrategy {

	/**
	 * 获取IService接口的动态代理
	 * 
	 * @param _server
	 *            服务端标识
	 * @param _serviceInterface
	 *            服务接口的Class
	 * @param name
	 *            将要调用的方法名
	 * @return IService 接口的动态代理
	 */
	public abstract <T> T buildService(Object _server,
			Class<T> _serviceInterface, String name);
}
