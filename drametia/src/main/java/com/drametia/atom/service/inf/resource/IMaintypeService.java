/*
 * Maintype catalogue contract: a full listing, a search by type name, saving a Maintype, and
 * deletion by long id.
 */
package com.drametia.atom.service.inf.resource;

import com.drametia.atom.transfer.resource.Maintype;

import java.util.List;

public interface IMaintypeService {
    List<Maintype> getAllTypes();
    
    void save(Maintype type);
    
    void remove(long id);
    
    List<Maintype> searchTypes(String typeName);
}
