/*
 * A deprecated JAX-RS contract for data-dictionary lookups that produces XML. Only the full area
 * list and the server-root list are mapped to GET paths; the single-area and sub-area lookups
 * carry no HTTP annotations.
 */
package com.drametia.quake.service.wrapper;

import com.drametia.quake.market.model.Area;
import com.drametia.quake.market.model.ServerRoot;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * 支持REST的数据字典service接口
 * 
 *
 */
@Deprecated
@Produces({"application/xml"})
public interface IDataDictServiceWrapper {
	@GET
	@Path("/getAreaList")
	List<Area> getAreaList();
	Area getArea(String code);
	List<Area> getSubAreaList(String province);
	@GET
	@Path("/getAllServerRoots")
	List<ServerRoot> getAllServerRoots();
	
}
