/*
 * Declares task operations: listing and paged search within a project, saving, completing,
 * removing and fetching tasks, plus listing tasks by user and paging tasks taken part in.
 */
package com.drametia.atom.service.inf.project;

import com.drametia.atom.transfer.project.TaskDataModel;
import com.drametia.hyplat.app.util.OrderInfo;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;

import java.util.List;

public interface ITaskService {
    List<TaskDataModel> getTasks(long projectId);

    IResponseDataNPage searchTasks(long projectId, QueryInfo[] qis, RequestPage rp, OrderInfo[] ois);

    long saveTask(long projectId, TaskDataModel task);

    /**
     * state is a plain String; TaskStates in this package declares START and FINISH constants for
     * it.
     */
    void saveCompleteTask(long id, String state);

    void remove(long id);

    IResponseDataNPage getTakePartedTasks(QueryInfo[] qis, RequestPage rp, OrderInfo[] ois);

    TaskDataModel getTask(long id);

    List<TaskDataModel> getTasksByUser(long id);
}
