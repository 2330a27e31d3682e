package com.drametia.quake.login.util;

/**
 * Package-private: only classes in com.drametia.quake.login.util read these.
 */
class LoginConstants {
	
	//用户类型编码
	static final String FREE_USER_CODE ="0";

	static final String STUDENT_USER_CODE ="3580";
	
	static final String ZH_USER_CODE ="353648";
	
	//用户类型名称
	static final String FREE_USER_NAME ="免费会员";
	
	static final String STUDENT_USER_NAME ="学生会员";
	
	static final String FEE_USER_NAME ="付费会员";
	
	
}
