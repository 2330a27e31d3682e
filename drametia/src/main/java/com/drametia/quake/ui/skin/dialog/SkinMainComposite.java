/*
 * Shows a paged gallery of skins, six per page, as thumbnails in three columns with each skin's
 * name below. Each thumbnail label stores its skin code (the file name without its last four
 * characters) as widget data. It also owns the Image it displays under the OWNED_IMAGE key:
 * setThumbImage swaps images and disposes the old one, and a dispose listener frees the last. A
 * page change rebuilds the thumbnail row through createSkinImage. A click hands the choice to
 * SkinManager, while updateSkin and failureDownload are the public entry points that redraw the
 * marks.
 */
package com.drametia.quake.ui.skin.dialog;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.market.model.Skin;
import com.drametia.quake.theme.composite.TSkinImagePageBar;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.frames.WComposite;
import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.quake.ui.skin.observer.SkinSubject;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.skin.util.SkinUtil;
import com.drametia.quake.ui.util.OverlayImageDescriptor;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.widget.HPageBar;
import com.drametia.ui.common.widget.listener.IPageBarListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * <b>SkinMainComposite</b><br/>
 * <p>
 *         
 * Description: 皮肤中心容器<br/>
 * </p>
 */
public class SkinMainComposite extends SkinComposite {

	/** 皮肤选中标示 */
    private static final Image CHOOSED_IMAGE = ResourceManager.getImage(SkinMainComposite.class, "images/choosed.png"); 
    
    /** 下载中标示 */
    private static final Image DOWNLOADING = ResourceManager.getImage(SkinMainComposite.class, "images/downloading.png");
    
    /** 下载失败标示 */
    private static final Image DOWNLOADFAILURE = ResourceManager.getImage(SkinMainComposite.class, "images/downloadfailure.png");
    
    /** 缩略图当前所显示图片的数据键，换图或标签销毁时释放该图片 */
    private static final String OWNED_IMAGE = "ownedImage";
    
    /** 皮肤总数 */
	private static final int totalCount = (int)SkinUtil.countSkin();
	
	private SkinManager skinManager = SkinManager.getInstance(); // 皮肤工具类，用于鼠标在缩略图时变色
	
	private String hightLight = "listMouseOver"; // 鼠标悬浮时的颜色
	
	/** 分页条 */
	private HPageBar pageBar;
	
	/**
	 * skinRow is the current page's grid and is disposed and replaced on every page build;
	 * skinComp ends up holding the last cell created.
	 */
	private Composite skinComp;
	private Composite skinRow;
	private GridLayout skinRowGl;
	
	/**
	 * Replaced on each page build by the result of SkinUtil.downloadSkinImage. A click on a
	 * thumbnail whose code is in this list shows the downloading mark, and updateSkin removes the
	 * code.
	 */
	private List<String> shouldDownName; // 应该下载的皮肤
	
	/**
	 * Labels from every page built are appended here, so the list also holds disposed labels,
	 * which updateThumbChoosed skips.
	 */
	private List<Label> labelList = new ArrayList<Label>();

	/**
	 * When the first page fails to load, pageBar is never created, so updatePageBar is skipped and
	 * the grandparent widget, containing this composite, is disposed instead.
	 */
	public SkinMainComposite(Composite parent, int style) {
		super(parent, style);
		if(createMainArea())
			updatePageBar();
		else parent.getParent().dispose();
	}
	
	private boolean createMainArea(){
		// The first page (size 6, page 1) is fetched before any widget is built, so a null result
		// leaves nothing half-created. An empty list is not treated as a failure here; it just
		// produces no row.
		List<Skin> firstPage = SkinUtil.findSkinImagesPage(6, 1);
		if (firstPage == null) {
			DialogManager.getInstance().openInfomation("网络连接失败");
			return false;
		}
		
		// 分页
		WComposite pageComp = new WComposite(this, SWT.NONE);
		pageComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));
		GridLayout glPageComp = new GridLayout();
		glPageComp.marginHeight = 5;
		glPageComp.marginWidth = 0;
		pageComp.setLayout(glPageComp);
		
		pageBar = new TSkinImagePageBar(pageComp, SWT.NONE);
		pageBar.setPageSize(6);
		pageBar.setCurrentPage(1);
		pageBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		pageBar.addPageBarListener(buildPageListener());
		
		createSkinImage(firstPage);
		return true;
	}	
	
	private void createSkinImage(List<Skin> firstPage){
		
		// 容器中单独布局
		if (shouldDownName == null) {
			shouldDownName = new ArrayList<String>();
		}
		if (shouldDownName.size() != 0) {
			shouldDownName.clear();
		}
		shouldDownName = SkinUtil.downloadSkinImage(firstPage); // 下载皮肤
		// The loop below reads firstPage.get(i) for each file, so the file list must not be longer
		// than the page list and must follow its order.
		List<File> skinImageList = SkinUtil.getSkinImageFile(firstPage);
		
		// The old row is disposed before the empty check, so an empty page ends up with no
		// thumbnails at all.
		if (skinRow != null) {
			skinRow.dispose();
		}
		if(skinImageList.size()==0){
			return;
		}
		
		skinRow = new Composite(this, SWT.NONE);
		// Three columns, so a full page of six skins forms two rows of three.
		skinRowGl = new GridLayout(3, false);
		skinRowGl.marginHeight = 0;
		skinRowGl.marginWidth = 15;
		skinRowGl.horizontalSpacing = 20;
		skinRow.setLayout(skinRowGl);
		GridData skinRowGd = new GridData(GridData.VERTICAL_ALIGN_FILL);
		skinRow.setLayoutData(skinRowGd);
		for (int i=0; i<skinImageList.size(); i++) {
			
			String folderName = skinImageList.get(i).getName();
			
			skinComp = new Composite(skinRow, SWT.NONE);
			GridLayout skinCompGl = new GridLayout(1,false);
			skinCompGl.marginHeight = 10;
			skinComp.setLayout(skinCompGl);
			
			Composite imageComp = new Composite(skinComp, SWT.BORDER);
			GridLayout gridLayout = new GridLayout();
			gridLayout.marginWidth = 3;
			gridLayout.marginHeight = 3;
			imageComp.setLayout(gridLayout);
			
			Label thumb = new Label(imageComp, SWT.BORDER);
			// The last four characters are dropped, so "blue.jpg" is stored as "blue".
			thumb.setData(folderName.substring(0, folderName.length()-4));
			labelList.add(thumb);
			// This frees whichever image setThumbImage last assigned, once the label is disposed.
			thumb.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					Image owned = (Image) ((Label) e.widget).getData(OWNED_IMAGE);
					if (owned != null && !owned.isDisposed()) owned.dispose();
				}
			});
			
			// String.valueOf turns a missing SKIN property into "null.jpg" rather than failing,
			// and that string matches no real file name.
			String currentFolderName = new StringBuilder(
					String.valueOf(SystemConfigDealer.getInstance().getProperty("SKIN")))
					.append(".jpg").toString();
			Image thumbImage = SkinUtil.getImageBycode(folderName); // 缩略图
			if (currentFolderName.equals(folderName)) { 
				// getOverlayThumb disposes thumbImage, so the label owns only the merged image.
				setThumbImage(thumb, getOverlayThumb(thumbImage, CHOOSED_IMAGE));
			} else {
				setThumbImage(thumb, thumbImage);
			}
			
			Label name = new Label(skinComp, SWT.NONE);
			name.setText(firstPage.get(i).getName());
			addMouseListener(folderName, thumb);
		}
	}
	
	/**
	 * 分页条监听
	 * @return 监听
	 */
	private IPageBarListener buildPageListener() {
		return new IPageBarListener() {
			/*** 根据页索引查询资源列表 ***/
			@Override
			public boolean queryByPageNo(int pageNo) {
				List<Skin> skinImages = null;
				// A null or empty result is reported as a network failure, and returning false
				// leaves the current page on screen.
				skinImages = SkinUtil.findSkinImagesPage(pageBar.getPageSize(), pageNo);
				if (CollectionUtil.isEmpty(skinImages)) {
					DialogManager.getInstance().openInfomation("网络连接失败");
					return false;
				}
				refreshGridData(skinImages);
				updatePageBar();
				return true;
			}
		}; 
	}
	
	/**
	 * 更新分页条
	 */
	private void updatePageBar() {
		if (totalCount < 0) {
			DialogManager.getInstance().openInfomation("网络连接失败");
			return;
		}
		pageBar.setTotalCount(totalCount);
		// The page count rounds up. For example, 13 skins at 6 per page give 2 + 1 = 3 pages,
		// while 12 skins give exactly 2.
		int pageCount = totalCount / pageBar.getPageSize() + (totalCount % pageBar.getPageSize() == 0 ? 0 : 1);
		pageBar.setTotalPage(pageCount);
	}
	
	/**
	 * 根据查询的结果刷新视图
	 * @param skinImages
	 */
	private void refreshGridData(List<Skin> skinImages) {
		createSkinImage(skinImages);
		// layout() is needed so the newly created row is sized and positioned inside this
		// composite.
		layout();
	}
	
	private void addMouseListener(final String folderName, final Label thumb){
		thumb.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseDown(MouseEvent e) {
				
				String newFolderName = folderName.substring(0, folderName.length()-4);
				
				Label label = (Label) e.widget;
		
				// SkinManager receives this composite, the clicked label and the stripped code.
				// The downloading overlay is applied only afterwards, and only when the code is
				// still pending download.
				SkinMainComposite.this.skinManager.updateCurrentFolderName(SkinMainComposite.this, label, newFolderName);
				
				if (SkinMainComposite.this.shouldDownName.contains(newFolderName)) {
					setThumbImage(label, getOverlayThumb(SkinUtil.getImageBycode(folderName), DOWNLOADING));
				}
			}
		});
		// Enter and hover both highlight the thumbnail. Exit resets its background to null, which
		// restores the default colour.
		thumb.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseHover(MouseEvent e) {
				highLight(thumb);
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lowLight(thumb);
			}
			@Override
			public void mouseEnter(MouseEvent e) {
				highLight(thumb);
			}
		});
	}
	
	/**
	 * The method drops the code from the pending downloads, persists it as the SKIN property,
	 * notifies skin observers, and then redraws the selected mark on every live thumbnail.
	 */
	public void updateSkin(String newFolderName){
		
		shouldDownName.remove(newFolderName);
		
		SystemConfigDealer.getInstance().setProperty("SKIN", newFolderName);
		
		SkinSubject.getInstance().notifyChangeSkin(newFolderName);
		
		updateThumbChoosed();
		
	}
	
	private void highLight(final Label thumb){
		this.setCursor(CursorManager.CURSOR_HAND);
		thumb.setBackground(skinManager.getCurrentColor(this.hightLight));
		
	}
	
	private void lowLight(final Label thumb){
		this.setCursor(CursorManager.CURSOR_ARROW);
		thumb.setBackground(null);
		
	}
	
	/**
	 * The thumbnail with the mark in its bottom right corner; the thumbnail itself is disposed.
	 */
	private Image getOverlayThumb(Image thumbImage, Image mark){
		// The pixel data is copied into a descriptor before thumbImage is disposed, so callers
		// must not use thumbImage afterwards. The merged image returned is new and owned by the
		// caller.
		ImageDescriptor thumbDes = ImageDescriptor.createFromImageData(thumbImage.getImageData());
		thumbImage.dispose();
		ImageDescriptor overlay = ImageDescriptor.createFromImage(mark);
		OverlayImageDescriptor merge = new OverlayImageDescriptor(thumbDes, overlay, OverlayImageDescriptor.BOTTOM_RIGHT);
		return merge.createImage();
	}
	
	private void setThumbImage(Label label, Image image){
		Image old = (Image) label.getData(OWNED_IMAGE);
		label.setImage(image);
		label.setData(OWNED_IMAGE, image);
		// The old image is read before the swap and disposed only when it differs from the new
		// one, so passing the current image again leaves it alive.
		if (old != null && old != image && !old.isDisposed()) old.dispose();
	}
	
	public void failureDownload(Label label) {
		String folderName = label.getData().toString();
		// ".jpg" is appended again because the label data holds the code without its extension.
		Image thumbImage = SkinUtil.getImageBycode(new StringBuilder(folderName).append(".jpg").toString());
		setThumbImage(label, getOverlayThumb(thumbImage, DOWNLOADFAILURE));
	}
	
	private void updateThumbChoosed(){
		String currentFolderName = SystemConfigDealer.getInstance().getProperty("SKIN");
		for(Label label : labelList){
			if(label.isDisposed())continue;
			String folderName = label.getData().toString();
			Image thumbImage = SkinUtil.getImageBycode(
					new StringBuilder(folderName).append(".jpg").toString());
			// The raw SKIN property is compared here without ".jpg", because label data is already
			// stripped; the matching label gets the chosen mark and all others get the plain
			// thumbnail.
			if(currentFolderName.equals(folderName))
				setThumbImage(label, getOverlayThumb(thumbImage, CHOOSED_IMAGE));
			else
				setThumbImage(label, thumbImage);
		}
	}
}
