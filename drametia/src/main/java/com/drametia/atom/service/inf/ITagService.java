/*
 * Lists every tag and the data items carrying a given tag name.
 */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.dataitem.DataItemModel;
import com.drametia.atom.transfer.dataitem.TagModel;

import java.util.List;

public interface ITagService {

	List<TagModel> getTags();
	List<DataItemModel> getItemByTag(String tagName);
}
