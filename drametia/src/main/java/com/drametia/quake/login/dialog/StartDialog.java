/*
 * Shows a borderless startup dialog that hosts a StartTransition animation inside a composite with
 * a grid layout and no margins. The constructor prepares the parent shell before the dialog opens:
 * it shrinks the shell to zero size, sets its title, background and icon, places it at the centred
 * position computed for the 590x415 dialog size, and makes it visible. createContents vetoes
 * Escape traversal on the content composite and gives StartTransition a fixed click rectangle
 * inside that 590x415 area.
 */
package com.drametia.quake.login.dialog;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.ui.frames.AbstractSTWFrame;
import com.drametia.quake.ui.main.MainFrame;
import com.drametia.quake.ui.util.ColorUtil;
import com.drametia.ui.common.dialog.CommonDialog;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.util.DialogUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 启动特效提示窗体
 *
 */
public class StartDialog extends CommonDialog
{

    public StartDialog(final Shell shell)
    {
        super(shell);
        
        // SWT.NONE replaces the default shell style, so the dialog shell has no title bar or trim.
        setShellStyle(SWT.NONE);
        initShell(shell);
    }

    /**
     * 初始化窗体
     * @param shell
     */
    private void initShell(final Shell shell)
    {
        //首先让窗体看不见大小
        shell.setSize(0, 0);
        shell.setText("示例应用");
        shell.setBackground(ColorUtil.getBackgroundColor());
        shell.setImage(ResourceManager.getImage(MainFrame.class,
                "images/icon.png"));
        // The centred position is computed from the dialog's 590x415 size, not from the parent's
        // zero size set just above.
        shell.setLocation(getInitialLocation(getInitialSize()));
        shell.setVisible(true);
    }

    /**
     * 创建窗体内部内容
     */
    protected Control createContents(final Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(LayOutUtil.createNonMarginGridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        //简单屏蔽ESC事件
        composite.addTraverseListener(new TraverseListener()
        {
            public void keyTraversed(final TraverseEvent e)
            {
                if (e.detail == SWT.TRAVERSE_ESCAPE)
                {
                    e.doit = false;
                }
            }
        });
        
        AbstractSTWFrame abstractSTWFrame = new StartTransition(buildLoginBtnRectangle());
        abstractSTWFrame.init(composite, 2);        
        abstractSTWFrame.getContainerComposiste().setVisible(true);
        
        return composite;
    }

    /**
     * 获取闪动时单击所在区域
     * @return
     */
    private Rectangle buildLoginBtnRectangle()
    {
        // Pixel coordinates inside the 590x415 content: x runs from 223 to 368 (223 + 145), and y
        // from 312 to 369 (312 + 57).
        return new Rectangle(223, 312, 145, 57);
    }

    /**
     * 计算出一个居中的位置
     * @param initialSize
     * @return
     */
    protected Point getInitialLocation(final Point initialSize)
    {
        return DialogUtil.getCenterInitialLocation(initialSize);
    }

    /**
     * 设置窗体的大小
     */
    protected Point getInitialSize()
    {
        return new Point(590, 415);
    }

}
