/*
 * Carries a BrandFile list together with a LoginDetail, so both travel in one XML message.
 */
package com.drametia.quake.market.model.search.param;

import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.login.LoginDetail;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access makes JAXB read and write the private fields directly, so the getters and setters
 * play no part in binding.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class BrandFileAuthorizeWrapper {
	private LoginDetail detail;
	private List<BrandFile> files;

	/**
	 * JAXB can use this private no-arg constructor. All other code must go through the
	 * two-argument constructor.
	 */
	private BrandFileAuthorizeWrapper(){
		
	}

	/**
	 * The list reference is stored as given, not copied, so later changes to the caller's list
	 * show here.
	 */
	public BrandFileAuthorizeWrapper(List<BrandFile> files, LoginDetail detail){
		this.files = files;
		this.detail = detail;
	}
	/**
	 * @return the detail
	 */
	public LoginDetail getDetail() {
		return detail;
	}

	/**
	 * @param detail the detail to set
	 */
	public void setDetail(LoginDetail detail) {
		this.detail = detail;
	}

	/**
	 * @return the files
	 */
	public List<BrandFile> getFiles() {
		return files;
	}

	/**
	 * @param files the files to set
	 */
	public void setFiles(List<BrandFile> files) {
		this.files = files;
	}

	
}
