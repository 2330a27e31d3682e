/*
 * Shows the start images on a canvas as a slideshow the user pages through, and leaves the screen
 * when the login area on the last image is clicked. init loads every file from StartImageUtil,
 * then wires a Nebula TransitionManager to the canvas through a Transitionable whose selection is
 * the shared curImg index. A click on either half of the canvas picks a direction and fires a
 * synthetic selection on a hidden button. That button's adapter moves curImg and lets the manager
 * animate, while the paint and mouse-move listeners read curImg to draw the image and pick a
 * cursor.
 */
package com.drametia.quake.login.dialog;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.ui.frames.AbstractSTWFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.eclipse.nebula.effects.stw.TransitionManager;
import org.eclipse.nebula.effects.stw.Transitionable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class StartTransition extends AbstractSTWFrame {

	/**
	 * Index of the image being shown, shared by the transition, the paint, the cursor and the
	 * hit-test code.
	 */
	int curImg =0;
	Image imgs[];
	private Rectangle btnRectangle = null;
	Image image;
	
	/**
	 * Built when the class loads, using the current thread's Display, so the class must first be
	 * touched on the UI thread; the hotspot is the image's top-left corner.
	 */
	private static final Cursor CURSOR_LEFT = new Cursor
			(Display.getCurrent(), ResourceManager.getImage(StartTransition.class, "images/cursorleft.png").getImageData(), 0, 0);
	
	private static final Cursor CURSOR_RIGHT = new Cursor
			(Display.getCurrent(), ResourceManager.getImage(StartTransition.class, "images/cursorright.png").getImageData(), 0, 0);
	
	SelectionAdapter selectionAdapter =null;
	MouseAdapter mouseAdapter =null;
	int before =0;
	int after =0;
	
	public StartTransition() {
		super();
	}
	
	/**
	 * The rectangle is compared with canvas mouse coordinates in isOnLoginBtn.
	 */
	public StartTransition(Rectangle btnRectangle) {
		super();
		this.btnRectangle =btnRectangle;
		
	}

	@Override
	public boolean init() {
		// Kept because inside the anonymous classes below, this means the listener rather than the
		// frame.
		final StartTransition me = this;
		_containerComposite.setLayout(new FormLayout());
		
		List<File> startImages =StartImageUtil.getStartImages();
		
		// With no start images there is nothing to show, so the frame reports failure.
		if(startImages.size()==0)
			return false;
		else{
			imgs = new Image[startImages.size()];
		}
		
		int i =0;
		for(File file:startImages){
			InputStream is = null;
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				// A missing file aborts the whole init with false.
				return false;
			}
			try {
				imgs[i] = new Image(_containerComposite.getDisplay(), is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			i++;
		}
		
		
		//Create the new canvas
		final Canvas cnvs = new Canvas(_containerComposite, SWT.DOUBLE_BUFFERED);
		FormData fd = new FormData();
		// Fixes the canvas at 590 by 415 pixels; the paint listener stretches each image to
		// whatever size the canvas ends up with.
		fd.height = 415;
		fd.width = 590;
		cnvs.setLayoutData(fd);
		
		GC gc = new GC(cnvs);
		gc.drawImage(imgs[0],10, 10);
		gc.dispose();
		
		// Frees every loaded image when the canvas goes away.
		cnvs.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				for (Image img : imgs) {
					if (img != null && !img.isDisposed())
						img.dispose();
				}
			}
		});
		
		
	    // Hidden button whose selection event drives the transitions
	    final Button btn = new Button(_containerComposite, SWT.PUSH);
	    GridData gridData = new GridData();
	    gridData.exclude = false;
	    btn.setLayoutData(gridData);
	    btn.setText("Hit me!");
	    btn.setVisible(false);
	    btn.setLayoutData(fd);
		
		
		
		
		
		//Transition manager animating the canvas between the start images
		_tm = new TransitionManager(new Transitionable() {

		     public void setSelection(int idx) {
		    	 me.curImg=idx;
		     }

		     public int getSelection() {
		        return me.curImg;
		     }

		     public Control getControl(int idx) {
		        return cnvs;
		     }

		     public Composite getComposite() {
		    	 return _containerComposite;
		     }
		     
		     public double getDirection(int idx, int objectIndex){
		    	 return getSelectedDirection(idx, objectIndex);
		     }

		     // The adapter is built on the first call and captures that call's listener. In both
		     // branches curImg changes before the listener runs, so getSelection already reports
		     // the target image.
		     public void addSelectionListener(final SelectionListener listener) {
		    	 if(selectionAdapter==null){
		    		 selectionAdapter = new SelectionAdapter(){
		    			
		    			 public void widgetSelected(SelectionEvent e) {

		    					if(getDirection(0,0)==180)
		    					{
		    						// At the last image a forward click does nothing, so the
		    						// modulo below never wraps around to 0.
		    						if(me.curImg ==  imgs.length-1)
		    						{
		    							return;
		    						}
		    						me.curImg = (me.curImg + 1) % me.imgs.length;
		    						listener.widgetSelected(e);
		    						
		    					}
		    					else
		    					{
		    						// stepping back from the first image fails the lookup and is undone
		    						me.curImg = (me.curImg - 1) % me.imgs.length;
		    						// Indexing imgs serves as the bounds check. With 3 images,
		    						// stepping back from 0 gives -1 % 3 = -1, the lookup throws,
		    						// and (-1 + 1) % 3 restores 0.
		    						try{
		    							image = imgs[me.curImg];
		    						}
		    						catch(Exception exc)
		    						{
		    							me.curImg = (me.curImg + 1) % me.imgs.length;
		    							return;
		    						}
		    						listener.widgetSelected(e);
		    					}
		    			 
		    			 }
		    		 };
		    	 }
		    	 btn.addSelectionListener(selectionAdapter);
		      }
		   }
		);
		
		cnvs.addPaintListener(new PaintListener() {

		    public void paintControl(final PaintEvent e) {
		         // Draws the whole current image scaled to the canvas, so an image of any size
		         // fills it.
		         Image image = imgs[curImg];
		         e.gc.drawImage(image,
		                 0, 0,
		                 image.getImageData().width, image.getImageData().height,
		                 0, 0,
		           cnvs.getSize().x,
		           cnvs.getSize().y
		        );

		      }
		   });

		   cnvs.addMouseListener(new MouseAdapter() {

		      public void mouseUp(final MouseEvent e) {
		    	  // Dismisses the start screen by disposing the composite two levels above the
		    	  // container and laying out its parent shell again.
		    	  if(isOnLoginBtn(e)){
		    		  Composite c =_containerComposite.getParent().getParent();
		    		  Shell s = (Shell) c.getParent();
		    		  c.dispose();
		    		  s.layout();
		    		  return;
		    	  }
		    	  
		    	  // The right half calls selectDirection(0) and the left half calls
		    	  // selectDirection(1). The synthetic Selection event then runs the button's
		    	  // adapter, which reads that direction back through getDirection.
		    	  if(e.x>=cnvs.getSize().x/2)
		    	  {
		    		  final Event event = new Event();
		    		  event.widget = btn;
		    		  
		    		  selectDirection(0);
		    		  
		    		  btn.notifyListeners(SWT.Selection, event);
		    	  }
		    	  else
		    	  {
		    		  final Event event = new Event();
		    		  event.widget = btn;
		    		  
		    		  selectDirection(1);
		    		  
		    		  btn.notifyListeners(SWT.Selection, event);
		    	  }
		      }
		   });
		
		cnvs.addMouseMoveListener(new MouseMoveListener() {
			
			
			public void mouseMove(MouseEvent e) {
				
				// The checks are ordered, and the first match wins. The order is: the login area,
				// then the bottom 40 pixels, then the left half, then the right half minus its
				// last 40 pixels. On a 590-wide canvas, x ≤ 295 is the left half, 296–550 shows
				// the right cursor, and x > 550 gets the arrow.
				if(isOnLoginBtn(e)){
					cnvs.setCursor(CursorManager.CURSOR_HAND);
				}else if(e.y+40>cnvs.getSize().y){
					cnvs.setCursor(CursorManager.CURSOR_ARROW);
				}else if(e.x<=cnvs.getSize().x/2)// toward left
				{
					// A plain arrow signals that there is no earlier image to go back to.
					if(curImg==0)
					{
						cnvs.setCursor(CursorManager.CURSOR_ARROW);
					}
					else{
						cnvs.setCursor(CURSOR_LEFT);
					}
				}
				else if(e.x+40<= cnvs.getSize().x) //toward right
				{
					
					if(curImg == imgs.length-1)
					{
						cnvs.setCursor(CursorManager.CURSOR_ARROW);
					}
					else
					{
						cnvs.setCursor(CURSOR_RIGHT);
					}
				}
				else
				{
					cnvs.setCursor(CursorManager.CURSOR_ARROW);
				}
			}
		});
		
		return true;
		
	}

	
	private boolean isOnLoginBtn(MouseEvent event){
		int imgLen =imgs.length-1;
		// The login area only exists on the last image. The hit box is widened 20 pixels to the
		// left and 17 upward: for a rectangle at (100,200) sized 80x30, it accepts x from 81 to
		// 179 and y from 184 to 229.
		if(curImg==imgLen ){
			if(btnRectangle.x<event.x+20&& event.x< (btnRectangle.x+btnRectangle.width)
					&&btnRectangle.y<event.y+17&&event.y<(btnRectangle.y+btnRectangle.height)){
				return true;
			}
		}
		return false;
	}
}
