/*
 * Footer bar that shows a total as "共N条" in a label nested two composites deep, on the skin's
 * "mainBg" color. The constructor builds the label before the first update, and setTotalCount
 * refreshes the text and repacks the bar.
 */
package com.drametia.quake.ui.composite.price;

import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.widget.HComposite;
import com.drametia.ui.common.widget.HLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 用于信息价的页脚，显示总量
 */
public class PricePageBar extends HComposite {

	protected HLabel lblPageInfo;
	private int totalCount = 0;

	public PricePageBar(Composite parent, int style) {
		super(parent, style);

		this.setBackground(getBackgroundColor());

		GridLayout glThis = new GridLayout();
		glThis.marginWidth = 0;
		glThis.marginHeight = 0;
		setLayout(glThis);

		createPageBarComposite(this);
		updatePageBarComposite();
	}

	private Color getBackgroundColor() {
		return SkinManager.getInstance().getCurrentColor("mainBg");
	}

	/**
	 * Subclasses that override this or createPageInfo must still assign lblPageInfo, because the
	 * constructor updates it right afterwards.
	 */
	protected void createPageBarComposite(Composite parent) {
		HComposite composite = new HComposite(parent, SWT.NONE);
		GridLayout glComposite = new GridLayout();
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout(glComposite);
		createPageInfo(composite);
	}

	protected void createPageInfo(Composite parent) {
		HComposite composite = new HComposite(parent, SWT.NONE);
		GridLayout glComposite = new GridLayout();
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout(glComposite);
		composite.setBackground(getBackgroundColor());

		lblPageInfo = new HLabel(composite, SWT.NONE);
		lblPageInfo.setText("共0条");
		lblPageInfo.setBackground(getBackgroundColor());
	}

	private void updatePageBarComposite() {
		lblPageInfo.setText("共" + totalCount + "条");
		// Repacking lets the bar resize to fit longer text, for example going from 共0条 to 共12345条.
		this.pack();
	}

	public void setTotalCount(int totalCount) {
		// Values below 1 are stored as 0, so -3 shows 共0条.
		this.totalCount = (totalCount > 0) ? totalCount : 0;
		updatePageBarComposite();
	}
}
