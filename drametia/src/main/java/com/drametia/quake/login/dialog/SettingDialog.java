/*
 * Shows a settings form for an HTTP proxy and stores it through the shared SystemConfigDealer.
 * createDialogArea builds the widgets in createMain, then setValue replaces their defaults with
 * the stored configuration. The checkbox enables or disables the text fields and the test button
 * together. Save checks the fields when the proxy is enabled, writes them to the dealer with the
 * credentials encrypted, and calls MainFrameUtil.applyAgentProperties before closing. Test repeats
 * the same checks, puts the values into the running JVM and requests LoginUtil.getDrametiaUrl()
 * under a progress dialog, and it reports success only for an HTTP 200 reply.
 */
package com.drametia.quake.login.dialog;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.theme.composite.TProgressDialog;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.ctrl.MainFrameUtil;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.ui.common.dialog.CommonDialog;
import com.drametia.ui.common.dialog.ProgressDialog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SettingDialog extends CommonDialog {

	/**
	 * Shared configuration singleton: setValue reads from it and okPressed writes to it.
	 */
	private SystemConfigDealer dealer = SystemConfigDealer.getInstance();

	private Button btnUseAgent;
	private Text addrText;
	private Label addrMust;
	private Text portText;
	private Label portMust;
	private Text nameText;
	private Text pwdText;
	private Button btnTest;

	/**
	 * Skin colour key used for the dialog area, the button bar and getBackgroundColor, so all
	 * three match.
	 */
	private String mainBgColor = "mainBg";

	public SettingDialog(Shell parentShell) {
		super(parentShell);

	}

	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setBackground(SkinManager.getInstance().getCurrentColor(mainBgColor));
		// INHERIT_DEFAULT lets child widgets that have no background of their own show the skin
		// colour.
		composite.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// createMain must run before setValue, which fills the widgets it creates; the defaults
		// set in createMain (checked box, port 80) are then overwritten by the stored values.
		createMain(composite);

		// 设置初始值
		setValue();

		return composite;
	}

	@Override
	protected Control createButtonBar(Composite parent) {

		Control control = super.createButtonBar(parent);
		control.setBackground(SkinManager.getInstance().getCurrentColor(mainBgColor));

		return control;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		// The test button starts enabled only while the proxy checkbox is set; it reads
		// btnUseAgent, which createMain built earlier in the dialog area.
		btnTest = createButton(parent, 3, "测试", false);
		btnTest.setEnabled(btnUseAgent.getSelection());
		btnTest.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				applyAndTestAgent();
			}
		});

		createButton(parent, IDialogConstants.OK_ID, "保存", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}

	/**
	 * Copies the stored proxy settings into the widgets and matches the text fields' enabled state
	 * to the stored flag; btnTest is set separately in createButtonsForButtonBar.
	 */
	private void setValue() {
		boolean useAgent = dealer.useAgent();
		btnUseAgent.setSelection(useAgent);
		addrText.setText(dealer.getProperty("AGENTADDRESS"));
		portText.setText(dealer.getProperty("AGENTPORT"));
		nameText.setText(dealer.getAgentUsername());
		pwdText.setText(dealer.getAgentPassword());

		setTextEnabled(useAgent);
	}

	@Override
	protected void okPressed() {

		// Validation applies only when the proxy is enabled; with it disabled, the fields are
		// saved as typed without checks.
		boolean useHttp = btnUseAgent.getSelection();
		String host = addrText.getText().trim();
		String port = portText.getText().trim();
		String user = nameText.getText().trim();
		String password = pwdText.getText().trim();
		if (useHttp) {
			if (StringUtil.isStringEmptyOrNull(host)) {
				DialogManager.getInstance().openInfomation("请输入代理服务器地址!");
				return;
				}
				
			if (StringUtil.isStringEmptyOrNull(port)) {
				DialogManager.getInstance().openInfomation("请输入代理服务器端口!");
				return;
			}
			
			// Text that is not a number, such as "8o", fails parsing and is rejected; "0" or "-1"
			// parse but fail the positive check; "8080" passes. The parsed number is only checked,
			// and the trimmed text is what gets stored.
			int portID = 80;
			try {
				portID = Integer.parseInt(port);
			} catch (Exception e) {
				DialogManager.getInstance().openInfomation("端口必须为大于0的数值!");
				return;
			}
			if (portID <= 0) {
				DialogManager.getInstance().openInfomation("端口必须为大于0的数值!");
				return;
			}

			// Credentials must be given together or not at all: a user without a password, or a
			// password without a user, keeps the dialog open with a prompt.
			if (!StringUtil.isStringEmptyOrNull(user) && StringUtil.isStringEmptyOrNull(password)) {
				DialogManager.getInstance().openInfomation("请输入密码!");
				return;
			}
			if (StringUtil.isStringEmptyOrNull(user) && !StringUtil.isStringEmptyOrNull(password)) {
				DialogManager.getInstance().openInfomation("请输入用户名!");
				return;
			}
		}

		// Reached only after validation passes; every early return above leaves the dialog open
		// with nothing saved.
		dealer.setProperty("USEAGENT", useHttp);
		dealer.setProperty("AGENTADDRESS", host);
		dealer.setProperty("AGENTPORT", port);
		// The properties keep the encrypted credentials, while the dealer's in-memory username and
		// password get the plain values that setValue later reads back.
		dealer.setProperty("AGENTUSERNAME", dealer.encrypt(user));
		dealer.setProperty("AGENTPASSWORD", dealer.encrypt(password));
		dealer.setAgentUsername(user);
		dealer.setAgentPassword(password);

		// Applies the saved properties to the running application before the dialog closes.
		MainFrameUtil.applyAgentProperties();

		super.okPressed();
	}

	private void setTextEnabled(boolean enabled) {

		addrText.setEnabled(enabled);
		portText.setEnabled(enabled);
		nameText.setEnabled(enabled);
		pwdText.setEnabled(enabled);
	}

	private void createMain(Composite composite) {

		int marginTop = 5;
		int marginBottom = 5;

		Group group = new Group(composite, SWT.NONE);
		group.setBackgroundMode(SWT.INHERIT_DEFAULT);
		group.setText("代理服务器设置");
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Six columns per row: the address row fills them with a label, a text field and an
		// asterisk for the address and again for the port.
		GridLayout layout = new GridLayout(6, false);
		layout.marginLeft = 20;
		layout.marginRight = 20;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 8;
		layout.marginTop = marginTop;
		layout.marginBottom = marginBottom;
		group.setLayout(layout);

		// 第一行
		btnUseAgent = new Button(group, SWT.CHECK);
		btnUseAgent.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 120, -1));
		btnUseAgent.setText("使用HTTP代理服务器");
		btnUseAgent.setSelection(true);

		// 第二行
		Label addrLabel = new Label(group, SWT.NONE);
		addrLabel.setText("地　址：");

		addrText = new Text(group, SWT.BORDER);
		addrText.setLayoutData(new GridData(150, -1));

		addrMust = new Label(group, SWT.NONE);
		addrMust.setLayoutData(new GridData(25, -1));
		addrMust.setText("*");
		addrMust.setForeground(ResourceManager.getColor(255, 0, 0));

		Label portLabel = new Label(group, SWT.NONE);
		portLabel.setText("端　口：");

		portText = new Text(group, SWT.BORDER);
		portText.setLayoutData(new GridData(40, -1));
		portText.setText("80");

		portMust = new Label(group, SWT.NONE);
		portMust.setText("*");
		portMust.setForeground(ResourceManager.getColor(255, 0, 0));

		// 第三行
		Label nameLabel = new Label(group, SWT.NONE);
		nameLabel.setText("用户名：");

		nameText = new Text(group, SWT.BORDER);
		nameText.setLayoutData(new GridData(150, -1));

		// Four empty labels fill columns 3 to 6 of the user-name row (2 + 4 = 6), so the password
		// label starts a new row.
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);

		// 第四行
		Label pwdLabel = new Label(group, SWT.NONE);
		pwdLabel.setText("密　码：");

		pwdText = new Text(group, SWT.PASSWORD | SWT.BORDER);
		pwdText.setLayoutData(new GridData(150, -1));
		buildTextEvent(pwdText);

		// listener
		btnUseAgent.addSelectionListener(new SelectionAdapter() {
			// btnTest is assigned later, in createButtonsForButtonBar, so this listener relies on
			// the button bar already being built.
			public void widgetSelected(SelectionEvent e) {
				setTextEnabled(btnUseAgent.getSelection());
				btnTest.setEnabled(btnUseAgent.getSelection());
			}
		});
	}

	private void buildTextEvent(final Text text) {
		text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				String str = Character.toString(e.character);
				// Vetoing the keystroke keeps a typed space out of the field; keys with no
				// character give e.character 0, which does not match and passes through.
				e.doit = !str.matches(" ");// 屏蔽空格输入
			}
		});
	}

	protected void configureShell(Shell newShell) {

		super.configureShell(newShell);
		newShell.setText("设置");
	}

	protected Color getBackgroundColor() {

		return SkinManager.getInstance().getCurrentColor(mainBgColor);
	}

	/**
	 * Uses the same checks as okPressed, but it refuses to run while the proxy is disabled;
	 * nothing is persisted, and only the running JVM is changed.
	 */
	private void applyAndTestAgent() {
		if (!btnUseAgent.getSelection()) {
			DialogManager.getInstance().openInfomation("请设置代理信息!");
			return;
		}

		String host = addrText.getText().trim();
		String port = portText.getText().trim();
		if (StringUtil.isStringEmptyOrNull(host)) {
			DialogManager.getInstance().openInfomation("请输入代理服务器地址!");
			return;
		}
		if (StringUtil.isStringEmptyOrNull(port)) {
			DialogManager.getInstance().openInfomation("请输入代理服务器端口!");
			return;
		}
		int portID = 80;
		try {
			portID = Integer.parseInt(port);
		} catch (NumberFormatException e) {
			DialogManager.getInstance().openInfomation("端口必须为大于0的数值!");
			return;
		}
		if (portID <= 0) {
			DialogManager.getInstance().openInfomation("端口必须为大于0的数值!");
			return;
		}

		String username = nameText.getText().trim();
		String password = pwdText.getText().trim();
		if (!StringUtil.isStringEmptyOrNull(username) && StringUtil.isStringEmptyOrNull(password)) {
			DialogManager.getInstance().openInfomation("请输入密码!");
			return;
		}
		if (!StringUtil.isStringEmptyOrNull(password) && StringUtil.isStringEmptyOrNull(username)) {
			DialogManager.getInstance().openInfomation("请输入用户名!");
			return;
		}

		// The port is passed as the text of the parsed number, so "080" becomes "80".
		applyAgent(host, String.valueOf(portID), username, password);

		if (testAgent()) {
			DialogManager.getInstance().openInfomation("测试成功!");
		} else {
			DialogManager.getInstance().openInfomation("测试失败!请检查代理设置!");
		}
	}

	/**
	 * Sets the JVM-wide proxyHost and proxyPort system properties. The process-wide default
	 * Authenticator is replaced only when StringUtil.hasEmpty finds neither credential empty;
	 * otherwise the current default stays in place.
	 */
	private void applyAgent(String host, String port, final String username, final String password) {
		System.setProperty("proxyHost", host);
		System.setProperty("proxyPort", port);

		if (!StringUtil.hasEmpty(username, password)) {
			Authenticator.setDefault(new Authenticator() {// 动态认证
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(username, password.toCharArray());
						}
					});
		}
	}

	private boolean testAgent() {
		// The anonymous runnable cannot assign a local variable, so it signals success by adding
		// to this list; an empty list means failure.
		final List<String> result = new ArrayList<String>();

		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					URL url = new URL(LoginUtil.getDrametiaUrl());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					try {
						int code = conn.getResponseCode();
						// Only status 200 counts; any other code, and any IOException, leaves the
						// list empty.
						if (200 == code) {
							result.add("success");
						}
					} finally {
						conn.disconnect();
					}

				} catch (IOException e) {

					e.printStackTrace();
				}
			};
		};

		ProgressDialog dialog = new TProgressDialog(getShell(), "测试代理设置");
		try {
			// Exceptions from running the probe are only printed; the outcome is read from result
			// after this call returns.
			dialog.run(true, false, runnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 根据响应的内容判断,如果含有成功，则返回true
		if (!result.isEmpty() && "success".equals(result.get(0))) {
			return true;
		} else {
			return false;
		}

	}
}
