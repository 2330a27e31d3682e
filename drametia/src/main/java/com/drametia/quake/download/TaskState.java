/*
 * Lists the states a download task can be in, each holding an icon path and a display label from
 * toString. getReverseImagePath gives the icon of the opposite action: ORIGINAL and ACTIVITY
 * return the stop icon, and every other state returns the start icon. DownloadTask compares states
 * by name(), not by the label.
 */
package com.drametia.quake.download;

/**
 * 任务状态
 * 
 */
public enum TaskState {
	ORIGINAL("icons/wait.png"){
		@Override
		public String toString(){
			return "排队中";
		}
		@Override
		public String getReverseImagePath() {
			return SUSPENDED.imagepath;
		}
	},//原始
	SUSPENDED("icons/stop.png"){
		@Override
		public String toString(){
			return "暂停";
		}
		@Override
		public String getReverseImagePath() {
			return ACTIVITY.imagepath;
		}
	},   //暂停
	ACTIVITY("icons/start.png"){
		@Override
		public String toString(){
			return "下载中";
		}
		@Override
		public String getReverseImagePath() {
			return SUSPENDED.imagepath;
		}
	},   //激活
	CANCELED("icons/stop.png"){
		@Override
		public String toString(){
			return "取消下载";
		}
		@Override
		public String getReverseImagePath() {
			return ACTIVITY.imagepath;
		}
	},   //取消               
	COMPLETED("icons/finish.png"){
		@Override
		public String toString(){
			return "下载完成";
		}
		@Override
		public String getReverseImagePath() {
			return ACTIVITY.imagepath;
		}
	},  //完成
	FAILED("icons/fail.png"){
		@Override
		public String toString(){
			return "下载失败";
		}
		@Override
		public String getReverseImagePath() {
			return ACTIVITY.imagepath;
		}
	},    //失败
	COMPLETED_FAIL("icons/completefail.png"){
		@Override
		public String toString(){  
			// FAILED and COMPLETED_FAIL show the same label, so only the icon tells them apart.
			return "下载失败";
		}
		@Override
		public String getReverseImagePath() {
			return ACTIVITY.imagepath;
		}
	};  //已完成但失败
	private String imagepath;
	public String getImagepath() {
		return this.imagepath;
	}
	/**
	 * 获取反向状态的图标路径
	 */
	public abstract String getReverseImagePath();
	/**
	 * Each constant is shared, so changing its path changes it for every task in that state.
	 */
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	TaskState(String imagepath){
		this.imagepath = imagepath;
	}

}
