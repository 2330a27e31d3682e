package com.drametia.atom.service.inf.netdisk;

import com.drametia.atom.transfer.netdisk.Tag;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

import java.util.List;

/**
 * getNodesByTag matches a Tag object, while getNodesContainsTagName matches on tag name text. Both
 * return paged results.
 */
public interface ITagService {

    /**
     * 获取系统标签
     *
     * @return
     */
    List<Tag> getTags();

    /**
     * 添加标签
     *
     * @param nodeId
     * @param tag
     */
    void saveTag(long nodeId, Tag tag);


    /**
     * 移除标签
     *
     * @param nodeId
     * @param tag
     */
    void removeTag(long nodeId, Tag tag);

    /**
     * 通过标签查找节点
     *
     * @param requestPage
     * @param tag
     * @return
     */
    IResponseDataNPage getNodesByTag(IRequestPage requestPage, Tag tag);

    /**
     * 通过标签名称查找节点
     *
     * @param requestPage
     * @param tagName
     * @return
     */
    IResponseDataNPage getNodesContainsTagName(IRequestPage requestPage, String tagName);
}
