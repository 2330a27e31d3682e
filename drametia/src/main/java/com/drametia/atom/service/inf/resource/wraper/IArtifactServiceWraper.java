/*
 * Adds no members and simply extends the IArtifactService contract.
 */
package com.drametia.atom.service.inf.resource.wraper;

import com.drametia.atom.service.inf.resource.IArtifactService;

public interface IArtifactServiceWraper extends IArtifactService{
}
