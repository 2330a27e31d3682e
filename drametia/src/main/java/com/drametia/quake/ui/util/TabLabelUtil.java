/*
 * Wires mouse behaviour for tab-style labels. One helper gives the other labels of a group their
 * unselected colors when one label is clicked. The other switches a StackLayout to the composite
 * indexed by the clicked label's data.
 */
package com.drametia.quake.ui.util;

import com.drametia.quake.ui.frames.TabLabel;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.CollectionUtil;

import java.util.List;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * 
 * <p>
 * Description: 用于TabLabel的工具类
 * </p>
 * 
 */
public class TabLabelUtil {

    public static void setOppositeLabels(final TabLabel... tabLabels) {
	// With zero or one label there is nothing to reset, so no listeners are added.
	if (CollectionUtil.isEmpty(tabLabels) || (tabLabels.length == 1)) {
	    return;
	}
	for (final TabLabel tabLabel : tabLabels) {
	    tabLabel.addMouseListener(new MouseAdapter() {
		@Override
		public void mouseUp(MouseEvent e) {
		    // Only the other labels are reset to the unselected background and gray text; the
		    // clicked label itself is not changed here.
		    for (TabLabel otherTabLabel : tabLabels) {
			if (tabLabel != otherTabLabel) {
			    otherTabLabel
				    .setBackground(SkinManager.getInstance().getCurrentColor("tabUnselected"));
			    otherTabLabel.setForeground(ColorUtil.getFontColorGray());
			}
		    }
		}
	    });
	}
    }

    public static MouseAdapter getMouseAdapter(final List<Composite> composites, final Composite container,
	    final StackLayout layout) {
	MouseAdapter adapter = new MouseAdapter() {
	    @Override
	    public void mouseUp(MouseEvent e) {
		Widget w = e.widget;
		if (w instanceof CLabel) {
		    // The label's data must be an Integer index into composites; for example, data 2 shows
		    // composites.get(2). Widgets that are not CLabels are ignored.
		    int key = (Integer) w.getData();
		    layout.topControl = (Control) composites.get(key);
		    // layout() is needed so the container shows the new topControl.
		    container.layout();
		}
	    }
	};
	return adapter;
    }
}
