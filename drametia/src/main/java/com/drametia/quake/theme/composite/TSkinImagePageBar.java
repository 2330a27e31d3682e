/*
 * Builds a paging bar on the HPageBar base, on the skin's main background colour. It has first,
 * previous, next and last buttons, a go-to-page field, a page-size combo and a page-info label.
 * createPageBarComposite creates one row and calls the four builders in order. Each builder fills
 * fields declared in the superclass: the tool items, txtGotoPage, cboPageSize and lblPageInfo. The
 * go-to, page-size and info cells are excluded from the row's layout, and the go-to cell is also
 * hidden.
 */
package com.drametia.quake.theme.composite;

import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.widget.HPageBar;
import com.drametia.ui.common.widget.HText;
import com.drametia.ui.common.widget.HToolBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolItem;

public class TSkinImagePageBar extends HPageBar {
	
	/**
	 * The only choice the page-size combo offers; because the combo is read-only, the user cannot
	 * type another value.
	 */
	protected static final String[] pageSizes = { "6" };
	
	public TSkinImagePageBar( Composite parent, int style ) {
		super( parent, style);
		this.setBackground(getBackgroundColor());
	}
	
	/**
	 * Looks up the skin colour keyed "mainBg" on each call, so each widget gets the skin that is
	 * current when it is created.
	 */
	private Color getBackgroundColor(){
		return SkinManager.getInstance().getCurrentColor("mainBg");
	}

	protected void createPageBarComposite( Composite parent ) {
		WComposite composite = new WComposite( parent, SWT.NONE );
		// Four columns, one per builder below, so the order of the four calls sets the
		// left-to-right order of the cells.
		GridLayout glComposite = new GridLayout( 4, false );
		glComposite.horizontalSpacing = 5;
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout( glComposite );

		createToolBar( composite );
		createGotoPageText( composite );
		createPageSize( composite );
		createPageInfo( composite );
	}

	protected void createToolBar( Composite parent ) {
		HToolBar toolBar = new TToolBar( parent, SWT.NONE );

		toolItemFirstPage = new ToolItem( toolBar, SWT.PUSH );
		toolItemFirstPage.setText( "首页" );
		toolItemFirstPage.setToolTipText( "首页" );

		toolItemPreviousPage = new ToolItem( toolBar, SWT.PUSH );
		toolItemPreviousPage.setText( "上一页" );
		toolItemPreviousPage.setToolTipText( "上一页" );

		toolItemNextPage = new ToolItem( toolBar, SWT.PUSH );
		toolItemNextPage.setText( "下一页" );
		toolItemNextPage.setToolTipText( "下一页" );

		toolItemLastPage = new ToolItem( toolBar, SWT.PUSH );
		toolItemLastPage.setText( "尾页" );
		toolItemLastPage.setToolTipText( "尾页" );
	}

	protected void createGotoPageText( Composite parent ) {
		WComposite composite = new WComposite( parent, SWT.NONE );
		GridLayout glComposite = new GridLayout( 3, false );
		glComposite.horizontalSpacing = 0;
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;

		GridData gridData = new GridData();
		// GridData.exclude starts false, so this sets it to true and the grid layout gives the
		// cell neither space nor a position.
		gridData.exclude = !gridData.exclude;
		composite.setLayoutData( gridData );
		composite.setLayout( glComposite );
		composite.setVisible( false );

		TLabel label = new TLabel( composite, SWT.NONE );
		label.setText( "转到第" );
		label.setBackground(getBackgroundColor());

		txtGotoPage = new HText( composite, SWT.BORDER );
		txtGotoPage.setToolTipText( "输入页码后回车" );
		// Width hint of 25 pixels; -1 leaves the height to the default.
		txtGotoPage.setLayoutData( new GridData( 25, -1 ) );
		KeyAdapter digitFilter = new KeyAdapter() {

			public void keyPressed( KeyEvent e ) {
				// Cancels any key that is not a digit, backspace, delete or a left or right arrow;
				// for example, 'a' and Enter both get doit=false, so neither is inserted.
				if ( !( ( e.character >= '0' && e.character <= '9' ) || e.character == SWT.BS || e.character == SWT.DEL || e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_RIGHT ) ) {
					e.doit = false;
				}
				// Enter then replaces the field with the value of getGotoPage() and selects it
				// all, so the next digit typed overwrites it.
				if ( e.character == SWT.CR ) {
					txtGotoPage.setText( String.valueOf( getGotoPage() ) );
					txtGotoPage.selectAll();
				}
			}
		};
		txtGotoPage.addKeyListener( digitFilter );

		TLabel label1 = new TLabel( composite, SWT.NONE );
		label1.setText( "页" );
		label1.setBackground(getBackgroundColor());
	}

	protected void createPageSize( Composite parent ) {
		WComposite composite = new WComposite( parent, SWT.NONE );
		GridLayout glComposite = new GridLayout( 3, false );
		glComposite.horizontalSpacing = 0;
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;

		GridData gridData = new GridData();
		// Excluded from the row's layout like the go-to cell, but left visible.
		gridData.exclude = !gridData.exclude;
		composite.setLayoutData( gridData );
		composite.setLayout( glComposite );

		TLabel label = new TLabel( composite, SWT.NONE );
		label.setText( "每页" );
		label.setBackground(getBackgroundColor());

		cboPageSize = new Combo( composite, SWT.READ_ONLY );
		cboPageSize.setItems( pageSizes );
		// On a read-only combo this selects an item only when pageSize's text matches one, such as
		// "6".
		cboPageSize.setText( String.valueOf( pageSize ) );
		cboPageSize.setLayoutData( new GridData( 20, -1 ) );

		TLabel label1 = new TLabel( composite, SWT.NONE );
		label1.setText( "条" );
		label1.setBackground(getBackgroundColor());
	}

	protected void createPageInfo( Composite parent ) {
		WComposite composite = new WComposite( parent, SWT.NONE );
		GridLayout glComposite = new GridLayout();
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout( glComposite );

		GridData gridData = new GridData();
		// Excluded from the row's layout like the other two cells.
		gridData.exclude = !gridData.exclude;
		composite.setLayoutData( gridData );

		lblPageInfo = new TLabel( composite, SWT.NONE );
		lblPageInfo.setBackground(getBackgroundColor());
		// Placeholder text with every count at zero.
		lblPageInfo.setText( "第0页/共0页/共0条" );

	}
	
	
	
}
