/*
 * Grid tooltip that shows on mouse hover, mouse up and key up when needShowTip allows it, and
 * closes on mouse down or move. One lazily created listener handles all eight registered grid
 * events.
 */
package com.drametia.ui.common.grid.tooltip;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/*****************************************************
* 模块名: 表格tooltip,子窗体
* 模块特殊说明：默认grid 设置了toooltip,并隐藏
******************************************************/
public abstract class GridToolTip extends BaseGridToolTip{
	private Listener gridListener;
	public GridToolTip(String title, Grid grid) {
		super(title, grid);
	}

	@Override
	public void addGridListner(Grid grid) {
		grid.addListener(SWT.SetData, getListener());
		grid.addListener(SWT.MouseUp, getListener());
		grid.addListener(SWT.MouseDown, getListener());
		grid.addListener(SWT.Deactivate, getListener());
		grid.addListener(SWT.MouseWheel, getListener());
		grid.addListener(SWT.KeyUp, getListener());
		grid.addListener(SWT.MouseHover, getListener());
		grid.addListener(SWT.MouseMove, getListener());
	}
	

	protected abstract boolean needShowTip(Event event);

	/**
	 * Builds the listener once so that every addListener call shares the same instance.
	 */
	protected Listener getListener() {
		if (gridListener == null) {
			gridListener = new Listener() {
				@Override
				public void handleEvent(org.eclipse.swt.widgets.Event event) {
					switch (event.type) {
					case SWT.KeyUp:
					case SWT.Dispose:
						// An arrow key closes an open tip and then still asks needShowTip; with no
						// tip open it stops without showing one.
						if (event.keyCode == SWT.ARROW_UP||event.keyCode == SWT.ARROW_DOWN||event.keyCode == SWT.ARROW_LEFT||event.keyCode == SWT.ARROW_RIGHT) {
							if (tip != null) {
								tip.dispose();
								tip=null;
							} else {
								break;
							}
						}
						if(event.stateMask==SWT.CONTROL&&event.keyCode=='a'){
							//test 正常快捷键全选 ctrl+a 产生效果
						}
						if (needShowTip(event)) {
							showTip(event);
						}
						break;
					case SWT.MouseUp:
					case SWT.MouseHover:
						if (needShowTip(event)) {
							showTip(event);
						}
						break;
					case SWT.MouseDown:
					case SWT.MouseMove:
						// Clearing the field lets a later key event see that no tip is open.
						if (tip != null) {
							tip.dispose();
							tip=null;
						} else {
							break;
						}
						break;
					case SWT.Deactivate:
					case SWT.MouseWheel:
						// Deactivating the grid or scrolling clears the selection as well as
						// closing the tip. The field keeps the disposed shell.
						grid.deselectAll();
						if (tip != null) {
							tip.dispose();
						} else {
							break;
						}
						break;
					case SWT.Selection:
						if (tip != null) {
							tip.dispose();
						}
						break;
					default:
						break;
					}

				}
			};
		}
		return gridListener;
	}

	@Override
	public abstract void createTipArea(Composite parent,Event event);

}
