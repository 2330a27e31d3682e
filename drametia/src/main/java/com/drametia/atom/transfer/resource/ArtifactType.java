/*
 * Enumerates artifact kinds, each with a display name and an integer code, and resolves a code
 * back to its constant through a static map.
 */
package com.drametia.atom.transfer.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：成果资源类型枚举类： 
 * 
 */
public enum ArtifactType{
	
	YY("应用程序", 1),
	BGQ("报告期", 2),
	GJ("构件库", 3),
	SP("教学视频", 4);
	
	private static Map<Integer, ArtifactType> MAPPING = new HashMap<Integer, ArtifactType>();

	static {
		for (ArtifactType role : values()) {
			MAPPING.put(role.getValue(), role);
		}
	}
	
	/**
	 * Returns null for a code with no constant, for example 5.
	 */
	public static ArtifactType getArtifactTypeByValue(Integer value){
		return MAPPING.get(value);
	}
	
	private String name;
	private Integer value;
	
	private ArtifactType(String name, int value){
		this.name = name;
		this.value = value;
	}
	
	public String getName() {
		return name;
	}
	public Integer getValue() {
		return value;
	}

}
