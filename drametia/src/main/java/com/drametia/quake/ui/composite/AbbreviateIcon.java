/*
 * Shows a file as a tile: its image centred in a fixed-size box, with its name below on a plain
 * background. The name loses its extension and is broken into two lines, and both constructors
 * leave the tile unselected. Mouse, key, menu, background and tooltip calls on the tile are also
 * passed on to the child widgets. That way a click or hover on the image or the name reaches the
 * same listeners as the tile.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.bs.tool.FileWrapper;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.util.ColorUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

public class AbbreviateIcon extends Composite {
	/**
	 * Size of the image box in pixels; the second constructor overrides both before any widget is
	 * built, because createAbbreviateIcon reads them.
	 */
	private int WIDTH = 150;
	private int HEIGHT = 90;
	
	protected FileWrapper fileWrapper;
	
	protected boolean selected;
	
	private Composite outterComposite;
	
	private Composite cmpIcon;
	
	private Label lblIcon;
	
	protected CLabel lblName;
	
	public AbbreviateIcon(Composite parent, FileWrapper fileWrapper){
		super(parent, SWT.NULL);
		// A null wrapper throws IllegalArgumentException before anything is built.
		if ( fileWrapper == null )
			throw new IllegalArgumentException( "参数为null" );

		this.fileWrapper = fileWrapper;
		this.setLayout(LayOutUtil.createNonMarginGridLayout());
		createAbbreviateIcon(this);
		// Must come after createAbbreviateIcon, because the overridden setBackground touches the
		// child widgets, which are null before that.
		setSelected(false);
	}
	
	public AbbreviateIcon(Composite parent, FileWrapper fileWrapper, int width, int height){
		super(parent, SWT.NULL);
		if ( fileWrapper == null )
			throw new IllegalArgumentException( "参数为null" );

		this.fileWrapper = fileWrapper;
		WIDTH = width;
		HEIGHT = height;
		this.setLayout(LayOutUtil.createNonMarginGridLayout());
		createAbbreviateIcon(this);
		setSelected(false);
	}
	
	private void createAbbreviateIcon(final Composite parent){
		outterComposite = new Composite( parent, SWT.NULL );
		GridLayout glComposite = new GridLayout();
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		// A spacing of -1 pulls the name label one pixel up onto the image box.
		glComposite.verticalSpacing = -1;
		outterComposite.setLayout( glComposite );
		// Four pixels wider than the image box; -1 keeps the default height.
		outterComposite.setLayoutData( new GridData( WIDTH + 4, -1 ) );
		outterComposite.setBackground( ColorUtil.COLOR_COMPOSITE );

		cmpIcon = new Composite( outterComposite, SWT.NULL );
		cmpIcon.setLayout( new GridLayout() );
		cmpIcon.setLayoutData( new GridData( WIDTH, HEIGHT ) );

		lblIcon = new Label( cmpIcon, SWT.NULL );
		lblIcon.setImage(getImage());
		lblIcon.setLayoutData( new GridData( SWT.CENTER, SWT.CENTER, true, true ) );

		lblName = new CLabel( outterComposite, SWT.CENTER | SWT.WRAP );
		lblName.setFont( SkinManager.getInstance().getCurrentFont("listContent") );
		lblName.setForeground( SkinManager.getInstance().getCurrentColor( "textWeight" ) );
		
		// Doubles each & so the label shows it literally instead of treating it as a mnemonic
		// marker.
		String name = fileWrapper.getName().replaceAll("&", "&&");
		String nameWithoutExt = name;
		// Cuts at the last dot: "report.v2.pdf" gives "report.v2", and a name whose only dot comes
		// first, like ".cfg", becomes empty.
		if(name.indexOf(".")>-1){
			nameWithoutExt = name.substring(0, name.lastIndexOf("."));
		}
		// Names over nine characters break after the eighth, so "holidayphotos" shows "holidayp"
		// and then "hotos". Shorter names get a trailing line break instead, so a nine-character
		// name stays on the first line.
		if(nameWithoutExt.length()>9){
			lblName.setText(nameWithoutExt.substring(0, 8) + "\r\n"+nameWithoutExt.substring(8));
		}else{
			lblName.setText(nameWithoutExt + "\r\n");
		}
		GridData layoutData = new GridData( GridData.FILL_HORIZONTAL );
		layoutData.verticalAlignment = SWT.TOP;
		lblName.setLayoutData( layoutData );
		
		// Undoes the doubling because setToolTipText below doubles & again; "A&B" ends as "A&&B"
		// either way.
		this.setToolTipText(nameWithoutExt.replaceAll("&&", "&"));
	}
	
	/**
	 * Overridable source of the thumbnail; by default it is the wrapper's own image.
	 */
	protected Image getImage(){
		return fileWrapper.getImage();
	}
	
	public FileWrapper getFileWrapper(){
		return this.fileWrapper;
	}
	
	public Composite getCmpIcon() {
		return cmpIcon;
	}
	
	public Label getLblIcon() {
		return lblIcon;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected( boolean selected ) {
		this.selected = selected;
		if ( selected ) {
			this.setBackground( ColorUtil.COLOR_COMPOSITE);
		} else {
			this.setBackground( ColorUtil.COLOR_COMPOSITE);
		}
	}
	
	/**
	 * Registers on this composite and all three children, so a click on the image or the name
	 * reaches the same listener.
	 */
	public void addMouseListener( MouseListener listener ) {
		super.addMouseListener( listener );
		cmpIcon.addMouseListener( listener );
		lblIcon.addMouseListener( listener );
		lblName.addMouseListener( listener );
	}
	
	public void addKeyListener( KeyListener listener ) {
		super.addKeyListener( listener );
		cmpIcon.addKeyListener( listener );
		lblIcon.addKeyListener( listener );
		lblName.addKeyListener( listener );
	}

	/**
	 * Unlike the other add methods, this registers only on the three children and not on this
	 * composite itself.
	 */
	public void addMouseTrackListener( MouseTrackListener listener ) {
		cmpIcon.addMouseTrackListener( listener );
		lblIcon.addMouseTrackListener( listener );
		lblName.addMouseTrackListener( listener );
	}
	
	/**
	 * Spreads the colour to the outer box and each child so the tile paints as one piece; the
	 * constructors reach it through setSelected.
	 */
	public void setBackground( Color color ) {
		super.setBackground( color );
		outterComposite.setBackground( color );
		cmpIcon.setBackground( color );
		lblIcon.setBackground( color );
		lblName.setBackground( color );
	}
	
	// 忽略背景图片
	public void setBackgroundImage( Image image ) {
	}

	public void setMenu( Menu menu ) {
		super.setMenu( menu );
		cmpIcon.setMenu( menu );
		lblIcon.setMenu( menu );
		lblName.setMenu( menu );
	}
	
	/**
	 * Doubles each & before passing the text to this composite, the icon box and the image; the
	 * name label does not get it. A null string throws NullPointerException at replaceAll.
	 */
	public void setToolTipText( String string ) {
		String temp = string.replaceAll("&", "&&");
		super.setToolTipText( temp );
		cmpIcon.setToolTipText( temp );
		lblIcon.setToolTipText( temp );
	}
}
