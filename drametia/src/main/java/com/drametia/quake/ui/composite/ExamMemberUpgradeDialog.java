/*
 * Shows a borderless prompt saying a membership upgrade is needed for the mock exam feature, with
 * an upgrade button and a later button. The inherited dialog lifecycle drives it: getShellStyle
 * removes the trim, getInitialSize fixes the size, getInitialLocation centres it on the parent's
 * monitor, and createDialogArea adds the content through createMainArea. createButtonBar returns
 * null, so the two custom buttons are the only way the content offers to close it. The upgrade
 * button opens the product page first and then closes with okPressed; the other closes with
 * cancelPressed.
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

public class ExamMemberUpgradeDialog extends CommonDialog {

    /**
     * Shown both as the label text and as its tooltip; the blank line splits the two sentences.
     */
    private String msg = "您需要升级会员才可以使用模拟考试功能。\n\n详询蓝鲸客服0100-5550100，或登录蓝鲸商城购买升级。";

    private String btn_ok_text = "马上升级";

    private String btn_cancel_text = "下次再说";

    public ExamMemberUpgradeDialog(Shell parent) {
        super(parent);
    }

    @Override
    protected Point getInitialSize() {
        // Fixed pixel size; the 30-pixel header, the 120-pixel message bar and the 350-pixel
        // button margin below are all laid out to fit this 510 by 200 area.
        return new Point(510, 200);
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        // 按父窗口所在的显示器居中；此时对话框自身还在原点
        Shell dialogparentShell = getParentShell() != null ? getParentShell() : getShell();
        // The monitor's client area is used, so the centring works on whichever monitor holds the
        // parent.
        int width = dialogparentShell.getMonitor().getClientArea().width;
        int height = dialogparentShell.getMonitor().getClientArea().height;
        // These always come from getInitialSize, so they are 510 and 200, not the size passed in.
        int x = getInitialSize().x;
        int y = getInitialSize().y;
        if (x > width) {
            dialogparentShell.getSize().x = width;
        }
        if (y > height) {
            dialogparentShell.getSize().y = height;
        }
        // Example: client area at (0, 0) with 1920 by 1040 gives x = (1920 - 510) / 2 = 705 and y
        // = (1040 - 200) / 2 = 420.
        return new Point(dialogparentShell.getMonitor().getClientArea().x + (width - x) / 2,
                dialogparentShell.getMonitor().getClientArea().y + (height - y) / 2);
    }

    @Override
    protected int getShellStyle() {
        // Without trim there is no system title bar, so the DialogTopComposite row created below
        // serves as the header.
        return super.getShellStyle() | SWT.NO_TRIM;
    }

    protected Control createDialogArea(Composite parent) {
        Control control = super.createDialogArea(parent);
        // The cast relies on the inherited createDialogArea returning a Composite.
        createMainArea((Composite) control);
        return control;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        // Returning null means no standard button bar is created.
        return null;
    }

    private void createMainArea(Composite parent) {
        // The inherited layout is replaced with a margin-free grid so the header touches the
        // dialog edges.
        parent.setLayout(LayOutUtil.createNonMarginGridLayout());
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        DialogTopComposite confirmTop = new DialogTopComposite(parent, SWT.NONE, "提示信息");
        GridData confirmTopGd = new GridData(GridData.FILL_HORIZONTAL);
        confirmTopGd.heightHint = 30;
        confirmTop.setLayoutData(confirmTopGd);

        Composite confirmMain = new Composite(parent, SWT.BORDER);
        confirmMain.setBackground(SkinManager.getInstance().getCurrentColor("tabSelected"));
        // INHERIT_DEFAULT makes child widgets draw over the same skin colour as this panel.
        confirmMain.setBackgroundMode(SWT.INHERIT_DEFAULT);
        confirmMain.setLayout(LayOutUtil.createNonMarginGridLayout());
        confirmMain.setLayoutData(new GridData(GridData.FILL_BOTH));

        Composite msgBar = new Composite(confirmMain, SWT.NONE);
        GridLayout msgBarGl = LayOutUtil.createNonMarginGridLayout(2, false);
        msgBarGl.marginTop = 10;
        msgBarGl.marginLeft = 10;
        msgBarGl.horizontalSpacing = 10;
        msgBar.setLayout(msgBarGl);
        GridData msgBarGd = new GridData(GridData.FILL_HORIZONTAL);
        msgBarGd.heightHint = 120;
        msgBar.setLayoutData(msgBarGd);
        Label imgLabel = new Label(msgBar, SWT.NONE);
        imgLabel.setImage(ResourceManager.getImage(getClass(), "images/confirm.png"));
        // SWT.WRAP with FILL_HORIZONTAL lets the message wrap within the width left after the
        // image.
        Label msgLabel = new Label(msgBar, SWT.WRAP);
        msgLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        msgLabel.setText(msg);
        msgLabel.setToolTipText(msg);
        msgLabel.setFont(SkinManager.getInstance().getCurrentFont("listHead"));

        Composite buttonBar = new Composite(confirmMain, SWT.NONE);
        buttonBar.setBackground(SkinManager.getInstance().getCurrentColor("tabSelected"));
        GridLayout buttonBarGl = LayOutUtil.createNonMarginGridLayout(2, true);
        buttonBarGl.marginTop = 10;
        // Pushes the two equal-width buttons to the right: 510 - 350 leaves about 160 pixels for
        // both plus the 10-pixel gap.
        buttonBarGl.marginLeft = 350;
        buttonBarGl.horizontalSpacing = 10;
        buttonBar.setLayout(buttonBarGl);
        buttonBar.setLayoutData(new GridData(GridData.FILL_BOTH));
        CommonButton yesButton = new CommonButton(buttonBar, SWT.NONE);
        yesButton.setText(btn_ok_text);
        yesButton.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // The product page is opened before okPressed closes the dialog, so the page is
                // requested even though the dialog goes away.
                LoginUtil.visitExamMemberProduct();
                okPressed();
            }
        });
        CommonButton noButton = new CommonButton(buttonBar, SWT.NONE);
        noButton.setText(btn_cancel_text);
        noButton.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                cancelPressed();
            }
        });
    }
}
