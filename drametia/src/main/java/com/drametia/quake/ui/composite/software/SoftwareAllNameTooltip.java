/*
 * Shows a pop-up shell with a software item's description, wrapped into short lines, while the
 * pointer hovers over a grid row. buildTooltipListener registers one listener for five event
 * types; hover and in-bounds moves create a new shell per row, and dispose, key presses, exit or
 * moves near the edges close it.
 */
package com.drametia.quake.ui.composite.software;

import com.drametia.quake.market.model.Software;
import com.drametia.quake.util.StringUtil;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SoftwareAllNameTooltip {
    /**
     * Builds the tooltip text from the software description, breaking it into lines.
     *   @param item
     *   @return
     */
    protected String buildTooptipText(GridItem item) {

    	Object data = item.getData();
    	int step = 30;
    	if(data instanceof Software){
    		String description = ((Software)data).getDescription();
    		StringBuilder builder = new StringBuilder(description);
    		// Every 30 positions a two-character break is inserted after 28 characters; a
    		// 70-character text gets breaks at 28 and 58, reaching length 74, and the loop ends
    		// because 88 is past the end.
    		for(int i = (step-2);i<builder.length();i+=step){
    			builder.insert(i, "\r\n");
    		}
        	return builder.toString();
    	}
    	
        return "";
    }

    /**
     * This method displays the tip pop-up.
     */
    protected void displayTip(Shell tip,Grid grid,GridItem item) {
        Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Rectangle rect = item.getBounds(0);
        Point pt = grid.toDisplay(rect.x , rect.y);
        // Places the tip at the row's screen position, shifted right by the x offset of column 2
        // and 30 pixels down, at its preferred size.
        tip.setBounds(pt.x + item.getBounds(2).x , pt.y + 30 , size.x , size.y);
        tip.setVisible(true);
    }

    public void buildTooltipListener(final Grid grid) {
    	
    	Listener listener = new Listener() {
            // The shell, label and hovered item persist across events so that hovering the same
            // row again does not rebuild its tip.
            Shell tip = null;
            Label label = null;
            GridItem item = null;

            private void disposeTip() {
                if(tip == null)
                    return;
                tip.dispose();
                tip = null;
                label = null;
                item = null;
            }

            public void handleEvent(Event event) {
                switch (event.type) {
                // On dispose, key down or mouse exit, cancel
                    case SWT.Dispose :
                    case SWT.KeyDown :
                    case SWT.MouseExit : {
                        disposeTip();
                        break;
                    }
                    case SWT.MouseMove : {
                        org.eclipse.swt.graphics.Rectangle bounds = new org.eclipse.swt.graphics.Rectangle(0, 0, grid.getSize().x, grid.getSize().y);
                        // Closes the tip when the pointer is within 5 pixels of the top, right or
                        // bottom edge of the grid; otherwise there is no break, so the move falls
                        // through into the hover handling.
                        if ((event.x < bounds.x - 390) || (event.y < bounds.y+5) 
                        		|| ((bounds.x+bounds.width - event.x) < 5) ||
                        		((bounds.y+bounds.height - event.y) < 5)) {
                            disposeTip();
                            return;
                        }
                    }
                    // When the mouse moves to a new item,recalculate tooltip
                    case SWT.MouseHover : {
                        GridItem item = grid.getItem(new Point(event.x, event.y));
                        if (item == null) {
                            disposeTip();
                        } else {
                            if (item == this.item) {
                                return;
                            }
                            if (item != null) {
                                this.item = item;
                                if (tip != null && !tip.isDisposed())
                                    tip.dispose();
                                // Any earlier tip was disposed just above, so only one tip shell
                                // exists at a time.
                                tip = new Shell(grid.getShell() ,SWT.ON_TOP | SWT.TOOL);
                                tip.setBackground(grid.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
                                tip.setLayout(new GridLayout());

                                label = new Label(tip ,SWT.NONE);
                                label.setForeground(grid.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                                label.setBackground(grid.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
                                // Store data in each item
                                label.setData("_TABLEITEM" , item);
                                String desc = buildTooptipText(item);
                                // An empty description leaves the new shell hidden, yet the item
                                // is already recorded, so further events on this row do nothing.
                                if(StringUtil.isStringEmptyOrNull(desc)){
                                	return;
                                }
                                // Text longer than 28 characters is exactly text that received at
                                // least one line break, so single-line descriptions get no tip.
                                if(desc.length()>28){
                                	label.setText(desc);
                                	displayTip(tip,grid,item);
                                }
                            }
                        }
                        break;
                    }
                    default : {
                        break;
                    }
                }
            }
        };
		// The same listener instance handles all five event types and shares its tip state between
		// them.
		grid.addListener(SWT.Dispose , listener);
		grid.addListener(SWT.KeyDown , listener);
		grid.addListener(SWT.MouseMove , listener);
		grid.addListener(SWT.MouseHover , listener);
		grid.addListener(SWT.MouseExit , listener);
	}
}
