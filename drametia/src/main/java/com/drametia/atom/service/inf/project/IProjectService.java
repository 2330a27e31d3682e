/*
 * Declares project operations: saving and reading a project, paged search, managing member users
 * by long ids, changing state, and saving an archiving node under a project. Each search takes
 * query filters, a page request and ordering arrays.
 */
package com.drametia.atom.service.inf.project;

import com.drametia.atom.transfer.actor.UserDataModel;
import com.drametia.atom.transfer.project.ProjectDataModel;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;

import java.util.List;

public interface IProjectService {
    long save(ProjectDataModel data);

    ProjectDataModel getProject(long projectId);

    void removeProject(long projectId);

    IResponseDataNPage searchProjects(QueryInfo[] qis, RequestPage rp, OrderInfo[] ois);

    List<UserDataModel> getUserList(long projectId);

    void addUser(long projectId, long userId);

    void removeUser(long projectId, long userId);

    void removeAllUsers(long projectId);

    /**
     * state is a plain String; the ProjectStates class in this package declares NORMAL and ARCHIVE
     * constants that fit this parameter.
     */
    void updateProjectState(long projectId, String state);

    IResponseDataNPage searchUsers(long projectId, QueryInfo[] qis, RequestPage rp, OrderInfo[] ois);
    /**
     * @查询参加的项目
     */
    IResponseDataNPage getTakePartedProjects(QueryInfo[] qis, RequestPage rp, OrderInfo[] ois);
    
    /**
	 * @保存归档节点到项目节点下
	 */
	void saveNodeToProject(long projectId, long archivingNodeId);
}
