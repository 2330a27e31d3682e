/*
 * Builds the home page user bar. The left group holds the user name, the member grade and either a
 * details link or an upgrade link with a help icon; the right group holds a refresh icon and a
 * one-click download link. The left widgets are static fields so the static updateLoginUser can
 * refill them from login data, which works only after a constructor has run createMainArea. It
 * always targets the widgets of the most recently built bar. Refresh reloads the software cache
 * and walks the sibling widget tree to rebuild the traditional and personal software lists, and
 * download drops one fixed GUID and installed software from the member list.
 */
package com.drametia.quake.ui.composite.index;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.software.CacheManager;
import com.drametia.quake.software.SoftwareGuidConstants;
import com.drametia.quake.software.SoftwareUtil;
import com.drametia.quake.software.SoftwareWrapper;
import com.drametia.quake.ui.composite.ctrl.SoftwareDownloadUtil;
import com.drametia.quake.ui.composite.dialog.MemberGradeDialog;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.ColorLink;
import com.drametia.quake.ui.frames.FontListContentLabel;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.quake.ui.skin.observer.SkinScrolledComposite;
import com.drametia.quake.ui.util.ColorUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * 主页用户信息栏
 */
public class IndexUserInfoComposite extends Composite {

	// 左侧面板
	private static Composite leftComp;
	// 会员帐号
	private static Label welcomeLabelUserName;
	// 会员类型
	private static Label welcomeLabelMemberType;
	/**
	 * This link is visible only for paid members, and upgradeLink and helpLabel take the opposite
	 * state.
	 */
	private static ColorLink memberTpyeInfo;
	// 升级提醒
	private static ColorLink upgradeLink;
	// 帮助提示
	private static Label helpLabel;

	// 刷新
	private Label refreshLabel;

	public IndexUserInfoComposite(Composite parent, int style) {
		super(parent, style);

		setBackground(ColorUtil.getBackgroundColor());
		GridLayout gridLayout = new GridLayout(2, false);
		setLayout(gridLayout);

		// The bar fills the width so the right group has room to sit at the far edge.
		GridData compData = new GridData(GridData.FILL_HORIZONTAL);
		setLayoutData(compData);

		createMainArea();
	}

	private void createMainArea() {
		// ==========左侧==========
		leftComp = new WComposite(this, SWT.NONE);
		// Eight columns hold the left controls in one row. Controls marked exclude take no column.
		leftComp.setLayout(new GridLayout(8, false));

		// 当前用户
		Label welcomeLabel = new FontListContentLabel(leftComp, SWT.NONE);
		welcomeLabel.setBackground(ColorUtil.getBackgroundColor());
		welcomeLabel.setText("当前用户:");
		welcomeLabel.setForeground(ColorUtil.getFontColorGray());
		// 当前用户用户名
		welcomeLabelUserName = new FontListContentLabel(leftComp, SWT.NONE);
		welcomeLabelUserName.setBackground(ColorUtil.getBackgroundColor());
		welcomeLabelUserName.setForeground(ColorUtil.getDeepenMainFontColor());
		// 会员类型
		Label welcomeLabel1 = new Label(leftComp, SWT.NONE);
		welcomeLabel1.setBackground(ColorUtil.getBackgroundColor());
		welcomeLabel1.setText("会员类型:");
		welcomeLabel1.setForeground(ColorUtil.getFontColorGray());
		// 会员类型
		welcomeLabelMemberType = new FontListContentLabel(leftComp, SWT.NONE);
		welcomeLabelMemberType.setForeground(ColorUtil.getDeepenMainFontColor());
		welcomeLabelMemberType.setBackground(ColorUtil.getBackgroundColor());
		// 查看
		memberTpyeInfo = new ColorLink(leftComp, SWT.NONE);
		memberTpyeInfo.setBackground(ColorUtil.getBackgroundColor());
		memberTpyeInfo.setText("查看");
		GridData gridData = new GridData();
		memberTpyeInfo.setVisible(isShowMemberType());
		// setVisible is paired with GridData.exclude so a hidden control also gives up its cell;
		// visibility alone would leave an empty gap.
		gridData.exclude = !isShowMemberType();
		memberTpyeInfo.setLayoutData(gridData);

		memberTpyeInfo.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				new MemberGradeDialog(getShell()).open();
			}
		});

		// 获取焦点
		Link link = new Link(leftComp, SWT.NONE);
		// This Link has no text and is created to take keyboard focus when the bar is built.
		link.setFocus();

		upgradeLink = new ColorLink(leftComp, SWT.NONE);
		upgradeLink.setBackground(ColorUtil.getBackgroundColor());
		upgradeLink.setText("立刻升级为付费会员");
		GridData gridData1 = new GridData();
		gridData1.exclude = isShowMemberType();
		upgradeLink.setLayoutData(gridData1);
		upgradeLink.setVisible(!isShowMemberType());
		upgradeLink.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				LoginUtil.visitMall();

			}
		});

		// 帮助
		helpLabel = new Label(leftComp, SWT.NONE);
		helpLabel.setImage(ResourceManager.getImage(this.getClass(), "images/help.gif"));
		helpLabel.setToolTipText("去示例社区付费升级,获得更多服务!");
		// 显示帮助光标
		helpLabel.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HELP));

		// ==========右侧==========
		Composite rightComp = new WComposite(this, SWT.NONE);
		GridLayout gridLayout2 = new GridLayout(2, false);
		rightComp.setLayout(gridLayout2);
		GridData rightCompData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		// Grabbing spare space while aligned to the end pushes the refresh icon and the download
		// link to the right edge.
		rightCompData.grabExcessHorizontalSpace = true;
		rightComp.setLayoutData(rightCompData);

		// 刷新
		refreshLabel = new Label(rightComp, SWT.NONE);
		refreshLabel.setToolTipText("刷新");
		refreshLabel.setImage(ResourceManager.getImage(IndexUserInfoComposite.class, "images/bluesky_s.png"));
		// 显示手式光标
		refreshLabel.setCursor(CursorManager.CURSOR_HAND);
		refreshLabel.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				refreshSoft();
			}
		});

		// 一键下载所有会员软件
		ColorLink link2 = new ColorLink(rightComp, SWT.NONE);
		link2.setBackground(ColorUtil.getBackgroundColor());
		link2.setText("一键下载所有会员软件");
		link2.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// 获得所有需要下载的会员软件
				List<Software> softwares = SoftwareDownloadUtil.getAllMemberSoftwares();
				// 去除已下载软件
				Iterator<Software> iterator = softwares.iterator();
				while (iterator.hasNext()) {
					Software software = iterator.next();

					// This one GUID is always removed, so it is never part of the batch download.
					if (software.getGuid().equalsIgnoreCase("FBA90C0F-01FA-42AA-8EA3-230D91AC82AE")) {
						iterator.remove();
						continue;
					}

					// For each candidate, installed member wrappers are fetched again and compared
					// by GUID, ignoring case; a match removes the candidate. For example, 5
					// candidates with one fixed GUID and two installed leave 2 to download. If
					// none remain, an info dialog is shown instead.
					for (SoftwareWrapper softwareFileWrapper : SoftwareUtil
							.getSoftWrappersByGuids(SoftwareGuidConstants.ALL_MEMBER_SOFTWARES)) {
						// 删除已安装的软件
						if (software.getGuid().equalsIgnoreCase(softwareFileWrapper.getRegistryItem().getGuid())) {
							iterator.remove();
							break;
						}
					}
				}

				if (softwares.isEmpty()) {
					DialogManager.getInstance().openInfomation("您已安装了所有的会员软件");
				} else {
					// 下载选中的软件
					SoftwareDownloadUtil.batchDownloadSoftware(softwares);
				}
			}
		});

		// 默认填入登录用户名
		updateLoginUser();
	}

	/**
	 * 是否显示 - 付费会员
	 */
	public static boolean isShowMemberType() {
		// The grade name must match this text exactly and case-sensitively, and any other grade
		// shows the upgrade link instead.
		return (LoginUtil.getMemberGradeName().equals("付费会员")) ? true : false;
	}

	/**
	 * 填入登录用户名
	 */
	public static void updateLoginUser() {

		// 当前用户用户名
		welcomeLabelUserName.setText(LoginManager.getInstance().getDetail().getUsername() + " ");

		// update memberGradeInfo
		String memberGradeName = LoginUtil.getMemberGradeName();

		// 是否显示付费会员信息
		boolean isShow = isShowMemberType();
		// 会员类型
		welcomeLabelMemberType.setText(memberGradeName);
		// 升级为付费会员 - 是否显示
		upgradeLink.setVisible(!isShow);
		// The cast relies on the GridData that createMainArea attached. Changing exclude only
		// takes effect at the next layout below.
		GridData upgradeLinkGridData = (GridData) upgradeLink.getLayoutData();
		upgradeLinkGridData.exclude = isShow;
		// 升级为付费会员 - 帮助图标
		helpLabel.setVisible(!isShow);

		// 会员类型
		memberTpyeInfo.setVisible(isShow);
		GridData memberTypeInfoGridData = (GridData) memberTpyeInfo.getLayoutData();
		memberTypeInfoGridData.exclude = !isShow;

		// update ui layout
		leftComp.layout();
		// leftComp is laid out first, then its parent, so the changed exclude flags and the new
		// name and grade widths are applied at both levels.
		leftComp.getParent().layout();
	}

	/**
	 * 刷新软件
	 */
	public void refreshSoft() {
		// The cache is reloaded first so that the list refreshes below read fresh data.
		CacheManager.init();
		SkinScrolledComposite scrolledComposite;
		SkinComposite skincomposite;

		Composite compositeparent = getParent();
		Composite indexsoft = null;
		// Looks for an IndexSoftwareComposite among this bar's siblings. If none exists, the
		// method returns after the cache reload, with no list refreshed.
		for (Control control : compositeparent.getChildren()) {
			if (control instanceof IndexSoftwareComposite) {
				indexsoft = (Composite) control;
				break;
			}
		}

		if (indexsoft == null)
			return;

		Control[] indexsoftcld = indexsoft.getChildren();
		// The path runs from the IndexSoftwareComposite to its last child, then to SkinComposite
		// children, then to SkinScrolledComposite children, then to the list composites. The last
		// child must be a Composite, or this cast fails.
		compositeparent = (Composite) indexsoftcld[indexsoftcld.length - 1];
		for (Control control : compositeparent.getChildren()) {
			if (control instanceof SkinComposite) {
				skincomposite = (SkinComposite) control;
				for (Control control2 : skincomposite.getChildren()) {
					if (control2 instanceof SkinScrolledComposite) {
						scrolledComposite = (SkinScrolledComposite) control2;
						for (Control control3 : scrolledComposite.getChildren()) {
							if (control3 instanceof IndexTraditionSoftwareComposite) {
								((IndexTraditionSoftwareComposite) control3).refresh();
								// The traditional list re-initialises its scroll area with false,
								// and the personal list uses true.
								scrolledComposite.initComposite(false);
							} else if (control3 instanceof IndexMySoftwareComposite) {
								((IndexMySoftwareComposite) control3).refresh();
								scrolledComposite.initComposite(true);
							}
						}
					}
				}
			}
		}
		// compositeparent now refers to the last child found above, so only that subtree is laid
		// out again.
		compositeparent.layout();
	}

}
