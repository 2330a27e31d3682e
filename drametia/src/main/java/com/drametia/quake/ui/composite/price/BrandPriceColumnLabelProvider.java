/*
 * Label provider that highlights BrandPrice rows with a non-empty factory code, using a bold
 * SongTi font and a blue foreground. Other BrandPrice rows keep the default styling, and elements
 * that are not BrandPrice get null for both font and foreground.
 */
package com.drametia.quake.ui.composite.price;

import com.drametia.quake.market.model.brand.BrandPrice;
import com.drametia.quake.ui.util.FontUtil;
import com.drametia.quake.util.StringUtil;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class BrandPriceColumnLabelProvider extends DefaultColumnLabelProvider {

	/**
	 * Shared by all instances. It is created on first use with no device and created again if it
	 * has been disposed.
	 */
	private static Color factoryCodeColor;

	public BrandPriceColumnLabelProvider(String fieldName, @SuppressWarnings("rawtypes") Map<Class<?>, DataViewer> dataViewers) {
		super(fieldName, dataViewers);
	}
	
	@Override
	public Font getFont(Object element) {
		if(element instanceof BrandPrice) {
			BrandPrice price = (BrandPrice) element;
			if(!StringUtil.isStringEmptyOrNull(price.getFactoryCode())) {
				return FontUtil.getSongTi11BoldFont();
			}
			return super.getFont(element);
		}else {
			return null;
		}
	}
	
	@Override
	public Color getForeground(Object element) {
		if(element instanceof BrandPrice) {
			BrandPrice price = (BrandPrice) element;
			if(!StringUtil.isStringEmptyOrNull(price.getFactoryCode())) {
				if(factoryCodeColor == null || factoryCodeColor.isDisposed()) {
					factoryCodeColor = new Color(null, 40, 100, 255);
				}
				return factoryCodeColor;
			}
			return super.getForeground(element);
		}else {
			return null;
		}
	}
}
