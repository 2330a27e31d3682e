/*
 * Draws the skinned title strip that replaces the native window trim. It holds a logo and caption
 * on the left, a close label on the right, and a background image from the current skin. The
 * constructor builds everything through createTopArea, which also attaches drag listeners:
 * pressing the left button on the strip and moving the mouse moves the whole shell. When a
 * SkinSubject notifies, update reloads the background image; fonts and colours stay as they were
 * set at construction. The close label closes the shell that hosts the strip.
 */
package com.drametia.quake.ui.composite.dialog.common;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.ui.frames.HandLabel;
import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.quake.ui.skin.observer.SkinSubject;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.layout.LayOutUtil;

import java.util.Observable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * 对话框顶部面板
 * 
 *
 */
public class DialogTopComposite extends SkinComposite {
	/**
	 * 皮肤管理类
	 */
	private SkinManager skinManager = SkinManager.getInstance();
	/**
	 * 背景图片KEY
	 */
	private String topImage = "top.jpg";
	/**
	 * 列表内容字体
	 */
	private String listContentFont = "listContent";
	/**
	 * 顶部字体颜色
	 */
	private String topTextColor = "topText";
	/**
	 * 标题Label
	 */
	private CLabel captionLabel;
	/**
	 * 右边面板
	 */
	private Composite rightComp;

	/**
	 * 构造函数
	 * 
	 * @param parent
	 * @param style
	 * @param titleStr
	 */
	public DialogTopComposite(Composite parent, int style, String titleStr) {
		super(parent, style);
		createTopArea(titleStr);
	}

	private void createTopArea(String titleStr) {
		GridLayout gridLayout = LayOutUtil.createNonMarginGridLayout(2, false);
		gridLayout.marginLeft = 10;
		gridLayout.marginRight = 10;
		setLayout(gridLayout);
		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		setBackgroundImage(skinManager.getCurrentImage(topImage));
		Composite leftComp = new Composite(this, SWT.NONE);
		createTitleLogo(leftComp, titleStr);
		rightComp = new Composite(this, SWT.NONE);
		createTitleBtns(rightComp);
		// Only the strip itself gets the drag listeners, so presses on the logo, the caption or
		// the close label do not move the window.
		moveShell(getShell(), this);
	}

	private void createTitleLogo(Composite leftComp, String titleStr) {
		leftComp.setLayout(LayOutUtil.createNonMarginGridLayout(2, false));
		leftComp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		CLabel iconLabel = new CLabel(leftComp, SWT.NONE);
		iconLabel.setMargins(0, 6, 0, 0);
		iconLabel.setImage(ResourceManager.getImage(this.getClass(),
				"images/logo.png"));

		captionLabel = new CLabel(leftComp, SWT.NONE);
		captionLabel.setMargins(0, 9, 0, 0);
		captionLabel.setFont(skinManager.getCurrentFont(listContentFont));
		captionLabel.setForeground(skinManager.getCurrentColor(topTextColor));
		captionLabel.setText(titleStr);
		captionLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL));
	}

	private void createTitleBtns(Composite rightComp) {
		rightComp.setLayout(LayOutUtil.createNonMarginGridLayout());
		// The same GridData is applied to rightComp and to closeLabel, pinning a 25 by 25 pixel
		// cell to the right end of the strip.
		GridData gridData = new GridData(GridData.GRAB_HORIZONTAL);
		gridData.horizontalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = true;

		gridData.widthHint = 25;
		gridData.heightHint = 25;

		rightComp.setLayoutData(gridData);
		HandLabel closeLabel = new HandLabel(rightComp, SWT.NONE);
		closeLabel.setImage(ResourceManager.getImage(this.getClass(),
				"images/topan004.gif"));
		closeLabel.setCursor(CursorManager.CURSOR_HAND);
		closeLabel.setToolTipText("关闭");
		closeLabel.setLayoutData(gridData);
		closeLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Closes the shell that contains this strip, which ends the dialog without going
				// through its OK or cancel buttons.
				getShell().close();
			}
		});
	}

	/**
	 * 按住鼠标左键拖动面板时移动窗口
	 */
	private static void moveShell(final Shell shell, Composite composite) {
		Listener listener = new Listener() {
			int startX, startY;
			public void handleEvent(Event e) {
				// Records where inside the strip the left button was pressed.
				if (e.type == SWT.MouseDown && e.button == 1) {
					startX = e.x;
					startY = e.y;
				}
				// While the left button is held, moves the shell so the pressed point stays under
				// the pointer. Example: pressed at (40, 10), pointer now at (60, 15), shell at
				// (700, 400); the display point (760, 415) minus the offset gives a new location
				// of (720, 405).
				if (e.type == SWT.MouseMove && ((e.stateMask & SWT.BUTTON1) != 0)) {
					Point p = shell.toDisplay(e.x, e.y);
					p.x -= startX;
					p.y -= startY;
					shell.setLocation(p);
				}
			}
		};
		composite.addListener(SWT.MouseDown, listener);
		composite.addListener(SWT.MouseMove, listener);
	}


	@Override
	public void update(Observable o, Object arg) {
		// Only skin changes refresh the background; notifications from other observables are
		// ignored.
		if (o instanceof SkinSubject) {
			setBackgroundImage(skinManager.getCurrentImage(topImage));
		}
	}

	/**
	 * @param titleStr
	 *            the titleStr to set
	 */
	public void setCaptionLabelStr(String titleStr) {
		// Relies on captionLabel, which the constructor creates through createTopArea.
		this.captionLabel.setText(titleStr);
	}

	/**
	 * @return the rightComp
	 */
	public Composite getRightComp() {
		return rightComp;
	}

	/**
	 * @param rightComp
	 *            the rightComp to set
	 */
	public void setRightComp(Composite rightComp) {
		// Only replaces the stored reference; the composite created in createTopArea stays in the
		// strip.
		this.rightComp = rightComp;
	}

}
