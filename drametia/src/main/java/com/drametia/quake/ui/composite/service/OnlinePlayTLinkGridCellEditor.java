/*
 * Lays out one clickable link per episode of a chapter inside a grid cell, in seven equal-width
 * columns. For example, 10 episodes fill one row of 7 and a second row of 3. Clicking a link
 * stores a play record, marks the chapter, opens the shared play dialog for that video and then
 * asks the parent VideoComposite to refresh its grid.
 */
package com.drametia.quake.ui.composite.service;

import com.drametia.quake.market.model.video.Video;
import com.drametia.quake.ui.composite.service.model.ChapterModel;
import com.drametia.quake.ui.composite.service.model.PlayRecord;
import com.drametia.quake.ui.frames.ColorLink;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class OnlinePlayTLinkGridCellEditor extends Composite {

	private ChapterModel chapterModel;
	/**
	 * Keeps every episode link so that a background change can reach all of them.
	 */
	private List<ColorLink> tlinkList=new ArrayList<>();
	private VideoComposite parentComp;

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		for(ColorLink tlink :tlinkList) {
			tlink.setBackground(color);
		}
	}

	/**
	 * Create the composite.
	 */
	public OnlinePlayTLinkGridCellEditor(Composite parent, int style, Color color, ChapterModel chapterModel, VideoComposite parentComp) {
		super(parent, style);
		GridLayout gl = new GridLayout(7, true);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		this.chapterModel = chapterModel;
		this.parentComp = parentComp;
		createMainPart(color);

		setLayout(gl);
		setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		// Runs after createMainPart, so the override also colours the links that were just
		// created.
		setBackground(color);
	}

	private void createMainPart(Color color) {
		for (Video video : chapterModel.getVideos()) {

			ColorLink link = new ColorLink(this, SWT.NONE);

			link.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true));
			link.setText(video.getEpisode());
			link.setToolTipText(video.getName());
			// Stores the video and chapter on each link so that the shared mouse listener can tell
			// which episode was clicked.
			link.setData("video", video);
			link.setData("chapterModel", chapterModel);
			link.setBackground(color);
			
			tlinkList.add(link);
			link.addMouseListener(createSelectionAdapterForForm());
		}
	}
	
	private void play(Video video, ChapterModel chapterModel) {
		PopPlayDialog.getInstance(parentComp, this.getShell()).open(video, chapterModel);
	}


	public MouseAdapter createSelectionAdapterForForm() {
		return new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				ColorLink link = (ColorLink) e.widget;
				Video videoField = (Video) link.getData("video");
				chapterModel = (ChapterModel) link.getData("chapterModel");
				
				
				PlayRecord playRecord = new PlayRecord();
				playRecord.setChapter(chapterModel.getName());
				playRecord.setSerieId(videoField.getSerieId());
				playRecord.setVideoStr(videoField.getEpisode());
				PlayRecordManager.getInstance().add(playRecord);
				chapterModel.setRecord();
				play(videoField,chapterModel);
				parentComp.refreshGridData();
			}
		};
	}

	public ChapterModel getChapterModel() {
		return chapterModel;
	}
}
