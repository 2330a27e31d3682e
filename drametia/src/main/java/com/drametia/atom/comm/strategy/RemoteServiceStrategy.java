/*
 * Builds a JDK dynamic proxy for the requested interface, and a ServiceProxy aimed at the given
 * server handles its calls. Because isLoginFunc is fixed at false, every proxy uses the service
 * entry path and the interface's name rather than the method name.
 */
package com.drametia.atom.comm.strategy;

import com.drametia.atom.comm.ServiceProxy;
import com.drametia.atom.comm.inf.IServiceStrategy;

import java.lang.reflect.Proxy;

public class RemoteServiceStrategy implements IServiceStrategy {
	@SuppressWarnings("unchecked")
	@Override
	public <T> T buildService(Object _server, Class<T> _serviceInterface,
			String name) {
		boolean isLoginFunc = false;
		String entry;
		entry = isLoginFunc ? Parameters.LOGIN_ENTRY : Parameters.SERVICE_ENTRY;
		String methodName = isLoginFunc ? name : _serviceInterface.getName();
		return (T) Proxy.newProxyInstance(_serviceInterface.getClassLoader(),
				new Class[] { _serviceInterface }, new ServiceProxy(String
						.valueOf(_server), entry, methodName, !isLoginFunc));
	}
}
