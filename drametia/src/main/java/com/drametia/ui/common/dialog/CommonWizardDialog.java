/*
 * Gives the wizard dialog's area, the area's direct child composites, the button bar, the button
 * row and each button the fixed ColorUtil.COLOR_COMPOSITE background, and places the window
 * through DialogUtil. Unlike CommonDialog, the color is not taken from an overridable method, so
 * subclasses cannot change it in one place.
 */
package com.drametia.ui.common.dialog;

import com.drametia.ui.common.util.ColorUtil;
import com.drametia.ui.common.util.DialogUtil;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 公用的模态向导对话框
 */
public class CommonWizardDialog extends WizardDialog {

    public CommonWizardDialog(Shell parentShell, IWizard newWizard) {
        super(parentShell, newWizard);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setBackground(ColorUtil.COLOR_COMPOSITE);
        Control[] children = composite.getChildren();
        // Only direct children that are Composites are recolored; controls nested deeper keep
        // their own backgrounds.
        for (Control control : children) {
            if (control instanceof Composite) {
                control.setBackground(ColorUtil.COLOR_COMPOSITE);
            }
        }
        return composite;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        Control control = super.createButtonBar(parent);
        control.setBackground(ColorUtil.COLOR_COMPOSITE);
        return control;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // Runs after super has put the buttons into parent, so the composite that holds them is
        // colored too.
        parent.setBackground(ColorUtil.COLOR_COMPOSITE);
    }

    @Override
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
        Button button = super.createButton(parent, id, label, defaultButton);
        button.setBackground(ColorUtil.COLOR_COMPOSITE);
        return button;
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        return DialogUtil.getCenterInitialLocation(initialSize);
    }

}
