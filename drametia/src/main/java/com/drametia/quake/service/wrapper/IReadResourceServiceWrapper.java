package com.drametia.quake.service.wrapper;

import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.OtherResource;
import com.drametia.quake.market.model.ResourceIcon;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareHistory;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.market.model.search.param.MonSearchParam;

import java.util.List;

import javax.jws.WebService;

/**
 * 读取资源的接口，IReadResourceService继承本接口
 * 
 *
 */
@WebService
public interface IReadResourceServiceWrapper {

	List<ResourceIcon> getResourceIcon();
	
	ResourceIcon getResourceIconByName(String typeName);
	
	/**
	 * 获得资源类的所有下层类型
	 * @param ossType 资源类的type
	 * @return
	 */
	List<ResourceType> getResourceTypes(String ossType);
	
	/**
	 * 获得单个软件的信息
	 * @param guid
	 * @return
	 */
	public Software getSoftwareByGuid(String guid);
	
	public List<SoftwareUpdate> getSoftwareUpdateBySoftwareGUID(String guid);

	/**
	 * 获得大分组下的其它资源，比如视频
	 * @param type
	 * @param keyword
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<OtherResource> getOtherResourceListByTypePage(String type,
			String keyword, int page,
			int pageSize);
	
	public List<SoftwareHistory> getHistoryListPage(int page, 
			int pageSize,long id);
	
	/**
	 * 取行为文件列表(分页)
	 * @param guid 软件guid
	 * @param ossType 内存型号
	 * @param type 操作系统
	 * @param keyword 关键词
	 * @param area 地区
	 * @param page 页数
	 * @param pageSize 每页大小
	 * @return
	 */
	public List<MonFile> getMonFileListPage(String guid, 
			String ossType,
			String type, 
			String keyword,
			String area, 
			int page,
			int pageSize);
	
	/**
	 * 取品牌文件列表(分页)
	 * @param guid 软件guid
	 * @param ossType 内存型号
	 * @param type 操作系统
	 * @param keyword 关键词
	 * @param page 页数
	 * @param pageSize 每页大小
	 * @return
	 */
	public List<BrandFile> getBrandFileListPage(String guid, 
			String ossType,
			String type, 
			String keyword,
			int page,
			int pageSize);
	
	public List<Software> getSoftwareListByTypePage(String ossType,
			String keyword, int page,
			int pageSize);
	
	public Long countSoftwareHistorys(long id);
	
	public Long countSoftwareListByTypePage( String ossType,
			String keyword);
	
	public Long countOtherResourceListByTypePage(String ossType,
			String keyword);
	
	/**
	 *  行为文件计数
	 * @param guid 软件guid
	 * @param ossType 内存型号
	 * @param type 操作系统
	 * @param keyword 关键词
	 * @param area 地区
	 * @return
	 */
	public Long countMonFileListPage(String guid, 
			String ossType,
			String type, 
			String keyword,
			String area);
	
	/**
	 *  品牌文件计数
	 * @param guid 软件guid
	 * @param ossType 内存型号
	 * @param type 操作系统
	 * @param keyword 关键词
	 * @return
	 */
	public Long countBrandFileListPage(String guid, 
			String ossType,
			String type, 
			String keyword);
	
	/**
	 * 按更新时间从大到小排序
	 * @param page
	 * @param limit
	 * @return
	 */
	public List<Software> getLatestSoftwares(int page,
			int limit);
	
	/**
	 * 按更新时间从大到小排序
	 * @param page
	 * @param limit
	 * @return
	 */
	public List<MonFile> getLatestMonfiles(int page,
			int limit);


	/**
	 * 按更新时间从大到小排序
	 * @param page
	 * @param limit
	 * @return
	 */
	public List<BrandFile> getLatestBrandfiles(int page,
			int limit);

	/**
	 * 按更新时间从大到小排序
	 * @param page
	 * @param limit
	 * @return
	 */
	public List<OtherResource> getLatestOtherResources(int page,
			int limit);
	
	/**
	 * 通过上级type(类别), type(大分组), 附加查询条件, 分页查询某一个小分组的软件列表
	 * 
	 * @param parentType
	 * @param type
	 * @param keyword
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<Software> getSoftwareListByClassNTypePage(String parentType, 
			String type,
			String keyword, int page,
			int pageSize);
	
	/**
	 * 通过上级type(类别), type(大分组)分组计数
	 * @param parentType
	 * @param type
	 * @param keyword
	 * @return
	 */
	public Long countSoftwareListByClassNTypePage(String parentType, 
			String type,
			String keyword);


	/**
	 * 返回所有已发布的软件
	 * @return
	 */
	public List<Software> getAllPublishedSoftwares();
	
	/**
	 * 取行为文件列表(分页)
	 * @param page 页数
	 * @param pageSize 每页大小
	 * @param param 查询参数
	 * @return
	 */
	public List<MonFile> getMonFileListPageByParam(int page,
			int pageSize, MonSearchParam param);
	
	/**
	 * 取品牌文件列表(分页)
	 * @param page 页数
	 * @param pageSize 每页大小
	 * @param param 查询参数
	 * @return
	 */
	public List<BrandFile> getBrandFileListPageByParam(int page, 
			int pageSize, MonSearchParam param);
	
	/**
	 * count行为文件列表
	 * @param param 查询参数
	 * @return
	 */
	public Long countMonFileListPageByParam( MonSearchParam param);
	
	/**
	 * count品牌文件列表
	 * @param param 查询参数
	 * @return
	 */
	public Long countBrandFileListPageByParam(MonSearchParam param);
}
