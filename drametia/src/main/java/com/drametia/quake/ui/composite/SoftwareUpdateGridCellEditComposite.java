/*
 * Builds one cell of the software-update list, with a run link on the left and an upgrade link on
 * the right, both driven by the SoftwareUpdate passed in. The constructor lays out a margin-free
 * two-column grid, builds both links, then applies the background colour to itself and both links.
 * The run listener finds the executable through the enum and the registry and opens it. The
 * upgrade listener looks up the released software in the cache and opens an update dialog with the
 * same executable path.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.software.CacheManager;
import com.drametia.quake.software.SoftwareEnum;
import com.drametia.quake.software.SoftwareUtil;
import com.drametia.quake.ui.composite.dialog.UpdateContentDialog;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.ColorLink;
import com.drametia.support.tools.FileUtil;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 软件升级列表单元格的编辑控件，包括启动链接和升级链接
 */
public class SoftwareUpdateGridCellEditComposite extends Composite {
    /**
     * Both mouse listeners read this field when clicked, not when built, so setUpdate changes what
     * a later click acts on. The link texts, visibility and listeners chosen in createMainPart
     * stay as they were.
     */
    private SoftwareUpdate update;
    private ColorLink bootLink;
    private ColorLink updateLink;

    public SoftwareUpdateGridCellEditComposite(Composite parent, int style, Color bgColor, SoftwareUpdate update) {
        super(parent, style);
        GridLayout gl = new GridLayout(2, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        this.update = update;
        this.setLayout(gl);
        createMainPart(bgColor);
        // Must come after createMainPart, because the overridden setBackground dereferences both
        // links and would throw on null fields if called earlier.
        setBackground(bgColor);
    }

    private void createMainPart(Color bgColor) {
        bootLink = new ColorLink(this, SWT.NONE);
        bootLink.setText("运行");
        bootLink.setBackground(bgColor);
        bootLink.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
        // For this one fixed GUID the run link gets no listener and is hidden. A hidden control
        // still keeps its grid column, so the upgrade link does not shift left.
        if (!"FBA90C0F-01FA-42AA-8EA3-230D91AC82AE".equals(update.getGuid())) { // 此产品不提供启动
            bootLink.addMouseListener(buildBootSelection());
        } else {
            bootLink.setVisible(false);
        }

        updateLink = new ColorLink(this, SWT.NONE);
        // When the installed version is already the newest, the link is styled as plain black text
        // with an arrow cursor and gets no listener, so clicking it does nothing.
        if (SoftwareUtil.isNewestVersion(update)) {
            updateLink.setText("最新");
            updateLink.setUnderlined(false);
            updateLink.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
            updateLink.setCursor(CursorManager.CURSOR_ARROW);
        } else {
            updateLink.setText("升级");
            updateLink.addMouseListener(buildDownloadSelection());
        }
        updateLink.setBackground(bgColor);
        updateLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true));
    }

    private MouseAdapter buildBootSelection() {
        return new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                SoftwareEnum softwareEnum = SoftwareEnum.getSoftwareEnumByGUID(update.getGuid());
                // A GUID with no matching enum entry has no known executable name, so the click is
                // silently ignored.
                if (softwareEnum == null) {
                    return;
                }

                // 注册表中获取软件的安装路径
                SoftwareRegistryItem item = RegistryUtil.getRegistryItem(update.getGuid());
                // The path is the registry install location with the enum's executable name
                // appended directly; no separator is added between them.
                String execFile = item.getInstallLocation() + softwareEnum.getExeName();

                File file = new File(execFile);
                if (!file.exists()) {
                    MessageDialog.openError(getShell(), "错误提示", "找不到启动文件");
                    return;
                }
                FileUtil.openFile(file);
            }
        };
    }

    private MouseAdapter buildDownloadSelection() {
        return new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                Software software = CacheManager.getSoftwareByGuid(update.getGuid());
                // Software missing from the cache is reported as unreleased before any registry
                // lookup, so the dialog is only opened with a non-null Software.
                if (software == null) {
                    DialogManager.getInstance().openInfomation("此软件为未发布状态");
                    return;
                }
                SoftwareEnum softwareEnum = SoftwareEnum.getSoftwareEnumByGUID(update.getGuid());
                if (softwareEnum == null) {
                    return;
                }

                // 注册表中获取软件的安装路径
                SoftwareRegistryItem item = RegistryUtil.getRegistryItem(update.getGuid());
                String execFile = item.getInstallLocation() + softwareEnum.getExeName();

                // Unlike the run action, there is no existence check here; the dialog receives the
                // File whether or not it exists.
                File file = new File(execFile);

                UpdateContentDialog updateContentDialog = new UpdateContentDialog(getShell(), software, file);
                updateContentDialog.open();
            }
        };
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        updateLink.setBackground(color);
        bootLink.setBackground(color);
    }

    public SoftwareUpdate getUpdate() {
        return update;
    }

    public void setUpdate(SoftwareUpdate update) {
        this.update = update;
    }

    public ColorLink getUpdateLink() {
        return updateLink;
    }

    public void setUpdateLink(ColorLink updateLink) {
        this.updateLink = updateLink;
    }

    public ColorLink getBootLink() {
        return bootLink;
    }

    public void setBootLink(ColorLink bootLink) {
        this.bootLink = bootLink;
    }

}
