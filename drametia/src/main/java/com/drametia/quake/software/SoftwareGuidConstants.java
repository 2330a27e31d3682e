/*
 * Holds the fixed GUID strings that identify each product and groups them into lists used for
 * membership checks. Series lists tie a base GUID to its related variants. ALL_MEMBER_SOFTWARES
 * and ALL_TRADITIONAL_SOFTWARES sort products into two kinds. GUID_QUAKE, GUID_MOLEEP_FPMS,
 * GUID_ROAD2006 and GUID_PORT2005 are in neither kind list and in no series.
 */
package com.drametia.quake.software;

import com.drametia.support.tools.CollectionUtil;

import java.util.List;

public class SoftwareGuidConstants {

	/** WorkBench的GUID */
	
	public static final String GUID_QUAKE = "FBA90C0F-01FA-42AA-8EA3-230D91AC82AE";
	/**
	 * GUID_SSAZ is listed as traditional, while its MEMBER and MEMBER64 variants are listed as
	 * member products, and no series list groups the three.
	 */
	public static final String GUID_SSAZ = "34049690-C075-4AE9-B2F0-AF5651F61AEF";
	public static final String GUID_SSAZ_MEMBER = "FEA69A7C-38A0-42A6-870E-7063424AAEC3";
	public static final String GUID_SSAZ_MEMBER64 = "4BB8D3BD-2692-4BD5-917C-A3316673EE17";
	/**
	 * GUID_08FJ and GUID_08XM each head a series list that also holds the matching 06 GUID.
	 */
	public static final String GUID_08FJ = "CB63B059-F9C8-4664-AD42-282136BDF088";
	public static final String GUID_08XM = "200938A3-B6E0-440B-A6D5-09CCD8704CDE";
	
	/**
	 * Every V3 GUID here is in GUID_V3_SERIES. The base GUID_V3 counts as traditional, while the
	 * four MEMBER variants count as member.
	 */
	public static final String GUID_V3 = "630B5224-DC23-4E10-82DF-BB68810E7CB7";
	public static final String GUID_V3_MEMBER = "8D5962AD-B4E8-4DA5-87C1-159ED936AB66";
	public static final String GUID_V3_MEMBER64 = "D6B32EE6-B63D-413B-A74E-36C5EF3AFD54";
	public static final String GUID_V3_MEMBER_TB = "438426EB-0E7B-48EE-9933-10BD44521E60";
	public static final String GUID_V3_MEMBER_TB64 = "F87D4947-6A96-4E96-8BC3-F58CF5680F73";
	public static final String GUID_SSTJ_PROFESSIONAL = "6822D6A5-234A-4C60-A7E7-6B468AFFF870";
	public static final String GUID_SSTJ_STANDARD = "493D53A1-9068-4A57-9CA1-E29950EF1EFD";
	public static final String GUID_SSGJ = "414BF7B8-30B6-418B-A3A2-A7D95B254F34";
	public static final String GUID_SSTJ_MEMBER = "19D4E87E-0C4E-499A-900A-C2DC934FA907";
	public static final String GUID_BID = "AFF678B5-038E-45A2-A224-93A99F77EC7C";
	public static final String GUID_BID_MEMBER = "AFF678B5-038E-45A2-A224-93A99F77HY7C";
	public static final String GUID_CAL_EXPR = "3D6E116E-A685-4C2E-BAC4-9BC9BA5A8BF7";
	public static final String GUID_CAL_EXPR_MEMBER = "D17BDBB2-0D76-4D4E-903A-287F1CC01036";
	
	/**
	 * GUID_PEP is traditional but in no series list. In this block only GUID_MOLEEP_FPMS shares
	 * that; every other GUID here belongs to GUID_V3_SERIES.
	 */
	public static final String GUID_PEP = "0AF25922-8D82-467C-9BEB-1005367D3303";//排水腐蚀泵管
	public static final String GUID_VOLT = "20A9BC41-E0F7-41B3-A30B-B42459E59CC6"; // 配电网电压计算软件
	public static final String GUID_MOLEEP = "09281BA3-5F1B-4608-902A-B7BA8CC5D1C1";//非开挖专家
	public static final String GUID_MOLEEP_FPMS = "71AC16F1-118D-4E42-8D8C-007AAA46E7F5";//非开挖专家-管线综合管理系统专业版
	public static final String GUID_MOLERAIL = "E6809DD0-073E-4695-9186-AC24B7F25C92";//市政轨道交通软件
	public static final String GUID_XMRAIL = "9CA61E22-9231-4A9D-8C37-B1838FBDDF47";//市政桥梁专业版
	public static final String GUID_MOLERAIL_AUDIT = "2EF2C78C-1707-46C6-8F62-593538E37E99";//市政轨道交通安全审核软件
	public static final String GUID_MOLE_COMM = "EE2BDF7A-4F00-47B8-A966-EFB2A6FC6B8C";//非开挖常用计算软件
	
	
	/** 其他合作软件的GUID*/
	
	public static final String GUID_RAIL = "200938A3-B6E0-440B-A6D5-09CCD8704CDR";	
	
	
	public static final String GUID_06XM = "200938A3-B6E0-440B-A6D5-09CCD8704CD7";
	public static final String GUID_06FJ = "CB63B059-F9C8-4664-AD42-282136BDF077";
	public static final String GUID_ROAD2006 = "36062766-592D-4472-805C-593F30BA2A88"; // 城市道路排水桥梁软件
	public static final String GUID_PORT2005 = "5E2802E4-55DC-439E-893C-85793AE210C3"; // 港口码头软件
	/**
	 * GUID_EVA2014 and GUID_ECO carry no MEMBER suffix yet sit in ALL_MEMBER_SOFTWARES, so a
	 * product's kind comes from the lists and not from the constant name.
	 */
	public static final String GUID_EVA2014 = "AFC0F351-758B-4403-8D69-43B601D1D407"; // 工程项目全寿命周期评价软件
		
	public static final String GUID_ECO = "11C4282F-B703-47C3-9E27-F7AB6839888C"; // 深基坑计算软件
	
	/**
	 * Both NUCLEUS GUIDs count as member products, while GUID_HW and GUID_HW64 count as
	 * traditional and form GUID_HW_SERIES.
	 */
	public static final String GUID_NUCLEUS = "9855A3E6-B4DF-4752-BB60-E268110FB24F";//核工业设计软件
	public static final String GUID_NUCLEUS64 = "74D5CAE9-75D7-4A44-8FBC-C6B3D979C741";//核工业设计软件64位
	public static final String GUID_HW = "67B2E19B-A17C-4337-9CD7-1C5EFEB39122";
	public static final String GUID_HW64 = "BC52D9FA-FC5E-44BF-BC02-0585B6391197";
	
	
	/**
	 * GUID_V3_SERIES mixes member and traditional entries, so being in a series says nothing about
	 * a product's kind. A List.contains check against these lists uses String.equals and is
	 * case-sensitive, and every GUID here is upper case.
	 */
	public static final List<String> GUID_V3_SERIES = CollectionUtil.createList(new String[] { 
			GUID_V3_MEMBER, GUID_V3_MEMBER64, GUID_V3_MEMBER_TB, 
			GUID_V3_MEMBER_TB64, GUID_V3, 
			GUID_VOLT, GUID_MOLERAIL, GUID_MOLERAIL_AUDIT, GUID_XMRAIL, GUID_MOLEEP, GUID_MOLE_COMM });

	public static final List<String> GUID_08XM_SERIES = CollectionUtil.createList(new String[] {
			GUID_08XM, GUID_RAIL, GUID_06XM });

	public static final List<String> GUID_08FJ_SERIES = CollectionUtil.createList(new String[] { 
			GUID_08FJ,
			GUID_06FJ });

	public static final List<String> GUID_HW_SERIES = CollectionUtil.createList(new String[] { 
			GUID_HW, 
			GUID_HW64 });

	/**
	 * No entry here also appears in ALL_TRADITIONAL_SOFTWARES, so a GUID found in one kind list is
	 * never found in the other.
	 */
	public static final List<String> ALL_MEMBER_SOFTWARES = CollectionUtil.createList(new String[] { 
			GUID_SSAZ_MEMBER, GUID_SSAZ_MEMBER64, GUID_SSTJ_MEMBER, 
			GUID_CAL_EXPR_MEMBER, GUID_V3_MEMBER, GUID_V3_MEMBER64, 
			GUID_V3_MEMBER_TB, GUID_V3_MEMBER_TB64, GUID_BID_MEMBER, 
			GUID_EVA2014, GUID_ECO,
			GUID_NUCLEUS, GUID_NUCLEUS64});
	
	public static final List<String> ALL_TRADITIONAL_SOFTWARES = CollectionUtil.createList(new String[] { 
			GUID_SSAZ,
			GUID_SSTJ_STANDARD, GUID_SSTJ_PROFESSIONAL, GUID_SSGJ,
			GUID_CAL_EXPR,
			 
			GUID_V3,
			GUID_08XM, GUID_08FJ,
			GUID_BID,
			
			GUID_VOLT,
			GUID_MOLEEP,
			GUID_MOLERAIL,
			GUID_XMRAIL,
			GUID_MOLERAIL_AUDIT,
			GUID_MOLE_COMM,
			
			GUID_RAIL,
			GUID_PEP,
			GUID_06XM, GUID_06FJ,
			GUID_HW, GUID_HW64});
	
}
