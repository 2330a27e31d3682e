/*
 * Adds no members and simply extends the IMaintypeService contract.
 */
package com.drametia.atom.service.inf.resource.wraper;

import com.drametia.atom.service.inf.resource.IMaintypeService;

public interface IMaintypeServiceWraper extends IMaintypeService{
}
