/*
 * Shows the skin center as a borderless dialog of fixed size 680 by 400 with no button bar. It is
 * placed at an offset from its parent window. Its dialog area holds a 30-pixel title strip and,
 * below it, a SkinMainComposite that fills the remaining space.
 */
package com.drametia.quake.ui.skin.dialog;

import com.drametia.quake.ui.composite.dialog.common.DialogTopComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.dialog.CommonDialog;
import com.drametia.ui.common.layout.LayOutUtil;

import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * <b>SkinDialog</b><br/>
 * <p>
 *         
 * Description:皮肤中心对话框<br/>
 * </p>
 */
public class SkinDialog extends CommonDialog {

	public SkinDialog(Shell parent) {
		super(parent);
	}
		
	@Override
	protected Point getInitialSize() {
		return new Point(680, 400);
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {
		// The dialog sits 170 pixels right of and 140 below the parent's top-left corner. For
		// example, a parent at (100, 50) puts the dialog at (270, 190).
		Point location = new Point(getParentShell().getLocation().x+170,getParentShell().getLocation().y+140);
		return location;
	}
	
	@Override
	protected int getShellStyle() {
		// NO_TRIM removes the system title bar and border, so the DialogTopComposite created in
		// createMainArea acts as the header.
		return super.getShellStyle() | SWT.NO_TRIM;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Control control = super.createDialogArea(parent);
		createMainArea((Composite) control);
		return control;
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null creates no buttons; the dialog offers only what its own composites
		// provide.
		return null;
	}
	
	private void createMainArea(Composite parent){
		parent.setLayout(LayOutUtil.createNonMarginGridLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		DialogTopComposite skinTop = new DialogTopComposite(parent, SWT.NONE, "皮肤中心");
		GridData skinTopGd = new GridData(GridData.FILL_HORIZONTAL);
		skinTopGd.heightHint = 30;
		skinTop.setLayoutData(skinTopGd);
		
		// If the first page fails to load, this constructor disposes its grandparent, and every
		// descendant with it. setLayoutData on the disposed widget then throws SWTException, which
		// is caught and logged here instead of propagating.
		SkinMainComposite skinMain = new SkinMainComposite(parent, SWT.BORDER);
		try {
			skinMain.setLayoutData(new GridData(GridData.FILL_BOTH));
			skinMain.setBackground(SkinManager.getInstance().getCurrentColor("mainBg"));
		} catch (SWTException e) {
			LogFactory.getLog(SkinDialog.class).error("网络连接失败导致[皮肤中心]容器创建失败", e);
		} catch (Exception e) {
			LogFactory.getLog(SkinDialog.class).error("未知异常导致[皮肤中心]容器创建失败", e);
		}
	}

}
