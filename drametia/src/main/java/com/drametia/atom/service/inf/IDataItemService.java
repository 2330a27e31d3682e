/*
 * Client contract for managing a resource store's repositories, directories, documents and tags,
 * and for running paged queries over its items.
 */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.dataitem.DataItemModel;
import com.drametia.atom.transfer.dataitem.DirectoryModel;
import com.drametia.atom.transfer.dataitem.DocumentModel;
import com.drametia.atom.transfer.dataitem.RepositoryModel;
import com.drametia.atom.transfer.dataitem.TagModel;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;

import java.util.List;

/**
 *	资源管理服务接口
 */
public interface IDataItemService {

	/**
	 * 保存资源库
	 * @param repo
	 * @return
	 */
	RepositoryModel saveRepo(RepositoryModel repo);
	/**
	 * Saves a directory together with a description string and returns the saved DirectoryModel.
	 */
	DirectoryModel saveDir(String description, DirectoryModel dir);
	/**
	 * 获取所有的资源库
	 * @return
	 */
	List<RepositoryModel> getRepositories();
	
	/**
	 * Directories are listed either under a repository or under a parent directory.
	 */
	List<DirectoryModel> getDirectories(RepositoryModel repo);
	List<DirectoryModel> getSubDirectories( DirectoryModel parent);
	/**
	 * 获取指定目录下的所有资料项，如果目录为null，则返回最顶级的目录集合
	 * @param parent 如果为null，则返回的是最顶级的目录集合
	 * @return
	 */
	List<DataItemModel> getItems( DirectoryModel parent);
	/**
	 * Paged query: the field name, query conditions, page request and ordering go in, and one page
	 * of results comes back as an IResponseDataNPage.
	 */
	IResponseDataNPage queryItems(String fieldname, QueryInfo[] param, RequestPage request,
			OrderInfo[] orderby);
	void removeRepo(RepositoryModel repo);
	void removeDir(DirectoryModel dir);
	void removeDoc(DocumentModel doc);
	/**
	 * Tags are attached to or detached from one given item.
	 */
	void saveTag(DataItemModel item,TagModel tag);
	void removeTag(DataItemModel item, TagModel tag);
	/**
	 * Single directory, document or repository lookups by numeric id.
	 */
	DirectoryModel getDirectory( long id);
	DocumentModel getDocument(long id);
	RepositoryModel getRepository(long id);
	void saveDoc(DocumentModel doc);
}
