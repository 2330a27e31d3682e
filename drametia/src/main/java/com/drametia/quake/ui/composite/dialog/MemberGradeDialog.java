/*
 * Shows a borderless dialog listing the logged-in user's unexpired member grades. Under the header
 * strip, a bordered frame holds a vertical ScrolledComposite. Its content is a two-column grid: a
 * greeting with the user name across both columns, a header row, then one type and end-date row
 * per grade from LoginUtil. The scroll area's minimum size is set after the rows are added, so the
 * vertical bar appears only when the viewport is smaller than that minimum.
 */
package com.drametia.quake.ui.composite.dialog;

import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.login.LoginUser;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TDialog;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.ui.composite.dialog.common.DialogTopComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.layout.LayOutUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MemberGradeDialog extends TDialog {

	public MemberGradeDialog(Shell shell) {
		super(shell);
	}

	/**
	 * There is no size override, so the initial size comes from the superclass. Only the position
	 * is fixed: 270 right of and 140 below the parent's top-left.
	 */
	@Override
	protected Point getInitialLocation(Point initialSize) {
		Point location = new Point(getParentShell().getLocation().x + 270,
				getParentShell().getLocation().y + 140);
		return location;
	}

	@Override
	protected int getShellStyle() {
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
		return null;
	}

	private void createMainArea(Composite parent) {

		parent.setLayout(LayOutUtil.createNonMarginGridLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));

		DialogTopComposite aboutcomposite = new DialogTopComposite(parent,
				SWT.NONE, "付费会员信息");
		GridData skinTopGd = new GridData(GridData.FILL_HORIZONTAL);
		skinTopGd.heightHint = 30;
		aboutcomposite.setLayoutData(skinTopGd);

		TComposite infoComposite = new TComposite(parent, SWT.BORDER);
		GridData infoComgridData = new GridData(GridData.FILL_BOTH);
		infoComposite.setLayoutData(infoComgridData);
		// FillLayout makes the single ScrolledComposite child fill the whole bordered frame.
		infoComposite.setLayout(new FillLayout());
		ScrolledComposite infoScrolledComposite = new ScrolledComposite(
				infoComposite, SWT.V_SCROLL);
		TComposite main = new TComposite(infoScrolledComposite, SWT.CENTER);
		GridLayout maingridLayout = new GridLayout(2, false);
		maingridLayout.horizontalSpacing = 50;
		maingridLayout.verticalSpacing = 10;
		maingridLayout.marginLeft = 20;
		main.setLayout(maingridLayout);
		GridData maingridData = new GridData(GridData.FILL_BOTH);
		main.setLayoutData(maingridData);

		// Expects LoginManager to hold a detail with a user name when the dialog is built.
		String welcomeMemberStr = new StringBuilder("尊敬的 ")
				.append(LoginManager.getInstance().getDetail().getUsername())
				.append(" ，您拥有以下会员身份：").toString();
		TLabel welcomeLab = new TLabel(main, SWT.NONE);
		welcomeLab.setText(welcomeMemberStr);
		GridData gridDataOfWelcomeLab = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning both columns puts the greeting alone on the first row, so the labels after it
		// pair up as type and term.
		gridDataOfWelcomeLab.horizontalSpan = 2;
		welcomeLab.setLayoutData(gridDataOfWelcomeLab);

		TLabel typeLabel = new TLabel(main, SWT.NONE);
		GridData typeLabelGridData = new GridData(SWT.CENTER, SWT.CENTER, false,
				false);
		typeLabel.setLayoutData(typeLabelGridData);
		typeLabel.setText("会员类型");
		TLabel endtimeLabel = new TLabel(main, SWT.NONE);
		GridData endtimeLabelGridData = new GridData(SWT.CENTER, SWT.CENTER,
				false, false);
		endtimeLabel.setLayoutData(endtimeLabelGridData);
		endtimeLabel.setText("期限");

		List<LoginUser> unexpiredMemberGrade = LoginUtil
				.getUnexpiredMemberGrade();

		// Grade rows are added only when there is at least one grade. Content and sizing are
		// always set.
		if (!CollectionUtil.isEmpty(unexpiredMemberGrade)) {
			for (LoginUser user : unexpiredMemberGrade) {
				// Each pass adds exactly two labels, which keeps the two-column grid aligned as
				// type, then end date.
				TLabel memberGrade = new TLabel(main, SWT.NONE);
				memberGrade.setFont(SkinManager.getInstance().getCurrentFont(
						"listContent"));
				memberGrade.setForeground(SkinManager.getInstance()
						.getCurrentColor("textNormal"));
				memberGrade.setText(user.getType());
				TLabel endDate = new TLabel(main, SWT.NONE);
				endDate.setFont(SkinManager.getInstance().getCurrentFont(
						"listContent"));
				endDate.setForeground(SkinManager.getInstance()
						.getCurrentColor("textNormal"));
				GridData endDateGridData = new GridData(SWT.CENTER, SWT.CENTER,
						false, false);
				endDate.setLayoutData(endDateGridData);
				endDate.setText(user.getExpiredDate());
			}
		}

		// Expanding in both directions stretches the content to fill the viewport, and the minimum
		// size below decides when scrolling starts.
		infoScrolledComposite.setExpandVertical(true);
		infoScrolledComposite.setExpandHorizontal(true);
		infoScrolledComposite.setContent(main);
		if (!CollectionUtil.isEmpty(unexpiredMemberGrade)
				&& unexpiredMemberGrade.size() > 4) {
			// With more than four grades, the height is a 70-pixel base plus 18 per grade; 6
			// grades give 70 + 108 = 178. Four or fewer grades, or none, keep the fixed 450 by 200
			// minimum.
			int minHeight = 70 + 18 * unexpiredMemberGrade.size();
			infoScrolledComposite.setMinSize(new Point(450, minHeight));
		} else {
			infoScrolledComposite.setMinSize(new Point(450, 200));
		}
		// Lays out after the content and minimum size are set, so the scroll area picks up the
		// final sizes.
		infoScrolledComposite.layout();
	}
}
