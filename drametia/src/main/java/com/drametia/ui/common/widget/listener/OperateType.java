package com.drametia.ui.common.widget.listener;

/**
 * The order matches the radio order in OperateBar: add, insert, replace.
 */
public enum OperateType
{
	ADD,		// 添加
	INSERT,		// 插入
	REPLACE		// 替换
}
