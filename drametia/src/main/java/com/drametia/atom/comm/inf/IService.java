package com.drametia.atom.comm.inf;

import java.io.IOException;
import java.io.Serializable;

/**
 * <p>
 * ClassName IService
 * </p>
 * <p>
 * Description : Rcp结构中通用的远程服务接口
 * </p>
 */
public abstract interface IService {
	/**
	 * 获取前台进行定制化交互时的返回对象数据,若未得到数据则返回对象为null
	 * 
	 * @param _arguments method方法的参数数组，若不带参数则传入null或空数组
	 * @return 反序列化后的对象，若未得到数据则返回对象为null
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public abstract Object getResponse(Serializable[] _arguments)
			throws IOException, ClassNotFoundException;
}
