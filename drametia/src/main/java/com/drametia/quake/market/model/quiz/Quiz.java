/*
 * A serializable, XML-bound pair of strings naming an exam type and its year.
 */
package com.drametia.quake.market.model.quiz;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 试卷: 考试类型和年份
 */
@XmlRootElement(name = "Quiz")
public class Quiz implements Serializable {

	private static final long serialVersionUID = -2968146720431180529L;

	//考试类型
	private String type;

	//年份
	private String year;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The year is kept as text; nothing here parses or checks it.
	 */
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

}
