/*
 * Holds one quiz question together with the user's answer record, as get/set pairs that JAXB binds
 * under the root element Question and that Java serialization can carry. The setters only store
 * values, and no member checks or derives another, so the caller must set the counts, answer and
 * correctness together.
 */
package com.drametia.quake.market.model.quiz;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 试题
 */
@XmlRootElement(name = "Question")
public class Question implements Serializable {

	/**
	 * Keep this UID unchanged while older serialized copies must still be readable.
	 */
	private static final long serialVersionUID = 7443196587090186254L;

	//试题ID, 回传答题结果时用
	private long id;

	//题型: 单选 多选 是非
	private String type;

	//题目
	private String question;

	//选项, 以 || 分隔
	private String options;

	//答案
	private String answer;

	//图片相对路径
	private String imagePath;

	//历年题中的题号, 0 表示无
	private int questionNo;

	//答题次数
	private int answerTimes;

	//答错次数
	private int wrongTimes;

	//本次是否答对
	private boolean correct;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOptions() {
		return options;
	}

	/**
	 * Kept as one joined string; this class does not split it on "||".
	 */
	public void setOptions(String options) {
		this.options = options;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getQuestionNo() {
		return questionNo;
	}

	public void setQuestionNo(int questionNo) {
		this.questionNo = questionNo;
	}

	public int getAnswerTimes() {
		return answerTimes;
	}

	public void setAnswerTimes(int answerTimes) {
		this.answerTimes = answerTimes;
	}

	public int getWrongTimes() {
		return wrongTimes;
	}

	/**
	 * Nothing here keeps wrongTimes at or below answerTimes; each counter is stored exactly as
	 * given.
	 */
	public void setWrongTimes(int wrongTimes) {
		this.wrongTimes = wrongTimes;
	}

	/**
	 * The is-prefix makes this the read side of the correct property for JAXB and other bean
	 * tools.
	 */
	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

}
