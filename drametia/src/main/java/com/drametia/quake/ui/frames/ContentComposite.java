/*
 * Abstract page frame with a title row holding a search field and button, above a full-size
 * information area. The constructor runs initControl and then createMainbody, which builds
 * mainComp, then the title row through createTop and the info area through createBottom.
 * initControl, buildTagComposite and buildInfoArea are empty hooks, and subclasses must supply
 * search and refreshData. The field shows a gray tip while empty and unfocused, and the tip counts
 * as no keyword.
 */
package com.drametia.quake.ui.frames;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.ui.util.ColorUtil;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.widget.HComposite;
import com.drametia.ui.common.widget.HText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 主体布局
 */
public abstract class ContentComposite extends TComposite {
	
	/**
	 * Placeholder shown in the search field; text equal to it counts as no keyword, so typing
	 * exactly this text also blocks a search.
	 */
	private final String TIP_TEXT ="请输入要搜索的资源名称";

	/** 主体 */
	protected TComposite mainComp;

	/** 标题布局 */
	protected TComposite titleComp;

	/** 信息布局 */
	protected TComposite infoComposite;

	/** 详细信息组件 */
	protected TComposite detailInfoComp;
	
	private HText searchText;
	
	
	/**
	 * The hooks run from this constructor, before a subclass's own field initializers and
	 * constructor body, so they cannot rely on subclass fields being set yet.
	 */
	public ContentComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(LayOutUtil.createNonMarginGridLayout());
		setLayoutData(new GridData(GridData.FILL_BOTH));
		initControl();
		createMainbody();
	}

	/**
	 * 初始化基本组件
	 */
	protected void initControl() {}
	
	/**
	 * 创建主体
	 */
	protected void createMainbody() {
		mainComp = new TComposite(this, SWT.NONE);
		mainComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainComp.setLayout(LayOutUtil.createNonMarginGridLayout());
		createTop();
		createBottom();
	}

	/**
	 * 创建标题区域
	 */
	protected void createTop() {
		titleComp = new TComposite(mainComp, SWT.NONE);
		titleComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Three unequal columns; buildTagComposite adds its controls before the search field and
		// button are appended.
		GridLayout glTitleComp = new GridLayout(3,false);
		titleComp.setLayout(glTitleComp);
		buildTagComposite(titleComp);
		createSearchBtn();
	}
	
	/**
	 * 创建下载搜索按钮
	 */
	protected void createSearchBtn() {
		searchText = new HText(titleComp,SWT.BORDER | SWT.LEFT_TO_RIGHT);
		// End-aligned field with a 150 by 16 pixel hint, starting with the gray tip.
		GridData linkGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		linkGridData.widthHint = 150;
		linkGridData.heightHint = 16;
		searchText.setText(TIP_TEXT);
		searchText.setForeground(ColorUtil.getFontColorGray());
		searchText.setLayoutData(linkGridData);
		searchText.addListener(SWT.FocusIn, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				// Gaining focus clears the tip and losing focus restores it when the field is empty.
				// A typed keyword is kept across focus changes.
				if(searchText.getText().equals(TIP_TEXT)){
					searchText.setText("");
				}
				searchText.setForeground(null);
			}
		});
		searchText.addListener(SWT.FocusOut, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				if(!searchText.getText().isEmpty()){
					return;
				}
				searchText.setText(TIP_TEXT);
				searchText.setForeground(ColorUtil.getFontColorGray());
			}
		});
		
		searchText.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Key code 13 is Enter; while the tip is still showing, nothing is searched.
				if (e.keyCode == 13) { //Enter键
					if(searchText.getText().equals(TIP_TEXT)){
						return;
					}
					e.doit = true;
					search();
				}
			}
		});
		
		// A 40 by 22 CommonButton; releasing the mouse on it searches under the same tip rule as
		// Enter.
		CLabel label = new CommonButton(titleComp, SWT.NONE, 40, 22);
		label.setText("搜索");
		label.setCursor(CursorManager.CURSOR_HAND);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if(searchText.getText().equals(TIP_TEXT)){
					return;
				}
				search();
			}
		});
	}
	
	/**
	 * Hook for adding controls to the title row ahead of the search field; does nothing here.
	 */
	protected void buildTagComposite(HComposite titleComp) {
	}
	
	protected abstract void search();

	/**
	 * 创建信息区域
	 */
	protected void createBottom() {
		infoComposite = new TComposite(mainComp, SWT.NONE);
		infoComposite.setBackground(ColorUtil.getBackgroundColor());
		infoComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout glInfoComp = new GridLayout();
		glInfoComp.marginWidth = 0;
		glInfoComp.marginHeight = 0;
		glInfoComp.verticalSpacing = 0;
		infoComposite.setLayout(glInfoComp);
		buildInfoArea();
	}

	protected void buildInfoArea() {
	}
	
	/**
	 * 根据资源类型加载数据
	 * @param resorceType
	 */
	public abstract void refreshData(ResourceType resorceType);
	
	public HText getSearchText() {
		return searchText;
	}
	
	/**
	 * 初始化信息
	 */
	protected void initData() {}
	
	/**
	 * Trims the text and rejects it if it contains a single quote, backslash or slash, showing a
	 * message and returning false; for example "a/b" fails and " ab " passes.
	 */
	protected boolean checkKeywordValid() {
		String keyword = searchText.getText().trim();
		if(keyword.contains("'") || keyword.contains("\\") || keyword.contains("/")){
			this.openInformation("查询关键字不能含有以下字符:' \\ /");
			return false;
		}
		return true;
	}
}
