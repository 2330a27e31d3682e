/*
 * Paints alternating background colours by flipping a state on each getBackground call. The colour
 * depends on the order of calls, not on the element, so the order in which the viewer asks for
 * backgrounds decides the stripes. resetColorDescriptor restarts the sequence from the grid
 * colour.
 */
package com.drametia.ui.common.grid;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.ui.common.grid.dataviewer.DataViewer;
import com.drametia.ui.common.util.ColorUtil;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class CrossColumnLabelProvider extends DefaultColumnLabelProvider {
	
	private enum ColorDescriptor {
		WHITE {
			public ColorDescriptor next() {
				return GRIDCOLOR;
			}
			
			@Override
			public Color getColor() {
				return ResourceManager.getColor(255, 255, 255);
			}
		}, GRIDCOLOR {
			public ColorDescriptor next() {
				return WHITE;
			}
			
			@Override
			public Color getColor() {
				return ColorUtil.COLOR_GRID;
			}
		};
		
		public abstract ColorDescriptor next();
		
		public abstract Color getColor();
		
		/**
		 * After a reset, successive calls give the grid colour, then white, then the grid colour
		 * again.
		 */
		public static ColorDescriptor getInitialDescriptor() {
			return GRIDCOLOR;
		}
	}
	
	public CrossColumnLabelProvider(String fieldName, Map<Class<?>, DataViewer> dataViewers) {
		super(fieldName, dataViewers);
	}
	
	private ColorDescriptor descriptor = ColorDescriptor.getInitialDescriptor();
	
	/**
	 * 重新加载颜色描述信息
	 */
	public void resetColorDescriptor() {
		descriptor = ColorDescriptor.getInitialDescriptor();
	}
	
	/**
	 * 获取显示背景色
	 * @param element
	 * @return
	 */
	@Override
	public Color getBackground(Object element) {
		Color color = descriptor.getColor();
		// The state advances after the colour is read, so the next call returns the other colour.
		descriptor = descriptor.next();
		return color;
	}
	
	/**
	 * 获取显示图标
	 * @param element
	 * @return
	 */
	@Override
	public Image getImage(Object element) {
		return super.getImage(element);
	}
}
