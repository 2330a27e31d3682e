/*
 * Adds no members and simply extends the ICommentService contract.
 */
package com.drametia.atom.service.inf.resource.wraper;

import com.drametia.atom.service.inf.resource.ICommentService;

public interface ICommentServiceWraper extends ICommentService{
}
