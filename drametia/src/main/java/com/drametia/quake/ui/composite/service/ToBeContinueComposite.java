/*
 * Shows a chapter's play record as a label and, when a record exists, a "continue" link next to
 * it. The link's data and mouse listener come from the supplied OnlinePlayTLinkGridCellEditor, so
 * clicking it resumes play through that editor. setBackground keeps the link's colour in step with
 * the panel's.
 */
package com.drametia.quake.ui.composite.service;

import com.drametia.quake.ui.composite.service.model.ChapterModel;
import com.drametia.quake.ui.frames.ColorLink;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ToBeContinueComposite extends Composite {

	private OnlinePlayTLinkGridCellEditor onlinePlayTLinkGridCellEditor;
	private ColorLink tlink;
	private Label label;
	private ChapterModel chapterModel;

	/**
	 * setBackground is called before createMain, while tlink is still null.
	 */
	public ToBeContinueComposite(Composite parent, int style, ChapterModel chapterModel,GridTreeViewer gridTreeViewer,OnlinePlayTLinkGridCellEditor onlinePlayTLinkGridCellEditor,Color color) {
		super(parent, style);
		this.onlinePlayTLinkGridCellEditor=onlinePlayTLinkGridCellEditor;
		this.chapterModel = chapterModel;
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 20;
		gridLayout.marginWidth = 5;
		gridLayout.horizontalSpacing = 0;
		this.setLayout(gridLayout);
		this.setBackground(color);
		createMain(color);
	}

	private void createMain(Color color) {
		label = new Label(this, SWT.NONE);
		String labelText = chapterModel.getRecord();
		label.setText(labelText);
		// 没有播放记录时不显示“继续”链接
		if (labelText.equals("暂无播放记录")) {
			return;
		}
		tlink = new ColorLink(this, SWT.NONE);
		tlink.setText("继续");
		tlink.setBackground(color);
		
		// The video and chapter attached to the link come from the editor's chapter model, not
		// from the chapterModel passed to the constructor.
		tlink.setData("video", onlinePlayTLinkGridCellEditor.getChapterModel().getCurrentVideo());
		tlink.setData("chapterModel", onlinePlayTLinkGridCellEditor.getChapterModel());
		tlink.setData("onlinePlayTLinkGridCellEditor", onlinePlayTLinkGridCellEditor);
		
		tlink.addMouseListener(onlinePlayTLinkGridCellEditor.createSelectionAdapterForForm());
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		// Null both during construction and when there is no play record, so the link is only
		// recoloured when it exists.
		if(tlink != null){
			tlink.setBackground(color);
		}
	}
}
