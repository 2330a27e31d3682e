/*
 * Paging bar that lays out four sub-panels in one row: first/previous/next/last tool items, a
 * go-to-page field, a page-size combo, and a label with the current page, page count and record
 * count. It holds currentPage, totalPage, totalCount and pageSize; setTotalPage and setTotalCount
 * clamp and refresh the display, while setCurrentPage and setPageSize do not. The controls act
 * only after addPageBarListener. Its handlers ask IPageBarListener.queryByPageNo for the target
 * page, commit the new currentPage only when that returns true, and then refresh through
 * updatePageBarComposite.
 */
package com.drametia.ui.common.widget;

import com.drametia.ui.common.widget.listener.IPageBarListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolItem;

public class HPageBar extends HComposite {
	/**
	 * Choices in the page-size combo; setPageSize falls back to the first entry when its value is
	 * not listed.
	 */
	protected static final String[] pageSizes = {"10","15","20","25","30","35","40","45","50"};//每页显示默认条数列表
	//分页条变量
	private int totalPage = 0;// 总页数
	private int currentPage = 0;// 当前页号
	protected int pageSize = 20;// 每页显示的数量
	private int totalCount = 0;// 总条数
	
	private SelectionListener pageSizeListener;//改变每页显示条数监听器
	private SelectionListener firstPageListener;//首页监听器
	private SelectionListener previousPageListener;//上一页监听器
	private SelectionListener nextPageListener;//下一页监听器
	private SelectionListener lastPageListener;//尾页监听器
	protected KeyListener gotoPageListener;//转到第几页监听器
	
	protected Combo cboPageSize;//每页显示条数下拉框，指定修改的条数
	
	protected HLabel lblPageInfo;//分页信息：当前第几页、共几页、共几条
	protected ToolItem toolItemFirstPage;//首页
	protected ToolItem toolItemPreviousPage;//上一页
	protected ToolItem toolItemNextPage;//下一页
	protected ToolItem toolItemLastPage;//尾页
	protected HText txtGotoPage;//转到第几页TextBox
	
	public HPageBar(Composite parent, int style) {
		super(parent, style);

		GridLayout glThis = new GridLayout();
		glThis.marginWidth = 0;
		glThis.marginHeight = 0;
		setLayout(glThis);

		// The widgets must exist before updatePageBarComposite runs, since it writes to
		// lblPageInfo, the tool items and txtGotoPage.
		createPageBarComposite(this);
		updatePageBarComposite();
	}

	protected void createPageBarComposite(Composite parent){
		Composite composite = new HComposite(parent, SWT.NONE);
		
		// Four columns, one per child created below, so the order of the calls sets their
		// left-to-right order.
		GridLayout glComposite = new GridLayout(4,false);
		glComposite.horizontalSpacing = 5;//各控件之间的间距为5个象素
		glComposite.marginWidth = 0;//四边与父控件无间距
		glComposite.marginHeight = 0;
		composite.setLayout(glComposite);
		
		//首页、上一页、下一页、末页工具条
		createToolBar(composite);
		
		//转到第几页
		createGotoPageText(composite);
		
		//每页显示多少条，可指定
		createPageSize(composite);
		
		//当前第几页、共几页、共几条
		createPageInfo(composite);
	}
	
	protected void createToolBar(Composite parent){
		final HToolBar toolBar = new HToolBar(parent, SWT.NONE);
		toolItemFirstPage = new ToolItem(toolBar, SWT.PUSH);
		toolItemFirstPage.setText("|<<");
		toolItemFirstPage.setToolTipText("第一页");
		toolItemPreviousPage = new ToolItem(toolBar, SWT.PUSH);
		toolItemPreviousPage.setText("<<");
		toolItemPreviousPage.setToolTipText("上一页");
		toolItemNextPage = new ToolItem(toolBar, SWT.PUSH);
		toolItemNextPage.setText(">>");
		toolItemNextPage.setToolTipText("下一页");
		toolItemLastPage = new ToolItem(toolBar, SWT.PUSH);
		toolItemLastPage.setText(">>|");
		toolItemLastPage.setToolTipText("最后一页");
	}
	
	protected void createGotoPageText(Composite parent){
		Composite composite = new HComposite(parent, SWT.NONE);
		
		GridLayout glComposite = new GridLayout(3,false);
		glComposite.horizontalSpacing = 0;
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout(glComposite);
		
		HLabel lblGotoPage = new HLabel(composite, SWT.NONE);
		lblGotoPage.setText("转到第");
		txtGotoPage = new HText(composite, SWT.BORDER);
		txtGotoPage.setToolTipText("输入页码后回车");
		txtGotoPage.setLayoutData(new GridData(25,SWT.DEFAULT));
		// Lets through only digits, backspace, delete (127) and left/right arrows. Enter is vetoed
		// too, but replaces the text with the page getGotoPage settles on. This filter is kept
		// apart from the Enter handler in gotoPageListener, so removePageBarListener leaves it
		// attached.
		KeyListener digitFilter = new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (((e.character < '0') || (e.character > '9')) &&
						e.character != '\b' && e.character != 127
						&& e.keyCode != SWT.ARROW_LEFT
						&& e.keyCode != SWT.ARROW_RIGHT) {
					e.doit = false;
				}
				if(e.character == '\r'){//回车换页并选中页号方便修改
					txtGotoPage.setText(String.valueOf(getGotoPage()));
					txtGotoPage.selectAll();
				}
			}
		};
		txtGotoPage.addKeyListener(digitFilter);
		HLabel lblPage = new HLabel(composite, SWT.NONE);
		lblPage.setText("页");
	}
	
	protected void createPageSize(Composite parent){
		Composite composite = new HComposite(parent,SWT.NONE);
		
		GridLayout glComposite = new GridLayout(3,false);
		glComposite.horizontalSpacing = 0;
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout(glComposite);
		
		HLabel lblPageSize = new HLabel(composite, SWT.NONE);
		lblPageSize.setText("每页");
		
		cboPageSize = new Combo(composite,SWT.READ_ONLY);
		cboPageSize.setItems(pageSizes);
		// On a READ_ONLY combo setText only takes effect when the string matches an item, which
		// holds here because the default 20 is among pageSizes.
		cboPageSize.setText(String.valueOf(pageSize));
		cboPageSize.setLayoutData(new GridData(15,SWT.DEFAULT));
		
		HLabel lblCount = new HLabel(composite, SWT.NONE);
		lblCount.setText("条");
	}
	
	protected void createPageInfo(Composite parent){
		Composite composite = new HComposite(parent,SWT.NONE);
		
		GridLayout glComposite = new GridLayout();
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout(glComposite);
		
		lblPageInfo = new HLabel(composite, SWT.NONE);
		lblPageInfo.setText("第"+0+"页/共"+0+"页/共"+0+"条");
	}
	
	//更新首页、上一页、下一页、末页、当前第*页/共*页/共*条、转到第*页文本控件显示的数据与状态
	private void updatePageBarComposite(){
		lblPageInfo.setText("第"+currentPage+"页/共"+totalPage+"页/共"+totalCount+"条");
		// Next and last are enabled below the final page, and first and previous from page 2 up to
		// totalPage. For example, page 1 of 3 enables only next and last, page 3 of 3 enables only
		// first and previous, and totalPage 0 disables all four. The field then shows currentPage,
		// and pack() resizes the bar to its content.
		if(currentPage<totalPage){
			toolItemNextPage.setEnabled(true);
			toolItemLastPage.setEnabled(true);
		}else{
			toolItemNextPage.setEnabled(false);
			toolItemLastPage.setEnabled(false);
		}
		if(currentPage>=2&&currentPage<=totalPage){
			toolItemFirstPage.setEnabled(true);
			toolItemPreviousPage.setEnabled(true);
		}else{
			toolItemFirstPage.setEnabled(false);
			toolItemPreviousPage.setEnabled(false);
		}
		txtGotoPage.setText(String.valueOf(currentPage));
		txtGotoPage.selectAll();
		pack();
	}
	
	/**
	 * 为每一个小功能（首页、上一页、下一页、尾页等）按钮创建Listener
	 * @param pageBarListener
	 */
	public void addPageBarListener(final IPageBarListener pageBarListener){
		removePageBarListener();//去掉之前添加的Listener，避免向Button添加多个Listener后被多次触发动作
		pageSizeListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// pageSize is updated before the query so the listener can read the new size
				// through getPageSize; the list then restarts at page 1.
				setPageSize(Integer.valueOf(cboPageSize.getText()));//设置为修改后的pageSize的值
				if(pageBarListener.queryByPageNo(1)){
					setCurrentPage(1);
				}
				updatePageBarComposite();
			}
		};
		cboPageSize.addSelectionListener(pageSizeListener);
		firstPageListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(pageBarListener.queryByPageNo(1)){
					setCurrentPage(1);
				}
				updatePageBarComposite();
			}
		};
		toolItemFirstPage.addSelectionListener(firstPageListener);
		previousPageListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The page moves before the query so getCurrentPage already reports the target,
				// and a false result rolls it back; for example, from page 3, page 2 is queried
				// and a failure restores 3.
				if(currentPage>=2){
					setCurrentPage(currentPage-1);
					if(!pageBarListener.queryByPageNo(currentPage)){
						setCurrentPage(currentPage+1);
					}
					updatePageBarComposite();
				}
			}
		};
		toolItemPreviousPage.addSelectionListener(previousPageListener);
		nextPageListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(currentPage<=totalPage){
					// Same move-then-roll-back order as the previous-page handler: from page 2,
					// page 3 is queried and a false result restores 2.
					setCurrentPage(currentPage+1);
					if(!pageBarListener.queryByPageNo(currentPage)){
						setCurrentPage(currentPage-1);
					}
					updatePageBarComposite();
				}
			}
		};
		toolItemNextPage.addSelectionListener(nextPageListener);
		lastPageListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// With no pages there is nothing to query, so the click is ignored.
				if(totalPage>0){
					if(pageBarListener.queryByPageNo(totalPage)){
						setCurrentPage(totalPage);
					}
					updatePageBarComposite();
				}
			}
		};
		toolItemLastPage.addSelectionListener(lastPageListener);
		gotoPageListener = new KeyAdapter(){
			public void keyReleased(KeyEvent e) {
				// The digit filter's keyPressed runs first and has already put getGotoPage's
				// result into the field. For example, on page 2 of 5, typing 9 and Enter leaves
				// "2", so here getGotoPage returns 2 and no query is made.
				if(e.character == '\r'){//回车换页
					int gotoPage = getGotoPage();
					// A result of 0 only arises when currentPage is 0 and the input is out of
					// range; asking for the page already shown is skipped too.
					if(gotoPage!=0&&gotoPage!=currentPage){
						if(pageBarListener.queryByPageNo(gotoPage)){
							setCurrentPage(gotoPage);
						}
						updatePageBarComposite();
					}
				}
			}
		};
		txtGotoPage.addKeyListener(gotoPageListener);
	}
	
	/**
	 * 去掉已添加的PageBarListener
	 */
	public void removePageBarListener(){
		// Each null check covers a call made before addPageBarListener ever ran.
		if(pageSizeListener!=null){
			cboPageSize.removeSelectionListener(pageSizeListener);
		}
		if(firstPageListener!=null){
			toolItemFirstPage.removeSelectionListener(firstPageListener);
		}
		if(previousPageListener!=null){
			toolItemPreviousPage.removeSelectionListener(previousPageListener);
		}
		if(nextPageListener!=null){
			toolItemNextPage.removeSelectionListener(nextPageListener);
		}
		if(lastPageListener!=null){
			toolItemLastPage.removeSelectionListener(lastPageListener);
		}
		if(gotoPageListener!=null){
			txtGotoPage.removeKeyListener(gotoPageListener);
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		// Negative values become 0; the display is not refreshed here, so the change shows once
		// setTotalPage, setTotalCount or a handler refreshes it.
		this.currentPage = currentPage>0?currentPage:0;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		// currentPage is not adjusted when the new total is smaller.
		this.totalPage = totalPage>0?totalPage:0;
		updatePageBarComposite();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		// When the size is not listed, the combo selects index 0 ("10") while pageSize keeps the
		// given value; for example, setPageSize(12) shows 10.
		int index = cboPageSize.indexOf(String.valueOf(pageSize));
		cboPageSize.select(index<0?0:index);
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		// totalPage is not derived from this count, so callers set both.
		this.totalCount = totalCount>0?totalCount:0;
		updatePageBarComposite();
	}
	
	public int getGotoPage(){
		int gotoPage = 0;
		// A parse failure leaves gotoPage at 0, which the range check below turns into
		// currentPage. Any out-of-range value also rewrites the field with currentPage; for
		// example, "7" with 5 pages returns and shows the current page.
		try{
			gotoPage = Integer.parseInt(txtGotoPage.getText());
		}catch(NumberFormatException e){
			txtGotoPage.setText(String.valueOf(getCurrentPage()));
		}
		if(gotoPage<1||gotoPage>getTotalPage()){
			txtGotoPage.setText(String.valueOf(getCurrentPage()));
			return getCurrentPage();
		}
		return gotoPage;
	}
}
