package com.drametia.quake.ui.composite;

import com.drametia.atom.comm.constant.ApplicationInfo;
import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.theme.Theme;
import com.drametia.quake.theme.ThemeManager;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.ui.common.notifier.NotificationType;
import com.drametia.ui.common.notifier.NotifierDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SystemConfigComposite extends TComposite {
    /**
     * These three codes are the values written to and read from the TYPE property, one per
     * download-folder radio button: install directory, My Documents and custom.
     */
    public static final String AZ = "AZ";
    public static final String WD = "WD";
    public static final String DY = "DY";

    /**
     * Shared singleton that both supplies the initial values and receives the edited ones. Any
     * other holder of the instance sees the properties this panel sets before they are saved.
     */
    private SystemConfigDealer dealer = SystemConfigDealer.getInstance();

    private Text downloadFilePathText;
    private Button rdoAZML; // 默认安装目录
    private Button rdoWDWD; // 我的文档
    private Button rdoZDY; // 自定义
    private Button btnSetFilePath;
    private Button btnRemember;
    private Button btnAutoLogin;

    /**
     * Filled in Theme.values() order, so index 0 is the first enum theme. That button is the
     * fallback selection in initThemeSetting, which needs at least one Theme to exist.
     */
    private List<Button> themeOptions = new ArrayList<Button>();

    public SystemConfigComposite(Composite parent, int style) {
        super(parent, style);
        setLayout(new GridLayout());
        createMain();
        setBackGroundImage();
        initValue();
        addListener();
    }

    private void createMain() {
        createDownloadPathSettingArea(this);
        createLoginSettingArea(this);
        createThemeSettingArea(this);

        createCopyRightArea(this);
    }

    private void createThemeSettingArea(Composite parent) {
        Group themeSettingGroup = new Group(parent, SWT.NONE);
        themeSettingGroup.setText("颜色主题设置");
        // One column per theme plus one more, so every radio and the restart note sit in a single
        // row.
        themeSettingGroup.setLayout(new GridLayout(Theme.values().length + 1, false));
        themeSettingGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        for (Theme theme : Theme.values()) {
            Button button = new Button(themeSettingGroup, SWT.RADIO);
            button.setText(theme.getDisplayName());
            button.setImage(ResourceManager.getImage("theme/" + theme.getThumbImg()));
            // The theme name kept as widget data is the value compared against and written to the
            // THEME property.
            button.setData(theme.getName());

            themeOptions.add(button);
        }

        Label label = new Label(themeSettingGroup, SWT.NONE);
        label.setText("需重新启动才会生效");
    }

    private void setBackGroundImage() {
        Image bgImage = ResourceManager.getImage(this.getClass(), "theme/"
                + ThemeManager.getInstance().getTheme().getImage());

        // INHERIT_DEFAULT lets child controls that use default backgrounds show this composite's
        // background image.
        this.setBackgroundMode(SWT.INHERIT_DEFAULT);
        this.setBackgroundImage(bgImage);
    }

    private void createCopyRightArea(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setLayout(new FillLayout());
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        group.setText("版权信息");

        Composite comp = new Composite(group, SWT.NONE);
        comp.setLayout(new GridLayout());

        Label label = new Label(comp, SWT.NONE);
        label.setText(ApplicationInfo.getVersionAndBuilddate());

        label = new Label(comp, SWT.NONE);
        label.setText("http://www.vendor.example" + "   " + "service@vendor.example");

        label = new Label(comp, SWT.NONE);
        label.setText("客服电话：000-0000000" + "   " + "传真：000-0000001");

        label = new Label(comp, SWT.NONE);
        label.setText("Copyright Ⓒ 2012-2016 示例软件公司");

        final Label lblWeibo = new Label(comp, SWT.NONE);
        lblWeibo.setImage(ResourceManager.getImage(this.getClass(), "icons/weibo.png"));
        lblWeibo.setCursor(CursorManager.CURSOR_HAND);
        lblWeibo.addMouseTrackListener(new MouseTrackAdapter() {
            @Override
            public void mouseEnter(MouseEvent e) {
                lblWeibo.setImage(ResourceManager.getImage(this.getClass(), "icons/weibo_b.png"));
            }

            @Override
            public void mouseExit(MouseEvent e) {
                lblWeibo.setImage(ResourceManager.getImage(this.getClass(), "icons/weibo.png"));
            }
        });
        lblWeibo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                // Only the primary mouse button, 1 in SWT, shows the notice and visits the page;
                // other buttons do nothing.
                if (e.button == 1) {
                    NotifierDialog.getNotifierDialog().notify(getShell(), "访问提示", "正在访问示例软件微博", NotificationType.INFO);

                    // 访问微博
                    LoginUtil.visitWeibo();
                }
            }
        });
    }

    private void createDownloadPathSettingArea(Composite parent) {
        Group downloadGroup = new Group(parent, SWT.NONE);
        downloadGroup.setText("下载文件夹");
        downloadGroup.setLayout(new GridLayout());
        downloadGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        createDefDownloadPathArea(downloadGroup);
    }

    private void createDefDownloadPathArea(Composite parent) {
        Composite setDefPathComp = new Composite(parent, SWT.NONE);
        setDefPathComp.setLayout(new GridLayout(3, false));
        setDefPathComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Each radio below gets its own GridData, because SWT requires a GridData instance to
        // belong to a single control.
        GridData spanColGridData = GridDataFactory.fillDefaults().span(3, 1).create();
        Label label = new Label(setDefPathComp, SWT.NONE);
        label.setText("默认下载文件夹");
        label.setLayoutData(spanColGridData);

        rdoAZML = new Button(setDefPathComp, SWT.RADIO);
        rdoAZML.setText("保存到安装目录下（推荐）");
        rdoAZML.setLayoutData(GridDataFactory.fillDefaults().span(3, 1).create());
        rdoWDWD = new Button(setDefPathComp, SWT.RADIO);
        rdoWDWD.setText("保存到“我的文档”");
        rdoWDWD.setLayoutData(GridDataFactory.fillDefaults().span(3, 1).create());
        rdoZDY = new Button(setDefPathComp, SWT.RADIO);
        rdoZDY.setText("自定义（点击“浏览”选择一个文件夹）");
        rdoZDY.setLayoutData(GridDataFactory.fillDefaults().span(3, 1).create());
        // The text is read-only, so its value only changes through the browse dialog, the radio
        // listeners or judgeRdoSelect.
        downloadFilePathText = new Text(setDefPathComp, SWT.BORDER | SWT.READ_ONLY);
        downloadFilePathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        btnSetFilePath = new Button(setDefPathComp, SWT.NONE);
        btnSetFilePath.setText("浏览");
        btnSetFilePath.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                setDownloadFilePath();
            }
        });

        Button btnOpenDownloadPath = new Button(setDefPathComp, SWT.NONE);
        btnOpenDownloadPath.setText("打开下载文件夹");
        btnOpenDownloadPath.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                openDownloadFilePath();
            }
        });

    }

    private void setDownloadFilePath() {
        DirectoryDialog directoryDialog = new DirectoryDialog(getShell());
        directoryDialog.setText("选择默认下载文件夹");
        directoryDialog.setMessage("请选择一个文件夹：");
        String directory = directoryDialog.open();
        // DirectoryDialog.open returns null on cancel, so a cancel or empty result leaves the
        // current path untouched.
        if (!StringUtil.isStringEmptyOrNull(directory)) {
            downloadFilePathText.setText(directory);
        }
    }

    private void openDownloadFilePath() {
        // The text is read before validation; isPathValid may create the folder, after which the
        // same string is opened.
        String downloadPath = downloadFilePathText.getText();
        if (!isPathValid()) {
            return;
        }
        FileUtil.openFile(downloadPath);
    }

    /**
     * Returns false with a message when the path is empty, or when it does not exist and cannot be
     * created. A missing folder is created, parents included, as a side effect, so validating a
     * path like a\b\c can create all three levels.
     */
    private boolean isPathValid() {
        String filepath = downloadFilePathText.getText();
        if (StringUtil.isStringEmptyOrNull(filepath)) {
            openInformation("请设置下载文件夹!");
            return false;
        } else {
            File file = new File(filepath);
            if (!file.exists()) {
                boolean mkdirs = file.mkdirs();
                if (!mkdirs) {
                    openInformation("文件夹名称无效!");
                    return false;
                }
            }
        }
        return true;
    }

    private void createLoginSettingArea(Composite parent) {
        Group loginSettingGroup = new Group(parent, SWT.NONE);
        loginSettingGroup.setText("登录设置");
        loginSettingGroup.setLayout(new GridLayout(3, false));
        loginSettingGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        btnRemember = new Button(loginSettingGroup, SWT.CHECK);
        btnRemember.setText("记住密码");

        btnAutoLogin = new Button(loginSettingGroup, SWT.CHECK);
        btnAutoLogin.setText("自动登录");

        Button changePassword = new Button(loginSettingGroup, SWT.NONE);
        changePassword.setText("修改密码");
        changePassword.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                LoginUtil.visitDrametiaHome();
            }
        });
    }

    /**
     * 保存设置
     */
    public void saveSetting() {
        // Widget values must be copied into the dealer before saveConfig, otherwise the previously
        // loaded values would be written out.
        updateSettingToDealer();
        dealer.saveConfig();
    }

    private void initValue() {
        // Each initializer first clears or overwrites its widgets, so this can run again through
        // refreshValue to throw away unsaved edits.
        judgeRdoSelect();
        initLoginSetting();
        initThemeSetting();
    }

    private void initThemeSetting() {
        String name = dealer.getProperty("THEME");
        for (Button option : themeOptions) {
            // All radios are cleared first, so a repeated call never leaves two themes selected.
            option.setSelection(false);
        }
        // With an empty or unknown stored name, the first theme is selected and its name is
        // written back to the dealer. That change is only persisted if saveConfig runs later.
        if (StringUtil.isStringEmptyOrNull(name)) {
            Button button = themeOptions.get(0);
            button.setSelection(true);
            dealer.setProperty("THEME", (String) button.getData());
        } else {
            for (Button button : themeOptions) {
                // The match ignores case, and the button's own spelling is written back. For
                // example, a stored "dark" matching a button whose data is "DARK" becomes "DARK".
                if (name.equalsIgnoreCase((String) button.getData())) {
                    button.setSelection(true);
                    dealer.setProperty("THEME", (String) button.getData());

                    return;
                }
            }

            Button button = themeOptions.get(0);
            button.setSelection(true);
            dealer.setProperty("THEME", (String) button.getData());
        }
    }

    private void initLoginSetting() {
        // Boolean.valueOf returns true only for "true" in any case, so a missing or malformed
        // value reads as false.
        boolean remember = Boolean.valueOf(dealer.getProperty("REMEMBER"));
        btnRemember.setSelection(remember);

        boolean autologin = Boolean.valueOf(dealer.getProperty("AUTOLOGIN"));
        btnAutoLogin.setSelection(autologin);

        // Auto-login is only editable while remember-password is checked, the same rule the
        // remember listener enforces on clicks.
        btnAutoLogin.setEnabled(remember);
    }

    // Rdo判断
    private void judgeRdoSelect() {
        String type = dealer.getProperty("TYPE");
        String path = dealer.getProperty("PATH");
        rdoAZML.setSelection(false);
        rdoWDWD.setSelection(false);
        rdoZDY.setSelection(false);
        // An empty stored path overrides any stored type: the install download directory is shown
        // and the install-directory radio is chosen.
        if (StringUtil.isStringEmptyOrNull(path)) {
            path = dealer.getInstallDownloadDir();
            type = AZ;
        }

        // An empty type also falls back to the install directory. A type matching none of the
        // three codes selects no radio and leaves the text and browse button in their previous
        // enabled state.
        if (StringUtil.isStringEmptyOrNull(type)) {
            rdoAZML.setSelection(true);
            downloadFilePathText.setEnabled(false);
            btnSetFilePath.setEnabled(false);
        } else if (type.equals(AZ)) {
            rdoAZML.setSelection(true);
            downloadFilePathText.setEnabled(false);
            btnSetFilePath.setEnabled(false);
        } else if (type.equals(WD)) {
            rdoWDWD.setSelection(true);
            downloadFilePathText.setEnabled(false);
            btnSetFilePath.setEnabled(false);
        } else if (type.equals(DY)) {
            rdoZDY.setSelection(true);
            downloadFilePathText.setEnabled(true);
            btnSetFilePath.setEnabled(true);
        }

        // The stored path is shown as saved even for the My Documents type; it is only replaced by
        // the dealer's directory when the user clicks that radio.
        downloadFilePathText.setText(path);
    }

    private String getPathType() {
        if (rdoAZML.getSelection()) {
            return AZ;
        } else if (rdoWDWD.getSelection()) {
            return WD;
        } else if (rdoZDY.getSelection()) {
            return DY;
        }
        // With no radio selected, which judgeRdoSelect allows for an unknown TYPE, the
        // install-directory code is returned, so a save normalizes the type to AZ.
        return AZ;
    }

    private void addListener() {
        rdoAZML.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                downloadFilePathText.setEnabled(false);
                // The two fixed choices overwrite the text with the dealer's directory. The custom
                // choice below only unlocks the text and browse button and keeps whatever path is
                // shown.
                downloadFilePathText.setText(dealer.getInstallDownloadDir());
                btnSetFilePath.setEnabled(false);
            }
        });
        rdoWDWD.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                downloadFilePathText.setEnabled(false);
                downloadFilePathText.setText(dealer.getMyDocumentDownloadDir());
                btnSetFilePath.setEnabled(false);
            }
        });
        rdoZDY.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                downloadFilePathText.setEnabled(true);
                btnSetFilePath.setEnabled(true);
            }
        });
        btnRemember.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Turning remember-password off also clears and locks auto-login, so auto-login
                // can only be saved as true while remember-password is also true.
                if (!btnRemember.getSelection()) {
                    btnAutoLogin.setSelection(false);
                    btnAutoLogin.setEnabled(false);
                } else {
                    btnAutoLogin.setEnabled(true);
                }
            }
        });
    }

    public void updateSettingToDealer() {
        dealer.setProperty("TYPE", getPathType());
        dealer.setProperty("PATH", downloadFilePathText.getText());

        boolean rememberPw = btnRemember.getSelection();
        if (rememberPw) {
            // When remembered, the password held by the dealer is stored encrypted; otherwise the
            // stored password is blanked to an empty string.
            dealer.setProperty("PASSWORD", dealer.encrypt(dealer.getPassword()));
        } else {
            dealer.setProperty("PASSWORD", "");
        }
        // The boolean is passed directly here, while initLoginSetting later reads the property
        // back as a string through Boolean.valueOf.
        dealer.setProperty("REMEMBER", rememberPw);

        dealer.setProperty("AUTOLOGIN", btnAutoLogin.getSelection());

        // Every selected radio writes THEME, so if more than one were selected the last one in
        // themeOptions order would win. If none is selected, the previous THEME value stays.
        for (Button button : themeOptions) {
            if (button.getSelection()) {
                dealer.setProperty("THEME", (String) button.getData());
            }
        }
    }

    public void refreshValue() {
        // Reloads every widget from the dealer's current properties and discards unsaved edits;
        // the listeners from the constructor stay attached and are not added again.
        initValue();
    }
}
