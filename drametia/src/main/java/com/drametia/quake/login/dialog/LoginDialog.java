/*
 * Builds a borderless SWT login dialog over a background image. It has account and password
 * fields, remember-password and auto-login check boxes, browser links for registration and
 * password recovery, and a settings button. createDialogArea first creates the widgets, then
 * attaches every listener, then prefills the fields from the encrypted values held by
 * SystemConfigDealer; listeners and prefill both read the widget fields, so they must come after
 * creation. Clicking the login image or pressing Enter in either field runs login(), which
 * validates input, calls LoginUtil.loginMulti and, on success, hands the password and LoginDetail
 * to LoginManager, updates SSO, saves the config and closes with OK. The close image cancels;
 * Escape ends the whole process.
 */
package com.drametia.quake.login.dialog;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.basic.resource.font.FontManager;
import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.login.LoginDetail;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.ctrl.MainFrameUtil;
import com.drametia.quake.ui.main.MainFrame;
import com.drametia.quake.ui.util.ColorUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.ui.common.dialog.CommonDialog;
import com.drametia.ui.common.util.DialogUtil;

import java.io.IOException;
import java.net.URI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoginDialog extends CommonDialog {

	/// 控件
	private static final String TOOL_TIP = "请输入用户名";
	/**
	 * Drawn image used as the close control, because the NO_TRIM shell has no title bar or system
	 * close button.
	 */
	private CLabel closeButton;
	private Text txtUsername;
	
	/**
	 * Read once in createUserInputCompostite; the check box state it sets is overwritten later by
	 * setUsernameAndPassword from the REMEMBER property.
	 */
	private boolean rememberPwd;// 密码保存状态
	private Text txtPassword;
	private Button btnRemember;
	private Button btnAutoLogin;
	private Link linkForgetPwd;
	private CLabel lblSetting;
	private Label lblLogin;
	private Label lblRegister;

	/**
	 * Shared config holder used both to prefill the fields on open and to persist them after a
	 * successful login.
	 */
	private SystemConfigDealer dealer = SystemConfigDealer.getInstance();
	/**
	 * When true, the parent shell is left as it is instead of being hidden and shrunk by
	 * initShell.
	 */
	private boolean isSwitchUser;

	public LoginDialog(Shell parentShell,boolean isSwitchUser) {
		super(parentShell);
		this.isSwitchUser=isSwitchUser;
		// On a first login the parent shell gets its title, icon and location, but zero size and
		// is made invisible, so only this dialog shows.
		if(!this.isSwitchUser){
			initShell(parentShell);
		}
	}

	@Override
	protected int getShellStyle() {
		// NO_TRIM removes the native border and title bar, so moving, closing and settings come
		// only from the custom widgets.
		return super.getShellStyle() | SWT.NO_TRIM;
	}

	/**
	 * 初始化窗体
	 * 
	 * @param shell
	 */
	private void initShell(Shell shell) {
		shell.setSize(0, 0);
		shell.setText("海迈造价助手");
		shell.setBackground(ColorUtil.getBackgroundColor());
		shell.setImage(ResourceManager.getImage(MainFrame.class,
				"images/icon.png")); //$NON-NLS-1$
		// getInitialLocation is given the fixed 660x438 size from getInitialSize, so the hidden
		// parent sits where this dialog is placed.
		shell.setLocation(getInitialLocation(getInitialSize()));
		shell.setVisible(false);
	}

	@Override
	protected Control createContents(Composite parent) {
		// Replaces the default layout with zero margins and spacing, so the background image fills
		// the shell edge to edge.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		applyDialogFont(composite);

		initializeDialogUnits(composite);
		dialogArea = createDialogArea(composite);
		// createButtonBar returns null here, so buttonBar ends up null and no OK/Cancel row is
		// added.
		buttonBar = createButtonBar(composite);
		return composite;
	}

	/**
	 * @param composite
	 * @wbp.parser.entryPoint
	 * @see 背景图
	 */
	private void setBackgroundImage(Composite composite) {
		Image bg = ResourceManager.getImage(this.getClass(), "images/login/login.bmp");
		composite.setBackgroundImage(bg);
		// INHERIT_FORCE makes every child, including labels and check boxes, paint over the image
		// instead of using its own background.
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// The background goes on the dialog area itself, so both the top row and the input area
		// inherit it.
		setBackgroundImage(composite);
		Composite topComposite = new Composite(composite, SWT.NONE);
		createCloseButton(topComposite);
		
		Composite mainComposite = new Composite(composite, SWT.NONE);
		GridLayout glComposite = new GridLayout();
		// The 280 pixel left margin pushes the inputs into the right-hand part of the 660 pixel
		// wide dialog.
		glComposite.marginLeft = 280;
		glComposite.marginHeight=0;
		glComposite.verticalSpacing=0;
		mainComposite.setLayout(glComposite);
		mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		createUserInputCompostite(mainComposite);
		// Must come after createUserInputCompostite and createCloseButton, because
		// addSettingListener dereferences lblSetting without a null check.
		addListener();// 注册事件
		
		// 给用户名和密码设置值
		setUsernameAndPassword();
		return composite;
	}
	// 关闭按钮Context
	private void createCloseButton(Composite inner) {
		RowLayout rowLayout = new RowLayout();
		rowLayout.marginLeft = 0;
		rowLayout.marginTop = 0;
		rowLayout.marginRight = 10;
		rowLayout.marginBottom = 0;
		inner.setLayout(rowLayout);
		// Right-aligns the row of small images in the top strip; marginRight 10 keeps the close
		// image off the right edge.
		GridData  gridData = new GridData(GridData.VERTICAL_ALIGN_END | GridData.END);
		gridData.horizontalAlignment = SWT.RIGHT;
		inner.setLayoutData(gridData);
		// Settings is created before close, so RowLayout places it to the left of the close image.
		lblSetting = new CLabel(inner, SWT.RIGHT | SWT.NO_FOCUS);
		lblSetting.setImage(ResourceManager.getImage(this.getClass(), "images/设置.png"));
		lblSetting.setCursor(CursorManager.CURSOR_HAND);
		closeButton = new CLabel(inner, SWT.RIGHT | SWT.NO_FOCUS);
		closeButton.setImage(ResourceManager.getImage(this.getClass(), "images/关闭.png"));
		closeButton.setCursor(CursorManager.CURSOR_HAND);
	}
	// 输入框
	private void createUserInputCompostite(Composite parent) {
		Font txtFont = FontManager.getFont("微软雅黑", 11, SWT.NONE);
		//用户名 输入框
		Composite cmpUserInput = new Composite(parent, SWT.NONE);
		// grabExcessVerticalSpace with CENTER keeps the input column vertically centred in the
		// space below the top strip.
		GridData gd_cmpuserInput = new GridData(SWT.LEFT, SWT.CENTER, true, true);
		cmpUserInput.setLayoutData(gd_cmpuserInput);
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 10;
		layout.marginWidth = 0;
		cmpUserInput.setLayout(layout);
		/**
		 * 用户名
		 */
		Label lblUserName=new Label(cmpUserInput,SWT.NONE);
		lblUserName.setFont(txtFont);
		Color textColor=ResourceManager.getColor(51, 51,51);
		Color backColor=ResourceManager.getSystemColor(SWT.COLOR_WHITE);
		lblUserName.setForeground(textColor);
		lblUserName.setText("帐号/手机号码");
		lblUserName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		txtUsername = new Text(cmpUserInput, SWT.BORDER);
		txtUsername.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtUsername.setFont(txtFont);
		txtUsername.setForeground(textColor);
		txtUsername.setBackground(backColor);
		txtUsername.setToolTipText(TOOL_TIP);
		
		/**
		 * 密码
		 */
		Label lblPassword=new Label(cmpUserInput,SWT.NONE);
		lblPassword.setFont(txtFont);
		lblPassword.setText("密码");
		lblPassword.setForeground(textColor);
		lblPassword.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		txtPassword = new Text(cmpUserInput, SWT.PASSWORD | SWT.BORDER);
		txtPassword.setToolTipText("请输入密码");
		txtPassword.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtPassword.setFont(txtFont);
		txtPassword.setForeground(textColor);
		txtPassword.setBackground(backColor);
		// Only the password field blocks typed spaces; the account field accepts them.
		buildTextEvent(txtPassword);
		//记住密码和快速登录
		Composite cmpCheckBtns = new Composite(cmpUserInput, SWT.NONE);
		cmpCheckBtns.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Three equal-width columns put remember-password on the left, auto-login in the middle
		// and the forgot-password link on the right.
		GridLayout btnLayout  = new GridLayout(3, true);
		btnLayout.marginWidth = 0;
		cmpCheckBtns.setLayout(btnLayout);
		//字体样式
		Font btnFont=ResourceManager.getFont("微软雅黑", 9, SWT.NONE);
		btnRemember = new Button(cmpCheckBtns, SWT.CHECK);
		btnRemember.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		btnRemember.setText("记住密码");
		btnRemember.setFont(btnFont);
		// rememberPwd is never assigned in this class, so this branch depends only on the field's
		// default.
		if (this.rememberPwd) {
			btnRemember.setSelection(true);
		}
		btnRemember.setToolTipText("下次记住密码");
		

		btnAutoLogin = new Button(cmpCheckBtns, SWT.CHECK);
		btnAutoLogin.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		btnAutoLogin.setFont(btnFont);
		btnAutoLogin.setText("自动登录");
		btnAutoLogin.setToolTipText("下次自动登录");
	    
		linkForgetPwd = new Link(cmpCheckBtns, SWT.CENTER);
		linkForgetPwd.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		linkForgetPwd.setFont(btnFont);
		linkForgetPwd.setText("忘记密码");
		linkForgetPwd.setCursor(CursorManager.CURSOR_HAND);
		linkForgetPwd.setForeground(ResourceManager.getColor(59, 152, 211));
		//登录按钮
		lblLogin=new Label(cmpUserInput,SWT.NONE);
		lblLogin.setImage(ResourceManager.getImage(this.getClass(), "images/登录按钮.png"));
		lblLogin.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		lblLogin.setCursor(CursorManager.CURSOR_HAND);
		
		txtUsername.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// A Tab key press in the account field moves focus to the password field.
				if (e.keyCode==(int)'\t') {
					txtPassword.setFocus();
				}				
			}
		});
		txtPassword.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// A Tab key press in the password field moves focus back to the account field, so
				// Tab cycles between the two text fields.
				if (e.keyCode==(int)'\t') {
					txtUsername.setFocus();
				}				
			}
		});
		lblRegister= new Label(cmpUserInput, SWT.NONE);
		lblRegister.setImage(ResourceManager.getImage(this.getClass(), "images/注册按钮.png"));
		lblRegister.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		lblRegister.setCursor(CursorManager.CURSOR_HAND);
	}
	
	//输入框设置事件
	private void buildTextEvent(Text text){
		text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {		
				// e.character is the typed char; matches(" ") is a regex that is true only for
				// exactly one space character, and setting doit to false drops that keystroke.
				String str= Character.toString(e .character);				
				e.doit = !str.matches(" "); //不允许输入空格
			}
		});
	}
	//按钮栏
	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null suppresses the standard button row; login and close are handled by the
		// image labels instead.
		return null;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("登录海迈造价助手");
	}

	@Override
	protected Point getInitialSize() {
		// Fixed size that does not depend on the layout's computed size.
		return new Point(660, 438);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		return DialogUtil.getCenterInitialLocation(initialSize);
	}

	/**
	 * 增加事件监听器
	 * 
	 */
	private void addListener() {
		// Close, Enter, register and forgot-password listeners are attached first; they return
		// early when their widget is null, unlike addSettingListener, which has no null check.
		addCloseButtonListener();
		addEnterKeyListener();
		addRegisterListener();
		addForgetPwdListener();
		addRememberListener();
		addSettingListener();
		addLoginListener();
		addTraverseListener();
	}

	/**
	 * ESC键退出程序
	 */
	private void addTraverseListener() {
		getShell().addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Escape calls System.exit(0), which ends the whole application instead of only
				// closing the dialog.
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					System.exit(0);
				}
			}
		});
	}
	/**
	 * 快捷键登录 Enter
	 */
	private void addEnterKeyListener(){
		if(txtUsername!=null){
			txtUsername.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// SWT.CR is the carriage return reported for Enter, so Enter in either field
					// starts login with the current text.
					if(e.character==SWT.CR){
						login();
					}
				}
			});
		}
		if(txtPassword!=null){
			txtPassword.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if(e.character==SWT.CR){
						login();
					}
				}
			});
		}
	}
	/**
	 * 设置
	 */
	private void addSettingListener(){
		lblSetting.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Only the primary button (1) opens the settings dialog; it is parented to this
				// shell.
				if(e.button==1){
					new SettingDialog(getShell()).open();
				}
			}
		});
	}
	/**
	 * 登录
	 */
	private void addLoginListener(){
		if(lblLogin!=null){
			lblLogin.addMouseListener(new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					// Only the primary mouse button triggers login; other buttons are ignored.
					if(e.button==1){
						login();
					}
				}
			});
		}
	}
	private void addRememberListener(){
		if(txtUsername!=null){
			txtUsername.addFocusListener(new FocusListener() {			
				@Override
				public void focusLost(FocusEvent e) {
				}		
				@Override
				public void focusGained(FocusEvent e) {
					// When the account field gains focus the caret moves to the end of the
					// existing text, e.g. after prefill with "abc" it sits at position 3.
					txtUsername.setSelection(txtUsername.getText().length());
				}
			});
		}
		if(btnRemember!=null){
			btnRemember.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					boolean rememeber=btnRemember.getSelection();
					// Unchecking remember-password also unchecks auto-login, so auto-login is
					// never left checked on its own through these boxes.
					if(!rememeber){
						btnAutoLogin.setSelection(false);
					}		
				}
			});
		}
		if(btnAutoLogin!=null){
			btnAutoLogin.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					boolean rememeber=btnAutoLogin.getSelection();
					// Checking auto-login forces remember-password on, since auto-login is only
					// paired with a remembered password.
					if(rememeber){
						btnRemember.setSelection(true);
					}		
				}
			});
		}
	}
	/**
	 * 注册
	 */
	private void addRegisterListener() {
		if (lblRegister == null)
			return;
		lblRegister.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Any mouse button release opens the registration page; there is no button check
				// here.
				register();
			}
		});
	}

	/**
	 * 找回密码
	 */
	private void addForgetPwdListener() {
		if (linkForgetPwd == null)
			return;
		linkForgetPwd.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				linkForgetPwd.setText("忘记密码");
			}

			@Override
			public void mouseEnter(MouseEvent e) {
				// While the pointer is over the link the text is wrapped in <a> so Link renders it
				// as a hyperlink, and mouseExit restores the plain text.
				linkForgetPwd.setText("<a>忘记密码</a>");
			}
		});
		linkForgetPwd.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Uses mouseUp instead of a Link selection listener, so a click works whether or
				// not the text is currently inside <a>.
				forgetPwd();
			}
		});
	}

	/**
	 * 关闭
	 */
	private void addCloseButtonListener() {
		if (closeButton == null)
			return;
		closeButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// cancelPressed closes the dialog with return code CANCEL without touching the
				// saved config.
				cancelPressed();
			}
		});
	}

	/**
	 * 注册用户
	 */
	private void register() {
	    try {
	    	// If the browser cannot be opened, the IOException is printed, a message is shown and
	    	// the dialog stays open.
	    	LoginUtil.browse(URI.create(LoginUtil.getRegisterUrl()));
	    } catch (IOException e) {
	      e.printStackTrace();
	      DialogManager.getInstance().openInfomation("无法打开浏览器");
	    }
	}
	/**
	 * 忘记密码
	 */
	private void forgetPwd() {
		try {
			// Same handling as register(): the page opens in the system browser, and on
			// IOException a message is shown and the dialog stays open.
			LoginUtil.browse(URI.create(LoginUtil.forgetPwdUrl()));
		} catch (IOException e) {
			e.printStackTrace();
			DialogManager.getInstance().openInfomation("无法打开浏览器");
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		String username = this.txtUsername.getText();
		// The account is checked without trimming, so an account of only spaces passes this check.
		if(StringUtil.isStringEmptyOrNull(username)){
			DialogManager.getInstance().openInfomation("请输入用户名");
		    txtUsername.setFocus();
		    return;
		}
		// inputIsNull shows the password field's tooltip as the message and focuses the field when
		// the trimmed text is empty.
		if (this.inputIsNull(this.txtPassword)) {
			this.txtPassword.setFocus();
			return;
		}

		String password = this.txtPassword.getText().trim();
		// The server root is initialised before each login attempt, so loginMulti runs against the
		// current settings, which may have been changed in SettingDialog.
		MainFrameUtil.initServerRoot();
		LoginDetail detail = LoginUtil.loginMulti(username, this.txtPassword.getText().trim());
		// Failure means an error object is present with a status other than 200; a null error or
		// status 200 takes the success path.
		if(detail.getError()!=null&&detail.getError().getStatus()!=200){
			DialogManager.getInstance().openInfomation(detail.getError().getMessage());
		}else{
			LoginManager.getInstance().setPassword(password);
			LoginManager.getInstance().setDetail(detail);
			LoginUtil.updateSSO(username,password);
			// saveConfig runs before okPressed, so a failed save still shows its message but does
			// not stop the dialog from closing with OK.
			saveConfig();
			this.okPressed();
		} 
	}

	/**
	 * 保存相关配置信息至配置文件
	 */
	private void saveConfig() {
		String username = this.txtUsername.getText();
		String password = this.txtPassword.getText().trim();
		this.dealer.setUsername(username);
		this.dealer.setPassword(password);

		// 加密相关信息到配置文件
		this.dealer.setProperty("USERNAME", this.dealer.encrypt(username));
		// The password is stored encrypted only when remember-password is checked; otherwise
		// PASSWORD is cleared to an empty value.
		if (this.btnRemember.getSelection()) {
			this.dealer.setProperty("PASSWORD", this.dealer.encrypt(password));
		} else {
			this.dealer.setProperty("PASSWORD", "");
		}
		// REMEMBER and AUTOLOGIN are stored as Boolean objects, so setUsernameAndPassword later
		// reads them back through Boolean.valueOf.
		this.dealer.setProperty("REMEMBER", Boolean.valueOf(this.btnRemember.getSelection()));
		this.dealer.setProperty("AUTOLOGIN", Boolean.valueOf(this.btnAutoLogin.getSelection()));
		if (!this.dealer.saveConfig()) {
			DialogManager.getInstance().openInfomation("登录设置未能保存到配置文件。");
		}
	}

	/**
	 * 判断输入框是否为空
	 * 
	 * @param column
	 * @return
	 */
	private boolean inputIsNull(Text column) {
		// Trimming makes whitespace count as empty: "   " becomes "" and the method returns true.
		if ("".compareTo(column.getText().trim()) == 0) {
			DialogManager.getInstance().openInfomation(column.getToolTipText());
			column.setFocus();
			return true;
		}
		return false;
	}

	/**
	 * 给用户名和密码设置值,记住密码时填入密码,否则密码框获取焦点,给记住密码按钮赋值
	 */
	private void setUsernameAndPassword() {

		// The stored account is decrypted; when it is empty the password is never filled and focus
		// goes to the account field.
		String username = this.dealer.decrypt(this.dealer.getProperty("USERNAME"));
		if (!StringUtil.isStringEmptyOrNull(username)) {
			this.txtUsername.setText(username);
			String password = this.dealer.decrypt(this.dealer.getProperty("PASSWORD"));
			String remember = this.dealer.getProperty("REMEMBER");
			// Boolean.valueOf(String) is true only for "true" in any case, so a missing or other
			// REMEMBER value leaves the password empty and focuses it.
			if (!StringUtil.isStringEmptyOrNull(username) && Boolean.valueOf(remember)) {
				this.txtPassword.setText(password);
			} else {
				this.txtPassword.setFocus();
			}
		} else {
			this.txtUsername.setFocus();
		}

		// 给保存密码按钮赋值
		boolean remember = Boolean.valueOf(this.dealer.getProperty("REMEMBER"));
		this.btnRemember.setSelection(remember);
	}
	
	public CLabel getCloseButton() {
		return closeButton;
	}

	/**
	 * Replaces only the stored reference; listeners attached in addCloseButtonListener stay on the
	 * label that was created in createCloseButton.
	 */
	public void setCloseButton(CLabel closeButton) {
		this.closeButton = closeButton;
	}	
}
