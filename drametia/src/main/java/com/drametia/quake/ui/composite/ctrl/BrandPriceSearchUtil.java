/*
 * Static helpers around the brand REST service: the area list, a page of brand prices parsed from
 * JSON with Jackson, a result count, and supplier lookup by code from a cache filled lazily from
 * one full supplier fetch.
 */
package com.drametia.quake.ui.composite.ctrl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.market.model.Area;
import com.drametia.quake.market.model.brand.BrandPrice;
import com.drametia.quake.market.model.brand.Supplier;
import com.drametia.quake.market.model.search.param.BrandPriceSearchParam;
import com.drametia.quake.util.StringUtil;
import com.drametia.support.tools.CollectionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.jaxrs.client.WebClient;

/**
 * 品牌价查询帮助类
 *
 */
public class BrandPriceSearchUtil {
	
	/**
	 * Supplier cache keyed by code, filled on the first lookup and shared by all callers.
	 */
	private static Map<String,Supplier> supplierMap = new HashMap<String,Supplier>();
	
	/**
	 * 获得服务器上的所有辖区市列表
	 * @return
	 */
	public static List<Area> getAreasList() {
		WebClient client = RestServiceFactory.createWebClient("dataDictService","getAreaList");
		List<Area> areas = (List<Area>) client.getCollection(Area.class);
		return areas;
	}
	
	public static Supplier getSupplierByCode(String code){
		if (StringUtil.isStringEmptyOrNull(code))
			return null;
		// If the fetch fails or returns nothing, the map stays empty and the next lookup fetches
		// again.
		if(supplierMap.isEmpty())
			initSupplierList();
		
		return supplierMap.get(code);
	}
	
	
	/**
	 * 根据查询条件和分页条件查询价格
	 * @param param
	 * @param pageSize
	 * @param currentPage
	 * @return
	 */
	public static List<BrandPrice> getBrandPriceList(BrandPriceSearchParam param,
			int pageSize, int currentPage) {
		WebClient client = RestServiceFactory.createWebClientJson("brandService", "brandPrices",String.format("%s/%s",pageSize,currentPage));
		
		String json = client.post(param, String.class);
		ObjectMapper mapper = new ObjectMapper();
		BrandPrice[] brandprices;
		try {
			// Any parse failure is printed and an empty list returned, so callers cannot tell an
			// error from no results; a successful result is a fixed-size list.
			brandprices = mapper.readValue(json, BrandPrice[].class);
			return Arrays.asList(brandprices);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ArrayList<BrandPrice>();
	}
	
	public static int countBrandPriceList(BrandPriceSearchParam param){
		WebClient client = RestServiceFactory.createWebClientJson("brandService", "brandPricesCount");
		String ret = client.post(param, String.class);
		// The response body must be a plain integer, or parseInt throws NumberFormatException to
		// the caller.
		int count = Integer.parseInt(ret);
		return count;
	}
	
	private static void initSupplierList(){
		WebClient client = RestServiceFactory.createWebClientJson("brandService", "allSuppliers");
		List<Supplier> list = null;
		String json = client.get(String.class);
		ObjectMapper mapper = new ObjectMapper();
		Supplier[] suppliers;
		try {
			suppliers = mapper.readValue(json, Supplier[].class);
			list = Arrays.asList(suppliers);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(CollectionUtil.isEmpty(list)){
			return;
		}
		
		for(Supplier item:list){
			// With duplicate codes, the supplier read last wins.
			supplierMap.put(item.getCode(), item);
		}
	}
}
