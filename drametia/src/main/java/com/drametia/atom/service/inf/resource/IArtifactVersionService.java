/*
 * Contract for artifact versions: it lists them a page at a time by the owning artifact's long id,
 * persists ArtifactVersion objects, deletes them by their own long id, and resolves a version
 * either by name or as the newest for an artifact.
 */
package com.drametia.atom.service.inf.resource;

import com.drametia.atom.transfer.resource.ArtifactVersion;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

public interface IArtifactVersionService {
    /**
     * The paging request and artifactId are independent arguments: the first governs the page, the
     * second picks whose versions are listed.
     */
    public IResponseDataNPage getArtifactVersions(IRequestPage request,long artifactId);
    
    public void save(ArtifactVersion version);
    
    public void remove(long id);
    
    /**
     * 根据versionName判断；如果存在返回，否则创建一个新对象
     * @param versionName
     * @return
     */
    public ArtifactVersion getUpdateVersion(String versionName,String User);
    
    /**
     * 获取当前Artifact最新的一个版本信息
     * @param artifactId
     * @return
     */
    public ArtifactVersion getLatestVersion(long artifactId);
}
