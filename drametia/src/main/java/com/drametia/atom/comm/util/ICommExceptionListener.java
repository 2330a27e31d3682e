package com.drametia.atom.comm.util;

/**
 * 当提供给其它组件的注册接口类<br>
 * 组件里面的异常注册通知机制的listener<br>
 * 当有注册操作时，必须及时返回处理结果
 * 
 */
public interface ICommExceptionListener {
	/**
	 * 添加异常监听后，异常发生时就会调用此方法
	 * 
	 * @param _serverPath
	 *            发生异常的服务端路径
	 * @param _exceptionClass
	 *            异常的class类
	 * @param _message
	 *            其它提示信息
	 * @return ActionStatus，如果监听到的异常已经被处理，则返回过去的状态
	 */
	public ActionStatus action(String _serverPath, Class<?> _exceptionClass,
			String _message);
}
