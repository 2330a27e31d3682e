/*
 * Serializable data holder for one construction record, with a get/set pair per field and no
 * logic; ProjectDataModel holds one as its construction. Values pass through unchanged, so any
 * checking of types, heights or area text happens in the callers.
 */
package com.drametia.atom.transfer.project;

import java.io.Serializable;

/**
 * 描述：建设项目db实体类项目
 *
 */
public class ConstructionDataModel implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible edits;
	 * changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -5526205256803603259L;
	
	private String constructionNo;
	private String name;
	private String buildType;
	private String structureType;
	/**
	 * The numeric fields are primitives, so an unset scope or height reads as 0 rather than null,
	 * and callers cannot tell an unset value from a real zero.
	 */
	private double buildScope;
	private int floorHeight;
	private int baseHeight;
	private String area;
	private String calculateType;
	
	public String getConstructionNo() {
		return constructionNo;
	}
	
	public void setConstructionNo(String constructionNo) {
		this.constructionNo = constructionNo;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBuildType() {
		return buildType;
	}

	public void setBuildType(String buildType) {
		this.buildType = buildType;
	}

	public String getStructureType() {
		return structureType;
	}

	public void setStructureType(String structureType) {
		this.structureType = structureType;
	}

	public double getBuildScope() {
		return buildScope;
	}

	public void setBuildScope(double buildScope) {
		this.buildScope = buildScope;
	}

	public int getFloorHeight() {
		return floorHeight;
	}

	public void setFloorHeight(int floorHeight) {
		this.floorHeight = floorHeight;
	}

	public int getBaseHeight() {
		return baseHeight;
	}

	public void setBaseHeight(int baseHeight) {
		this.baseHeight = baseHeight;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCalculateType() {
		return calculateType;
	}

	public void setCalculateType(String calculateType) {
		this.calculateType = calculateType;
	}
}
