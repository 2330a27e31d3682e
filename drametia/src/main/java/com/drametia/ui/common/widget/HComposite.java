/*
 * Base panel for the UI that paints itself with the shared composite color and offers helpers for
 * zero-margin grid layouts, buttons, labels, menu items and confirm, question and information
 * dialogs. It also keeps a lazily created list of IUpdateUINotify receivers, and notifyUpdateUI()
 * calls updateUIByNotify on each in the order they were added. dispose empties that list before
 * the widget itself is disposed.
 */
package com.drametia.ui.common.widget;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.dialog.DialogAssistant;
import com.drametia.ui.common.util.ColorUtil;
import com.drametia.ui.common.util.WidgetFactory;
import com.drametia.ui.common.widget.inf.IUpdateUINotify;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class HComposite extends Composite implements IUpdateUINotify {
	private List<IUpdateUINotify> updateNotifies;//更新UI动作监听器

	public HComposite(Composite parent, int style) {
		super(parent, style);
		this.setBackground(ColorUtil.COLOR_COMPOSITE);
	}
	
	/**
	 * SWT's default checkSubclass rejects subclasses declared outside its own packages; this empty
	 * override lets HComposite and its subclasses be created.
	 */
	protected void checkSubclass () {}
	
	/**
	 * Columns keep their natural widths, and margins and vertical spacing are zeroed so nested
	 * panels sit flush; horizontal spacing keeps GridLayout's default.
	 */
	protected void initLayout(Composite composite,int numColumns){
		final GridLayout gridLayout = new GridLayout(numColumns, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		composite.setLayout(gridLayout);
	}

	protected Button createButton(Composite parent,String buttonName,SelectionListener listener){
		return WidgetFactory.createButton(parent, buttonName, listener);
	}
	
	protected MenuItem createMenuItem(Menu parent,String menuName,SelectionListener selectionListener){
		MenuItem menuItem = new MenuItem(parent,SWT.NONE);
		menuItem.setText(menuName);
		menuItem.addSelectionListener(selectionListener);
		return menuItem;
	}
	
	protected Menu createCascadeMenu(Menu parent,String menuName){
		MenuItem menuItem = new MenuItem(parent,SWT.CASCADE);
		menuItem.setText(menuName);

		// Menu(Menu) builds a drop-down menu under the same parent, and attaching it to the
		// CASCADE item makes it that item's submenu; callers add entries to the returned child.
		Menu childMenu = new Menu(parent);
		menuItem.setMenu(childMenu);

		return childMenu;
	}

	protected MenuItem createMenuSperator(Menu parent){
		return new MenuItem(parent, SWT.SEPARATOR);
	}
	
	protected MenuItem createMenuItem(Menu parent,String menuName,String imgName,SelectionListener selectionListener){
		MenuItem menuItem = null;
		// A null or empty imgName gives a plain item; only a non-empty name loads an image through
		// ResourceManager.
		if(imgName == null){
			menuItem = createMenuItem(parent,menuName,selectionListener);
		}else if(!imgName.isEmpty()){
			menuItem = createMenuItem(parent,menuName,selectionListener);
			menuItem.setImage(ResourceManager.getImage(imgName));
		}else {
			menuItem = createMenuItem(parent,menuName,selectionListener);
		}
		return menuItem;
	}
	
	protected Label createLabel(Composite parent,String text){
		final Label lblLabel = new HLabel(parent, SWT.NONE);
		lblLabel.setText(text);
		return lblLabel;
	}
	
	public void addUpdateNotify(IUpdateUINotify updateNotify){
		// The list is created before the null check, so even a null argument leaves an empty list
		// behind, while null itself is never stored; the same receiver added twice is notified
		// twice.
		if(updateNotifies == null){
			updateNotifies = CollectionUtil.createList();
		}
		if(updateNotify == null){
			return;
		}
		updateNotifies.add(updateNotify);
	}
	
	public void removeUpdateNotify(IUpdateUINotify updateNotify){
		if(updateNotifies == null){
			return;
		}
		updateNotifies.remove(updateNotify);
	}
	
	public void removeAllUpdateNotify(){
		if(updateNotifies == null){
			return;
		}
		updateNotifies.clear();
		updateNotifies = null;
	}
	
	public void notifyUpdateUI(){
		if(updateNotifies == null){
			return;
		}
		for(IUpdateUINotify updateNotify:updateNotifies){
			updateNotify.updateUIByNotify();
		}
	}
	
	@Override
	public void dispose(){
		removeAllUpdateNotify();
		super.dispose();
	}

	public void updateUIByNotify() {}
	public void refreshAll() {}
	/**
	 * A call with no arguments resolves to notifyUpdateUI() above, not to this varargs overload,
	 * which does nothing here.
	 */
	public void notifyUpdateUI(Object... para) {}
	
	/**
	 * 打开确认对话框
	 * @param msg 提示信息
	 * @return 用户是否确认
	 */
	protected boolean openConfirm(String msg){
		return MessageDialog.openConfirm(getShell(), "提示信息", msg);
	}
	
	/**
	 * 打开询问对话框
	 * @param msg 提示信息
	 * @return 用户是否选择是
	 */
	protected boolean openQuestion(String msg){
		return MessageDialog.openQuestion(getShell(), "提示信息",msg );
	}
	
	/**
	 * 打开提示信息对话框
	 * @param msg 提示信息
	 */
	protected void openInformation(String msg){
		DialogAssistant.getInstance().openInfomation(msg);
	}
}
