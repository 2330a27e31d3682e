package com.drametia.quake.market.model.search;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 下载权限, 包装检索返回结果
 */
@XmlRootElement
public class DownloadAuthResultWrapper {

	/**
	 * PART is a partial pass and is distinct from both PASS and REJECT, so callers must handle it
	 * separately.
	 */
	@XmlRootElement
	public static enum DownloadAuthResult{
		//通过
		PASS,
		//拒绝
		REJECT,
		//部分通过
		PART
	}
	
	/**
	 * 检索结果
	 */
	private DownloadAuthResult result;

	/**
	 * 检索提示信息
	 */
	private String message;
	
	/**
	 * The private no-arg constructor is for JAXB, which calls it reflectively. Other code must use
	 * the two-argument constructor.
	 */
	private  DownloadAuthResultWrapper(){
		
	}

	
	public DownloadAuthResultWrapper(DownloadAuthResult result, String message){
		this.result = result;
		this.message = message;
	}
	
	
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the result
	 */
	public DownloadAuthResult getResult() {
		return result;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(DownloadAuthResult result) {
		this.result = result;
	}
	
	/**
	 * 验证是否通过
	 * @return
	 */
	public boolean isPassed(){
		// PASS.equals(result) returns false for a null result instead of throwing. With null, all
		// three checks return false.
		return DownloadAuthResult.PASS.equals(result);
	}
	
	/**
	 * 验证是否部分通过
	 * @return
	 */
	public boolean isPartPassed(){
		return DownloadAuthResult.PART.equals(result);
	}

	/**
	 * 验证是否拒绝
	 * @return
	 */
	public boolean isRejected(){
		return DownloadAuthResult.REJECT.equals(result);
	}
}
