/*
 * Fixed set of roles, each constant carrying a Chinese display label; a static map built when the
 * class initialises resolves a label back to its constant.
 */
package com.drametia.atom.transfer.actor;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: 预定义的角色枚举
 * </p>
 */
public enum PredefineRole {
	REPOSITORY_ADMIN("数据管理员"),
	PROJECT_CREATE("项目创建"),
	PROJECT_MANAGE("项目管理"),
	INDEX_READ("指标读取"),
	INDEX_WRITE("指标保存"),
	INDEX_DELETE("指标删除");

	private static Map<String, PredefineRole> ROLE_MAPPING = new HashMap<String, PredefineRole>();
	
	/**
	 * Looks up by the Chinese label, not by the constant name, so
	 * getRoleByName("REPOSITORY_ADMIN") returns null; any unknown label also yields null.
	 */
	public static PredefineRole getRoleByName(String name){
		return ROLE_MAPPING.get(name);
	}
	
	static {
		// 加载角色名字以及枚举的映射关系
		for (PredefineRole role : PredefineRole.values()) {
			ROLE_MAPPING.put(role.getName(), role);
		}
	}
	
	private String name;
	
	PredefineRole(String name) {
		this.name=name;
	}
	
	public String getName() {
		return this.name;
	}
}
