/*
 * Lists price-information files (MonFile) in a grid and lets the user check and download them.
 * generateSearchParam turns the tag composite's software, year, month, type and city into a
 * MonSearchParam. search then fetches page 1 through ctrl, caches the result in
 * searchResultMonFileList, and has handler push it into the grid tree viewer. A checkbox and a
 * viewer filter hide downloaded files without a new query, and download splits the checked files
 * by authorization. The registered DataViewer formats names, sizes, software labels and the
 * downloaded icon, and executeBootParams lets start-up parameters preselect tags and run a search.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.market.model.Area;
import com.drametia.quake.market.model.MonFile;
import com.drametia.quake.market.model.search.param.MonSearchParam;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TDefaultColumnLabelProvider;
import com.drametia.quake.ui.composite.ctrl.MonFileInfoControl;
import com.drametia.quake.ui.composite.ctrl.PriceInfoOperationColumnHandler;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.util.DownloadAuthUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.grid.column.ColumnGenerator;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.column.ColumnPropertyPersistent;
import com.drametia.ui.common.grid.dataviewer.DataViewer;
import com.drametia.ui.common.layout.LayOutUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class MonFileInfoComposite extends SearchByTagComposite implements IBootParamsExecutor {

    /**
     * Every search asks for page 1 with this size, so only the first page of up to 1000 files is
     * requested.
     */
    private static final int PAGESIZE = 1000;
    private PriceInfoOperationColumnHandler handler;

    private Composite filterComposite;
    private Button filterCheckBox;

    private boolean isFilter;

    /**
     * Holds the result of the last search; the checkbox listener reuses it to refresh the grid
     * without querying again.
     */
    private ArrayList<MonFile> searchResultMonFileList = new ArrayList<MonFile>();

    public MonFileInfoComposite(Composite parent, int style) {
        super(parent, style);
        // The handler is built after super(...) returns because it needs ctrl, gridTreeViewer and
        // generator; the first search runs right away, so the grid is filled when the composite
        // opens.
        handler = new PriceInfoOperationColumnHandler(ctrl, gridTreeViewer, generator);
        search();
    }

    @Override
    protected void initControl() {
        ctrl = new MonFileInfoControl(this);
    }

    @Override
    protected void createTop() {
        tagComposite = new MonFileTagComposite(mainComp, SWT.NONE, this, ctrl);
    }

    @Override
    protected void createMiddle() {
        buildFilterCheckBox();
        
    }

    private void buildFilterCheckBox() {
        filterComposite = new TComposite(mainComp, SWT.NONE);
        filterComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        filterComposite.setLayout(LayOutUtil.createNonMarginGridLayout());
        filterCheckBox = new Button(filterComposite, SWT.CHECK);
        filterCheckBox.setText("不显示已经下载过的信息价");
        final Properties properties = this.tagComposite.getProperties();
        // The saved ISFILTER property sets the starting state: if it is absent the box is
        // unchecked; otherwise Boolean.valueOf gives true only for the text true, in any letter
        // case.
        if (properties.get(MonSearchTagType.ISFILTER.name()) == null) {
            isFilter = false;
        } else {
            isFilter = Boolean.valueOf(properties.get(MonSearchTagType.ISFILTER.name()).toString());
        }
        filterCheckBox.setSelection(isFilter);
        GridData gridData = new GridData();
        gridData.horizontalIndent = 13;
        gridData.verticalIndent = 0;
        filterCheckBox.setLayoutData(gridData);
        filterCheckBox.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Writes the new state back into the same Properties as the text true or false,
                // which is the form the start-up read expects.
                properties.put(MonSearchTagType.ISFILTER.name(), String.valueOf(filterCheckBox.getSelection()));
                // The downloaded flags on the cached list are updated first, because the viewer
                // filter reads isDownloaded when handler refreshes the grid.
                if (ctrl instanceof MonFileInfoControl) {
                    ((MonFileInfoControl) ctrl)
                            .updateFileListDownloadedFlagForCheckBox(searchResultMonFileList);
                }
                handler.refreshData(searchResultMonFileList);
                // Called with null here, whereas search passes the parameters it has just used.
                updatePageBar(null);
            }
        });
    }

    @Override
    protected void buildInfoArea() {
        super.buildInfoArea();
        gridTreeViewer.addFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                // The checkbox is read on every call, so a refresh is enough to apply a change; a
                // MonFile is hidden only when the box is checked and the file is downloaded, and
                // rows of any other type always stay.
                boolean filter = filterCheckBox.getSelection();
                if (element instanceof MonFile) {
                    return (!filter || !((MonFile) element).isDownloaded());
                } else {
                    return true;
                }
            }
        });
    }

    @Override
    protected List<ColumnProperty> readScheme() {
        ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
        try {
            // The column layout comes from a classpath XML file; if reading it throws any
            // exception, the scheme is null.
            return (List<ColumnProperty>) persistent.read(this.getClass().getClassLoader()
                    .getResourceAsStream("config/MonfileGridSchema.xml"));
        } catch (Exception e) {
            return null;
        }
    }

    private List<MonFile> getSelectionMonfiles() {
        List<MonFile> monFiles = new ArrayList<MonFile>();
        GridItem[] items = gridTreeViewer.getGrid().getItems();
        for (GridItem item : items) {
            // Each checked item's data must be a MonFile, or the cast fails.
            if (item.getChecked()) {
                monFiles.add((MonFile) item.getData());
            }
        }
        return monFiles;
    }

    /**
     * Unchecks each checked row whose MonFile id matches the id of a file in the list; other
     * checked rows keep their state.
     */
    private void unselect(List<MonFile> files) {
        GridItem[] items = gridTreeViewer.getGrid().getItems();
        for (MonFile file : files) {
            for (GridItem item : items) {
                if (item.getChecked()) {
                    if (file.getId() == ((MonFile) item.getData()).getId()) {
                        item.setChecked(false);
                    }
                }
            }
        }
    }

    @Override
    public void search() {
        MonSearchParam searchParam = generateSearchParam();
        // The result replaces the cached list, which the filter checkbox later reuses.
        searchResultMonFileList = (ArrayList<MonFile>) ctrl.getFileList(searchParam, PAGESIZE, 1);
        handler.refreshData(searchResultMonFileList);
        updatePageBar(searchParam);
    }

    @Override
    public MonSearchParam generateSearchParam() {
        String software = tagComposite.getSoftwareTypeCode();
        String year = tagComposite.getTagText(MonSearchTagType.YEAR);
        String month = getMonthCodeStr();
        String type = tagComposite.getTagText(MonSearchTagType.TYPE);
        String areaName = tagComposite.getTagText(MonSearchTagType.CITY);
        // The area code is looked up by the displayed city name, so that name must be a key in
        // ctrl's area map.
        String areaCode = ctrl.getAreaMap().get(areaName).getAreaCode();
        String mon_type = "";
        // Any type other than MON_STR falls back to the JXTB type code.
        if (MonFileInfoControl.MON_STR.equals(type)) {
            mon_type = MonFileInfoControl.MON_TYPE_CODE;
        } else {
            mon_type = MonFileInfoControl.JXTB_TYPE_CODE;
        }
        String startMonth = year + month;
        String endMonth = year + month;
        // 为全部月度时，倒着来 12~01
        if ("全部".equals(month)) {
            // For example, year 2020 with 全部 gives a start of 202012 and an end of 202001, while a
            // single month such as 03 gives 202003 for both.
            startMonth = year + "12";
            endMonth = year + "01";
        }
        MonSearchParam searchParam = new MonSearchParam(areaCode, startMonth, endMonth, software, mon_type);
        searchParam.setUserRights(LoginManager.getInstance().getRights());
        return searchParam;
    }

    private String getMonthCodeStr() {
        // Strips the 月 character and zero-pads a single digit: 3月 becomes 03, 12月 stays 12, and 全部
        // passes through unchanged because it has two characters.
        String month = tagComposite.getTagText(MonSearchTagType.MONTH).replaceAll("月", "");
        if (month.length() == 1) {
            month = "0" + month;
        }
        return month;
    }

    @Override
    protected void download() {
        List<MonFile> monfiles = getSelectionMonfiles();
        if (CollectionUtil.isEmpty(monfiles)) {
            String type = tagComposite.getTagText(MonSearchTagType.TYPE);
            openInformation("请选择要下载的" + type + "文件!");
            return;
        }
        // 检测是否已经授权，已授权的直接下载，未授权的提示升级会员
        List<MonFile> files = DownloadAuthUtil.checkMonfileAuth(monfiles);
        List<MonFile> authorizedFiles = new ArrayList<MonFile>();
        List<MonFile> unauthorizedFiles = new ArrayList<MonFile>();
        // The split uses the isAuthorized flag on the list returned by DownloadAuthUtil, not on
        // the checked list itself.
        for (MonFile file : files) {
            if (file.isAuthorized()) {
                authorizedFiles.add(file);
            } else {
                unauthorizedFiles.add(file);
            }
        }

        if (!authorizedFiles.isEmpty()) {
            ctrl.startDownload(authorizedFiles, ResourceTypeEnum.MONFILE_ALL.getCode());
        }

        if (!unauthorizedFiles.isEmpty()) {
            // Authorized rows are unchecked so that only the files still needing an upgrade stay
            // checked; when every file is authorized, this block is skipped and all check marks
            // remain.
            unselect(authorizedFiles);
            // The dialog text says either that nothing was downloaded or that only part of the
            // selection was.
            if (authorizedFiles.isEmpty()) {
                new MemberUpgradeDialog(getShell(), "您需要升级会员才可以下载所选择的信息价。").open();
            } else {
                new MemberUpgradeDialog(getShell(), "您选择的信息价中，有部分需要您需要升级会员后才可以下载。\n（其它已为您下载完成）").open();
            }
        }
    }

    @Override
    public void saveConfig() {
        ctrl.saveConfig("MonSearch Config");
    }

    @Override
    protected void registDataViewer(ColumnGenerator generator) {

        generator.registDataViewer(MonFile.class, new DataViewer() {
            @Override
            public Object getFieldValue(Object element, String fieldName) {
                MonFile monfile = (MonFile) element;
                if ("name".equals(fieldName)) {
                    // The displayed name gets an extension derived from the file type code; for
                    // example, a code starting with 08 gets .mon.
                    return super.getFieldValue(element, fieldName) + getSuffix(monfile.getFileTypeCode());
                }
                if ("size".equals(fieldName)) {
                    // FileUtil.calcSize turns the raw size into display text.
                    return FileUtil.calcSize(monfile.getSize());
                }
                if ("fileTypeCode".equals(fieldName)) {
                    // This column shows the matching software name instead of the raw type code.
                    return getFitSoft(monfile.getFileTypeCode());
                }
                if ("icon".equals(fieldName)) {
                    // Asking for the icon value installs a new label provider on the icon column,
                    // so downloaded files show icons/finish.png and other files show no image; the
                    // value returned is still the default one.
                    GridViewerColumn iconViewerColumn = generator.getGridViewerColumns().get("icon");
                    iconViewerColumn.setLabelProvider(new TDefaultColumnLabelProvider("icon", generator
                            .getDataViewers()) {
                        public Image getImage(Object element) {
                            if (((MonFile) element).isDownloaded()) {
                                return ResourceManager.getImage("icons/finish.png");
                            }
                            return null;
                        }
                    });
                }
                return super.getFieldValue(element, fieldName);
            }

            private String getSuffix(String typeCode) {
                // The checks run in order: codes starting with 08, ending with SGZH or equal to
                // GLZH get .mon; exactly V3ZH or HWZH get .zhj; codes starting with V3TB get .tbj;
                // any other code gets no suffix.
                if (typeCode.startsWith("08") || typeCode.endsWith("SGZH") || typeCode.equals("GLZH")) {
                    return ".mon";
                } else if ("V3ZH".equals(typeCode) || "HWZH".equals(typeCode)) {
                    return ".zhj";
                } else if (typeCode.startsWith("V3TB")) {
                    return ".tbj";
                } else {
                    return "";
                }
            }
        });

    }

    private String getFitSoft(String typeCode) {
        // Prefixes are tested in order and the first match wins, so V3TB01 maps to the V3 label,
        // and an unknown code gives an empty string.
        if (typeCode.startsWith("08XM")) {
            return "清单08/06厦门版/轨道交通";
        } else if (typeCode.startsWith("08FJ")) {
            return "清单08/06福建版";
        } else if (typeCode.startsWith("V3")) {
            return "海迈计价软件(会员版)";
        } else if (typeCode.startsWith("SG")) {
            return "水工";
        } else if (typeCode.startsWith("HW")) {
            return "公路";
        } else if (typeCode.startsWith("GL")) {
            return "旧公路";
        }
        return "";
    }

    public GridTreeViewer getGridTreeViewer() {
        return gridTreeViewer;
    }

    public boolean executeBootParams(BootParam bootParam) {
        List<String> params = bootParam.getParams();
        // The second boot parameter is a software code; it is upper-cased and replaced in place by
        // getFitSoft's software name before the tag composite uses it, so params needs at least
        // two entries.
        String softwareCode = params.get(1);
        String softwareName = this.getFitSoft(softwareCode.toUpperCase());
        params.set(1, softwareName);
        tagComposite.updateTagsSelect(bootParam);
        // Runs a fresh search with the new tag selection and always reports the parameters as
        // handled.
        search();
        return true;
    }
}
