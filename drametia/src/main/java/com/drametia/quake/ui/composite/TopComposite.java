/*
 * Builds the top section of the main window: a draggable title bar with settings, skin, menu,
 * minimize and close controls, a five-item navigation bar, and a stack of content pages below it.
 * Nav item n (0 to 4) maps to content page n through the composites map. The index and download
 * pages are built up front; the other three are built by reflection from compositeClass on first
 * selection. Each page is registered as a boot-parameter executor. A click, changeContent,
 * selectResourceType or executeBootParams moves a page to the top of the shared StackLayout and
 * moves the highlight by rewriting every nav item's "isClick" flag and background image, which the
 * paint listeners and the skin observer read back.
 */
package com.drametia.quake.ui.composite;

import com.drametia.atom.comm.constant.ApplicationInfo;
import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.entity.PageName;
import com.drametia.quake.bootparam.handler.helper.BootParamsExecutorsManager;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.bs.update.OnlineUpdateManager;
import com.drametia.quake.login.dialog.LoginDialog;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.software.CacheManager;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.composite.dialog.AboutUsDialog;
import com.drametia.quake.ui.composite.dialog.SystemConfigDialog;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.download.DownloadInfoComposite;
import com.drametia.quake.ui.composite.index.IndexMySoftwareComposite;
import com.drametia.quake.ui.composite.index.IndexPageComposite;
import com.drametia.quake.ui.composite.index.IndexSoftwareComposite;
import com.drametia.quake.ui.composite.index.IndexUserInfoComposite;
import com.drametia.quake.ui.composite.price.PriceInfoComposite;
import com.drametia.quake.ui.composite.service.ServeVideoInfoComposite;
import com.drametia.quake.ui.composite.software.SoftwareInfoComposite;
import com.drametia.quake.ui.composite.software.SoftwareMysoftComposite;
import com.drametia.quake.ui.composite.util.IndexImageisPlayUtil;
import com.drametia.quake.ui.frames.CaptionComposite;
import com.drametia.quake.ui.frames.FontListContentLabel;
import com.drametia.quake.ui.frames.HandLabel;
import com.drametia.quake.ui.frames.TopRightLabel;
import com.drametia.quake.ui.skin.dialog.SkinDialog;
import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.quake.ui.skin.observer.SkinSubject;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.util.FontUtil;
import com.drametia.ui.common.notifier.NotificationType;
import com.drametia.ui.common.notifier.NotifierDialog;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * 标题区域组件
 */
public class TopComposite extends SkinComposite implements IBootParamsExecutor {
	
	//日志
	private static Log logger = LogFactory.getLog(TopComposite.class) ;
	
	//Map<Integer, Composite> 0-4'首页','软件','信息','服务','下载'
	private Map<Integer, Composite> composites = new HashMap<Integer, Composite>() ;
	
	//顶部工具栏容器。
	private List<Composite> topLists = new ArrayList<Composite>();
	
	//Composite类数组
	private static List<Class<? extends Composite>> compositeClass = new ArrayList<Class<? extends Composite>>() ;
	
	//顶部点击菜单事件 按钮与下面区域对应关系
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	
	static {
		// The order is the nav index: initComposite looks a class up by the same Integer stored in
		// each nav item's data, so entry n must be the page class for nav item n.
		compositeClass.add(IndexPageComposite.class) ;
		compositeClass.add(SoftwareInfoComposite.class) ;
		compositeClass.add(PriceInfoComposite.class) ;
		compositeClass.add(ServeVideoInfoComposite.class) ;
		compositeClass.add(DownloadInfoComposite.class) ;
	}
	
	//每个stackComposite都有一个布局，用于将它们重叠摆放
	Composite topContainer ;
	//首页
	Composite homepageComposite;
	//软件
	Composite softComposite;
	//价格
	Composite priceComposite;
	//服务
	Composite serviceComposite;
	//下载
	Composite downloadComposite;
	
	// 创建图标
	Label homepageIconLabel;
	Label softwareIconLabel;
	Label informationIconLabel;
	Label serviceIconLabel;
	Label downloadIconLabel;
	
	/**
	 * The StackLayout of topContainer is shared by the click adapters, changeContent and the
	 * initial setup; whichever page is its topControl is the one shown.
	 */
	StackLayout layout ;
	
	/**
	 * Instance field initializers, including topImage, topTextColor and bgImage declared lower in
	 * the class, run before this constructor body. Their skin keys are therefore set by the time
	 * createMainArea reads them.
	 */
	public TopComposite(Composite parent, int style) {
		super(parent, style);
		
		//创建主区域
		createMainArea() ;
	}

	/**
	 * 创建主区域
	 */
	private void createMainArea() {
		
		// Reads the current skin's top image through the topImage key; update() repeats this
		// lookup when the skin changes.
		this.setBackgroundImage(SkinManager.getInstance().getCurrentImage(topImage));
		
		GridLayout gridLayout = new GridLayout() ;
		gridLayout.marginWidth = 0 ;
		gridLayout.marginHeight = 0 ;
		gridLayout.verticalSpacing = 0 ;
		this.setLayout(gridLayout) ;
		
		// 创建标题区域
		logger.debug("创建标题区") ;
		// The title row is built before the nav row, and the nav row adds the content container
		// last, so the GridLayout stacks them top to bottom in that order.
		createTitleArea() ;
		
		// 创建导航区
		logger.debug("创建导航区") ;
		createNavArea() ;
	}
	
	/**
	 * 给标题栏添加拖动事件监听器。
	 * @param shell			拖动所触发的shell
	 * @param moveComposite	可被拖动的Composite。
	 */
	private static void moveShell(final Shell shell, final Composite moveComposite) {

		// 拖动效果
		 moveComposite.addMouseListener(new MouseAdapter() {

			// 用于存储鼠标按下点
			Point movePoint;

			@Override
			public void mouseDown(MouseEvent e) {
				// Stores the press position relative to the dragged composite; the shell does not
				// follow the mouse while the button is held.
				movePoint = new Point(e.x, e.y);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				// A release with no recorded press, for example after a double-click has already
				// consumed it, does nothing.
				if (movePoint == null) {
					return;
				}
				// The shell moves once, on release, by the offset between press and release. For
				// example, a press at (10,5) and release at (60,25) moves the shell right by 50
				// and down by 20.
				int moveX = e.x - movePoint.x;
				int moveY = e.y - movePoint.y;
				Point location = shell.getLocation();
				location.x += moveX;
				location.y += moveY;
				shell.setLocation(location);
				// Clearing the point makes the next release without a fresh press a no-op.
				movePoint = null;
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Double-click toggles maximize only when the shell was created with the SWT.MAX
				// style bit; otherwise it is ignored.
				if (SWT.MAX == (shell.getStyle() & SWT.MAX)) {
					if (shell.getMaximized()) {
						shell.setMaximized(false);	// 显示时为恢复
					} else {
						shell.setMaximized(true);	// 显示时为最大化
					}
				}
			}
		});
	}
	
	/**
	 * 创建标题区域
	 */
	private void createTitleArea() {
		
		Composite titleArea = new SkinComposite(this, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		titleArea.setLayout(gridLayout);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		titleArea.setLayoutData(layoutData);
		//创建左边部分
		Composite leftComp = new Composite(titleArea, SWT.NONE);
		GridData gridData = new GridData(GridData.BEGINNING);
		// createTitle later replaces this layout data with its own GridData carrying a 30-pixel
		// height hint.
		leftComp.setLayoutData(gridData);
		createTitle(leftComp);
		
		//创建右边按钮部分
		Composite rightComp = new Composite(titleArea, SWT.NONE);
		GridData rightGridData = new GridData(GridData.GRAB_HORIZONTAL);
		// GRAB_HORIZONTAL plus END alignment pushes the button group to the right edge while the
		// left title keeps its natural width.
		rightGridData.horizontalAlignment = SWT.END;
		rightGridData.grabExcessHorizontalSpace = true;
		rightComp.setLayoutData(rightGridData);
		createTitleBtns(rightComp);
		
		// Both the title row and, later, the nav row are drag handles for the same shell.
		moveShell(this.getShell(), titleArea);
	}

	private void createTitle(Composite leftComp) {
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginLeft = 5;
		leftComp.setLayout(gridLayout);
		GridData gridData = new GridData();
		gridData.heightHint = 30;
		leftComp.setLayoutData(gridData);
		
		// Lets the icon and caption labels show the skin background painted on the parents instead
		// of their own fill.
		leftComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		Label iconLabel = new Label(leftComp, SWT.NONE);
		iconLabel.setImage(ResourceManager.getImage(this.getClass(), "images/logo.png"));
		
		Label captionLabel = new FontListContentLabel(leftComp,SWT.NONE);
		// The caption combines fixed product text with the version constant from ApplicationInfo.
		captionLabel.setText("明远造价助手 "+ApplicationInfo.VERSION);
		// The caption colour is read once from the skin at build time; update() does not refresh
		// it.
		captionLabel.setForeground(SkinManager.getInstance().getCurrentColor(topTextColor));
		
		captionLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
	}

	private void createTitleBtns(Composite rightComp) {
		// Six columns: settings, skin, menu, more, minimize and close each take one cell in
		// creation order.
		GridLayout gridLayout = new GridLayout(6, false);
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 0;
		rightComp.setLayout(gridLayout);
		
		Label label = new TopRightLabel(rightComp, SWT.NONE, 35);
		label.setText("设置") ;
		label.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// A fresh dialog is built on every click, parented to this window's shell.
				SystemConfigDialog system = new SystemConfigDialog(TopComposite.this.getShell());
				system.open() ;
			}
		});
		
		Label skinLabel = new TopRightLabel(rightComp, SWT.NONE, 35);
		skinLabel.setText("换肤");
		skinLabel.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				new SkinDialog(TopComposite.this.getShell()).open();
			}
		});
		
		Label menuLabel = new TopRightLabel(rightComp, SWT.NONE);
		menuLabel.setText("菜单");
		
		Label moreLabel = new TopRightLabel(rightComp, SWT.NONE, 25);
		moreLabel.setImage(ResourceManager.getImage(this.getClass(), "images/top002.png"));
		
		// One popup menu is shared by the "菜单" label and the "more" image label; both make it
		// visible on mouse up.
		final Menu popupMenu = new Menu(moreLabel);
		
		MenuItem menuItem = new MenuItem(popupMenu, SWT.NONE);
		menuItem.setText("明远家园");
		menuItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The notification is raised before LoginUtil opens the target, so the user sees
				// it even if the jump takes time.
				NotifierDialog.getNotifierDialog().notify(getShell(), "访问提示", "正在跳转到明远家园",
						NotificationType.INFO);
				LoginUtil.visitDrametiaHome();
			}
		});
		
		MenuItem mallItem = new MenuItem(popupMenu, SWT.NONE);
		mallItem.setText("明远商城");
		mallItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				NotifierDialog.getNotifierDialog().notify(getShell(), "访问提示", "正在跳转到明远积分商城",
						NotificationType.INFO);
				LoginUtil.visitMall();
			}
		});

		MenuItem chngUserItem = new MenuItem(popupMenu, SWT.NONE);
		chngUserItem.setText("切换用户");
		// Switching user runs a login dialog; see buildSwitchUserListener for how a successful
		// login is applied.
		chngUserItem.addSelectionListener(buildSwitchUserListener());
		
		MenuItem aboutItem = new MenuItem(popupMenu, SWT.NONE);
		aboutItem.setText("关于我们");
		aboutItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				new AboutUsDialog(getShell()).open();
			}
		});
		
		menuLabel.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				popupMenu.setVisible(true);
			}
		});
		
		moreLabel.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				popupMenu.setVisible(true);
			}
		});
		
		// The separator and the item after it are appended after the listeners are attached, so
		// they sit at the end of the popup below "关于我们".
		new MenuItem(popupMenu, SWT.SEPARATOR);
		MenuItem itemZjt = new MenuItem(popupMenu, SWT.NONE);
		itemZjt.setText("造价通");
		itemZjt.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				NotifierDialog.getNotifierDialog().notify(getShell(), "访问提示", "正在跳转到 造价通福建站",
						NotificationType.INFO);
				try {
					// If the browser cannot be opened, the IOException is printed and the user
					// gets an information dialog instead.
					LoginUtil.browse(URI.create("http://fj.zjtcn.com/")); 
				} catch (IOException e1) {
					e1.printStackTrace();
					DialogManager.getInstance().openInfomation("无法打开浏览器");
				}
			}
		});
		
		final CLabel minimizeBtn = new HandLabel(rightComp, SWT.NONE);
		minimizeBtn.setImage(ResourceManager.getImage(this.getClass(), "images/topan001.gif"));
		minimizeBtn.setFont(FontUtil.getSongTi10NoneFont());
		minimizeBtn.setCursor(CursorManager.CURSOR_HAND);
		minimizeBtn.setToolTipText("最小化");
		minimizeBtn.setForeground(SkinManager.getInstance().getCurrentColor(topTextColor));
		minimizeBtn.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				
				// Minimizes the whole window shell, not only this composite.
				getShell().setMinimized(true);
			}
		});
		
		final CLabel closeBtn = new HandLabel(rightComp, SWT.NONE);
		closeBtn.setFont(FontUtil.getSongTi10NoneFont());
		closeBtn.setCursor(CursorManager.CURSOR_HAND);
		closeBtn.setImage(ResourceManager.getImage(this.getClass(), "images/topan004.gif"));
		closeBtn.setToolTipText("关闭");
		closeBtn.setForeground(SkinManager.getInstance().getCurrentColor(topTextColor));
		closeBtn.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {

				// Closes the shell, which ends the main window as far as this class is concerned.
				getShell().close();
			}
		});
	}
	
	/**
	 * 创建导航区及其对应的内容区
	 */
	private void createNavArea() {
		Composite navArea = new Composite(this, SWT.NONE);
		navArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Five columns, one per nav item, laid out left to right in creation order.
		GridLayout gridLayout = new GridLayout(5, false);
		gridLayout.marginLeft = 10;
		gridLayout.marginHeight = 0;
		GridData gridData = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL);
		gridData.heightHint = 70;
		navArea.setLayout(gridLayout);
		
		GridLayout navGridLayout = new GridLayout(1, false);
		// This single GridLayout instance is set on all five nav items, so changing it affects
		// every item.
		navGridLayout.marginWidth = 15;
		
		//首页
		logger.debug("创建'首页'") ;
		homepageComposite = new CaptionComposite(navArea, SWT.NONE);
		homepageComposite.setLayout(navGridLayout);
		// One GridLayout is shared by all five nav items; each item gets its own copy of this
		// GridData.
		GridData navGridData = new GridData(GridData.FILL_VERTICAL);
		navGridData.widthHint = 70;
		navGridData.grabExcessVerticalSpace = true;
		navGridData.heightHint = 70;
		homepageComposite.setLayoutData(navGridData);
		// The untyped data slot holds the nav index. addBarItem, the click adapters and the paint
		// listeners all rely on it, so it must be set before addBarItem is called.
		homepageComposite.setData(Integer.valueOf(0));
		// Only the home item starts highlighted, matching the index page that is made topControl
		// below.
		homepageComposite.setData("isClick", true);
		// Records the resource type name to nav index mapping that selectResourceType uses.
		addBarItem(ResourceTypeEnum.HOMEPAGE, homepageComposite);
		homepageComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				// Each paint listener passes its own fixed index, which must match the Integer set
				// in the item's data.
				drawBg(event, 0);
			}
		});
		
		//软件
		logger.debug("创建'软件'") ;
		softComposite = new CaptionComposite(navArea, SWT.NONE);
		softComposite.setLayout(navGridLayout);
		softComposite.setLayoutData(GridDataFactory.copyData(navGridData));
		softComposite.setData(Integer.valueOf(1));
		softComposite.setData("isClick", false);
		addBarItem(ResourceTypeEnum.SOFTWARE_ALL, softComposite);
		softComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				drawBg(event, 1);
			}
		});
		
		//信息
		logger.debug("创建'信息'") ;
		priceComposite = new CaptionComposite(navArea, SWT.NONE);
		priceComposite.setLayout(navGridLayout);
		priceComposite.setLayoutData(GridDataFactory.copyData(navGridData));
		priceComposite.setData(Integer.valueOf(2));
		priceComposite.setData("isClick", false);
		addBarItem(ResourceTypeEnum.BRAND_MONFILE_PRICE_ALL, priceComposite);
		priceComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				drawBg(event, 2);
			}
		});
		
		//服务
		logger.debug("创建'服务'") ;
		serviceComposite = new CaptionComposite(navArea, SWT.NONE);
		serviceComposite.setLayout(navGridLayout);
		serviceComposite.setLayoutData(GridDataFactory.copyData(navGridData));
		serviceComposite.setData(Integer.valueOf(3));
		serviceComposite.setData("isClick", false);
		addBarItem(ResourceTypeEnum.VIDEO, serviceComposite);
		serviceComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				drawBg(event, 3);
			}
		});
		
		//下载
		logger.debug("创建'下载'") ;
		downloadComposite = new CaptionComposite(navArea, SWT.NONE);
		downloadComposite.setLayout(navGridLayout);
		downloadComposite.setLayoutData(GridDataFactory.copyData(navGridData));
		downloadComposite.setData(Integer.valueOf(4));
		downloadComposite.setData("isClick", false);
		addBarItem(ResourceTypeEnum.DOWNLOAD, downloadComposite);
		downloadComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				drawBg(event, 4);
			}
		});
		logger.debug("按钮创建完成") ;
		
		//内容区
		topContainer = new Composite(this, SWT.NONE);
		topContainer.setData("correspondingInterface");
		GridData topContainerGd = new GridData(GridData.FILL_BOTH);
		// Fixes the preferred content height at 565 pixels below the nav row.
		topContainerGd.heightHint = 565;
		topContainer.setLayoutData(topContainerGd);
		layout = new StackLayout();
		topContainer.setLayout(layout);
		
		logger.debug("创建中部界面") ;
		// Builds the eager pages and fills topLists; it must run after all five nav items exist,
		// because it adds them to topLists by field.
		addStackComposite(topContainer);
		// The index page, created eagerly under key 0, is the first page shown.
		layout.topControl = composites.get(0);
		
		logger.debug("添加监听") ;
		homepageComposite.addMouseListener(addMouseAdapter(topContainer, layout));
		softComposite.addMouseListener(addMouseAdapter(topContainer, layout));
		// The must-update state is read once, here. In that state the "信息" and "服务" items never
		// switch pages and only show the upgrade prompt.
		if (!OnlineUpdateManager.getInstance().isQuakeMustUpdate()) {
			priceComposite.addMouseListener(addMouseAdapter(topContainer, layout));
			serviceComposite.addMouseListener(addMouseAdapter(topContainer, layout));
		} else {
			// 必须升级时，'信息'和'服务'只提示升级
			MouseAdapter mustUpdateTipAdapter = new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					DialogManager.getInstance().openInfomation("您需要先升级明远造价助手后才能使用该功能！");
				}
			};
			priceComposite.addMouseListener(mustUpdateTipAdapter);
			serviceComposite.addMouseListener(mustUpdateTipAdapter);
		}
		// The download item always gets the normal switching adapter, whatever the update state.
		downloadComposite.addMouseListener(addMouseAdapter(topContainer, layout));
		
		logger.debug("创建移动界面监听") ;
		moveShell(this.getShell(), navArea);
	}
	
	//图标背景
	private String bgImage = "icon_bg.png";
	/**
	 * 页面布局，标题，图标，背景图片的绘画监听处理
	 * @param event
	 * @param data
	 */
	private void drawBg(PaintEvent event,int data) {
		// Horizontal offset, in pixels, shared by the icon and the caption text so both line up.
		int width = 18;
		Image iconBg = SkinManager.getInstance().getCurrentImage(bgImage);
		Image imageIcon = getIconImageByData(data);
		GC gc = event.gc;
		CaptionComposite captionComposite = (CaptionComposite) event.widget;
		boolean isClick = (Boolean) captionComposite.getData("isClick");
		// The scaled background is drawn by hand only when the item is selected but has no
		// background image set. After a click or changeContent, the selected item gets the image
		// as its background instead, so this path covers the initial home item.
		if (isClick && captionComposite.getBackgroundImage() == null) {
			
			int captionCompositewidth = captionComposite.getSize().x;
			int captionCompositeHeight = captionComposite.getSize().y;
			// Scales the skin's icon background to the item's current size; for a 70x70 item the
			// image is resized to 70x70 before drawing.
			ImageData imageData = iconBg.getImageData().scaledTo(captionCompositewidth,captionCompositeHeight);
			Image scaledBg = new Image(getDisplay(),imageData);
			gc.drawImage(scaledBg, 0, 0);// 绘图
			// A new Image is made on every paint, so it is disposed right after drawing to free
			// its native resource.
			scaledBg.dispose();
		}
		// The icon is drawn at (18,7) and the caption at (18,44), the text below the icon. The
		// final true draws the text with a transparent background.
		gc.drawImage(imageIcon, width, 7);// 画图标
		gc.setFont(SkinManager.getInstance().getCurrentFont("title"));
		gc.setForeground(SkinManager.getInstance().getCurrentColor(topTextColor));
		
		// Indexes 0 to 3 have their own captions; 4 and any other value fall to "下载".
		if (data == 0) {
			gc.drawText( "首页", width, 44, true);
		} else if (data == 1) {
			gc.drawText( "软件", width, 44, true);
		} else if (data == 2) {
			gc.drawText( "信息", width, 44, true);
		} else if (data == 3) {
			gc.drawText( "服务", width, 44, true);
		} else {
			gc.drawText( "下载", width, 44, true);
		}
	}

	/**
	 * Maps a nav index to its icon name in the current skin; like drawBg, any index other than 0
	 * to 3 gets the download icon.
	 */
	private Image getIconImageByData(int data) {
		//首页
		if (data == 0) {
			return SkinManager.getInstance().getCurrentImage("icon_home.png");
		} 
		//软件
		else if (data == 1) {
			return SkinManager.getInstance().getCurrentImage("icon_soft.png");
		}
		//信息 
		else if (data == 2) {
			return SkinManager.getInstance().getCurrentImage("icon_info.png");
		} 
		//服务
		else if (data == 3) {
			return SkinManager.getInstance().getCurrentImage("icon_serv.png");
		} 
		//下载
		else {
			return SkinManager.getInstance().getCurrentImage("icon_down.png");
		}
	}
	
	/**
	 * 将要用到的组件初始化
	 */
	private void addStackComposite(Composite container) {
		logger.debug("创建首页主界面") ;
		// The home and download pages are built at startup with SWT.BORDER, the same style
		// initComposite uses for the lazily created pages.
		Composite indexPageComposite = new IndexPageComposite(container, SWT.BORDER);
		logger.debug("创建首页下载区域") ;
		Composite downloadInfoComposite = new DownloadInfoComposite(container,SWT.BORDER);
		// Keys 0 and 4 are filled here; keys 1 to 3 stay empty until getComposite builds them on
		// demand.
		composites.put(0, indexPageComposite) ;
		composites.put(4, downloadInfoComposite) ;
		
		// The casts require both page classes to implement IBootParamsExecutor, or construction
		// fails with ClassCastException.
		BootParamsExecutorsManager.getInstance().registerExecutor((IBootParamsExecutor)indexPageComposite);
		BootParamsExecutorsManager.getInstance().registerExecutor((IBootParamsExecutor)downloadInfoComposite);
		
		// topLists is filled in nav index order, so topLists.get(n) is nav item n. Highlight
		// updates depend on this order.
		topLists.add(homepageComposite);
		topLists.add(softComposite);
		topLists.add(priceComposite);
		topLists.add(serviceComposite);
		topLists.add(downloadComposite);
	}
	
	private Composite initComposite(Integer data) {
		// List lookup by index; only 0 to 4 are valid, since compositeClass holds five classes.
		Class<? extends Composite> clazz = compositeClass.get(data) ;
		if ( clazz == null) {
			throw new IllegalArgumentException("无法获取容器类:" + data) ;
		}
		try {
			// Every page class must have a public (Composite, int) constructor; reflection calls
			// it with topContainer as parent.
			Constructor<? extends Composite> constructor =  clazz.getConstructor(Composite.class, int.class) ;
			Composite composite = constructor.newInstance(topContainer, SWT.BORDER) ;
			// Caching the page here means the next getComposite call for this index reuses it
			// instead of building again.
			composites.put(data, composite);
			
			BootParamsExecutorsManager.getInstance().registerExecutor((IBootParamsExecutor)composite) ;
			return composite ;
		} catch (Exception e) {
			e.printStackTrace();
			LogFactory.getLog(TopComposite.class).error("创建容器失败" + e.getMessage()) ;
			return null ;
		} 
	}
	
	/**
	 * 监听器
	 * @param stackComposite
	 * @param layout
	 * @return
	 */
	private MouseAdapter addMouseAdapter(final Composite stackComposite, final StackLayout layout) {
		
		return new MouseAdapter() {
			
			public void mouseUp(MouseEvent e) {
				
				Widget widget = e.widget ;
				// Only Composite or Label sources are handled; their data must be the Integer nav
				// index set at creation.
				if ( !(widget instanceof Composite) && !(widget instanceof Label) ) {
					return ;
				}
				Integer data = (Integer) widget.getData();

				// May build the page on first click; a failed build leaves the current page
				// showing.
				Composite composite = getComposite(data) ;
				if (composite == null) {
					return ;
				}
				
				// 如果点击当前按钮，则不刷新区域
				if (layout.topControl == composite) {
					return;
				}
				// 设置广告图是否播放
				IndexImageisPlayUtil.getIndexImageisPlayUtil().setPaused( data == 0 ? false : true);
				layout.topControl = composites.get(data);
				// Clears every item's flag and background first, so exactly one item ends up
				// highlighted.
				for (Composite topList: topLists) {
					topList.setData("isClick", false);
					topList.setBackgroundImage(null);
				}
				topLists.get(data).setData("isClick", true);
				Image currentIconBg = SkinManager.getInstance().getCurrentImage(bgImage) ;
				topLists.get(data).setBackgroundImage(currentIconBg);
				// Re-laying out the container is what makes the new topControl visible.
				stackComposite.layout();
			}
		};
	}
	
	/**
	 * Returns the cached page for the index, building and caching it on first use; null means the
	 * build failed.
	 */
	private Composite getComposite(Integer data) {
		Composite composite = composites.get(data) ;
		if ( composite == null ) {
			composite = initComposite(data) ;
			if ( composite == null ) {
				Log log = LogFactory.getLog(TopComposite.class) ;
				log.error("容器加载失败") ;
				return null ;
			}
		}
		return composite ;
	}
	
	/**
	 * 选中资源类型
	 * @param type
	 */
	public void selectResourceType(ResourceTypeEnum type) {
		// Looks up the nav index by the enum's name; a type that no nav item registered is
		// ignored.
		Integer selectButton = map.get(type.getName());
		if ( selectButton != null ) {
			changeContent(selectButton) ;
		}
	}

	/**
	 * 切换内容面板，0-4'首页','软件','信息','服务','下载'
	 * @param controlIndex
	 */
	public void changeContent(Integer controlIndex) {
		// A negative index is ignored and leaves the current page untouched; valid indexes are 0
		// to 4, matching topLists.
		if (controlIndex < 0) {
			return;
		}
		// 设置广告图是否播放
		if (controlIndex == 0) {
			IndexImageisPlayUtil.getIndexImageisPlayUtil().setPaused(false);
		} else {
			IndexImageisPlayUtil.getIndexImageisPlayUtil().setPaused(true);
		}
		Composite currentContentComposite = getComposite(controlIndex) ;
		if ( currentContentComposite == null ) {
			return ;
		}
		
		//改变判断点击的布尔值
		currentContentComposite.setData("isClick", true);
		
		//切换到首页需要刷新软件
		if (currentContentComposite instanceof IndexPageComposite) {
			IndexPageComposite indexPageComposite = (IndexPageComposite) currentContentComposite ;
			Control[] controls = indexPageComposite.getChildren();
			IndexSoftwareComposite indexSoftwareComposite = null ;
			// Scans the index page's direct children in order. Each IndexUserInfoComposite met
			// before the first IndexSoftwareComposite gets refreshSoft(), and the scan stops at
			// that IndexSoftwareComposite.
			for (Control control: controls) {
				if (control instanceof IndexSoftwareComposite) {
					indexSoftwareComposite = (IndexSoftwareComposite) control;
					break;
				}
				else if (control instanceof IndexUserInfoComposite) {
					IndexUserInfoComposite indexUserInfoComposite = (IndexUserInfoComposite) control ;
					indexUserInfoComposite.refreshSoft() ;
				}
			}
			if ( indexSoftwareComposite != null) {
				Control[] children = indexSoftwareComposite.getChildren();
				IndexMySoftwareComposite indexMySoftwareComposite = null ;
				// Only the first IndexMySoftwareComposite directly inside the software block is
				// refreshed.
				for (Control control : children) {
					if (control instanceof IndexMySoftwareComposite) {
						indexMySoftwareComposite = (IndexMySoftwareComposite) control;
						break;
					}
				}
				if ( indexMySoftwareComposite != null ) {
					indexMySoftwareComposite.refresh() ;
				}
			}
		} 
		//切换到软件需要刷新我的里面
		else if ( currentContentComposite instanceof SoftwareInfoComposite ) {
			SoftwareInfoComposite softwareComposite = (SoftwareInfoComposite) currentContentComposite ;
			
			//可能根本没有出现，既然没有出现 职能在点击的时候才会加载。
			Control[] controls = softwareComposite.getChildren() ;
			
			SoftwareInfoComposite softwareInfoComposite = null ;
			// Looks among the page's direct children for a nested SoftwareInfoComposite, keeping
			// the last match. With no such child, nothing is refreshed.
			for ( int i = 0 ; i < controls.length ; i++ ) {
				if (controls[i] instanceof SoftwareInfoComposite) {
					softwareInfoComposite = (SoftwareInfoComposite) controls[i] ;
				}
			}

			Composite composite = null ;
			if ( softwareInfoComposite != null ) {
				// The "my software" area is taken as the last child of that nested composite and
				// cast to Composite.
				composite = (Composite) softwareInfoComposite.getChildren()[softwareInfoComposite.getChildren().length-1] ;
			}
			
			if ( composite != null ) {
				Control[] comControls = composite.getChildren();
				for (Control control : comControls) {
					if ( control instanceof SoftwareMysoftComposite ) {
						SoftwareMysoftComposite mysoftComposite =  (SoftwareMysoftComposite) control ;
						// The cache is re-initialised before each SoftwareMysoftComposite reloads
						// its data.
						CacheManager.init() ;
						mysoftComposite.initData() ;
					}
				}
			}
		}
		// Shows the page; the layout call at the end of this method applies it.
		layout.topControl = currentContentComposite;

		//更新背景图片。
		for (Composite topList: topLists) {
			topList.setData("isClick", false);
			topList.setBackgroundImage(null);
		}
		
		// Highlights the nav item with the same index and gives it the current skin's icon
		// background, the same steps the click adapter takes.
		topLists.get(controlIndex).setData("isClick", true);
		Image currentIconBg = SkinManager.getInstance().getCurrentImage(bgImage) ;
		topLists.get(controlIndex).setBackgroundImage(currentIconBg);
		topContainer.layout();
	}
	
	/**
	 * 添加菜单项
	 * controlIndex按钮对应的index
	 */
	private void addBarItem(ResourceTypeEnum type ,Composite captionComposite) {
		String typeName = type.getName() ;
		// Reads the nav index from the composite's untyped data, which must already hold an
		// Integer.
		map.put(typeName, (Integer)captionComposite.getData() );
	}
	
	private SelectionListener buildSwitchUserListener() {
		return new SelectionAdapter(){

	    	@Override
	        public void widgetSelected(SelectionEvent e) {
	    		// Only a return of 0 from the login dialog updates the logged-in user shown on the
	    		// index page; any other result leaves it unchanged.
	    		if (new LoginDialog(getShell(), true).open() == 0) {
	    			IndexUserInfoComposite.updateLoginUser() ;
				}
	    	}
	    } ;
	}

	//背景图片
	private String topImage = "top.jpg";
	//文本颜色
	private String topTextColor = "topText";

	@Override
	public void update(Observable o, Object arg) {
		// Runs on skin changes. It reloads the top background, then re-applies the icon background
		// to the first highlighted nav item and stops.
		if ( o instanceof SkinSubject ) {
			this.setBackgroundImage(SkinManager.getInstance().getCurrentImage(topImage));
			for (Composite topList: topLists) {
				try {
					// An item whose flag is missing or not a Boolean throws here; the exception is
					// swallowed and the loop moves on to the next item.
					boolean isClick = (Boolean) topList.getData("isClick");
					if (isClick) {
						topList.setBackgroundImage(SkinManager.getInstance().getCurrentImage(bgImage));
						return;
					}
				}catch (Exception e) {
				}
			}
		}
	}

	@Override
	public boolean executeBootParams(BootParam bootParam) {
		// Resolves the requested page from the boot parameters and switches to its index. A
		// negative index leaves the page unchanged, yet true is returned every time.
		PageName pageName = PageName.getPageName(bootParam) ;
		this.changeContent(pageName.getIndex()) ;
		return true;
	}
}
