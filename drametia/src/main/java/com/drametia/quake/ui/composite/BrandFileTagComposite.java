/*
 * Builds the three filter lines for the brand-price search (software, year, month). Each filter
 * has two linked views: a row of TLinks in the expanded panel and a read-only Combo in the
 * collapsed panel, and only one panel is visible at a time. Every link list and its combo are
 * filled in the same loop, so an index in one is the same entry in the other. A click on a link or
 * a combo choice updates the highlighted link, the matching combo, indexMap and properties, then
 * starts a new search. Startup parameters pick links by name through updateTagsSelect.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.theme.ThemeUtil;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.ui.composite.ctrl.BrandSearchTagType;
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

/**
 * 品牌价标签
 */
public class BrandFileTagComposite extends TagComposite {

    private Log logger = LogFactory.getLog(getClass());

    // 展开或者收起标签的图标
    private Label isExpandLabel;

    // 标签面板
    private Composite expandComposite;
    /**
     * Collapsed panel holding a label and combo per filter; it is visible at start.
     */
    private Composite unExpandComposite;

    // 软件
    private List<TLink> softwareLinkList;
    /**
     * Items are added in the same order as softwareLinkList, so combo index and link index match.
     */
    private Combo softwareCombo;
    // 年
    private List<TLink> yearLinkList;
    private Combo yearCombo;
    // 月
    private List<TLink> monthLinkList;
    private Combo monthCombo;

    public BrandFileTagComposite(Composite parent, int style, BrandFileInfoComposite wholeComposite,
            TagSearchControl ctrl) {
        super(parent, style, wholeComposite, ctrl);
    }

    @Override
    protected void createTagLines(Composite parent) {

        Composite composite = new TComposite(parent, SWT.NONE);
        // Two columns: the active panel on the left and the toggle icon on the right.
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // 收缩的面板
        unExpandComposite = new TComposite(composite, SWT.NONE);
        // Eight columns, filled by the three label/combo pairs.
        unExpandComposite.setLayout(new GridLayout(8, false));
        GridData unExpandCompositeGridData = new GridData();
        unExpandCompositeGridData.exclude = false;
        unExpandComposite.setVisible(true);
        unExpandComposite.setLayoutData(unExpandCompositeGridData);

        // 展开的面板
        expandComposite = new TComposite(composite, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1, false);
        expandComposite.setLayout(gridLayout);
        GridData expandCompositeGridData = new GridData();
        // An excluded GridData takes no space, so the hidden panel does not leave a gap.
        expandCompositeGridData.exclude = true;
        expandComposite.setVisible(false);
        expandComposite.setLayoutData(expandCompositeGridData);

        isExpandLabel = new Label(composite, SWT.NONE);

        final Image imageForUnexpand = ResourceManager.getImage(getClass(), "images/expand.png");
        final Image imageForExpand = ResourceManager.getImage(getClass(), "images/unexpand.png");

        // The expand.png icon is shown while the collapsed panel is visible, meaning a click will
        // expand.
        isExpandLabel.setImage(imageForUnexpand);

        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.grabExcessHorizontalSpace = true;
        isExpandLabel.setLayoutData(gridData);

        // 添加监听器
        isExpandLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                GridData unExpandData = (GridData) unExpandComposite.getLayoutData();
                GridData expandData = (GridData) expandComposite.getLayoutData();
                // The exclude flags and the visibility are flipped together for both panels, so
                // exactly one panel stays shown and laid out.
                expandData.exclude = !expandData.exclude;
                unExpandData.exclude = !unExpandData.exclude;

                unExpandComposite.setVisible(!unExpandComposite.getVisible());
                expandComposite.setVisible(!expandComposite.getVisible());

                if (unExpandComposite.getVisible() == true) {
                    isExpandLabel.setImage(imageForUnexpand);
                } else {
                    isExpandLabel.setImage(imageForExpand);
                }
                // The parent is laid out again, so the change in height moves the controls below.
                getParent().layout();
            }
        });

        // 创建lines
        createSoftwareTagLine();
        createYearTagLine();
        createMonthTagLine();
    }

    /**
     * 软件
     */
    private void createSoftwareTagLine() {
        // A null or empty type list gives an empty software line with just its label.
        List<ResourceType> resourceTypes = ctrl.getTypeTagList();
        if (CollectionUtil.isEmpty(resourceTypes)) {
            resourceTypes = new ArrayList<ResourceType>();
        }
        Composite composite = new TComposite(expandComposite, SWT.NONE);
        // Columns are sized from the full type list plus the label, before the BRAND_ALL entry is
        // skipped.
        composite.setLayout(new GridLayout(resourceTypes.size() + 1, false));

        Label label = new TLabel(composite, SWT.NONE);
        label.setText("软件：");
        label.setFont(labelFont);

        Label labelforUnexpandComposite = new TLabel(unExpandComposite, SWT.NONE);
        labelforUnexpandComposite.setText("软件：");
        labelforUnexpandComposite.setFont(labelFont);
        softwareCombo = new Combo(unExpandComposite, SWT.READ_ONLY);

        softwareLinkList = new ArrayList<TLink>();
        for (ResourceType type : resourceTypes) {
            // BRAND_ALL gets no link or combo item, so the list only holds specific software
            // types.
            if (type.getResourceTypeCode().equals(ResourceTypeEnum.BRAND_ALL.getCode())) {
                continue;
            }
            TLink tagLink = new TLink(composite, SWT.NONE);
            tagLink.setText(getTagText(type.getResourceTypeName()));
            // The ResourceType is kept on the link; getSoftwareTypeCode reads its code back from
            // it.
            tagLink.setData(type);
            softwareCombo.add(type.getResourceTypeName());
            softwareLinkList.add(tagLink);
        }
        softwareCombo.setData(softwareLinkList);  
        softwareCombo.select(0);
        softwareCombo.addSelectionListener(buildTagSelectionForCombo(BrandSearchTagType.SOFTWARE));
    }

    /**
     * 年度
     */
    private void createYearTagLine() {

        // The year is the current year, but never below 2012.
        int year = new Date().getYear() + 1900;
        year = Math.max(2012, year);
        Composite composite = new TComposite(expandComposite, SWT.NONE);
        // One column for the label plus one per year from 2012 to year; for 2015 that is 4 links
        // and 5 columns.
        composite.setLayout(new GridLayout(Math.abs(year - 2012 + 2), false));

        yearLinkList = new ArrayList<TLink>();

        Label label = new TLabel(composite, SWT.NONE);
        label.setText("年度：");
        label.setFont(labelFont);
        
        Label labelforUnexpandComposite = new TLabel(unExpandComposite, SWT.NONE);
        labelforUnexpandComposite.setText("年度：");
        labelforUnexpandComposite.setFont(labelFont);
        yearCombo =  new Combo(unExpandComposite, SWT.READ_ONLY);//选择框Combo属于组合控件也就是下拉选框

        // Years run newest first, so index 0 in both the links and the combo is the current year.
        for (int i = year; i >= 2012; i--) {
            TLink link = new TLink(composite, SWT.NONE);
            link.setText(getTagText(String.valueOf(i)));
            yearLinkList.add(link);     
            yearCombo.add(String.valueOf(i));
        }
      
        yearCombo.select(0);
        yearCombo.addSelectionListener(buildTagSelectionForCombo(BrandSearchTagType.YEAR));
    }

    /**
     * 月份
     */
    private void createMonthTagLine() {

        Composite composite = new TComposite(expandComposite, SWT.NONE);
        // 14 columns: the label, "全部", and twelve months.
        composite.setLayout(new GridLayout(14, false));

        monthLinkList = new ArrayList<TLink>();

        Label label = new TLabel(composite, SWT.NONE);
        label.setText("月份：");
        label.setFont(labelFont);

        Label lableforUnexpandComposite = new TLabel(unExpandComposite, SWT.NONE);
        lableforUnexpandComposite.setText("月份：");
        lableforUnexpandComposite.setFont(labelFont);
        monthCombo = new Combo(unExpandComposite, SWT.READ_ONLY);

        // "全部" is index 0, so month n ("n月") sits at index n in both the link list and the combo.
        TLink link = new TLink(composite, SWT.NONE);
        link.setText(getTagText("全部"));
        monthCombo.add("全部");
        monthLinkList.add(link);

        for (int i = 1; i <= 12; i++) {
            link = new TLink(composite, SWT.NONE);
            link.setText(getTagText(i + "月"));
            monthLinkList.add(link);
            monthCombo.add(i + "月");
        }
        
        monthCombo.setData(monthLinkList);
        monthCombo.select(0);                               
        monthCombo.addSelectionListener(buildTagSelectionForCombo(BrandSearchTagType.MONTH));
    }

    @Override
    protected void addListener() {
        // Must run after createTagLines, since it reads the three link lists built there.
        for (Link softwareLink : softwareLinkList) {
            softwareLink.addSelectionListener(buildTagSelection(BrandSearchTagType.SOFTWARE));
        }
        for (Link yearLink : yearLinkList) {
            yearLink.addSelectionListener(buildTagSelection(BrandSearchTagType.YEAR));
        }
        for (Link monthLink : monthLinkList) {
            monthLink.addSelectionListener(buildTagSelection(BrandSearchTagType.MONTH));
        }
    }

    @Override
    protected void initTagSelection() {
        // With no software links the software line gets no initial selection.
        if (!softwareLinkList.isEmpty()) {
            initTagSelectionLine(BrandSearchTagType.SOFTWARE, softwareLinkList, softwareCombo);
        }
        initTagSelectionLine(BrandSearchTagType.YEAR, yearLinkList, yearCombo);

        // 月份比较特殊，要根据用户当前日期来选中月份
        initMonthTagSelection();
    }

    /**
     * 月份特殊处理
     */
    private void initMonthTagSelection() {
        Date date = new Date();
        int day = date.getDate();
        int month = date.getMonth();
        // getMonth is zero-based, and index 0 is "全部", so index month is the previous calendar
        // month; in the first ten days of the month one further month back is chosen. On 15 April,
        // month is 3, which selects "3月"; on 5 April it selects "2月".
        if (day <= 10) {
            initTagSelectionLine(BrandSearchTagType.MONTH, monthLinkList, monthCombo, month - 1);
        } else {
            initTagSelectionLine(BrandSearchTagType.MONTH, monthLinkList, monthCombo, month);
        }
    }

    private SelectionAdapter buildTagSelection(final BrandSearchTagType tagType) {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                TLink link = (TLink) e.widget;

                // The link list is taken from linkListMap, so initLinkListMap must have run before
                // any click.
                List<TLink> list = linkListMap.get(tagType);

                int index = list.indexOf(link);
                // Clicking the link that is already selected does nothing, so no repeat search
                // runs.
                int originalIndex = indexMap.get(tagType);
                if (originalIndex == index) {
                    return;
                }
                // Only the clicked link in this line is highlighted.
                ThemeUtil.updateTLinkBackground(list, link);
                
                //设置combo中和Tlink对应的文字的选中！
                if (softwareLinkList.contains(link)) {
                	softwareCombo.select(index);
				}else if (yearLinkList.contains(link)) {
					yearCombo.select(index);
				}else if(monthLinkList.contains(link)) {
					monthCombo.select(index);
				}                             
        
                // The new index and the link text are recorded before the search, which reads the
                // current selection.
                indexMap.put(tagType, index);
                properties.put(tagType.name(), getText(link));
                search();
            }
        };
    }
    
    private SelectionAdapter buildTagSelectionForCombo(final BrandSearchTagType tagType) {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
            	Combo combo = (Combo) e.widget;  
            	// The combo index is compared with indexMap just as a link index is, since both
            	// use the same order.
            	int index = combo.getSelectionIndex();
            	
                int originalIndex = indexMap.get(tagType);
                if (originalIndex == index) {
                    return;
                }               
                // The link to highlight is found by its text, not by index.
                notifyTLinkByCombo(combo.getText(),tagType);
                
                indexMap.put(tagType, index);
                properties.put(tagType.name(), combo.getText());
                
                
                search();
            }
        };
    }
    
    /**
	 * 通过combo文字获得选中的Tlink并着色,用于combo的切换
	 */
    private void notifyTLinkByCombo(String comboStr,BrandSearchTagType tagType){       
       List<TLink> list = linkListMap.get(tagType);
       String str;
       for(TLink tlink:list){
    	    str = LinkUtil.getText(tlink);
    	    // Exact text match; if no link matches, no highlight changes.
    	    if(str.equals(comboStr)) {
    	    	ThemeUtil.updateTLinkBackground(list, tlink) ;
    	    }
       }      
      
	}
    
    @Override
    protected void initLinkListMap() {
        linkListMap.put(BrandSearchTagType.SOFTWARE, softwareLinkList);
        linkListMap.put(BrandSearchTagType.YEAR, yearLinkList);
        linkListMap.put(BrandSearchTagType.MONTH, monthLinkList);
    }

    // 获取选中的软件标签的类型编码
    @Override
    public String getSoftwareTypeCode() {
        // 没有软件标签时不按软件过滤，同 BRAND_ALL
        if (softwareLinkList.isEmpty()) {
            // An empty string means no software filter, the same result as the BRAND_ALL code.
            return "";
        }
        ResourceType type = (ResourceType) getTagLink(BrandSearchTagType.SOFTWARE).getData();
        String resourceTypeCode = type.getResourceTypeCode();
        // The BRAND_ALL code is removed from the first place it occurs in the type code and the
        // rest is returned; replaceFirst treats that code as a regular expression.
        return resourceTypeCode.replaceFirst(ResourceTypeEnum.BRAND_ALL.getCode(), "");
    }

    /**
     * 根据bootParam更新标签选中
     * 
     * @param bootParam
     */
    @Override
    public void updateTagsSelect(BootParam bootParam) {
        List<List<TLink>> linksList = new ArrayList<List<TLink>>();
        // The order software, year, month matches the order of the startup parameters after the
        // search type.
        linksList.add(softwareLinkList);
        linksList.add(yearLinkList);
        linksList.add(monthLinkList);

        // 注意，第一个参数是search类型
        // 只处理linksList.size()以内的参数
        for (int i = 1; i < bootParam.getParamsSize() && i < linksList.size() + 1; i++) {
            // i - 1 是因为参数的开头多了一个search类型
            String param = bootParam.getParams().get(i);
            // Parameter i goes to list i - 1, so at most three parameters are used; e.g. ["search
            // type", "清单08/06福建版", "2015", "3月"] selects all three lines. A name with no matching
            // link is logged and skipped.
            if (!selectLinkByName(linksList.get(i - 1), param)) {
                logger.error(String.format("启动查询品牌价参数【%s】错误", param));
            }
        }
    }

}
