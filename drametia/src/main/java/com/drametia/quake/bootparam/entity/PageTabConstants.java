package com.drametia.quake.bootparam.entity;

/**
 * <p>定义页面常量:</p>
 * @ClassName PageTabConstants
 */
public class PageTabConstants {

	/** 软件(套餐) 我的下载 */
	public static final String SOFT_01 = "mysoft";
	/** 软件(套餐) 全部下载 */
	public static final String SOFT_02 = "allsoft";
	
	/** 信息价格   套餐价格目录   monfile */
	public static final String INFO_01 = "monfile";
	/**套餐综合信息  zhfile*/
	public static final String INFO_02 = "zhfile";
	/** 品牌 品牌目录  brandfile */
	public static final String INFO_03 = "brandfile";
	/** 品牌 品牌价格  brandprice */
	public static final String INFO_04 = "brandprice";
	
	/** 服务  视频播放 */
	public static final String SERV_01 = "videoplay";
	/** 服务  免费视频 */
	public static final String SERV_02 = "freevideo";
	/** 服务  考试模拟 */
	public static final String SERV_03 = "mockexam";
	
	/** 下载  正在下载 */
	public static final String DOWN_01 = "downloading";
	/** 下载  已下任务 */
	public static final String DOWN_02 = "downloaded";

	/** 首页 */
	public static final String[] HOME = new String[] {};
	/** 软件 套餐 */
	public static final String[] SOFT = new String[] { SOFT_01, SOFT_02 };
	/** 信息*/
	public static final String[] INFO = new String[] { INFO_01, INFO_02, INFO_03, INFO_04 };
	/** 服务  */
	public static final String[] SERV = new String[] { SERV_01, SERV_02, SERV_03 };
	/** 下载  */
	public static final String[] DOWN = new String[] { DOWN_01, DOWN_02 };
	
	
}
