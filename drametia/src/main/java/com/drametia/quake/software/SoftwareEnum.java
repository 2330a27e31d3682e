/*
 * Fixes the set of known products. Each constant ties a guid to an executable, a display name, an
 * icon file, and two flags: whether online update is supported and whether the build is 32-bit.
 * The static helpers resolve a guid to its constant by exact match, and build guid lists from the
 * update flag. isWin32App and filterSupportOnlineUpdateSoftwares both go through
 * getSoftwareEnumByGUID, so they share its case-sensitive matching.
 */
package com.drametia.quake.software;

import com.drametia.quake.util.StringUtil;
import com.drametia.support.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件类型
 */
public enum SoftwareEnum {

	/**
	 * Arguments run guid, exe, display name, icon, online-update flag, 32-bit flag; here name
	 * comes before icon, unlike the field order below. For example, SSAZ_MEM64 below has update
	 * true and 32-bit false. Several constants share one exe name, such as MoleStart.exe, so an
	 * exe name does not identify a single product.
	 */
	SSAZ("34049690-C075-4AE9-B2F0-AF5651F61AEF","SSAZ2010.exe","海迈爽算安装算量软件","海迈爽算安装算量软件.png",false,true),
	SSAZ_MEM("FEA69A7C-38A0-42A6-870E-7063424AAEC3","SSAZ2010.exe","海迈爽算安装算量软件(会员版)","海迈爽算安装算量软件.png",true,true),
	SSAZ_MEM64("4BB8D3BD-2692-4BD5-917C-A3316673EE17","SSAZ2010.exe","海迈爽算安装算量软件(会员64位版)","海迈爽算安装算量软件.png",true,false),
	
	SSTJ_MEM("19D4E87E-0C4E-499A-900A-C2DC934FA907","SSTJ2010.exe","海迈爽算(土建钢筋)算量软件(会员版)","海迈爽算土建钢筋算量软件.png",true,true),
		
	CAL_EXPR("3D6E116E-A685-4C2E-BAC4-9BC9BA5A8BF7","CalExpr2009.exe","海迈工程量计算书软件","海迈工程量计算书软件.png",false,true),
	CAL_EXPR_MEM("D17BDBB2-0D76-4D4E-903A-287F1CC01036","CalExpr2009.exe","海迈工程量计算书软件(会员版)","海迈工程量计算书软件.png",true,true),
	
	NUCLEUS("9855A3E6-B4DF-4752-BB60-E268110FB24F","海迈云计价平台.exe","海迈云计价平台","海迈云计价平台.png",true,true),
	NUCLEUS64("74D5CAE9-75D7-4A44-8FBC-C6B3D979C741","海迈云计价平台.exe","海迈云计价平台(64位版)","海迈云计价平台.png",true,false),
	                           
	V3("630B5224-DC23-4E10-82DF-BB68810E7CB7","MoleStart.exe","海迈计价软件(单机锁版)","海迈计价软件V3.PNG",true,true),
	V3_MEM("8D5962AD-B4E8-4DA5-87C1-159ED936AB66","MoleStart.exe","海迈计价软件(会员版)","海迈计价软件V3.PNG",true,true),
	V3_MEM64("D6B32EE6-B63D-413B-A74E-36C5EF3AFD54","MoleStart.exe","海迈计价软件(会员64位版)","海迈计价软件V3.PNG",true,false),
	V3_MEM_TB("438426EB-0E7B-48EE-9933-10BD44521E60","MoleBidStart.exe","海迈计价软件(投标版)","海迈计价软件(投标版).PNG",true,true),
	V3_MEM_TB64("F87D4947-6A96-4E96-8BC3-F58CF5680F73","MoleBidStart.exe","海迈计价软件(投标64位版)","海迈计价软件(投标版).PNG",true,false),
	MOLEEP("09281BA3-5F1B-4608-902A-B7BA8CC5D1C1","MoleStart.exe","海迈计价软件(电力版)","海迈计价软件(电力版).png",true,true),
	MOLEEP_FPMS("71AC16F1-118D-4E42-8D8C-007AAA46E7F5","MoleStart.exe","海迈计价软件(电力FPMS版)", "海迈计价软件(电力版).png",true,true),
	MOLERAIL("E6809DD0-073E-4695-9186-AC24B7F25C92","MoleRailStart.exe","海迈计价软件(轨道版)","海迈计价软件(轨道版).png",true,true),
	XMRAIL("9CA61E22-9231-4A9D-8C37-B1838FBDDF47","XMRail.exe","海迈计价软件(厦门轨道版)","海迈计价软件(厦门轨道版).png",true,true),
	MOLERAILAUDIT("2EF2C78C-1707-46C6-8F62-593538E37E99","MoleRailStart.exe","海迈计价软件(轨道结算版)","海迈计价软件(轨道结算版).png",true,true),
	MOLECOMM("EE2BDF7A-4F00-47B8-A966-EFB2A6FC6B8C","MoleStart.exe","海迈计价软件(通信版)","海迈计价软件(通信版).png",true,true),
	VOLT("20A9BC41-E0F7-41B3-A30B-B42459E59CC6","VoltStart.exe","海迈计价软件20kV配电网版","海迈计价软件20kV配电网版.png",false,true),
	
	XM08("200938A3-B6E0-440B-A6D5-09CCD8704CDE","est2008.exe","海迈工程量清单计价软件2008(厦门版)","海迈工程量清单计价软件2008厦门版.png",false,true),
	FJ08("CB63B059-F9C8-4664-AD42-282136BDF088","est2008.exe","海迈工程量清单计价软件2008(福建版)","海迈工程量清单计价软件2008福建版.png",false,true),
	RAIL("200938A3-B6E0-440B-A6D5-09CCD8704CDR","Rail2011.exe","海迈城市轨道交通工程计价软件","海迈城市轨道交通工程计价软件.png",false,true),
	XM06("200938A3-B6E0-440B-A6D5-09CCD8704CD7","est2006.exe","海迈工程量清单计价软件2006(厦门版)","海迈工程量清单计价软件2006(厦门版).png",false,true),
	FJ06("CB63B059-F9C8-4664-AD42-282136BDF077","est2006.exe","海迈工程量清单计价软件2006(福建版)","海迈工程量清单计价软件2006(福建版).png",false,true),
	
	
	
	BID("AFF678B5-038E-45A2-A224-93A99F77EC7C","Bid2010.exe","海迈投标预评估软件","海迈投标预评估软件.png",false,true),
	BID_MEM("AFF678B5-038E-45A2-A224-93A99F77HY7C","Bid2010.exe","海迈投标预评估软件(会员版)","海迈投标预评估软件.png",true,true),
	PEP("0AF25922-8D82-467C-9BEB-1005367D3303","PepStart.exe","海迈电力工程概预算软件","海迈电力工程概预算软件.png",false,true),
	ECO("11C4282F-B703-47C3-9E27-F7AB6839888C","Eco.exe","海迈工程造价指标应用软件","海迈工程造价指标应用软件.png",true,true),
	QUAKE("FBA90C0F-01FA-42AA-8EA3-230D91AC82AE","Quake.exe","海迈造价助手","海迈造价助手.png",true,true),
	
	EVA2014("AFC0F351-758B-4403-8D69-43B601D1D407","Eva2014.exe","海迈工程评标辅助系统","海迈工程评标辅助系统.png",true,true),
	MOLEHW("67B2E19B-A17C-4337-9CD7-1C5EFEB39122","MoleHW.exe","海迈计价软件(公路版)","海迈计价软件(公路版).png",true,true),
	MOLEHW64("BC52D9FA-FC5E-44BF-BC02-0585B6391197","MoleHW.exe","海迈计价软件(公路64位版)","海迈计价软件(公路版).png",true,false),

	;
	
	private String guid;
	private String exeName;
	private String iconName;
	private String name;
	/**
	 * Read by both guid-list helpers to decide which products are included.
	 */
	private boolean canOnlineUpdate;// 支持联机升级
	/**
	 * False only on the 64-bit variants, such as NUCLEUS64 and V3_MEM64.
	 */
	private boolean win32; // 是否为32位软件
	
	private SoftwareEnum(String guid, String exeName, String name,
			String iconName, boolean canOnlineUpdate, boolean win32) {
		this.guid = guid;
		this.exeName = exeName;
		this.name = name;
		this.iconName = iconName;
		this.canOnlineUpdate = canOnlineUpdate;
		this.win32 = win32;
	}
	
	public boolean isWin32(){
		return win32;
	}

	public String getGuid() {
		return guid;
	}

	public String getExeName() {
		return exeName;
	}

	public String getIconName() {
		return iconName;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * An enum constant exists once per JVM, so a name set here is seen by every caller of getName
	 * on that constant.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isCanOnlineUpdate() {
		return canOnlineUpdate;
	}

	/**
	 * 通过guid查找软件类型
	 * @param guid
	 * @return
	 */
	public static SoftwareEnum getSoftwareEnumByGUID(String guid){
		SoftwareEnum[] ses = SoftwareEnum.values();
		if(StringUtil.isStringEmptyOrNull(guid) || CollectionUtil.isEmpty(ses))return null;
		for (SoftwareEnum softwareEnum : ses) {
			// equals is case-sensitive, so a lowercase form of a listed guid gives null here,
			// while CacheManager matches ignoring case.
			if(softwareEnum.guid.equals(guid)) {
				return softwareEnum;
			}
		}
		return null;
	}
	
	/**
	 * 获取支持联机升级的软件guid列表
	 * @return
	 */
	public static List<String> getSupportOnlineUpdateSoftwares() {
		SoftwareEnum[] ses = SoftwareEnum.values();
		if(CollectionUtil.isEmpty(ses)) {
			return null;
		}
		
		// A new list is built on each call, in declaration order, so callers can change it without
		// touching other results.
		List<String> guids = new ArrayList<String>();
		for (SoftwareEnum ss : ses) {
			if(ss.canOnlineUpdate) {
				guids.add(ss.getGuid());
			}
		}
		
		return guids;
	}
	
	/**
	 * 过滤出支持联机升级的软件，并返回其guid列表
	 * @param guids 软件guids
	 * @return
	 */
	public static List<String> filterSupportOnlineUpdateSoftwares(List<String> guids) {
		List<String> result = new ArrayList<String>();
		
		// guids must not be null, since the loop reads it at once. Unknown guids are skipped, and
		// a guid given twice is added twice.
		for (String guid : guids) {
			SoftwareEnum se = getSoftwareEnumByGUID(guid);
			if(se == null) continue;
			
			if(se.canOnlineUpdate) {
				// Matching uses equals, so the stored guid is the same text as the input guid.
				result.add(se.guid);
			}
		}
		
		return result;
	}
	
	/**
	 * 判断是否为32位软件
	 * @param guid
	 * @return
	 */
	public static boolean isWin32App(String guid) {
		// An unknown, null or empty guid gives false, the same answer as a real 64-bit product.
		// For example, the NUCLEUS guid gives true and the NUCLEUS64 guid gives false.
		SoftwareEnum se = getSoftwareEnumByGUID(guid);
		if(se == null) {
			return false;
		}
		return se.isWin32();
	}

}
