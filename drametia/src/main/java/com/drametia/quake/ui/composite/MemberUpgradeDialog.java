/*
 * Shows a borderless modal prompt that asks the user to upgrade their membership. The constructor
 * puts the caller's text into a fixed message template. The overridden JFace hooks give the dialog
 * a size of 510 by 200, centre it on the parent's monitor, and remove the native trim and the
 * standard button bar. createMainArea builds a title strip, an icon-and-text row and two custom
 * buttons: the first calls LoginUtil.visitMall and closes with OK, and the second closes with
 * Cancel.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.ui.composite.dialog.common.DialogTopComposite;
import com.drametia.quake.ui.frames.CommonButton;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.dialog.CommonDialog;
import com.drametia.ui.common.layout.LayOutUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MemberUpgradeDialog extends CommonDialog {
    
    /**
     * Template with one %s slot; the caller's message fills it, and a fixed contact line follows
     * after a blank line.
     */
    private static final String DEFAULT_MESSAGE = "%s\n\n详询海迈客服0000-0000000，或登录海迈商城直接升级。";
    
    private String msg = "";
    
    private String btn_ok_text = "马上升级";
    
    private String btn_cancel_text = "下次再说";

    public MemberUpgradeDialog(Shell parent, String msg) {
        super(parent);
        // The text is formatted once here, so msg already holds the full text when createMainArea
        // reads it; String.format renders a null argument as the text null.
        this.msg = String.format(DEFAULT_MESSAGE , msg);
    }
    
    @Override
    protected Point getInitialSize() {
        return new Point(510, 200);
    }
    
    @Override
    protected Point getInitialLocation(Point initialSize) {
        // 按父窗口所在的显示器居中；此时对话框自身还在原点
        Shell dialogparentShell = getParentShell() != null ? getParentShell() : this.getShell();
        int width = dialogparentShell.getMonitor().getClientArea().width;
        int height = dialogparentShell.getMonitor().getClientArea().height;
        
        int x = getInitialSize().x;
        int y = getInitialSize().y;
        if (x > width) {
            dialogparentShell.getSize().x = width;
        }
        if (y > height) {
            dialogparentShell.getSize().y = height;
        }

        // The result is offset from the client area origin, so the dialog also centres on a
        // secondary monitor; for example, a 1920x1040 area at (0,0) with the 510x200 size gives
        // (705, 420).
        return new Point(dialogparentShell.getMonitor().getClientArea().x + (width - x) / 2,
                dialogparentShell.getMonitor().getClientArea().y + (height - y) / 2);
    }
    
    @Override
    protected int getShellStyle() {
        // NO_TRIM removes the native title bar and border, so DialogTopComposite supplies the
        // visible header.
        return super.getShellStyle() | SWT.NO_TRIM;
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        // The cast relies on JFace's Dialog.createDialogArea returning a Composite, and the
        // content goes into that composite rather than into parent.
        Control control = super.createDialogArea(parent);
        createMainArea((Composite)control);
        return control;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        // Returning null means no standard OK/Cancel bar is built; the two CommonButtons made in
        // createMainArea take its place.
        return null;
    }
    
    private void createMainArea(Composite parent) {
        parent.setLayout(LayOutUtil.createNonMarginGridLayout());
        GridData parentGd = new GridData(GridData.FILL_BOTH);
        parent.setLayoutData(parentGd);
        
        DialogTopComposite confirmTop = new DialogTopComposite(parent,SWT.NONE,"提示信息");
        GridData confirmTopGd = new GridData(GridData.FILL_HORIZONTAL);
        confirmTopGd.heightHint = 30;
        confirmTop.setLayoutData(confirmTopGd);
        
        Composite confirmMain = new Composite(parent,SWT.BORDER);
        confirmMain.setBackground(SkinManager.getInstance().getCurrentColor("tabSelected"));
        confirmMain.setBackgroundMode(SWT.INHERIT_DEFAULT);
        confirmMain.setLayout(LayOutUtil.createNonMarginGridLayout());
        confirmMain.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        Composite msgBar = new Composite(confirmMain,SWT.NONE);
        GridLayout msgBarGl = LayOutUtil.createNonMarginGridLayout(2, false);
        msgBarGl.marginTop = 10;
        msgBarGl.marginLeft = 10;
        msgBarGl.horizontalSpacing = 10;
        msgBar.setLayout(msgBarGl);
        GridData msgBarGd = new GridData(GridData.FILL_HORIZONTAL);
        // The fixed 120-pixel height, added to the 30-pixel title strip, fills most of the
        // 200-pixel dialog height.
        msgBarGd.heightHint = 120;
        msgBar.setLayoutData(msgBarGd);
        
        Label imgLabel = new Label(msgBar,SWT.NONE);
        imgLabel.setImage(ResourceManager.getImage(getClass(),"images/confirm.png"));
        
        Label msgLabel = new Label(msgBar,SWT.WRAP);
        // FILL_HORIZONTAL with SWT.WRAP wraps the text to the width left beside the icon; the
        // tooltip repeats the text in case the fixed height clips it.
        msgLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        msgLabel.setText(msg);
        msgLabel.setToolTipText(msg);
        msgLabel.setFont(SkinManager.getInstance().getCurrentFont("listHead"));
        
        Composite buttonBar = new Composite(confirmMain,SWT.NONE);
        buttonBar.setBackground(SkinManager.getInstance().getCurrentColor("tabSelected"));
        GridLayout buttonBarGl = LayOutUtil.createNonMarginGridLayout(2, true);
        buttonBarGl.marginTop = 10;
        // A 350-pixel left margin pushes both equal-width buttons toward the right edge of the
        // 510-pixel dialog.
        buttonBarGl.marginLeft = 350;
        buttonBarGl.horizontalSpacing = 10;
        buttonBar.setLayout(buttonBarGl);
        GridData buttonBargd = new GridData(GridData.FILL_BOTH);
        buttonBar.setLayoutData(buttonBargd);
        
        CommonButton yesButton = new CommonButton(buttonBar, SWT.NONE);
        yesButton.setText(btn_ok_text);
        yesButton.addMouseListener(new MouseAdapter() {
            // The button reacts on mouse up rather than on a selection event; visitMall runs
            // before okPressed closes the dialog with the OK return code.
            public void mouseUp(MouseEvent e) {
                LoginUtil.visitMall();
                okPressed();
            };
        });
        
        CommonButton noButton = new CommonButton(buttonBar, SWT.NONE);
        noButton.setText(btn_cancel_text);
        noButton.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                cancelPressed();
            };
        });
    }

}
