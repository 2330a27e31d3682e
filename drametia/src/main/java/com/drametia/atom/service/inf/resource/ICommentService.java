/*
 * Contract for comments on a resource: it lists them a page at a time by resource id, saves a
 * Comment, and deletes one by its id.
 */
package com.drametia.atom.service.inf.resource;

import com.drametia.atom.transfer.resource.Comment;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

public interface ICommentService {
    IResponseDataNPage getComments(IRequestPage request,long resourceId);
    
    void save(Comment comment);
    
    void remove(long id);
}
