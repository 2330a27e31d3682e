/*
 * Static factories for SWT GridLayouts with set margins and spacing. There is a default
 * single-column layout, layouts with no margins or gaps, a label-and-field layout with 5-pixel
 * gaps and margins chosen by the caller, and a layout for tab contents.
 */
package com.drametia.ui.common.layout;

import org.eclipse.swt.layout.GridLayout;

public class LayOutUtil {

	/**
	 * 创建默认GridLayout
	 * @return
	 */
	public static GridLayout createDefautlGridLayout(){
		// One column of equal width, keeping SWT's default margins and spacing.
		return new GridLayout(1, true);
	}
	/**
	 * 创建去除Margin属性的GridLayout
	 * @return
	 */
	public static GridLayout createNonMarginGridLayout(){
		return createNonMarginGridLayout(1, true);
	}
	
	/**
	 * 创建去除Margin属性的GridLayout
	 * @param numColumns
	 * @param makeColumnsEqualWidth
	 * @return
	 */
	public static GridLayout createNonMarginGridLayout(int numColumns,
			boolean makeColumnsEqualWidth){
		
		// All margins and gaps set to zero so the children touch the parent's edges and each
		// other.
		GridLayout gridLayout = new GridLayout(numColumns, makeColumnsEqualWidth);
		gridLayout.marginHeight=0;
		gridLayout.marginWidth=0;
		gridLayout.horizontalSpacing=0;
		gridLayout.verticalSpacing=0;			
		return gridLayout;
	}
	
	
	/**
	 * 创建边框样式GridLayout，主要用于有Label+Text/Control布局样式
	 * @param col
	 * @param makemakeColumnsEqualWidth
	 * @param marginHeight
	 * @param marginWidth
	 * @return
	 */
	public static GridLayout createMarginGridLayout(int col,boolean makemakeColumnsEqualWidth,int marginHeight,int marginWidth){
		GridLayout gridLayout = new GridLayout(col, makemakeColumnsEqualWidth);
		gridLayout.marginHeight=marginHeight;
		gridLayout.marginWidth=marginWidth ;
		// Gaps stay at 5 pixels whatever margins the caller passes.
		gridLayout.horizontalSpacing=5;
		gridLayout.verticalSpacing=5;
		return gridLayout;
	}
	
	/**
	 * 创建Tab组件使用的GridLayout
	 * @param numColumns
	 * @param makeColumnsEqualWidth
	 * @return
	 */
	public static GridLayout createTabcomGridLayout(int numColumns, boolean makeColumnsEqualWidth) {
		GridLayout tabcomGridLayout = new GridLayout(numColumns, makeColumnsEqualWidth);
		tabcomGridLayout.horizontalSpacing = 0;
		tabcomGridLayout.marginTop = 4;
		// The negative left margin moves the content 2 pixels left. With marginHeight 0, the top
		// gets 4 pixels and the bottom none, while vertical spacing and marginWidth keep SWT's
		// defaults.
		tabcomGridLayout.marginLeft = -2;
		tabcomGridLayout.marginBottom = 0;
		tabcomGridLayout.marginHeight=0;
		return tabcomGridLayout;
	}
}
