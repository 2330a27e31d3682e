/*
 * Holds one parsed start command: a head that picks the handler, and a list of string parameters
 * addressed by index. doHandle passes the whole object to the head's handler. It turns any
 * exception into a logged error, an information dialog and a false result. getUIparams and
 * isNeedSwitchUI also defer to the head, so the head must be set before they are called.
 */
package com.drametia.quake.bootparam.entity;

import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.support.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 程序启动参数实体类
 * @ClassName: BootParam
 *
 */
public class BootParam {

	private static final String ERROR_MSG = "智能操作失败，请手动执行";
	
	private Log logger = LogFactory.getLog(this.getClass());

	/**
	 * 启动参数头
	 */
	private BootParamHead head;

	/**
	 * 启动参数
	 */
	private List<String> params;

	public BootParamHead getHead() {
		return head;
	}

	public void setHead(BootParamHead head) {
		this.head = head;
	}

	public List<String> getParams() {
		return params;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}

	/**
	 * 追加一个参数
	 * @param param
	 */
	public void addParam(String param) {
		// When CollectionUtil reports the list empty, a new ArrayList replaces it, so the first
		// added value starts a fresh growable list.
		if (CollectionUtil.isEmpty(this.params)) {
			this.params = new ArrayList<String>();
		}
		this.params.add(param);
	}
	
	/**
	 * 获取当前入参个数
	 * @return
	 */
	public int getParamsSize() {
		if (CollectionUtil.isEmpty(this.params)) {
			return 0;
		}
		return this.params.size();
	}

	/**
	 * 重写toString，以还原原初始的各个页面类型
	 */
	@Override
	public String toString() {
		// With no params the result is null, not an empty string.
		if (this.getParamsSize() == 0) {
			return null;
		}
		StringBuffer strbf = new StringBuffer();
		for (String param : this.params) {
			strbf.append(" " + param);
		}
		// Each param gets a leading space and substring(1) drops the first one, so [PRICE,
		// monfile] gives "PRICE monfile".
		return strbf.toString().substring(1);
	}

	/**
	 * 
	 * @function(上层调用的方法，执行启动参数转换操作)
	 * @return
	 */
	public boolean doHandle() {
		// A null head also ends here, because its NullPointerException is caught like any handler
		// failure.
		try {
			return head.doHandle(this);
		} catch (Exception e) {
			logger.error("启动参数处理异常：" +e);
			DialogManager.getInstance().openInfomation(ERROR_MSG);
			return false;
		}
	}

	/**
	 * 
	 * @function(获取入参的具体值)
	 * @param index
	 * @return 参数索引从0开始，参数索引表示参数的顺序。
	 */
	public String getParam(int index) {
		if (CollectionUtil.isEmpty(this.params)) {
			return null;
		} else if (index < 0 || index > this.params.size() - 1) {
			return null;
		}
		return this.params.get(index);
	}

	/**
	 * 
	 * @function(获取UI界面切换的页面层级)
	 * @return
	 */
	public String[] getUIparams() {
		if (head == null) {
			throw new IllegalStateException("head为空");
		}
		return head.getUIparams(this);
	}

	/**
	 * 
	 * @function(判断是否需要切换界面)
	 */
	public boolean isNeedSwitchUI() {
		return this.head.isNeedSwitchUI();
	}
}
