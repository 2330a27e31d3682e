/*
 * Title-font CLabel used as a tab: clicking selects it with the skin's tabSelected and textWeight
 * colors. Labels registered through addOppositeLabels are switched back to tabUnselected and gray
 * on the same mouse-up. A tab starts gray with no selected background until setSelected is called,
 * so callers choose the initial tab themselves.
 */
package com.drametia.quake.ui.frames;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.util.ColorUtil;
import com.drametia.support.tools.CollectionUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Composite;

/**
 * 主界面标签
 *
 */
public class TabLabel extends CLabel {
	

	
	public TabLabel(Composite parent, int style) {
		super(parent, style);
		setFont(SkinManager.getInstance().getCurrentFont("title"));
		setForeground(ColorUtil.getFontColorGray());
		setLeftMargin(50);
		setAlignment(SWT.CENTER);
		addListeners();
	}
	
	/**
	 * Adds a mouse-up listener that unselects each given label; if CollectionUtil reports the
	 * array empty, nothing is added. Calling this more than once adds another listener each time.
	 */
	public void addOppositeLabels(final TabLabel... oppositeLabels){
		if(CollectionUtil.isEmpty(oppositeLabels)) return ;
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				for(TabLabel label : oppositeLabels){
					label.setUnselected();
				}
			}
		});
	}

	private void addListeners(){
		addMouseTrackListener(new MouseTrackAdapter(){
			@Override
			public void mouseEnter(MouseEvent e) {
				TabLabel tabLabel = (TabLabel)e.widget;
				tabLabel.setCursor(CursorManager.CURSOR_HAND);
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				TabLabel tabLabel = (TabLabel)e.widget;
				tabLabel.setSelected();
			}
		});
	}
	
	
	public void setSelected(){
		setBackground(SkinManager.getInstance().getCurrentColor("tabSelected"));
		setForeground(SkinManager.getInstance().getCurrentColor("textWeight"));
	}
	
	public void setUnselected(){
		setBackground(SkinManager.getInstance().getCurrentColor("tabUnselected"));
		setForeground(ColorUtil.getFontColorGray());
	}
	
	

}
