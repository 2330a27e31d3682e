/*
 * Adds no members and simply extends the IDistrictService contract.
 */
package com.drametia.atom.service.inf.resource.wraper;

import com.drametia.atom.service.inf.resource.IDistrictService;

public interface IDistrictServiceWraper extends IDistrictService{
}
