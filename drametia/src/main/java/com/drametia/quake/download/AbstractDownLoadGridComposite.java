/*
 * Base grid for download lists. It paints the current skin's main background colour and, once the
 * parent has built the grid, turns off vertical lines and per-cell selection. It supplies no
 * schema stream or content provider, and sends its confirm and information prompts through the
 * shared DialogManager.
 */
package com.drametia.quake.download;

import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.ui.common.grid.AbstractCrossGridComposite;

import java.io.InputStream;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractDownLoadGridComposite extends
		AbstractCrossGridComposite {

	public AbstractDownLoadGridComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(SkinManager.getInstance().getCurrentColor("mainBg"));
	}

	@Override
	public void createGridPart(Composite parent) {
		// The grid field is only usable after the parent call, so these settings must come after
		// it.
		super.createGridPart(parent);
		grid.setVerticalLinesVisible(false);
		grid.setCellSelectionEnabled(false);
	}

	@Override
	public InputStream getSchemaFileStream() {
		return null;
	}

	@Override
	public IStructuredContentProvider getContentProvider() {
		return null;
	}

	@Override
	protected  boolean openConfirm(String message){
		return DialogManager.getInstance().openConfirm(message);
	}
	
	@Override
	protected boolean openQuestion(String message){
		return DialogManager.getInstance().openConfirm(message);
	}
	
	@Override
	protected void openInformation(String message){
		DialogManager.getInstance().openInfomation(message);
	}

}
