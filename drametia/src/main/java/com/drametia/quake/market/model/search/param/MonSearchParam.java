package com.drametia.quake.market.model.search.param;

import com.drametia.quake.market.model.UserRights;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 搜索月度文件传参
 *
 */
@XmlRootElement
public class MonSearchParam {

	//区号
	private String area;

	//月份（可以区间，示例: 开始 ：2014-01-01, 结束：2015-01-01）
	private String startTime;
	/**
	 * Times are plain strings. Nothing here checks their format or that startTime is not after
	 * endTime.
	 */
	private String endTime;

	//产品类型
	private String softwareType;

	//月文件类型:PRC RTO 等
	private String monfileType;

	//user登陆信息
	private UserRights userRights;

	/**
	 * No constructor sets userRights; it stays null until setUserRights is called.
	 */
	public MonSearchParam(String area, String startTime, String endTime,
			String softwareType, String monfileType) {
		super();
		this.area = area;
		this.startTime = startTime;
		this.endTime = endTime;
		this.softwareType = softwareType;
		this.monfileType = monfileType;
	}

	/**
	 * A single-month search gives startTime and endTime the same value. For example, time
	 * 2014-01-01 gives the range 2014-01-01 to 2014-01-01, while area and monfileType stay null.
	 */
	public MonSearchParam(String time, String softwareType){
		this.startTime = time;
		this.endTime = time;
		this.softwareType = softwareType;
	}
	/**
	 * The private no-arg constructor is for JAXB unmarshalling.
	 */
	private MonSearchParam(){

	}

	/**
	 * @return the area
	 */
	public String getArea() {
		return area;
	}

	/**
	 * @param area the area to set
	 */
	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the softwareType
	 */
	public String getSoftwareType() {
		return softwareType;
	}

	/**
	 * @param softwareType the softwareType to set
	 */
	public void setSoftwareType(String softwareType) {
		this.softwareType = softwareType;
	}

	/**
	 * @return the monfileType
	 */
	public String getMonfileType() {
		return monfileType;
	}

	/**
	 * @param monfileType the monfileType to set
	 */
	public void setMonfileType(String monfileType) {
		this.monfileType = monfileType;
	}

	/**
	 * @return the userRights
	 */
	public UserRights getUserRights() {
		return userRights;
	}

	/**
	 * @param userRights the userRights to set
	 */
	public void setUserRights(UserRights userRights) {
		this.userRights = userRights;
	}
	
	
}
