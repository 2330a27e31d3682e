/*
 * Grid page that lists files for a chosen software type and year, built on SearchByTagComposite
 * with a ZHFileControl and a ZHFileTagComposite. search builds a parameter from the tag bar,
 * fetches the first page through the control and passes the rows to the column handler. download
 * checks the user's rights before it starts a transfer of the checked rows. Boot parameters
 * replace the software code with its display label, update the tag selection and search again.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.download.disk.FileUtil;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.market.model.ZHFile;
import com.drametia.quake.market.model.search.param.MonAuthResult;
import com.drametia.quake.market.model.search.param.MonSearchParam;
import com.drametia.quake.ui.composite.ctrl.PriceInfoOperationColumnHandler;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.ctrl.ZHFileControl;
import com.drametia.quake.ui.composite.ctrl.ZHSearchTagType;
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

public class ZHFileInfoComposite extends SearchByTagComposite implements IBootParamsExecutor {
	private static final int PAGESIZE = 100;

	/**
	 * Created after the superclass constructor returns, so it receives whatever ctrl,
	 * gridTreeViewer and generator hold at that point.
	 */
	private PriceInfoOperationColumnHandler handler =
			new PriceInfoOperationColumnHandler(ctrl, gridTreeViewer, generator);

	private static final String PROPERTY_TITLE = "ZHFileDownload Config";

	public ZHFileInfoComposite(Composite parent, int style) {
		super(parent, style);
		// Loads the first page only once construction, including the handler above, is complete.
		search();
	}

	@Override
	protected void initControl() {
		ctrl = new ZHFileControl(this);
	}

	@Override
	protected void createTop() {
		tagComposite = new ZHFileTagComposite(mainComp, SWT.NONE, this, ctrl);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<ColumnProperty> readScheme() {
		ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
		try {
			// Any read failure is swallowed and null is returned, so the caller has to handle a
			// missing schema.
			return (List<ColumnProperty>) persistent.read(this.getClass().getClassLoader().getResourceAsStream("config/MonfileGridSchema.xml"));
		} catch (Exception e) {
		}
		return null;
	}

	private List<ZHFile> getSelectionZhfiles() {
		List<ZHFile> zhFiles = new ArrayList<ZHFile>();
		// Collects only checked rows; an empty result makes download show a message and stop.
		for (GridItem item : gridTreeViewer.getGrid().getItems()) {
			if (item.getChecked()) {
				zhFiles.add((ZHFile)item.getData());
			}
		}
		return zhFiles;
	}

	@Override
	public void search() {
		MonSearchParam searchParam = generateSearchParam();
		// Fetches only page 1, with up to PAGESIZE (100) rows, and updatePageBar then reflects the
		// same parameter.
		List<ZHFile> list = (List<ZHFile>)ctrl.getFileList(searchParam, PAGESIZE, 1);
		handler.refreshData(list);
		updatePageBar(searchParam);
	}

	@Override
	public MonSearchParam generateSearchParam() {
		String software = tagComposite.getSoftwareTypeCode();
		String year = tagComposite.getTagText(ZHSearchTagType.YEAR);
		// The year tag becomes a month range: a year text X yields the bounds X01 and X12.
		MonSearchParam searchParam = new MonSearchParam(null, year + "01", year + "12", software, null);
		searchParam.setUserRights(LoginManager.getInstance().getRights());
		return searchParam;
	}

	@Override
	protected void download() {
		List<ZHFile> zhfiles = getSelectionZhfiles();
		if (CollectionUtil.isEmpty(zhfiles)) {
			openInformation("\u8bf7\u9009\u62e9\u8981\u4e0b\u8f7d\u7684\u7efc\u5408\u4ef7\u6587\u4ef6!");
			return;
		}
		MonSearchParam searchParam = generateSearchParam();
		MonAuthResult authResult = DownloadAuthUtil.checkZhfileAuth(searchParam);
		// Any result other than PASS opens the upgrade dialog instead of downloading.
		switch (authResult) {
		case PASS:
			ctrl.startDownload(zhfiles, ResourceTypeEnum.ZH_ALL.getCode());
			break;
		default:
			MemberUpgradeDialog dialog = new MemberUpgradeDialog(this.getShell(), "\u60a8\u9700\u8981\u5347\u7ea7\u4f1a\u5458\u624d\u53ef\u4ee5\u4e0b\u8f7d\u6240\u9009\u62e9\u7684\u7efc\u5408\u4ef7\u3002");
			dialog.open();
		}
	}

	@Override
	public void saveConfig() {
		ctrl.saveConfig(PROPERTY_TITLE);
	}

	@Override
	protected void registDataViewer(ColumnGenerator generator) {
		generator.registDataViewer(ZHFile.class, new DataViewer() {

			@Override
			public Object getFieldValue(Object element, String fieldName) {
				ZHFile zhfile = (ZHFile)element;
				if ("name".equals(fieldName)) {
					// The name gets a suffix chosen by the type-code prefix: a code starting with
					// 08 appends .mon, one starting with V3 appends .zhj, and any other code gets
					// none.
					return super.getFieldValue(element, fieldName) + getSuffix(zhfile.getFileTypeCode());
				} else if(fieldName.equals("size")) {
					return FileUtil.calcSize(zhfile.getSize());
				} else if ("fileTypeCode".equals(fieldName)) {
					return getFitSoft(zhfile.getFileTypeCode());
				}
				return super.getFieldValue(element, fieldName);
			}

			private String getSuffix(String typeCode) {
				if (typeCode.startsWith("08")) {
					return ".mon";
				} else if (typeCode.startsWith("V3")) {
					return ".zhj";
				} else {
					return "";
				}
			}
		});
	}

	/**
	 * Maps a type-code prefix to a display label. A code matching none of 08XM, 08FJ or V3 gives
	 * an empty string, so a code that starts with 08 but continues otherwise has no label.
	 */
	private String getFitSoft(String typeCode) {
		if (typeCode.startsWith("08XM")) {
			return "\u6e05\u535508/06\u53a6\u95e8\u7248/\u8f68\u9053\u4ea4\u901a";
		} else if (typeCode.startsWith("08FJ")) {
			return "\u6e05\u535508/06\u798f\u5efa\u7248";
		} else if (typeCode.startsWith("V3")){
			return "\u6d77\u8fc8\u8ba1\u4ef7\u8f6f\u4ef6(\u4f1a\u5458\u7248)/V3";
		} else {
			return "";
		}
	}

	@Override
	public boolean executeBootParams(BootParam bootParam) {
		List<String> params = bootParam.getParams();
		// The second boot parameter holds a software code. It is upper-cased and replaced in place
		// by its label before the tag bar reads the parameters, and a list with fewer than two
		// entries throws.
		String softwareCode = params.get(1);
		String softwareName = getFitSoft(softwareCode.toUpperCase());
		params.set(1, softwareName);
		tagComposite.updateTagsSelect(bootParam);
		search();
		return true;
	}

	public GridTreeViewer getGridTreeViewer() {
		return this.gridTreeViewer;
	}

}
