/*
 * Shows the brand-price files for a chosen software, year and month in a checkable grid, downloads
 * the checked rows the user may access, and applies startup parameters to the tag selection. The
 * tag composite supplies the filter values, which generateSearchParam turns into a MonSearchParam.
 * The ctrl fetches one page with that parameter, and the column handler puts the rows into the
 * grid. The download path reads checked rows from the same grid, splits them by the authorization
 * flag set by DownloadAuthUtil, and hands only the authorized ones to ctrl.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.market.model.BrandFile;
import com.drametia.quake.market.model.search.param.MonSearchParam;
import com.drametia.quake.ui.composite.ctrl.BrandFileControl;
import com.drametia.quake.ui.composite.ctrl.BrandSearchTagType;
import com.drametia.quake.ui.composite.ctrl.PriceInfoOperationColumnHandler;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.util.DownloadAuthUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.grid.column.ColumnGenerator;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.column.ColumnPropertyPersistent;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class BrandFileInfoComposite extends SearchByTagComposite implements IBootParamsExecutor {
    // 品牌价的分页大小
    public static final int PAGESIZE = 500;

    private PriceInfoOperationColumnHandler handler;

    /**
     * Key under which ctrl stores the grid configuration when saveConfig runs.
     */
    private static final String PROPERTY_TITLE = "BrandSearch Config";

    public BrandFileInfoComposite(Composite parent, int style) {
        super(parent, style);
        // The handler is built from the inherited ctrl, gridTreeViewer and generator, so these
        // must be set by the time super returns; the search that follows fills the grid as soon as
        // the composite is created.
        handler = new PriceInfoOperationColumnHandler(ctrl, gridTreeViewer, generator);
        search();
    }

    @Override
    protected void initControl() {
        ctrl = new BrandFileControl(this);
    }

    @Override
    protected void createTop() {
        tagComposite = new BrandFileTagComposite(mainComp, SWT.NONE, this, ctrl);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<ColumnProperty> readScheme() {
        ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
        try {
            // The column scheme comes from a classpath resource, so it is read the same way for
            // every user.
            return (List<ColumnProperty>) persistent.read(getClass().getClassLoader().getResourceAsStream(
                    "config/MonfileGridSchema.xml"));
        } catch (Exception e) {
            // Any failure, including a missing resource, gives null instead of a partial column
            // list.
            return null;
        }
    }

    /**
     * 获取选中的下载的品牌价
     */
    private List<BrandFile> getSelectionBrandfiles() {
        List<BrandFile> brandFiles = new ArrayList<BrandFile>();
        // Only the checked state counts, not the row selection; rows are returned in grid order.
        GridItem[] items = gridTreeViewer.getGrid().getItems();
        for (GridItem item : items) {
            if (item.getChecked()) {
                brandFiles.add((BrandFile) item.getData());
            }
        }
        return brandFiles;
    }

    /**
     * 取消给定文件在表格中的勾选
     * 
     * @param files
     */
    private void unselect(List<BrandFile> files) {
        GridItem[] items = gridTreeViewer.getGrid().getItems();
        for (BrandFile file : files) {
            for (GridItem item : items) {
                if (!item.getChecked()) {
                    continue;
                }
                BrandFile bf = (BrandFile) item.getData();
                // Every checked row whose id matches one of the files is unchecked, so the work
                // grows with files times rows.
                if (file.getId() == bf.getId()) {
                    item.setChecked(false);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void search() {
        MonSearchParam searchParam = generateSearchParam();
        // Only page 1 is requested, at up to PAGESIZE rows; updatePageBar is then given the same
        // parameter.
        List<BrandFile> list = (List<BrandFile>) ctrl.getFileList(searchParam, PAGESIZE, 1);
        handler.refreshData(list);
        updatePageBar(searchParam);
    }

    @Override
    public MonSearchParam generateSearchParam() {
        String software = tagComposite.getSoftwareTypeCode();
        String year = tagComposite.getTagText(BrandSearchTagType.YEAR);
        String month = getMonthCodeStr();
        // The month code is appended to the year, e.g. year "2015" and tag "3月" give "201503" for
        // both bounds.
        String startMonth = year + month;
        String endMonth = year + month;

        // 全部
        if ("全部".equals(month)) {
            startMonth = year + "12";
            endMonth = year + "01";
        }
        MonSearchParam searchParam = new MonSearchParam("35", startMonth, endMonth, software, null);

        // The logged-in user's rights travel with every query.
        searchParam.setUserRights(LoginManager.getInstance().getRights());

        return searchParam;
    }

    private String getMonthCodeStr() {
        // "3月" becomes "3" and is padded to "03"; "12月" stays "12".
        String month = tagComposite.getTagText(BrandSearchTagType.MONTH).replaceAll("月", "");
        if (month.length() == 1) {
            month = "0" + month;
        }
        return month;
    }

    /**
     * 下载品牌价
     */
    @Override
    protected void download() {

        List<BrandFile> brandfiles = getSelectionBrandfiles();
        if (CollectionUtil.isEmpty(brandfiles)) {
            openInformation("请选择要下载的品牌价文件!");
            return;
        }

        // The returned list carries the isAuthorized flag used by the split below.
        brandfiles = DownloadAuthUtil.checkBrandfileAuth(brandfiles);

        List<BrandFile> authorizedFiles = new ArrayList<BrandFile>();
        List<BrandFile> unauthorizedFiles = new ArrayList<BrandFile>();
        for (BrandFile file : brandfiles) {
            if (file.isAuthorized()) {
                authorizedFiles.add(file);
            } else {
                unauthorizedFiles.add(file);
            }
        }

        // 下载有权限文件
        if (!authorizedFiles.isEmpty()) {
            // All authorized files go out in one call, tagged with the BRAND_ALL resource code.
            ctrl.startDownload(authorizedFiles, ResourceTypeEnum.BRAND_ALL.getCode());
        }

        // 无权限
        if (!unauthorizedFiles.isEmpty()) {
            // The authorized files are unchecked, so only the rows that still need a membership
            // upgrade stay checked.
            unselect(authorizedFiles);

            // 所有无权限
            if (authorizedFiles.isEmpty()) {
                // If none were authorized nothing was downloaded; otherwise the message tells the
                // user the rest have already been downloaded.
                new MemberUpgradeDialog(getShell(), "您需要升级会员才可以下载所选择的品牌价。").open();
                // 部分无权限
            } else {
                new MemberUpgradeDialog(getShell(),
                        "您选择的品牌价中，有部分需要您需要升级会员后才可以下载。\n（其它已为您下载完成）").open();
            }
        }
    }

    @Override
    public void saveConfig() {
        ctrl.saveConfig(PROPERTY_TITLE);
    }

    @Override
    protected void registDataViewer(ColumnGenerator generator) {
        generator.registDataViewer(BrandFile.class, new DataViewer() {
            @Override
            public Object getFieldValue(Object element, String fieldName) {
                BrandFile brandfile = (BrandFile) element;
                // File names get an extension from the type code, e.g. a code starting "08FJ"
                // shows as name + ".mkp", and "V3PP" as name + ".ppj".
                if ("name".equals(fieldName)) {
                    return super.getFieldValue(element, fieldName)
                            + getSuffix(brandfile.getFileTypeCode());
                } else if (fieldName.equals("size")) {
                    // Sizes are shown in the format FileUtil.calcSize produces, and the type
                    // column shows the software name from getFitSoft.
                    return FileUtil.calcSize(brandfile.getSize());
                } else if ("fileTypeCode".equals(fieldName)) {
                    return getFitSoft(brandfile.getFileTypeCode());
                }
                return super.getFieldValue(element, fieldName);
            }

            private String getSuffix(String typeCode) {
                if (typeCode.startsWith("08")) {
                    return ".mkp";
                } else if (typeCode.equals("V3PP")) {
                    return ".ppj";
                }
                return "";
            }
        });
    }

    private String getFitSoft(String typeCode) {
        // Prefixes are tested in this order and the first match wins; an unknown code maps to "".
        if (typeCode.startsWith("08XM")) {
            return "清单08/06厦门版/轨道交通";
        } else if (typeCode.startsWith("08FJ")) {
            return "清单08/06福建版";
        } else if (typeCode.startsWith("V3")) {
            return "海迈计价软件(会员版)/V3";
        }
        return "";
    }

    @Override
    public boolean executeBootParams(BootParam bootParam) {
        // 获取参数
        List<String> params = bootParam.getParams();
        // Index 0 holds the search type and index 1 the software code; the code is upper-cased,
        // mapped to its display name and written back, so updateTagsSelect can match the tag link
        // by name.
        String softwareCode = params.get(1);
        String softwareName = getFitSoft(softwareCode.toUpperCase());
        params.set(1, softwareName);

        // 更新界面
        tagComposite.updateTagsSelect(bootParam);

        // 查询
        search();

        // Success is reported even when a parameter could not be matched; such mismatches are only
        // logged by the tag composite.
        return true;
    }

    /**
     * @return the gridTreeViewer
     */
    public GridTreeViewer getGridTreeViewer() {
        return gridTreeViewer;
    }
}
