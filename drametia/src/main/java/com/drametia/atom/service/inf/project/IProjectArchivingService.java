/*
 * Declares archiving for a project: storing a list of archiving models, listing them, removing
 * several by id and reopening the project.
 */
package com.drametia.atom.service.inf.project;

import com.drametia.atom.transfer.project.ProjectArchivingModel;

import java.util.List;

public interface IProjectArchivingService {
    void archive(long projectId, List<ProjectArchivingModel> models);

    List<ProjectArchivingModel> getArchivings(long projectId);

    void removeArchivings(long[] ids);

    void reOpen(long projectId);
}
