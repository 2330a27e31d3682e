/*
 * Reads brand price and supplier JSON arrays with a default Jackson ObjectMapper and checks that
 * each property lands in the bean's matching getter. It also shows that an object missing most
 * properties still reads, and that an unknown property makes the read fail.
 */
package com.drametia.quake.ui.composite.ctrl;

import static org.junit.Assert.assertEquals;

import com.drametia.quake.market.model.brand.BrandPrice;
import com.drametia.quake.market.model.brand.Supplier;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;

import org.junit.Test;

/**
 * The brand service's JSON read with a default ObjectMapper, as BrandPriceSearchUtil reads it.
 */
public class BrandJsonReadTest {

	/**
	 * JUnit makes a new instance per test, so each test gets its own default mapper with no
	 * features changed.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	@Test
	public void readsBrandPrices() throws Exception {
		// The second element carries only mateName, so a partial object must read too; the test
		// counts both elements.
		BrandPrice[] prices = mapper.readValue("[{\"mateName\":\"螺纹钢\",\"spec\":\"HRB400 Φ12\",\"unit\":\"t\","
				+ "\"price\":\"3850.00\",\"tradeMark\":\"三钢\",\"factory\":\"三明钢铁厂\",\"factoryCode\":\"SG01\","
				+ "\"date\":\"2015年3月\",\"areaCode\":\"3502\"},{\"mateName\":\"水泥\"}]", BrandPrice[].class);

		assertEquals(2, prices.length);
		BrandPrice price = prices[0];
		assertEquals("螺纹钢", price.getMateName());
		assertEquals("HRB400 Φ12", price.getSpec());
		assertEquals("t", price.getUnit());
		assertEquals("3850.00", price.getPrice());
		assertEquals("三钢", price.getTradeMark());
		assertEquals("三明钢铁厂", price.getFactory());
		assertEquals("SG01", price.getFactoryCode());
		assertEquals("2015年3月", price.getDate());
		assertEquals("3502", price.getAreaCode());
	}

	@Test
	public void readsSuppliersWithLowerCaseQq() throws Exception {
		// The JSON key is the lower-case "qq", and the test expects it to come back through getQQ.
		Supplier[] suppliers = mapper.readValue("[{\"code\":\"SG01\",\"name\":\"三明钢铁厂\",\"tel\":\"0598-1234567\","
				+ "\"contacts\":\"林工\",\"address\":\"三明市\",\"email\":\"sales@example.com\",\"qq\":\"10001\","
				+ "\"web\":\"http://www.example.com/\",\"scope\":\"钢材\"}]", Supplier[].class);

		Supplier supplier = suppliers[0];
		assertEquals("SG01", supplier.getCode());
		assertEquals("三明钢铁厂", supplier.getName());
		assertEquals("0598-1234567", supplier.getTel());
		assertEquals("林工", supplier.getContacts());
		assertEquals("三明市", supplier.getAddress());
		assertEquals("sales@example.com", supplier.getEmail());
		assertEquals("10001", supplier.getQQ());
		assertEquals("http://www.example.com/", supplier.getWeb());
		assertEquals("钢材", supplier.getScope());
	}

	/** The mapper keeps its defaults, so the server must send no property the bean lacks. */
	@Test(expected = UnrecognizedPropertyException.class)
	public void unknownPropertyFails() throws Exception {
		// Supplier has no fax property, so the default setting of failing on unknown properties
		// throws here.
		mapper.readValue("[{\"code\":\"SG01\",\"fax\":\"0598-7654321\"}]", Supplier[].class);
	}
}
