/*
 * Two-level district lookup: callers list the provinces, then pass a province string to list its
 * cities.
 */
package com.drametia.atom.service.inf.resource;

import com.drametia.atom.transfer.resource.District;

import java.util.List;

public interface IDistrictService {
    List<District> getProvinces();
    
    List<District> getCitiesInProvince(String province);
}
