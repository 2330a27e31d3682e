/*
 * Builds the tag filter for the combined-price search in two switchable views: a collapsed row of
 * label and read-only combo pairs, and an expanded area with one row of clickable links per tag
 * type (software type and year). A toggle label swaps the two views by flipping their
 * GridData.exclude flags and visibility together. A click on a link or a combo entry keeps the
 * matching combo or link in step, stores the index in the inherited indexMap and the text in
 * properties under the tag type's name, then calls search(). createTagLines must fill
 * softwareLinkList and yearLinkList before initLinkListMap, addListener and initTagSelection read
 * them.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.theme.ThemeUtil;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.ctrl.TagSearchControl;
import com.drametia.quake.ui.composite.ctrl.ZHSearchTagType;
import com.drametia.quake.ui.composite.util.LinkUtil;
import com.drametia.support.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * 综合价搜索：多条标签搜索条件
 */
public class ZHFileTagComposite extends TagComposite {
	/**
	 * Used only by updateTagsSelect, to log a boot parameter that matches no tag.
	 */
	private Log logger = LogFactory.getLog(getClass());
	
	private Label isExpandLabel;

	/**
	 * Holds the link rows; exactly one of the two views is visible and laid out at a time.
	 */
	private Composite expandComposite;
	/**
	 * Holds the label and combo pairs shown while collapsed.
	 */
	private Composite unExpandComposite;
	
	// 软件类型
	private List<TLink> softwareLinkList;
	/**
	 * Stays null when the server returns no resource types, so initTagSelection skips the software
	 * line.
	 */
	private Combo softwareCombo;
	
	//年份
	private List<TLink> yearLinkList;
	private Combo yearCombo;
	
	
	public ZHFileTagComposite(Composite parent, int style,
			ZHFileInfoComposite wholeComposite, TagSearchControl ctrl) {
		super(parent, style, wholeComposite, ctrl);
	}
	
	
	@Override
	protected void createTagLines(Composite parent) {
		Composite composite = new TComposite(parent, SWT.NONE);
		// Two columns: the currently included view (the excluded one takes no cell) and the toggle
		// label.
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		//---------------------非展开的Composite
		unExpandComposite = new TComposite(composite, SWT.NONE);
		// Each tag type adds a label and a combo here, so two types use four of the eight columns.
		unExpandComposite.setLayout(new GridLayout(8, false));
		GridData unExpandCompositeGridData = new GridData();
		// The widget starts collapsed: this view is included and visible.
		unExpandCompositeGridData.exclude = false;
		unExpandComposite.setVisible(true);
		unExpandComposite.setLayoutData(unExpandCompositeGridData);
		
		//---------------------展开的Composite
		expandComposite = new TComposite(composite, SWT.NONE);
		final GridLayout gridLayout = new GridLayout(1, false);
		expandComposite.setLayout(gridLayout);
		GridData expandCompositeGridData = new GridData();
		// Excluded so the hidden view takes no space in the grid until toggled.
		expandCompositeGridData.exclude = true;
		expandComposite.setVisible(false);
		expandComposite.setLayoutData(expandCompositeGridData);
		
		isExpandLabel = new Label(composite, SWT.NONE);
		// The image loaded from expand.png marks the collapsed state and is shown first.
		final Image imageForUnexpand = ResourceManager.getImage(getClass(),
				"images/expand.png");
		final Image imageForExpand = ResourceManager.getImage(getClass(),
				"images/unexpand.png");
		isExpandLabel.setImage(imageForUnexpand);
		final GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		gridData.grabExcessHorizontalSpace = true;
		isExpandLabel.setLayoutData(gridData);
		isExpandLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				GridData getGridData = (GridData) unExpandComposite
						.getLayoutData();
				GridData getGridData1 = (GridData) expandComposite
						.getLayoutData();
				// Exclude flags and visibility are flipped together; flipping only visibility
				// would leave an empty gap where the hidden view sits.
				getGridData1.exclude = !getGridData1.exclude;
				getGridData.exclude = !getGridData.exclude;

				unExpandComposite.setVisible(!unExpandComposite.getVisible());
				expandComposite.setVisible(!expandComposite.getVisible());
				if (unExpandComposite.getVisible()) {
					isExpandLabel.setImage(imageForUnexpand);
				} else {
					isExpandLabel.setImage(imageForExpand);
				}
				// GridData changes take effect only on the next layout, so the parent must be laid
				// out again.
				getParent().layout();

			}
		});

		//标签行
		createSoftwareTagLine();
		// Software is built before year, which fixes the order of the pairs in the collapsed row.
		createYearTagLine();
	}
	
	/**
	 * 软件类型行
	 */
	private void createSoftwareTagLine() {
		// If there are no types, softwareLinkList stays empty and softwareCombo is never created.
		List<ResourceType> resourceTypes = ctrl.getTypeTagList();
		softwareLinkList = new ArrayList<TLink>();
		if (CollectionUtil.isEmpty(resourceTypes)) {
			return;
		}
		Composite softwareComp = new TComposite(expandComposite, SWT.NONE);

		// One column for the label plus one per type; the skipped ZH_ALL entry leaves a spare
		// cell.
		softwareComp.setLayout(new GridLayout(resourceTypes.size() + 1, false));
		
		Label tyeperLabel = new TLabel(softwareComp, SWT.NONE);
		tyeperLabel.setText("软件：");
		tyeperLabel.setFont(labelFont);
		
		Label tyeperLabelforUnexpandComposite = new TLabel(unExpandComposite, SWT.NONE);
		tyeperLabelforUnexpandComposite.setText("软件：");
		tyeperLabelforUnexpandComposite.setFont(labelFont);

		softwareCombo = new Combo(unExpandComposite, SWT.READ_ONLY);

		// ZH_ALL is left out of both the links and the combo, so combo index i and link index i
		// name the same type, which buildTagSelection relies on.
		for (ResourceType type : resourceTypes) {
			if (type.getResourceTypeCode().equals(
					ResourceTypeEnum.ZH_ALL.getCode())) {
				continue;
			}
			TLink tagLink = new TLink(softwareComp, SWT.NONE);
			tagLink.setText(getTagText(type.getResourceTypeName()));
			tagLink.setData(type);
			softwareCombo.add(type.getResourceTypeName());
			softwareLinkList.add(tagLink);
		}
		// The combo also carries the link list as its data.
		softwareCombo.setData(softwareLinkList);
		// The first real type starts selected.
		softwareCombo.select(0);

		softwareCombo.addSelectionListener(buildTagSelectionForCombo(ZHSearchTagType.SOFTWARE));
	}
	
	/**
	 * 年份标签行
	 */
	private void createYearTagLine() {
		Composite yearComp = new TComposite(expandComposite, SWT.NONE);
		yearComp.setLayout(new GridLayout(4, false));
		yearLinkList = new ArrayList<TLink>();
		
		Label yearLabel = new TLabel(yearComp, SWT.NONE);
		yearLabel.setText("年度：");
		yearLabel.setFont(labelFont);
		
		Label yearLabelforUnexpandComposite = new TLabel(unExpandComposite, SWT.NONE);
		yearLabelforUnexpandComposite.setText("年度：");
		yearLabelforUnexpandComposite.setFont(labelFont);

		
		yearCombo = new Combo(unExpandComposite, SWT.READ_ONLY);
		
		// Date.getYear counts from 1900, so 1900 is added back.
		int year = new Date().getYear() + 1900;
		// The clamp keeps at least one year even if the clock is earlier than the floor year.
		year = Math.max(2014, year);
		// Years are listed newest first, so index 0 of both the links and the combo is the current
		// year; a current year three past the floor gives four entries.
		for (int i = year; i >= 2014; i--) {
			TLink linkYear = new TLink(yearComp, SWT.NONE);
			linkYear.setText(getTagText(String.valueOf(i)));
			yearLinkList.add(linkYear);
			
			yearCombo.add(String.valueOf(i));
		}
		yearCombo.select(0);
		yearCombo.addSelectionListener(buildTagSelectionForCombo(ZHSearchTagType.YEAR));
	}
	
	/**
	 * 构建下拉框静态标签的事件
	 * @param tagType
	 * @return
	 */
	private SelectionAdapter buildTagSelectionForCombo(
			final ZHSearchTagType tagType) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo) e.widget;
				final int index = combo.getSelectionIndex();
				final int originalIndex = indexMap.get(tagType);

				// Choosing the entry that is already selected does nothing and starts no search.
				if (originalIndex == index) {
					return;
				}
				
				//联动更新标签的背景
				notifyTLinkByCombo(combo.getText(), tagType);		
				indexMap.put(tagType, index);
				properties.put(tagType.name(),combo.getText());
				search();
			}
		};
	}
	
	/**
	 * 下拉框内容被选中时,修改该次标签样式，以及提示。
	 * @param comboStr
	 * @param tagType
	 */
	private void notifyTLinkByCombo(String comboStr,ZHSearchTagType tagType) {
		List<TLink> list = linkListMap.get(tagType);
		for (TLink tlink : list) {	
			if (LinkUtil.getText(tlink).equals(comboStr)) {
				ThemeUtil.updateTLinkBackground(list, tlink);
			}
		}
	}
	
	
	@Override
	protected void initLinkListMap() {
		linkListMap.put(ZHSearchTagType.SOFTWARE, softwareLinkList);
		linkListMap.put(ZHSearchTagType.YEAR, yearLinkList);

	}

	@Override
	protected void addListener() {
		// Each link gets its own listener bound to its tag type.
		for (Link softwareLink : softwareLinkList) {
			softwareLink.addSelectionListener(buildTagSelection(ZHSearchTagType.SOFTWARE));
		}
		
		for (Link yearLink : yearLinkList) {
			yearLink.addSelectionListener(buildTagSelection(ZHSearchTagType.YEAR));
		}
	}

	/**
	 * Returns a listener for link clicks; the link's position in its list is its index, which also
	 * selects the combo entry at that position.
	 */
	private SelectionAdapter buildTagSelection(final ZHSearchTagType tagType) {
		return new SelectionAdapter() {

			@SuppressWarnings("unchecked")
			@Override
			public void widgetSelected(SelectionEvent e) {
				TLink link = (TLink) e.widget;
				List<TLink> list = linkListMap.get(tagType);
				final int index = list.indexOf(link);
				final int originalIndex = indexMap.get(tagType);
				// A click on the already selected link is ignored.
				if (originalIndex == index) {
					return;
				}
				
				ThemeUtil.updateTLinkBackground(list, link);
				// A programmatic Combo.select fires no selection event in SWT, so the combo
				// listener does not start a second search.
				if(softwareLinkList.contains(link)){
					softwareCombo.select(index);
				}else if(yearLinkList.contains(link)){
					yearCombo.select(index);
				}
				indexMap.put(tagType, index);
				properties.put(tagType.name(), getText(link));
				search();
			}
		};
	}
	
	
	@Override
	protected void initTagSelection() {
		// With no software links the software combo was never created, so only the year line is
		// initialised.
		if (!softwareLinkList.isEmpty()) {
			initTagSelectionLine(ZHSearchTagType.SOFTWARE,softwareLinkList,softwareCombo);
		}
		initTagSelectionLine(ZHSearchTagType.YEAR,yearLinkList,yearCombo);
	}
	
	@Override
	protected String getSoftwareTypeCode() {
		// 没有软件标签时不按软件过滤，同 ZH_ALL
		if (softwareLinkList.isEmpty()) {
			return "";
		}
		ResourceType type = (ResourceType) getTagLink(ZHSearchTagType.SOFTWARE).getData();
		String resourceTypeCode = type.getResourceTypeCode();
		// Only the first occurrence of the ZH_ALL code is removed, and replaceFirst treats that
		// code as a regular expression; a code that starts with the ZH_ALL code returns the rest.
		return resourceTypeCode.replaceFirst(ResourceTypeEnum.ZH_ALL.getCode(), "");
	}

	
	/**
	 * 根据外部的参数改变各个Tag的选中状态
	 * @param bootParam
	 */
	@Override
	public void updateTagsSelect(BootParam bootParam) {
		List<List<TLink>> linksList = new ArrayList<List<TLink>>();
		linksList.add(softwareLinkList);
		linksList.add(yearLinkList);

		// Parameter 0 is skipped; parameter 1 selects a software tag and parameter 2 a year, and
		// the loop stops after two. A boot list of size three tries both lines.
		for (int i = 1; i < bootParam.getParamsSize() && (i < linksList.size() + 1); i++) {
			String param = bootParam.getParams().get(i);
			if (!selectLinkByName(linksList.get(i - 1),param)) {
				logger.error(String.format("启动查询综合价参数【%s】错误", param));
			}
		}
	}

}
