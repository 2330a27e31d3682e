/*
 * Adds no members and simply extends the IArtifactVersionService contract.
 */
package com.drametia.atom.service.inf.resource.wraper;

import com.drametia.atom.service.inf.resource.IArtifactVersionService;

public interface IArtifactVersionServiceWraper extends IArtifactVersionService{
}
