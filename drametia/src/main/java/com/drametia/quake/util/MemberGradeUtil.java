/*
 * Asks the home server whether a user holds a member grade, by sending a form POST with the user
 * id.
 */
package com.drametia.quake.util;

import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.frames.path.SystemPathInfo;

import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.jaxrs.ext.form.Form;

public class MemberGradeUtil {

	/**
	 * 远程调用查询用户是否具有会员等级。
	 * 服务端返回 "false" 时为 false，否则为 true
	 * 
	 * @param userId
	 * @return
	 */
	public static boolean doesMemberGrade(Long userId){
		WebClient client = WebClient.create(SystemPathInfo.SERVER_ROOTS.get(ResourceTypeEnum.DRAMETIA_HOME.getCode()).getRootUrl());
		client.accept("application/json");
		client.path("rest/pUserMemberGrade/doesMemberGrade");
		client.type("application/x-www-form-urlencoded");
		Form form = new Form();
		// The server reads the id from the form field "userid".
		form.set("userid", userId);
		String detail = client.post(form,String.class);
		// Only the exact reply "false" gives false; "true", an empty body or any other text gives
		// true.
		return !detail.equals("false");
	}
	
}
