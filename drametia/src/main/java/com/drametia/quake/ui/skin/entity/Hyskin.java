/*
 * Holds one skin's name and its lists of font and color entries, and turns a key into an SWT Font
 * or Color by a linear search of those lists. A key with no entry gets a 12-point normal default
 * font or black. Color values must be #rrggbb text, which rgbConvert parses into channels and asks
 * ColorManager for.
 */
package com.drametia.quake.ui.skin.entity;

import com.drametia.basic.resource.color.ColorManager;
import com.drametia.basic.resource.font.FontManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * 皮肤
 *
 */
public class Hyskin {
	/**
	 * 皮肤名称
	 */
	private String name;
	private List<Hyfont> hyfonts = new ArrayList<Hyfont>();
	private List<Hycolor> hycolors = new ArrayList<Hycolor>();
	/**
	 * Both defaults are built once, when the class loads, on the display current at that moment,
	 * and are shared by every skin.
	 */
	private static final Font FONT_DEFAULT = new Font(Display.getCurrent(), "宋体",
			12, SWT.NORMAL);
	private static final Color COLOR_DEFAULT = new Color(Display.getCurrent(), 0, 0,
			0);
	
	public String getSkinName(){
		return this.name;
	}
	
	/**
	 * 根据key获取字体
	 * @param key
	 * @return
	 */
	public Font getFont(String key){
		for(int i=0; i<hyfonts.size(); i++){
			Hyfont hyfont = hyfonts.get(i);
			// The first entry with a matching key wins, so later duplicates are never reached; a
			// null key throws NullPointerException.
			if(key.equals(hyfont.getKey())){
				// Only the value 1 means bold; any other value gives a normal font.
				if(hyfont.getBold() == 1)
					return FontManager.getFont(hyfont.getFace(), hyfont.getSize(), SWT.BOLD);
				else 
					return FontManager.getFont(hyfont.getFace(), hyfont.getSize(), SWT.NORMAL);
			}
		}
		return FONT_DEFAULT;
	}
	
	/**
	 * 根据key获取颜色
	 * @param key
	 * @return
	 */
	public Color getColor(String key){
		for(int i=0; i<hycolors.size(); i++){
			Hycolor hycolor = hycolors.get(i);
			if(key.equals(hycolor.getKey())){
				return rgbConvert(hycolor.getValue());
			}
		}
		return COLOR_DEFAULT;
	}
	
	private Color rgbConvert(String value){
		value = value.toLowerCase();
		// Only the exact form #rrggbb is accepted, in either case. For example, "#1A2B3C" is
		// lowercased and split into 1a, 2b and 3c, giving red 26, green 43 and blue 60.
		if(value.length() == 7 && value.indexOf("#") == 0){
			try{
				int red = Integer.parseInt(value.substring(1, 3), 16);
				int green = Integer.parseInt(value.substring(3, 5), 16);
				int blue = Integer.parseInt(value.substring(5, 7), 16);
				return ColorManager.getColor(red, green, blue);
			}catch (NumberFormatException nfe) {
				return COLOR_DEFAULT;
			}
		}else{
			return COLOR_DEFAULT;
		}
	}
	
}
