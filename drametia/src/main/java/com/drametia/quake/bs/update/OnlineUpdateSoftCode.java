/*
 * Maps each software product in the online update flow to a fixed GUID string, which callers read
 * through getGuid as that product's code.
 */
package com.drametia.quake.bs.update;

/**
 * 在线升级业务中涉及的软件CODE码
 *
 */
public enum OnlineUpdateSoftCode {
	QUAKE("FBA90C0F-01FA-42AA-8EA3-230D91AC82AE"), // 地灾评估系统
	SSAZ_MEMBER("FEA69A7C-38A0-42A6-870E-7063424AAEC3"), // 边坡安争位移曲线拟合
	SSTJ_MEMBER("19D4E87E-0C4E-499A-900A-C2DC934FA907"), // 降雨诱发地质灾害临界值拟合
	CAL_EXPR_MEMBER("D17BDBB2-0D76-4D4E-903A-287F1CC01036"), // 计算表达式工具
	V3_MEMBER("8D5962AD-B4E8-4DA5-87C1-159ED936AB66"), // v3分析小软件
	BID_MEMBER("AFF678B5-038E-45A2-A224-93A99F77HY7C"), // 标书查重系统
	MOLEEP("09281BA3-5F1B-4608-902A-B7BA8CC5D1C1"), // moleap
	V3_VOLT("20A9BC41-E0F7-41B3-A30B-B42459E59CC6"), // 满电视
	EVA2014("AFC0F351-758B-4403-8D69-43B601D1D407"),// EVA2014
	GUID_MOLERAIL("E6809DD0-073E-4695-9186-AC24B7F25C92");

	/**
	 * Set only by the constructor and never reassigned here, so each constant keeps the GUID given
	 * in its declaration.
	 */
	private String guid;

	OnlineUpdateSoftCode(String guid) {
		this.guid = guid;
	}

	public String getGuid() {
		return guid;
	}
}
