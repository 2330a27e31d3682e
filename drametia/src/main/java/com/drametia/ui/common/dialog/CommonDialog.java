/*
 * Extends the JFace modal dialog so the contents, dialog area, button bar and standard buttons all
 * take one background from getBackgroundColor, and places the window through DialogUtil. It also
 * offers an alternative button bar split into a left row, filled by the empty
 * createCustomButtonForButtonBar hook, and a right row, filled by Dialog's
 * createButtonsForButtonBar; both rows use createButtonBarLayout. open catches startup failures
 * and reports them as CANCEL.
 */
package com.drametia.ui.common.dialog;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.ui.common.util.ColorUtil;
import com.drametia.ui.common.util.DialogUtil;
import com.drametia.ui.common.widget.HComposite;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 公用的模态对话框
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Shell shell) {
        super(shell);
    }

    @Override
    protected Control createContents(Composite parent) {
        // super.createContents builds the dialog area and button bar first, so the overrides below
        // have already colored them before this outer composite is colored.
        Composite composite = (Composite) super.createContents(parent);
        composite.setBackground(this.getBackgroundColor());
        return composite;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Control control = super.createDialogArea(parent);
        control.setBackground(this.getBackgroundColor());
        return control;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        Control control = super.createButtonBar(parent);
        control.setBackground(this.getBackgroundColor());
        return control;
    }

    @Override
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
        Button button = super.createButton(parent, id, label, defaultButton);
        button.setBackground(this.getBackgroundColor());
        return button;
    }

    @Override
    public int open() {
        // Starts as CANCEL so that if super.open throws, the caller sees the same code as for a
        // cancelled dialog.
        int returnCode = CANCEL;
        try {
            // Any exception while opening is printed and Window.CANCEL is returned.
            returnCode = super.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnCode;
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        return DialogUtil.getCenterInitialLocation(initialSize);
    }

    /**
     * 创建按钮
     * 
     * @param parent
     * @param id
     * @param label
     * @param defaultButton
     * @param resClazz
     *            资源文件类，必须与imgName同时出现。否则img显示为空
     * @param imgName
     *            资源文件名，必须与resClazz同时出现。否则img显示为空
     * @return
     */
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton, Class<?> resClazz, String imgName) {
        // Calls Dialog's createButton directly, so the background set by the four-argument
        // override above is not applied to this button.
        Button createButton = super.createButton(parent, id, label, defaultButton);
        Image image = ResourceManager.getImage(resClazz, imgName);
        createButton.setImage(image);
        return createButton;
    }

    /**
     * 设置按钮图片
     * 
     * @param button
     * @param resClazz
     * @param imgPath
     */
    protected void setButtonImage(Button button, Class<?> resClazz, String imgPath) {
        Image image = null;
        // resClazz and imgPath go to ResourceManager, and the result replaces whatever image the
        // button had.
        image = ResourceManager.getImage(resClazz, imgPath);
        button.setImage(image);
    }

    /**
     * 区分为左右两边来创建按钮栏。
     * 
     * @param parent
     * @return
     */
    protected Composite createCustomButtonBar(Composite parent) {
        // The separator is added to parent before the bar, so in parent's layout it sits above the
        // buttons.
        Label lblSeparator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
        lblSeparator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // create a composite with standard margins and spacing
        Composite composite = new HComposite(parent, SWT.NONE);
        // Two columns: the left row grabs the spare width and aligns left, while the right row
        // keeps its natural size at the end, which pushes it to the right edge.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        composite.setLayout(gridLayout);

        // 左侧的按钮
        Composite cmpLeft = createLeftCustomButtonBar(composite);
        GridData gdLeft = new GridData(SWT.LEFT, SWT.CENTER, true, false);
        cmpLeft.setLayoutData(gdLeft);

        // 右侧的按钮
        Composite cmpRight = createRightCustomButtonBar(composite);
        GridData gdRight = new GridData(GridData.HORIZONTAL_ALIGN_END);
        cmpRight.setLayoutData(gdRight);

        // Set the composite这里composite在前面已经设定了gridLayout
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        composite.setLayoutData(gridData);
        return composite;
    }

    /**
     * 创建左侧的按钮栏
     * 
     * @param parent
     * @return
     */
    protected Composite createLeftCustomButtonBar(Composite parent) {
        // create a composite with standard margins and spacing
        Composite composite = new HComposite(parent, SWT.NONE);
        composite.setLayout(this.createButtonBarLayout());
        composite.setFont(parent.getFont());
        this.createCustomButtonForButtonBar(composite);

        return composite;
    }

    /**
     * 子类扩展区
     * <p>
     * 
     * 在这里的布置全体变量是Window的，window的按钮id逻辑与Dialog是一致的。
     * 除非特殊需求，在重写方法中不要对全体变量进行写操作
     * </p>
     * 
     * @param parent
     */
    protected void createCustomButtonForButtonBar(Composite parent) {
    }

    /**
     * 创建右侧的按钮栏
     * 
     * @param parent
     * @return
     */
    protected Composite createRightCustomButtonBar(Composite parent) {
        // create a composite with standard margins and spacing
        Composite composite = new HComposite(parent, SWT.NONE);
        composite.setLayout(this.createButtonBarLayout());
        composite.setFont(parent.getFont());
        this.createButtonsForButtonBar(composite);
        return composite;
    }

    private GridLayout createButtonBarLayout() {
        GridLayout layout = new GridLayout();
        // Starts with zero columns because Dialog.createButton adds one to numColumns of the
        // parent's GridLayout on each call, so n buttons end up in n equal-width columns.
        layout.numColumns = 0;
        layout.makeColumnsEqualWidth = true;
        // Margins and spacing are converted from dialog units with the dialog's font metrics,
        // which Dialog sets up when it creates its contents.
        layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        return layout;
    }

    /**
     * 对话框背景
     */
    protected Color getBackgroundColor() {
        // Every area and button of this dialog reads this method, so overriding it recolors all of
        // them together.
        return ColorUtil.COLOR_COMPOSITE;
    }

}
