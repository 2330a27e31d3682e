/*
 * Base for a grid's pop-up tooltip, built as a separate tool shell that holds a titled
 * ToolTipBody. Subclasses register their own grid listeners from the constructor and fill the
 * body's container in createTipArea. showTip rebuilds the shell on each call and places it next to
 * the selection or at the event point.
 */
package com.drametia.ui.common.grid.tooltip;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public abstract class BaseGridToolTip {
	 protected String title;
	 
	 protected Grid grid;
	 
	 protected ToolTipBody body;
	 
	 /**
	  * Current tooltip shell; null until the first showTip call.
	  */
	 protected Shell tip;
	 
	 
	 
	 public ToolTipBody getBody() {
		return body;
	}


	public void close(){
		if(tip!=null){
			tip.dispose();
		}
	}
	 
	 public abstract void createTipArea(Composite parent,Event event);
	 
	 /**
	  * addGridListner runs inside this constructor, before any subclass field initializers have
	  * run.
	  */
	 public BaseGridToolTip(String title,Grid grid) {
		 this.grid=grid;
		 this.title=title;
		 grid.setToolTipText("");
		 addGridListner(grid);
	 }
	
	
	
	/**
	 * 添加listener
	 * **/
	public abstract void  addGridListner(Grid grid);




	/**
	 * 显示tip
	 * **/
	public void showTip(Event event) {
		// Only one tip shell exists at a time, so any earlier one is disposed first.
		if(tip!=null)
			tip.dispose();
		 // NO_FOCUS and TOOL keep the grid focused while the tip floats above its shell.
		 tip=new Shell(grid.getShell(), SWT.NO_FOCUS | SWT.TOOL);
		 tip.setLayout(new FillLayout(SWT.VERTICAL));
		 body=new ToolTipBody(tip,grid, SWT.NONE, title);
		 createTipArea(body.getContanier(),event);
		 body.pack();
		GridItem[] items=grid.getSelection();
		//计算Tip所在位置;
		tip.pack();
		Rectangle rectTip=tip.getBounds();
		int x = 0;
		int y = 0;
		// When more than one row is selected, the tip goes at the bottom-right corner of the last
		// selected cell and is pushed back inside the display: with pt.x 900, cell width 80, tip
		// width 200 and display width 1024, 1180 exceeds 1024, so x becomes 824.
		if(items!=null&&items.length>1){
			Point[] selectPoints=grid.getCellSelection();
			Point endPoint=getLastSelection(selectPoints);
				// The cell is the last selected row at the highest column index found in the cell
				// selection.
				Rectangle rectItem=items[items.length-1].getBounds(endPoint.x);
				Rectangle rectDisplay=Display.getCurrent().getBounds();
				if(rectItem.x>0&&rectItem.y>0){
					Point pt=grid.toDisplay(rectItem.x, rectItem.y);
					x = pt.x + rectItem.width;
					y = pt.y + rectItem.height;
					if (pt.x + rectItem.width + rectTip.width > rectDisplay.width)
						x = rectDisplay.width - rectTip.width;
					if (pt.y + rectItem.height + rectTip.height > rectDisplay.height)
						y = rectDisplay.height - rectTip.height;
				}else{
					// A cell whose bounds have no positive x or y falls back to the event's x on
					// the grid and the grid's left edge at the event's y.
					Point pt=grid.toDisplay(0, event.y);
					x =pt.x + event.x;
					y = pt.y;
					if (x + rectItem.width + rectTip.width > rectDisplay.width)
						x = rectDisplay.width - rectTip.width;
					if (y + rectItem.height + rectTip.height > rectDisplay.height)
						y = rectDisplay.height - rectTip.height;
				}
			
		}else{
			// With one row or none selected, the tip sits at the event point and is not kept
			// inside the display.
			Point pt=grid.toDisplay(event.x,event.y);
			x=pt.x;
			y=pt.y;
		}
		
		 tip.setBounds(x, y, rectTip.width, rectTip.height);
		 tip.setVisible(true);
	
	}
	
	/**
	 * Takes the largest x and the largest y separately, so (1,5) and (3,2) give (3,5), which need
	 * not be a selected cell. An empty array or all-negative values give (0,0).
	 */
	public Point getLastSelection(Point[] points){
		Point result=new Point(0, 0);
		int x=0;
		int y=0;
		if(points.length>0){
			for(Point p:points){
				if(p.x>x)
					x=p.x;
				if(p.y>y)
					y=p.y;
			}
		}
		result.x=x;
		result.y=y;
		return result;
	}
}
