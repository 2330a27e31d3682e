/*
 * Builds a tag-search panel for monthly files with five lines: software, type, year, month and
 * city. Each line appears twice, as a read-only combo in a compact row and as a row of links in an
 * expandable area, and a label swaps which of the two is shown. Clicking a link or picking a combo
 * entry records the new index in indexMap, highlights the matching link and keeps the combo in
 * step. It then stores the chosen text in properties under the enum name and calls search().
 * Choosing the JXTB type disables the city line in both forms, and createTagLines must run first
 * because it fills the link lists that the other overridden methods read.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.market.model.Area;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.theme.ThemeUtil;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.ui.composite.ctrl.MonFileInfoControl;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.ctrl.TagSearchControl;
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

public class MonFileTagComposite extends TagComposite {

	private Log logger = LogFactory.getLog(getClass());
	/**
	 * The compact and expanded composites hold parallel versions of every line, and this label
	 * flips which one is visible and laid out.
	 */
	private Label isExpandLabel;
	private Composite expandComposite;
	private Composite unExpandComposite;
	/**
	 * Each link list and its combo receive their entries in the same order, so one position names
	 * the same choice in both; the selection handlers rely on this to sync them by index.
	 */
	private List<TLink> softwareLinkList;
	private Combo softwareCombo;
	private List<TLink> typeLinkList;
	private Combo typeCombo;
	private List<TLink> yearLinkList;
	private Combo yearCombo;
	private List<TLink> monthLinkList;
	private Combo monthCombo;
	private List<TLink> cityLinkList;
	private Combo cityCombo;

	public MonFileTagComposite(Composite parent, int style,
			MonFileInfoComposite wholeComposite, TagSearchControl ctrl) {
		super(parent, style, wholeComposite, ctrl);
	}

	@Override
	protected void createTagLines(Composite parent) {
		// Two columns hold the row of lines on the left and the toggle label on the right; one of
		// the two line composites is always excluded, so only one of them takes the first cell.
		final Composite composite = new TComposite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		unExpandComposite = new TComposite(composite, SWT.NONE);
		// Ten columns fit the five label and combo pairs side by side in a single row.
		final GridLayout unExpandLayout = new GridLayout(10, false);
		unExpandComposite.setLayout(unExpandLayout);
		final GridData unExpandCompositeGridData = new GridData();
		// The compact row starts included and visible, while the expanded area starts excluded and
		// hidden, so GridLayout gives the expanded area no space at first.
		unExpandCompositeGridData.exclude = false;
		unExpandComposite.setVisible(true);
		unExpandComposite.setLayoutData(unExpandCompositeGridData);

		expandComposite = new TComposite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		expandComposite.setLayout(gridLayout);
		GridData expandCompositeGridData = new GridData();
		expandCompositeGridData.exclude = true;
		expandComposite.setVisible(false);
		expandComposite.setLayoutData(expandCompositeGridData);

		isExpandLabel = new Label(composite, SWT.NONE);
		final Image imageForUnexpand = ResourceManager.getImage(getClass(), "images/expand.png");
		final Image imageForExpand = ResourceManager.getImage(getClass(), "images/unexpand.png");
		// imageForUnexpand is the icon shown while the compact row is visible, offering to expand.
		isExpandLabel.setImage(imageForUnexpand);
		isExpandLabel.setToolTipText("展开");
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.grabExcessHorizontalSpace = true;
		isExpandLabel.setLayoutData(gridData);
		// toggles between the compact combo row and the expanded link rows
		isExpandLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				GridData uExGridData = (GridData) unExpandComposite.getLayoutData();
				GridData exGridData = (GridData) expandComposite.getLayoutData();
				// Exclude is flipped along with visibility because a hidden child that is not
				// excluded would still reserve its space in the GridLayout; since both flags start
				// out opposite, each click leaves exactly one composite laid out.
				exGridData.exclude = !exGridData.exclude;
				uExGridData.exclude = !uExGridData.exclude;
				unExpandComposite.setVisible(!unExpandComposite.getVisible());
				expandComposite.setVisible(!expandComposite.getVisible());
				if(unExpandComposite.getVisible()){
					isExpandLabel.setImage(imageForUnexpand);
					isExpandLabel.setToolTipText("展开");
				}else{
					isExpandLabel.setImage(imageForExpand);
					isExpandLabel.setToolTipText("收起");
				}
				
				// The parent is laid out again so that the surrounding layout picks up the new
				// size of this panel.
				getParent().layout();
			}
		});

		// Each helper adds its label and combo to the compact row and its own sub-composite to the
		// expanded area, so this call order fixes the order of the lines in both.
		createSoftwareTagLine();
		createTypeTagLine();
		createYearTagLine();
		createMonthTagLine();
		createCityTagLine();
		composite.layout();
	}

	private void createSoftwareTagLine() {
		List<ResourceType> resourceTypes = ctrl.getTypeTagList();
		softwareLinkList = new ArrayList<TLink>();
		// With no types, nothing is created for this line and the software link list stays empty.
		if (CollectionUtil.isEmpty(resourceTypes)) {
			return;
		}
		final Composite composite = new TComposite(expandComposite, SWT.NONE);
		// One column for the label plus one per type, counted before the ALL type is skipped.
		composite.setLayout(new GridLayout(resourceTypes.size() + 1, false));
		final Label label = new TLabel(unExpandComposite,SWT.NONE);
		label.setText("软件：");
		label.setFont(labelFont);

		composite.setLayout(new GridLayout(resourceTypes.size() + 1, false));
		final Label label2 = new TLabel(composite,SWT.NONE);
		label2.setText("软件：");
		label2.setFont(labelFont);
		
		softwareCombo = new Combo(unExpandComposite, SWT.READ_ONLY);
		for (ResourceType type : resourceTypes) {
			// The MONFILE_ALL entry gets neither a combo item nor a link, so positions stay
			// aligned between the two forms.
			if(type.getResourceTypeCode().equals(ResourceTypeEnum.MONFILE_ALL.getCode())) continue;
			softwareCombo.add(type.getResourceTypeName());
			TLink tagLink = new TLink(composite, SWT.NONE);
			tagLink.setText(getTagText(type.getResourceTypeName()));
			// The ResourceType is kept on the link so that getSoftwareTypeCode can read its code
			// later.
			tagLink.setData(type);
			softwareLinkList.add(tagLink);
		}
		// SWT's select sends no selection event, so preselecting index 0 here does not start a
		// search; the same holds for the other lines.
		softwareCombo.select(0);
		softwareCombo.addSelectionListener(buildTagSelectionForCombo(MonSearchTagType.SOFTWARE));
	}

	private void createTypeTagLine() {
		final Composite composite = new TComposite(expandComposite, SWT.NONE);
		// Four columns: the label and the two type links, with one column to spare.
		composite.setLayout(new GridLayout(
				4, false));
		final Label label = new TLabel(unExpandComposite,SWT.NONE);
		label.setText("类型：");
		label.setFont(labelFont);

		typeLinkList = new ArrayList<TLink>();
		final Label labelForExpand = new TLabel(composite,SWT.NONE);
		labelForExpand.setText("类型：");
		labelForExpand.setFont(labelFont);
		
		typeCombo = new Combo(unExpandComposite, SWT.READ_ONLY);
		// There are only two fixed types, and MON_STR is at index 0 and JXTB_STR at index 1 in
		// both the combo and the link list.
		TLink typeMonFile = new TLink(composite, SWT.NONE);
		typeMonFile.setText(getTagText(MonFileInfoControl.MON_STR));
		TLink typeJXTB = new TLink(composite, SWT.NONE);
		typeJXTB.setText(getTagText(MonFileInfoControl.JXTB_STR));
		typeLinkList.add(typeMonFile);
		typeLinkList.add(typeJXTB);
		typeCombo.add(MonFileInfoControl.MON_STR);
		typeCombo.add(MonFileInfoControl.JXTB_STR);
		typeCombo.addSelectionListener(buildTagSelectionForCombo(MonSearchTagType.TYPE));
		typeCombo.select(0);

	}

	private void createYearTagLine() {
		// Date.getYear counts from 1900, so adding 1900 gives the calendar year; the clamp keeps
		// at least the 2010 entry if the clock reads earlier.
		int year = (new Date()).getYear() + 1900;
		year = Math.max(2010, year);
		final Composite composite = new TComposite(expandComposite, SWT.NONE);
		// The columns are the years from 2010 to the current year plus the label: in 2024, 2024 -
		// 2010 + 2 = 16, which is 15 year links and one label.
		composite.setLayout(new GridLayout(Math.abs(year - 2010 + 2), false));
		final Label label = new TLabel(unExpandComposite,SWT.NONE);
		label.setText("年度：");
		label.setFont(labelFont);

		yearLinkList = new ArrayList<TLink>();
		
		final Label labelForExpand = new TLabel(composite,SWT.NONE);
		labelForExpand.setText("年度：");
		labelForExpand.setFont(labelFont);
		
		yearCombo = new Combo(unExpandComposite, SWT.READ_ONLY);
		// Years run newest first, so index 0, the default selection, is the current year.
		for (int i = year; i >= 2010; i--) {
			TLink linkYear = new TLink(composite, SWT.NONE);
			linkYear.setText(getTagText(String.valueOf(i)));
			yearLinkList.add(linkYear);
			yearCombo.add(String.valueOf(i));
		}
		yearCombo.select(0);
		yearCombo.addSelectionListener(buildTagSelectionForCombo(MonSearchTagType.YEAR));
	}

	private void createMonthTagLine() {
		final Composite composite = new TComposite(expandComposite, SWT.NONE);
		// One column for the label, one for the 全部 link and twelve for the month links.
		composite.setLayout(new GridLayout(2 + 12, false));
		final Label labelForUnexpand = new TLabel(unExpandComposite,SWT.NONE);
		labelForUnexpand.setText("月份：");
		labelForUnexpand.setFont(labelFont);
		
		monthLinkList = new ArrayList<TLink>();
		final Label label = new TLabel(composite,SWT.NONE);
		label.setText("月份：");
		label.setFont(labelFont);
		
		monthCombo = new Combo(unExpandComposite, SWT.READ_ONLY);
		// 全部 sits at index 0, so month n ends up at index n in both the combo and the link list.
		TLink all = new TLink(composite, SWT.NONE);
		all.setText(getTagText("全部"));
		monthCombo.add("全部");
		monthLinkList.add(all);
		for (int i = 1; i <= 12; i++) {
			TLink month = new TLink(composite, SWT.NONE);
			month.setText(getTagText(i + "月"));
			monthCombo.add(i + "月");
			monthLinkList.add(month);
		}
		monthCombo.select(0);
		monthCombo.addSelectionListener(buildTagSelectionForCombo(MonSearchTagType.MONTH));
	}

	private void createCityTagLine() {
		final List<Area> cityList = ctrl.getCityList(); 
		final Composite composite = new TComposite(expandComposite, SWT.NONE);
		// One column per area plus one for the label.
		composite.setLayout(new GridLayout(cityList.size() + 1, false));
		cityLinkList = new ArrayList<TLink>();
		final Label labelforUnexpand = new TLabel(unExpandComposite,SWT.NONE);
		labelforUnexpand.setText("地区：");
		labelforUnexpand.setFont(labelFont);
		
		final Label label = new TLabel(composite,SWT.NONE);
		label.setText("地区：");
		label.setFont(labelFont);
		
		cityCombo = new Combo(unExpandComposite, SWT.READ_ONLY);
		for (Area area : cityList) {
			TLink city = new TLink(composite, SWT.NONE);
			city.setText(getTagText(area.getAreaName()));
			cityCombo.add(area.getAreaName());
			cityLinkList.add(city);
		}
		cityCombo.select(0);
		cityCombo.addSelectionListener(buildTagSelectionForCombo(MonSearchTagType.CITY));
	}

	@Override
	protected void addListener() {
		// Each link gets a listener bound to its line's tag type, so the shared handler knows
		// which indexMap entry and which link list to use.
		for (final Link softwareLink : softwareLinkList) {
			softwareLink.addSelectionListener(buildTagSelection(MonSearchTagType.SOFTWARE));
		}
		for (final Link typeLink : typeLinkList) {
			typeLink.addSelectionListener(buildTagSelection(MonSearchTagType.TYPE));
		}
		for (final Link yearLink : yearLinkList) {
			yearLink.addSelectionListener(buildTagSelection(MonSearchTagType.YEAR));
		}
		for (final Link monthLink : monthLinkList) {
			monthLink.addSelectionListener(buildTagSelection(MonSearchTagType.MONTH));
		}
		for (final Link linkCity : cityLinkList) {
			linkCity.addSelectionListener(buildTagSelection(MonSearchTagType.CITY));
		}
	}

	@Override
	protected void initTagSelection() {
		// The software line is skipped when no types were loaded, because softwareCombo is never
		// created in that case.
		if (!softwareLinkList.isEmpty()) {
			initTagSelectionLine(MonSearchTagType.SOFTWARE, softwareLinkList,softwareCombo);
		}
		initTagSelectionLine(MonSearchTagType.TYPE, typeLinkList,typeCombo);
		initTagSelectionLine(MonSearchTagType.YEAR, yearLinkList,yearCombo);
		initMonthTagSelection(monthCombo);
		initTagSelectionLine(MonSearchTagType.CITY, cityLinkList,cityCombo);

		// The city line starts disabled if the preselected type is 机械台班, just as the type handlers
		// disable it when that type is picked later.
		boolean cityLinkEnabled = isCityLinkEnabled();
		if (!cityLinkEnabled) {
			for (Link cityLink : cityLinkList) {
				cityLink.setEnabled(false);
			}
			cityCombo.setEnabled(false);
		}
	}

	// up to the 10th of a month the previous month is preselected, afterwards the current one
	private void initMonthTagSelection(Combo combo) {
		Date date = new Date();
		int day = date.getDate();
		// Date.getMonth is zero-based: on 5 March it returns 2, which is 2月 in monthLinkList
		// because index 0 holds 全部, and on 15 March 2 + 1 = 3 gives 3月. On days 1 to 10 of January
		// the value is 0, the 全部 entry.
		int month = date.getMonth();
		if (day <= 10) {
			initTagSelectionLine(MonSearchTagType.MONTH, monthLinkList,combo, month);
		} else {
			initTagSelectionLine(MonSearchTagType.MONTH, monthLinkList,combo, month + 1);
		}
	}

	private SelectionAdapter buildTagSelection(final MonSearchTagType tagType) {
		return new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				TLink link = (TLink) e.widget;
				final List<TLink> list = linkListMap.get(tagType);
				// This is the position in this line's list, which is also the position of the same
				// choice in its combo.
				int index = list.indexOf(link);
				int originalIndex = indexMap.get(tagType);
				// Clicking the tag that is already selected does nothing, so no repeated search
				// runs.
				if (originalIndex == index) {
					return;
				}
				ThemeUtil.updateTLinkBackground(list, link);
				indexMap.put(tagType, index);
				if (MonSearchTagType.TYPE.equals(tagType)) {
					// Picking JXTB_STR disables the city links and combo, and any other type
					// enables them again.
					boolean disabled = MonFileInfoControl.JXTB_STR.equals(getText(link));
					for (Link cityLink : cityLinkList) {
						cityLink.setEnabled(!disabled);
					}
					
					cityCombo.setEnabled(!disabled);
				}
				
				// The combo that owns this link is found by list membership and given the same
				// index, which keeps the compact row in step.
				if(softwareLinkList.contains(link)){
					softwareCombo.select(index);
				}else if(typeLinkList.contains(link)){
					typeCombo.select(index);
				}else if(yearLinkList.contains(link)){
					yearCombo.select(index);
				}else if(monthLinkList.contains(link)){
					monthCombo.select(index);
				}else if(cityLinkList.contains(link)){
					cityCombo.select(index);
				}
				// The chosen text is stored per line, keyed by the enum constant's name, before
				// search() runs.
				properties.put(tagType.name(), getText(link));
				search();
			}
		};

	}
	
	private SelectionAdapter buildTagSelectionForCombo(final MonSearchTagType tagType) {
		return new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo) e.widget;
				// The combo index lines up with the link positions, so it is compared against the
				// same indexMap entry that the link handler uses.
				int index = combo.getSelectionIndex();
				int originalIndex = indexMap.get(tagType);
				if (originalIndex == index) {
					return;
				}
				
				indexMap.put(tagType, index);
				if (MonSearchTagType.TYPE.equals(tagType)) {
					boolean disabled = MonFileInfoControl.JXTB_STR.equals(combo.getText());
					cityCombo.setEnabled(!disabled);
					for (Link cityLink : cityLinkList) {
						cityLink.setEnabled(!disabled);
					}
				}
				
				// The link is matched by text rather than by index, so it is highlighted only if
				// its displayed text equals the combo entry.
				notifyTLinkByCombo(combo.getText(),tagType);
				properties.put(tagType.name(), combo.getText());
				search();
			}
			
		};
	}

	private void notifyTLinkByCombo(String comboStr, MonSearchTagType tagType) {
		List<TLink> list = linkListMap.get(tagType);
		for (TLink tlink : list) {
			// Each link whose text equals comboStr gets the highlight; if none matches, the
			// highlight stays where it was.
			if(LinkUtil.getText(tlink).equals(comboStr)){
				ThemeUtil.updateTLinkBackground(list, tlink);
			}
		}
	}

	private boolean isCityLinkEnabled() {
		// This uses the stored TYPE index, so the result means something only after the type
		// line's selection has been set up.
		int typeIndex = indexMap.get(MonSearchTagType.TYPE);
		Link link = linkListMap.get(MonSearchTagType.TYPE).get(typeIndex);
		return !"机械台班".equals(getText(link));
	}

	@Override
	protected void initLinkListMap() {
		// The map stores the list objects themselves, so they must already have been created by
		// createTagLines.
		linkListMap.put(MonSearchTagType.SOFTWARE, softwareLinkList);
		linkListMap.put(MonSearchTagType.TYPE, typeLinkList);
		linkListMap.put(MonSearchTagType.YEAR, yearLinkList);
		linkListMap.put(MonSearchTagType.MONTH, monthLinkList);
		linkListMap.put(MonSearchTagType.CITY, cityLinkList);

	}

	@Override
	public String getSoftwareTypeCode() {
		// Reads the selected software link's `ResourceType`. The first occurrence of the ALL code
		// is removed from its code. `replaceFirst` treats that code as a regular expression. With
		// no software link the search is not narrowed by software, as with the ALL entry.
		if (softwareLinkList.isEmpty()) {
			return "";
		}
		ResourceType type = (ResourceType) (getTagLink(MonSearchTagType.SOFTWARE).getData());
		String resourceTypeCode = type.getResourceTypeCode();
		return resourceTypeCode.replaceFirst(ResourceTypeEnum.MONFILE_ALL.getCode(), "");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateTagsSelect(BootParam bootParam) {
		// Starting at index 1, the boot params are applied to these lists in this order, software
		// first.
		List<List<TLink>> linksList = new ArrayList<List<TLink>>();
		linksList.add(softwareLinkList);
		linksList.add(typeLinkList);
		linksList.add(yearLinkList);
		linksList.add(monthLinkList);
		linksList.add(cityLinkList);

		// Param 0 is skipped and param i selects in list i - 1, and the loop stops at whichever
		// runs out first, the params or the five lists. With four params, only software, type and
		// year are applied.
		for (int i = 1; i < bootParam.getParamsSize() && i < linksList.size() + 1; i++) {
			String param = bootParam.getParams().get(i);
			// A name that matches no link is logged, and the remaining params are still applied.
			if (!selectLinkByName(linksList.get(i - 1), param)) {
				logger.error(String.format("启动查询信息价参数【%s】错误", param));
			}
		}
	}
}
