package com.drametia.quake.ui.composite.ctrl;

/**
 * Any enum implements this automatically, since Enum already declares a public name().
 */
public interface ISearchTag {
	
	/**
	 * 由枚举自身的 name() 实现
	 * @return
	 */
	public String name();

}
