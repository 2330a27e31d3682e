/*
 * Turns each call on a service interface into one HTTP POST to serverPath plus entry, and returns
 * the object read back. The cookie stored for the URL is sent, and any Set-Cookie in the answer is
 * stored for the server, so calls share one session. Failures in sending or in decoding go to
 * procException, which lets the listeners act and then returns an empty value or throws. Each call
 * opens and disconnects its own connection, and the fields never change after construction.
 */
package com.drametia.atom.comm;

import com.drametia.atom.comm.util.ActionStatus;
import com.drametia.atom.comm.util.CookieManager;
import com.drametia.atom.comm.util.ExceptionManager;
import com.drametia.atom.comm.util.ServiceListenerTable;
import com.drametia.support.tools.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * ClassName ServiceProxy
 * </p>
 * <p>
 * Description : 远程服务的动态代理，将接口方法的调用发送到服务端的服务入口，并读回服务端的返回对象
 * </p>
 * <p>
 * The request body is Java serialization: the service name, then (for a service call) the method
 * name and parameter types, then the argument array. The answer is one serialized object; a
 * Throwable answer is thrown to the caller.
 * </p>
 */
public class ServiceProxy implements InvocationHandler {
	private static final String CONTENT_TYPE = "application/x-java-serialized-object";

	/** 服务端路径 */
	private String serverPath;
	/** 服务入口 */
	private String entry;
	/** 服务名称：服务调用时为接口全名，登录时为方法名 */
	private String methodName;
	/** 是否服务调用，是则同时发送所调用的接口方法 */
	private boolean serviceCall;

	/**
	 * With serviceCall false, only methodName and the arguments are written, so the invoked
	 * interface method itself is not sent.
	 */
	public ServiceProxy(String serverPath, String entry, String methodName,
			boolean serviceCall) {
		this.serverPath = serverPath;
		this.entry = entry;
		this.methodName = methodName;
		this.serviceCall = serviceCall;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// equals, hashCode and toString are answered here, not by the server.
		if (method.getDeclaringClass() == Object.class) {
			return invokeObjectMethod(proxy, method, args);
		}
		HttpURLConnection connection = null;
		Object result;
		try {
			URL url = new URL(serverPath + entry);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", CONTENT_TYPE);
			String cookie = CookieManager.getCookie(url);
			if (cookie != null && !"".equals(cookie)) {
				connection.setRequestProperty("Cookie", cookie);
			}
			ObjectOutputStream oos = new ObjectOutputStream(connection
					.getOutputStream());
			try {
				// The reader on the other end must take these objects in this order, so the writes
				// must not be reordered; the parameter types, together with the name, pick out one
				// overload.
				oos.writeObject(methodName);
				if (serviceCall) {
					oos.writeObject(method.getName());
					oos.writeObject(method.getParameterTypes());
				}
				// A no-argument method gets null args from the proxy; an empty array keeps the
				// last object an Object[] in every case.
				oos.writeObject(args == null ? new Object[0] : args);
			} finally {
				oos.close();
			}
			// Asking for a header sends the finished body and waits for the response. The cookie
			// is stored under the server path, so calls to other entries of the same server send
			// it too.
			String newCookie = connection.getHeaderField("Set-Cookie");
			if (newCookie != null) {
				CookieManager.registerCookie(StringUtil.getServerPath(url),
						newCookie);
			}
			// A login page instead of a serialized answer fails here with
			// StreamCorruptedException, which ExceptionManager reports as not logged in.
			ObjectInputStream ois = new ObjectInputStream(connection
					.getInputStream());
			try {
				result = ois.readObject();
			} finally {
				ois.close();
			}
		} catch (IOException e) {
			// connection is still null if the URL could not be built or opened.
			return procException(method, e, connection);
		} catch (ClassNotFoundException e) {
			return procException(method, e, connection);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// A server-side exception arrives as an ordinary answer and is thrown here after
		// disconnect, without passing through the listeners.
		if (result instanceof Throwable) {
			throw (Throwable) result;
		}
		return result;
	}

	/**
	 * 通告异常监听器。监听器已处理(HANDLED)时返回空结果，否则抛出异常提示调用者
	 */
	private Object procException(Method method, Exception e,
			HttpURLConnection connection) throws Exception {
		String message = ExceptionManager.procException(e.getClass(),
				connection);
		ActionStatus status = ServiceListenerTable.noticeListeners(
				serverPath, e.getClass(), message);
		if (status == ActionStatus.HANDLED) {
			return emptyResult(method.getReturnType());
		}
		// For example, an IOException on a method declaring IOException is rethrown as is. An
		// undeclared checked exception would otherwise reach the caller as
		// UndeclaredThrowableException, so it is wrapped.
		for (Class<?> declared : method.getExceptionTypes()) {
			if (declared.isInstance(e)) {
				throw e;
			}
		}
		throw new RuntimeException(message, e);
	}

	/** 空结果：对象为null，基本类型为其默认值 */
	private static Object emptyResult(Class<?> type) {
		// A primitive return needs a non-null value, since the proxy throws NullPointerException
		// when unboxing null; for void the value is ignored.
		if (!type.isPrimitive() || type == void.class) {
			return null;
		}
		if (type == boolean.class) {
			return Boolean.FALSE;
		}
		if (type == char.class) {
			return Character.valueOf((char) 0);
		}
		if (type == byte.class) {
			return Byte.valueOf((byte) 0);
		}
		if (type == short.class) {
			return Short.valueOf((short) 0);
		}
		if (type == int.class) {
			return Integer.valueOf(0);
		}
		if (type == long.class) {
			return Long.valueOf(0L);
		}
		if (type == float.class) {
			return Float.valueOf(0F);
		}
		return Double.valueOf(0D);
	}

	private Object invokeObjectMethod(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if ("equals".equals(name)) {
			// Identity comparison: ServiceFactory hands out one proxy per interface and name, so
			// equal keys give the same object.
			return proxy == args[0];
		}
		if ("hashCode".equals(name)) {
			return System.identityHashCode(proxy);
		}
		return String.format("ServiceProxy[%s%s, %s]", serverPath, entry,
				methodName);
	}
}
