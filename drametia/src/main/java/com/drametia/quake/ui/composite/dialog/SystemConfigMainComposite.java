/*
 * Builds the system settings form, which has a download-folder chooser, login options (remember
 * password, auto-login, change password) and save/cancel buttons, all backed by the shared
 * SystemConfigDealer. The constructor builds the widgets, then initValue copies the dealer's TYPE,
 * PATH, REMEMBER and AUTOLOGIN properties into them, then addListener hooks the handlers that keep
 * the controls consistent. Save calls updateSettingToDealer to write the widget state back into
 * the dealer and closes the shell. saveSetting and refreshValue are public entry points for
 * persisting through the dealer and for reloading the form from it.
 */
package com.drametia.quake.ui.composite.dialog;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.frames.CommonButton;
import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.ui.common.layout.LayOutUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * @function 系统设置的主窗体。记住密码、自动登录、密码更改都在这里进行设置
 */
public class SystemConfigMainComposite extends SkinComposite {
	/**
	 * AZ, WD and DY are the values stored in the dealer's TYPE property, mapped one-to-one to
	 * rdoAZML, rdoWDWD and rdoZDY.
	 */
	public static final String AZ = "AZ";
	public static final String WD = "WD";
	public static final String DY = "DY";

	/**
	 * Within this form, only updateSettingToDealer writes to the dealer; every other method only
	 * reads from it.
	 */
	private SystemConfigDealer dealer = SystemConfigDealer.getInstance();
	private Text downloadFilePathText;

	private Button rdoAZML;

	private Button rdoWDWD;

	private Button rdoZDY;

	private CLabel btnSetFilePath;

	private Button btnRemember;

	private Button btnAutoLogin;

	/**
	 * In updateSettingToDealer each selected button here writes its getData string as THEME; while
	 * the list is empty, THEME is left untouched.
	 */
	private List<Button> themeOptions = new ArrayList<Button>();

	private Color textNormal = SkinManager.getInstance().getCurrentColor("textNormal");  

	/**
	 * createMain must run first because initValue and addListener work on the widgets it creates.
	 */
	public SystemConfigMainComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(LayOutUtil.createNonMarginGridLayout());
		setBackground(ResourceManager.getColor(255, 255, 255));
		createMain();
		initValue();
		addListener();
	}

	private void createMain() {
		createDefDownloadPathArea(this);
		// The 20-pixel height hint gives each separator some vertical spacing; the same GridData
		// object lays out both separators.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 20;
		new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(gridData);

		createLoginSettingArea(this);
		
		new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(gridData);

		createButtonArea(this);
	}

	private void createButtonArea(Composite parent) {
		Composite cancelAndSave = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginLeft = 220;
		cancelAndSave.setLayout(gridLayout);

		CLabel save = new CommonButton(cancelAndSave, SWT.NONE);
		save.setText("保存");
		// Save only pushes the values into the dealer and closes the shell; it does not call
		// saveSetting.
		save.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				updateSettingToDealer();
				getShell().close();
			}

		});

		CLabel cancel = new CommonButton(cancelAndSave, SWT.NONE);
		cancel.setText("取消");
		cancel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				getShell().close();
			}

		});
	}

	private void createDefDownloadPathArea(Composite parent) {
		Composite setDefPathComp = new Composite(parent, SWT.NONE);
		GridLayout g = new GridLayout(3, false);
		g.marginLeft = 10;
		setDefPathComp.setLayout(g);
		setDefPathComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridData spanColGridData = GridDataFactory.fillDefaults().span(3, 1)
				.create();
		
		Label lbl = new Label(setDefPathComp, SWT.NONE);
		lbl.setText("\r默认下载文件夹：");
		lbl.setForeground(textNormal);
		lbl.setFont(SkinManager.getInstance().getCurrentFont("listHead"));
		lbl.setLayoutData(spanColGridData);
		
		rdoAZML = new Button(setDefPathComp, SWT.RADIO);
		rdoAZML.setText("保存到安装目录下（推荐）");
		rdoAZML.setForeground(textNormal);
		rdoAZML.setLayoutData(spanColGridData);
		rdoWDWD = new Button(setDefPathComp, SWT.RADIO);
		rdoWDWD.setText("保存到“我的文档”");
		rdoWDWD.setForeground(textNormal);
		rdoWDWD.setLayoutData(spanColGridData);
		
		rdoZDY = new Button(setDefPathComp, SWT.RADIO);
		rdoZDY.setText("自定义（点击“浏览”选择一个文件夹）");
		rdoZDY.setForeground(textNormal);
		rdoZDY.setLayoutData(spanColGridData);

		downloadFilePathText = new Text(setDefPathComp, SWT.BORDER | SWT.READ_ONLY);
		GridData gridData = new GridData();
		gridData.widthHint = 350;
		gridData.heightHint = 16;
		downloadFilePathText.setLayoutData(gridData);
		btnSetFilePath = new CommonButton(setDefPathComp, SWT.NONE);
		btnSetFilePath.setText("浏览");
		btnSetFilePath.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				setDownloadFilePath();
			}
		});

		CLabel btnOpenDownloadPath = new CommonButton(setDefPathComp, SWT.NONE);
		btnOpenDownloadPath.setText("打开");
		btnOpenDownloadPath.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				openDownloadFilePath();
			}

		});
	}

	/**
	 * DirectoryDialog.open returns null on cancel, and the empty check then keeps the path already
	 * shown.
	 */
	private void setDownloadFilePath() {
		DirectoryDialog directoryDialog = new DirectoryDialog(getShell());
		directoryDialog.setText("选择默认下载文件夹");
		directoryDialog.setMessage("请选择一个文件夹：");
		String dirtory = directoryDialog.open();
		if (!StringUtil.isStringEmptyOrNull(dirtory)) {
			downloadFilePathText.setText(dirtory);
		}
	}

	/**
	 * The path is read before validation, but isPathValid reads the same text, so both see the
	 * same value.
	 */
	private void openDownloadFilePath() {
		String downloadPath = downloadFilePathText.getText();
		if (!isPathValid()) {
			return;
		}
		FileUtil.openFile(downloadPath);
	}

	/** 检查指定的路径是否有效 */
	private boolean isPathValid() {
		// Validating has a side effect: a missing folder such as D:\a\b is created with every
		// missing parent by mkdirs, and only a failed creation shows a message and returns false.
		String filepath = downloadFilePathText.getText();
		if (StringUtil.isStringEmptyOrNull(filepath)) {
			DialogManager.getInstance().openInfomation("请设置下载文件夹!");
			return false;
		}
		File file = new File(filepath);
		if (!file.exists()) {
			boolean mkdirs = file.mkdirs();
			if (!mkdirs) {
				DialogManager.getInstance().openInfomation("文件夹名称无效!");
				return false;
			}
		}
		return true;
	}

	private void createLoginSettingArea(Composite parent) {
		Composite setDefPathComp = new Composite(parent, SWT.NONE);
		GridLayout g = new GridLayout(3, false);
		g.marginLeft = 10;
		setDefPathComp.setLayout(g);
		setDefPathComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridData spanColGridData = GridDataFactory.fillDefaults().span(3, 1)
				.create();
		
		// 登录设置
		Label lbl = new Label(setDefPathComp, SWT.NONE);
		lbl.setText("登录设置：");
		lbl.setForeground(textNormal);
		lbl.setFont(SkinManager.getInstance().getCurrentFont("listHead"));
		lbl.setLayoutData(spanColGridData);
		// The checkbox row is added to the outer composite rather than to the header composite, so
		// it forms its own row under the header, reusing the three-column layout g.
		Composite loginSettingGroup = new Composite(parent, SWT.NONE);
		loginSettingGroup.setLayout(g);
		loginSettingGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		btnRemember = new Button(loginSettingGroup, SWT.CHECK);
		btnRemember.setText("记住密码");
		btnRemember.setForeground(textNormal);
		
		btnAutoLogin = new Button(loginSettingGroup, SWT.CHECK);
		btnAutoLogin.setText("自动登录");
		
		// Changing the password is handed to LoginUtil; nothing in this form is stored for it.
		CLabel changePassword = new CommonButton(loginSettingGroup, SWT.NONE, 80);
		changePassword.setText("修改密码");
		changePassword.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				LoginUtil.visitDrametiaHomeToPWD();
			}

		});
	}
	
	/** 保存配置 */
	public void saveSetting(){
		dealer.saveConfig();
	}

	private void initValue() {
		judgeRdoSelect();
		initLoginSetting();
	}

	private void initLoginSetting() {
		// Boolean.valueOf gives true only for "true" in any case, so a missing or other value
		// gives false; auto-login starts disabled unless remember is on.
		boolean remember = Boolean.valueOf(dealer.getProperty("REMEMBER"));
		btnRemember.setSelection(remember);
		boolean autologin = Boolean.valueOf(dealer.getProperty("AUTOLOGIN"));
		btnAutoLogin.setSelection(autologin);
		btnAutoLogin.setEnabled(remember);
	}

	/**
	 * Selects the radio matching the stored TYPE, enables the path text and Browse only for DY,
	 * and shows the stored or fallback path.
	 */
	private void judgeRdoSelect() {
		String type = dealer.getProperty("TYPE");
		String path = dealer.getProperty("PATH");
		// An empty PATH overrides the stored TYPE: for example, TYPE=DY with no PATH shows the
		// install folder with AZ selected and Browse disabled.
		if (StringUtil.isStringEmptyOrNull(path)) {
			path = dealer.getInstallDownloadDir();
			type = AZ;
		}
		
		// An empty TYPE is treated like AZ, while a TYPE matching none of the three selects no
		// radio and leaves the enabled states as they were.
		if(StringUtil.isStringEmptyOrNull(type)){
			rdoAZML.setSelection(true);
			downloadFilePathText.setEnabled(false);
			btnSetFilePath.setEnabled(false);
		}else if(type.equals(AZ)){
			rdoAZML.setSelection(true);
			downloadFilePathText.setEnabled(false);
			btnSetFilePath.setEnabled(false);
		}else if (type.equals(WD)) {
			rdoWDWD.setSelection(true);
			downloadFilePathText.setEnabled(false);
			btnSetFilePath.setEnabled(false);
		} else if (type.equals(DY)) {
			rdoZDY.setSelection(true);
			downloadFilePathText.setEnabled(true);
			btnSetFilePath.setEnabled(true);
		}
		downloadFilePathText.setText(path);
	}
	
	/**从RDO按钮的选择情况获取当前设置的路径类别*/
	private String getPathType(){
		// If no radio is selected, AZ is returned, the same default judgeRdoSelect uses.
		if(rdoAZML.getSelection()){
			return AZ;
		}
		if(rdoWDWD.getSelection()){
			return WD;
		}
		if(rdoZDY.getSelection()){
			return DY;
		}
		return AZ;
	}

	private void addListener() {
		// AZ and WD replace the path with the folder the dealer computes and lock the text and
		// Browse; DY keeps the current path and unlocks Browse.
		rdoAZML.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				downloadFilePathText.setEnabled(false);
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
				// Unchecking remember also unchecks and disables auto-login, so auto-login can
				// only be on while remember is on.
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
		// The path is stored exactly as shown, without going through isPathValid.
		dealer.setProperty("TYPE", getPathType());
		dealer.setProperty("PATH", downloadFilePathText.getText());
		//密码加密存储
		boolean rememberPw = btnRemember.getSelection();
		if(rememberPw){
			// The dealer's current password is stored encrypted only when remember is checked;
			// otherwise PASSWORD is cleared to an empty string.
			dealer.setProperty("PASSWORD", dealer.encrypt(dealer.getPassword()));
		}else{
			dealer.setProperty("PASSWORD", "");
		}
		dealer.setProperty("REMEMBER", rememberPw);
		dealer.setProperty("AUTOLOGIN", btnAutoLogin.getSelection());
		//主题修改
		for(Button theme:themeOptions){
			if(theme.getSelection()){
				dealer.setProperty("THEME", (String)theme.getData());
			}
		}
	}
	
	/**重新读取设置并刷新界面*/
	public void refreshValue(){ 
		// Re-reads the dealer into the existing widgets; the listeners stay attached and are not
		// added again.
		initValue();
	}
	
}
