/*
 * Builds the download link shown in a price grid cell and, on click, checks the user's rights for
 * the cell's resource before passing it to the download control. The constructor stores the
 * control and resource, creates the link, and then sets the background. On mouseUp the handler
 * first gets a type code from getResourceCode and stops if there is none. It then branches on the
 * resource's class: OtherResource downloads at once, while ZHFile, BrandFile and MonFile go
 * through a DownloadAuthUtil check and open a MemberUpgradeDialog when refused.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.OtherResource;
import com.drametia.quake.market.model.ZHFile;
import com.drametia.quake.market.model.search.param.MonAuthResult;
import com.drametia.quake.ui.composite.ctrl.IDownloadControl;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.frames.ColorLink;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.util.DownloadAuthUtil;
import com.drametia.support.tools.CollectionUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class PriceInfoCellEditComposite extends Composite {

	private ColorLink downloadBtn;
	private DownloadResource resource;
	private IDownloadControl ctrl;

	public PriceInfoCellEditComposite(Composite parent, Color backgroud, int style, IDownloadControl ctrl, DownloadResource resource) {
		super(parent, style);
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		this.setLayout(gl);
		this.ctrl = ctrl;
		this.resource = resource;
		// The link must exist before setBackground runs, because the overridden setBackground also
		// colours downloadBtn and would hit a null field otherwise.
		createMainPart(backgroud);
		this.setBackground(backgroud);
	}

	private void createMainPart(Color backgroud) {
		downloadBtn = new ColorLink(this, 2);
		downloadBtn.setText("下载");
		downloadBtn.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		downloadBtn.setBackground((backgroud));
		downloadBtn.setForeground((SkinManager.getInstance().getCurrentColor("link")));
		downloadBtn.addMouseListener(buildDownloadSelection());
	}

	private MouseAdapter buildDownloadSelection() {

		return new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String resourceCode = getResourceCode();
				// A null code means the resource is none of the four handled classes, or is itself
				// null, so the click is ignored.
				if (resourceCode == null) {
					return;
				}
				// OtherResource is downloaded straight away, with no rights check.
				if (resource instanceof OtherResource) {
					ctrl.startDownload(resource, resourceCode);
				} else if (resource instanceof ZHFile) {
					// 同综合价页的下载：先校验综合价会员权限
					MonAuthResult authResult = DownloadAuthUtil.checkZhfileAuth(DownloadAuthUtil.geneMonSearchParam((ZHFile) resource));
					// Only an exact PASS result allows the download; any other MonAuthResult value
					// opens the upgrade dialog instead.
					if (authResult == MonAuthResult.PASS) {
						ctrl.startDownload(resource, resourceCode);
					} else {
						new MemberUpgradeDialog(getShell(), "\u60a8\u9700\u8981\u5347\u7ea7\u4f1a\u5458\u624d\u53ef\u4ee5\u4e0b\u8f7d\u6240\u9009\u62e9\u7684\u7efc\u5408\u4ef7\u3002").open();
					}
				} else if (resource instanceof BrandFile) {
					BrandFile file = (BrandFile) resource;
					// The rights check takes a list, so the single file is wrapped and element 0
					// of the result is used. That returned object, not the original, carries the
					// isAuthorized flag and is what gets downloaded.
					file = DownloadAuthUtil
							.checkBrandfileAuth(CollectionUtil.createList(new BrandFile[] { file })).get(0);
					if (file.isAuthorized()) {
						ctrl.startDownload(file, ResourceTypeEnum.BRAND_ALL.getCode());
					} else {
						new MemberUpgradeDialog(getShell(), "您需要升级会员才可以下载所选择的品牌价。")
								.open();
					}
				} else if (resource instanceof MonFile) {
					MonFile file = (MonFile) resource;
					// Same single-element list pattern as the BrandFile branch; the returned
					// MonFile decides access and is the object downloaded.
					file = DownloadAuthUtil.checkMonfileAuth(
							CollectionUtil.createList(new MonFile[] { file })).get(0);
					if (file.isAuthorized()) {
						ctrl.startDownload(file, ResourceTypeEnum.MONFILE_ALL.getCode());
					} else {
						new MemberUpgradeDialog(getShell(), "您需要升级会员才可以下载所选择的信息价。")
								.open();
					}
				}

			}
		};
	}

	/**
	 * Maps each handled resource class to its ResourceTypeEnum code, e.g. a MonFile yields
	 * MONFILE_ALL's code. Anything else, including null, yields null, which the click handler
	 * treats as "do nothing".
	 */
	private String getResourceCode() {
		if (resource instanceof MonFile) {
			return ResourceTypeEnum.MONFILE_ALL.getCode();
		} else if (resource instanceof BrandFile) {
			return ResourceTypeEnum.BRAND_ALL.getCode();
		} else if (resource instanceof OtherResource) {
			return ResourceTypeEnum.TURTORIAL_ALL.getCode();
		} else if (resource instanceof ZHFile) {
			return ResourceTypeEnum.ZH_ALL.getCode();
		}
		return null;
	}

	@Override
	public void setBackground(Color backgroud) {

		// Keeps the link's background in step with the composite whenever the cell is recoloured
		// after construction.
		downloadBtn.setBackground(backgroud);
		super.setBackground(backgroud);
	}

	public ColorLink getDownloadBtn() {
		return downloadBtn;
	}

	public void setDownloadBtn(ColorLink downloadBtn) {
		this.downloadBtn = downloadBtn;
	}

}
