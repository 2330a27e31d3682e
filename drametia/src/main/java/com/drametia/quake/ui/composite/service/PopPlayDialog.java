/*
 * Borderless dialog that plays one episode of a chapter in an embedded browser and lists the
 * chapter's other episodes as links. open stores the video and chapter, then opens the dialog,
 * whose createDialogArea builds all widgets from them. Clicking a link records the play through
 * PlayRecordManager, loads that episode and asks the owning VideoComposite to refresh.
 */
package com.drametia.quake.ui.composite.service;

import com.drametia.quake.market.model.video.Video;
import com.drametia.quake.theme.ThemeUtil;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TDialog;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.ui.composite.ctrl.VideoControl;
import com.drametia.quake.ui.composite.dialog.common.DialogTopComposite;
import com.drametia.quake.ui.composite.service.model.ChapterModel;
import com.drametia.quake.ui.composite.service.model.PlayRecord;
import com.drametia.quake.ui.composite.util.LinkUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.layout.LayOutUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class PopPlayDialog extends TDialog {
	
	/**
	 * One dialog for the process; the parent composite and shell from the first call stick, and
	 * later arguments are ignored.
	 */
	private static PopPlayDialog instance;	
	public static PopPlayDialog getInstance(VideoComposite parentComp, Shell shell){
		if(instance == null){
			synchronized(PopPlayDialog.class){
				if(instance == null){
					instance = new PopPlayDialog(parentComp, shell);
				}
			}
		}		
		return instance;
	}	
	private TLabel watching;
	private Browser browser;
	private TComposite tlinksPan;
	/**
	 * Episode links of the current chapter; the instance is reused, so it is emptied in
	 * disposeOldUI before new links are added.
	 */
	private List<TLink> tlinkList = new ArrayList<TLink>();	
	private VideoComposite parentComp;
	private Video video;
	private ChapterModel chapterModel;
	
	private TComposite popShellComposite;
	
	private PopPlayDialog(VideoComposite parentComp, Shell shell){
		super(shell);
		this.parentComp = parentComp;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The base area is used as the parent for everything built in createMainArea.
		Control control = super.createDialogArea(parent);
		createMainArea((Composite) control);
		return control;
	}

	/**
	 * Returning null leaves the dialog with no button row.
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		return null;
	}
	
	/**
	 * NO_TRIM removes the native title bar; DialogTopComposite below draws the header instead.
	 */
	@Override
	protected int getShellStyle() {
		return super.getShellStyle() | SWT.NO_TRIM;
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {
		// The dialog is placed at a fixed offset from the parent shell's top-left corner.
		Point parentp = getParentShell().getLocation();
		return new Point(parentp.x + 170, parentp.y + 140);
	}
	
	private void createMainArea(Composite parent) {
		parent.setLayout(LayOutUtil.createNonMarginGridLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		DialogTopComposite aboutcomposite = new DialogTopComposite(parent, SWT.NONE, "视频点播");
		GridData skinTopGd = new GridData(GridData.FILL_HORIZONTAL);
		skinTopGd.heightHint = 30;
		aboutcomposite.setLayoutData(skinTopGd);
		
		popShellComposite = new TComposite(parent, SWT.BORDER | SWT.RESIZE);
		popShellComposite.setLayout(new GridLayout(2, false));
		popShellComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		watching = new TLabel(popShellComposite, SWT.NONE);
		GridData watchGridData = new GridData(GridData.FILL_HORIZONTAL);
		watchGridData.horizontalSpan = 2;
		watching.setLayoutData(watchGridData);
		
		browser = new Browser(popShellComposite, SWT.BORDER | SWT.RESIZE);
		browser.setLayout(LayOutUtil.createNonMarginGridLayout());
		// The widthHint and heightHint below also let the browser grow when the dialog is resized.
		GridData browserGridData = new GridData(GridData.FILL, GridData.FILL,true,true);
		// the layout sizes the browser by its hints, not by setSize
		browserGridData.widthHint = 600;
		browserGridData.heightHint = 400;
		browser.setLayoutData(browserGridData);
		browser.setSize(600, 400);
		browser.setMenu(new Menu(browser));
		
		tlinksPan = new TComposite(popShellComposite, SWT.NONE);
		// Three equal-width columns, so links wrap into rows of three.
		tlinksPan.setLayout(new GridLayout(3, true));
		GridData tlinkPanGridData = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		tlinksPan.setLayoutData(tlinkPanGridData);
		
		// Needs video and chapterModel set by open; both are read right below.
		disposeOldUI();
		watching.setText("正在观看：" + chapterModel.getName() + " - " + video.getName());
		// The player page is wrapped in a full-size iframe without scrollbars or margins, so the
		// video fills the browser.
		String html = "<html><body style='overflow:hidden;margin:0'>"
				+ "<iframe src='" + VideoControl.getPlayerURL(video) + "' " +
				"width='100%' height='100%' scrolling='no'" +
				" frameborder='no' border='0' style='margin:0;'" +
				" allowtransparency='yes'" +
				"></iframe>" +
				"</body></html>";
		browser.setText(html);
		// Each link stores its video and chapter under "video" and "chapterModel". The link whose
		// video name equals the playing one starts selected.
		for(Video videoItem : chapterModel.getVideos()){
			TLink link = new TLink(tlinksPan, SWT.NONE);
			link.setBackground(tlinksPan.getBackground());
			link.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			link.setText(LinkUtil.getTagText(videoItem.getEpisode()));
			link.setToolTipText(videoItem.getName());
			link.setData("video", videoItem);
			if(videoItem.getName().equals(video.getName())){
				link.setSelected(true);
			}
			link.setData("chapterModel", chapterModel);
			tlinkList.add(link);
			
			link.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e) {
					
					// The widget's own data is used, not the dialog's fields, so video and
					// chapterModel here are those of the clicked episode.
					TLink link  = (TLink)(e.widget);
					ThemeUtil.updateTLinkBackground(tlinkList, link);
					
					Video video = (Video)link.getData("video");
					ChapterModel chapterModel = (ChapterModel)link.getData("chapterModel");

					// Records this serie, chapter and episode; PlayRecordManager.add replaces any
					// earlier record for the same serie and chapter.
					PlayRecord playRecord = new PlayRecord();
					playRecord.setChapter(chapterModel.getName());
					playRecord.setSerieId(video.getSerieId());
					playRecord.setVideoStr(video.getEpisode());
					PlayRecordManager.getInstance().add(playRecord);
					
					String html = "<html><body style='overflow:hidden;margin:0'>"
							+ "<iframe src='" + VideoControl.getPlayerURL(video) + "' " +
							"width='100%' height='100%' scrolling='no'" +
							" frameborder='no' border='0' style='margin:0;'" +
							" allowtransparency='yes'" +
							"></iframe>" +
							"</body></html>";
					watching.setText("正在观看：" + chapterModel.getName() + " - " + video.getName());
					browser.setText(html);
					
					if(watching != null && !watching.isDisposed()){
						watching.setText("正在观看：" + chapterModel.getName() + " - " + video.getName());
					}
					// The chapter's record is updated and the parent grid redrawn, so the list
					// outside shows the new last-played episode.
					chapterModel.setRecord();
					parentComp.refreshGridData();
				}
				
			});
			tlinksPan.layout();
		}		
	}	
	
	private void disposeOldUI() {
		if(!CollectionUtil.isEmpty(tlinkList)){
			for(TLink tlink : tlinkList){
				tlink.dispose();
			}
			tlinkList.clear();
		}		
	}	
	
	/**
	 * Fields must be set before super.open, because opening runs createDialogArea, which reads
	 * them.
	 */
	public void open(Video video, ChapterModel chapterModel){
		this.video = video;
		this.chapterModel = chapterModel;
		
		super.open();
	}	
	
}
