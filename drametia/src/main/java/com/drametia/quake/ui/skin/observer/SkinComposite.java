/*
 * A grid-layout composite with no margins and no vertical spacing whose children inherit its
 * background. On construction it registers itself with the shared SkinSubject, so it is listed for
 * skin-change notifications and pruned once disposed.
 */
package com.drametia.quake.ui.skin.observer;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SkinComposite extends Composite implements Observer{

	public SkinComposite(Composite parent, int style) {
		super(parent, style);
		initComposite();
	}
	
	private void initComposite(){
		this.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		this.setLayout(gridLayout);
		// Registration happens in the constructor path, so every instance, including subclasses,
		// is listed before any caller can use it.
		SkinSubject.getInstance().addObserver(this);
	}

	@Override
	public void update(Observable o, Object arg) {
		
	}

}
