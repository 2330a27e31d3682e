/*
 * Pairs each quiz mode's on-screen label with its code; in both constants the code equals the
 * constant's own name.
 */
package com.drametia.quake.ui.composite.service;

/**
 * 答题方式: 界面上的名称和选中按钮所带的编码
 */
enum QuizStyle {
	// 历年题
	FORMER("历年题", "FORMER"),
	// 随机练习
	RANDOM("随机练习", "RANDOM");

	private final String name;
	private final String code;

	private QuizStyle(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
