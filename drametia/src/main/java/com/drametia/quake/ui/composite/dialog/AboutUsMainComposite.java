package com.drametia.quake.ui.composite.dialog;

import com.drametia.atom.comm.constant.ApplicationInfo;
import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.ui.frames.TextNormalLabel;
import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.layout.LayOutUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AboutUsMainComposite extends SkinComposite {
	public AboutUsMainComposite(Composite parent, int style) {
		super(parent, style);
		this.setLayout(LayOutUtil.createNonMarginGridLayout());
		this.setBackground(ResourceManager.getColor(255, 255, 255));
		createMainArea();
	}

	private void createMainArea() {

		Composite direction = new Composite(this, SWT.None);
		GridLayout gridLayout = LayOutUtil.createNonMarginGridLayout();
		// Margins inset the description from the panel's top-left edge. The composite keeps a
		// default GridData, so it is not stretched.
		gridLayout.marginTop = 34;
		gridLayout.marginLeft = 36;
		direction.setLayout(gridLayout);
		GridData gridData = new GridData();
		direction.setLayoutData(gridData);
		Label label = new Label(direction, SWT.NONE);
		// Line breaks are written as \n\r sequences inside the label texts, not as separate
		// labels.
		label.setText("产品说明：\n\r");
		label.setFont(SkinManager.getInstance().getCurrentFont("listHead"));
		label.setForeground(SkinManager.getInstance()
				.getCurrentColor("textNormal"));
		Label label2 = new Label(direction, SWT.NONE);
		label2.setText("方便造价从业人员日常工作的在线服务平台，内容包括：软件下载、在"
				+ "\n\r"
				+ "线升级、刊物品牌材机包、品牌询价、在线工具等"
				+ "\n\r"
				+ "-----------------------------------------------------------\n\r");
		label2.setFont(SkinManager.getInstance().getCurrentFont("listContent"));
		label2.setForeground(SkinManager.getInstance()
				.getCurrentColor("textNormal"));
		Composite composite = new Composite(this, SWT.None);
		GridLayout gridLayout1 = LayOutUtil
				.createNonMarginGridLayout(2, false);
		gridLayout1.marginLeft = 30;
		GridData gridData2 = new GridData(GridData.FILL_VERTICAL);
		gridData2.heightHint = 260;
		composite.setLayoutData(gridData2);
		composite.setLayout(gridLayout1);

		Composite left = new Composite(composite, SWT.None);
		GridLayout leftGridLayout = LayOutUtil.createNonMarginGridLayout();
		left.setLayout(leftGridLayout);
		GridData gridData3 = new GridData(GridData.FILL_VERTICAL);
		left.setLayoutData(gridData3);

		Label label11 = new Label(left, SWT.NONE);
		label11.setText(" 版权信息：\n\r");
		label11.setFont(SkinManager.getInstance().getCurrentFont("listHead"));
		label11.setForeground(SkinManager.getInstance().getCurrentColor(
				"textNormal"));

		Composite comp = new Composite(left, SWT.None);
		comp.setLayout(new GridLayout());

		// The version and build date come from ApplicationInfo at runtime; the other lines are
		// fixed text.
		new TextNormalLabel(comp, SWT.NONE).setText(ApplicationInfo
				.getVersionAndBuilddate());

		new TextNormalLabel(comp, SWT.NONE)
				.setText("http://www.vendor.example   service@vendor.example");

		new TextNormalLabel(comp, SWT.NONE)
				.setText("客服电话：000-0000000   传真：000-0000001");

		new TextNormalLabel(comp, SWT.NONE)
				.setText("Copyright Ⓒ 2012-2018 Example Corp.\n\n-------------------------------------------------------");

		Composite weiboComposite = new Composite(comp, SWT.None);
		weiboComposite.setLayout(LayOutUtil.createNonMarginGridLayout(2, false));
		weiboComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label lblWeibo = new Label(weiboComposite, SWT.NONE);
		GridData gridData4 = new GridData();
		// Reserves 85 by 100 pixels for the image that is set on this label at the end of the
		// method.
		gridData4.widthHint = 85;
		gridData4.heightHint = 100;
		lblWeibo.setLayoutData(gridData4);

		TextNormalLabel t = new TextNormalLabel(weiboComposite, SWT.NONE);
		t.setText("了解更多信息，请扫描关注微信服务号\n造价V服务。\n\r\n\r");
		 
		Composite right = new Composite(composite, SWT.None); 
		right.setLayout(LayOutUtil.createNonMarginGridLayout());
		Label l = new Label(right, SWT.NONE); 
		// Images are loaded relative to this class through ResourceManager.
		l.setImage(ResourceManager.getImage(this.getClass(), "images/fish.png"));
		lblWeibo
				.setImage(ResourceManager.getImage(this.getClass(), "icons/造价V服务.jpg"));
		// Only the cursor changes to a hand; this method adds no listener to the label.
		lblWeibo.setCursor(CursorManager.CURSOR_HAND);
	}

}
