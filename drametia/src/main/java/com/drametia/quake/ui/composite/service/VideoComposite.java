/*
 * Builds a video browser panel with a row of type tags, a row of series tags for the chosen type,
 * and a stacked area below. The stacked area shows either a grid of chapter rows or an empty-state
 * panel that suggests up to four videos. Choosing a type calls updateSerieTagLine, which rebuilds
 * the series links, settles on a series and calls search. search loads that series' videos from
 * VideoControl, groups them into one ChapterModel per chapter and hands the list to
 * refreshGridData, which places two editor widgets on every row. The fields type, videoSerie,
 * videoList and chapterModels carry the current selection between these steps, and
 * executeBootParams drives the same path from a boot parameter before opening the player.
 */
package com.drametia.quake.ui.composite.service;

import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.quake.aliyun.AliyunStorageUtil;
import com.drametia.quake.bootparam.entity.BootParam;
import com.drametia.quake.bootparam.handler.helper.IBootParamsExecutor;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.video.Video;
import com.drametia.quake.market.model.video.VideoSerie;
import com.drametia.quake.theme.ThemeUtil;
import com.drametia.quake.theme.composite.TColumnGenerator;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TDefaultColumnLabelProvider;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.ui.composite.ctrl.VideoControl;
import com.drametia.quake.ui.composite.service.model.ChapterModel;
import com.drametia.quake.ui.composite.service.model.PlayRecord;
import com.drametia.quake.ui.composite.software.NameColumnWithDescCellRender;
import com.drametia.quake.ui.composite.software.SoftwareAllNameTooltip;
import com.drametia.quake.ui.composite.util.LinkUtil;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.quake.ui.util.ImageUtil;
import com.drametia.quake.util.IconUtil;
import com.drametia.quake.util.StringUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.grid.CommonContentProvider;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.column.ColumnGenerator;
import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.column.ColumnPropertyPersistent;
import com.drametia.ui.common.grid.dataviewer.DataViewer;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.notifier.NotificationType;
import com.drametia.ui.common.notifier.NotifierDialog;
import com.drametia.ui.common.widget.HComposite;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Acts as an IBootParamsExecutor, so a boot parameter naming a series and an episode can select
 * that series and start playback.
 */
public class VideoComposite extends TComposite implements IBootParamsExecutor {
	private Log logger = LogFactory.getLog(this.getClass());
    private GridTreeViewer gridTreeViewer;
    private ColumnGenerator generator;
    private StackLayout stackLayout = new StackLayout();
    private Composite noDataComposite;
    /**
     * Holds one editor per grid row for the "videos" column, kept in the same order as
     * editorOfRecord; removeAllGridEditors disposes both lists together before each rebuild.
     */
    private List<GridEditor> editorsOfEpisode = new ArrayList<GridEditor>();
    /**
     * Holds one editor per grid row for the "record" column.
     */
    private List<GridEditor> editorOfRecord = new ArrayList<GridEditor>();
    /**
     * Holds the grid input; search clears and refills this same list object, so the viewer and the
     * public refreshGridData() always see the current rows.
     */
    private List<ChapterModel> chapterModels = new ArrayList<ChapterModel>();
    private Composite serieComp;
    /**
     * Overwritten for every row in refreshGridData, so after a rebuild it holds the last row's
     * background.
     */
    private Color compDefaultcolor;
    private List<TLink> serieLinks = new ArrayList<TLink>();
    /**
     * Type links are shared with their listeners and with updateSerieTagLine and
     * executeBootParams, which re-highlight one of them.
     */
    final List<TLink> typeLinks = new ArrayList<TLink>();
    /**
     * Holds the selected video type; createTypeTagLine sets it to the first type, and a type click
     * or executeBootParams changes it.
     */
    private String type;
    /**
     * Holds the selected series; it stays null until updateSerieTagLine finds at least one series
     * for the type.
     */
    private VideoSerie videoSerie;
    /**
     * Holds the videos of the current series as last loaded by search; executeBootParams looks up
     * the requested episode in it.
     */
    private List<Video> videoList = new ArrayList<Video>();
    /**
     * Local root folder for preview images; buildIconPath appends the folder part of each icon
     * path to it.
     */
    private String iconDir = SystemPathInfo.getRoot() + File.separator + "icons" + File.separator + "Videos";
    /**
     * Uses a StackLayout to switch between the chapter grid and the empty-state panel.
     */
    private HComposite detailInfoComp;


    /**
     * The layout must be set before createMain adds the tag rows and the grid as children of this
     * composite.
     */
    public VideoComposite(Composite parent, int style) {
        super(parent, style);
        this.setLayout(LayOutUtil.createNonMarginGridLayout());
        createMain(this);
     }


    /**
     * The order matters: the tag rows set type and videoSerie, while their search call returns at
     * once because the grid is still null. buildGridPart then creates the grid, and the final
     * search fills it.
     */
    private void createMain(Composite parent) {
        createTagComposite(this);
        buildGridPart();
        search();
    }

    /**
     * Builds the empty-state panel inside detailInfoComp, with a line of text linking to the mall
     * and a row of suggested videos; search rebuilds it whenever the current series has no
     * chapters.
     */
    private void buildNoDataComp() {
        noDataComposite = new TComposite(detailInfoComp, SWT.NONE);
        noDataComposite.setLayout(new GridLayout());
        noDataComposite.setBackgroundMode(SWT.INHERIT_FORCE);
        Composite visitMallComp = new Composite(noDataComposite, SWT.NONE);
        visitMallComp.setLayout(new GridLayout(3, false));
        visitMallComp.setBackgroundMode(SWT.INHERIT_FORCE);

        Label label = new Label(visitMallComp, SWT.NONE);
        label.setText("您还没有可观看的视频,快去");
        label.setFont(SkinManager.getInstance().getCurrentFont("listHead"));

        TLink tlink = new TLink(visitMallComp, SWT.NONE);
        tlink.setText("<a>示例商城</a>");
        tlink.addSelectionListener(buildVisitMallParticularPageListener());
        tlink.setFont(SkinManager.getInstance().getCurrentFont("listHead"));

        Label labelend = new Label(visitMallComp, SWT.NONE);
        labelend.setText("购买吧。");
        labelend.setFont(SkinManager.getInstance().getCurrentFont("listHead"));


        Composite interestComposite = new TComposite(noDataComposite, SWT.NONE);
        GridLayout gridLayout = new GridLayout(4, true);
        gridLayout.verticalSpacing=5;
        gridLayout.horizontalSpacing=10;
        interestComposite.setLayout(gridLayout);
        interestComposite.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_END));

        Label interestLabel = new Label(interestComposite, SWT.NONE);
        interestLabel.setText("您可能对以下视频感兴趣");
        GridData labelgridData = new GridData(GridData.FILL_HORIZONTAL);
        labelgridData.horizontalSpan = 4;
        interestLabel.setLayoutData(labelgridData);
        
        // Shows at most four suggestions: seven returned videos give four cells, two give two.
        List<Video> interestVideos = VideoControl.getInterestVideosBySerie(videoSerie);
        int interestVideosSize = interestVideos.size()>4?4:interestVideos.size();
        for (int i = 0; i < interestVideosSize; i++) {
            Video video = interestVideos.get(i);
            // Wraps each suggestion in a single-video ChapterModel, so the player receives the
            // same shape as a grid row.
            final ChapterModel chapterModel = new ChapterModel();
            List<Video> videos = new ArrayList<Video>();
            videos.add(video);
            chapterModel.setVideos(videos);
            chapterModel.setName(video.getChapter());
            chapterModel.setIconPath(video.getPreview());
            // Children are created in a fixed order (image label, name label, links composite);
            // getLink depends on that order to reach the preview link.
            final Composite interestItemComposite = new Composite(interestComposite, SWT.NONE);
            interestItemComposite.setLayout(new GridLayout());
            GridData g = new GridData(GridData.FILL_HORIZONTAL);
            g.heightHint = 190;
            interestItemComposite.setLayoutData(g);
            final Label imageLabel = new Label(interestItemComposite, SWT.CENTER);
            GridData imageData = new GridData();
            imageData.heightHint = 135;
            imageData.widthHint = 220;
            imageLabel.setLayoutData(imageData);
            final Label nameLabel = new Label(interestItemComposite, SWT.CENTER);
            nameLabel.setText(video.getName());
            nameLabel.setToolTipText(video.getName());
            final GridData nameLabelData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER);
            nameLabelData.widthHint = 220;
            nameLabelData.heightHint = 14;
            nameLabel.setLayoutData(nameLabelData);
            // Truncates long names during painting. A 30-character name wider than 200 pixels
            // becomes its first 17 characters plus "...", which is 20 characters. If that is still
            // too wide, the next paint cuts it again to the same 17 characters, so the text
            // settles and stops changing.
            nameLabel.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					String str = nameLabel.getText();
					Point point = e.gc.textExtent(str);
					if(point.x > 200) {
						if(str.length() > 18) {
							nameLabel.setText(str.substring(0, 17)+"...");
							// Only updates the layout hint to the measured text height plus 2
							// pixels; the change takes effect at the next layout of the parent.
							nameLabelData.heightHint= point.y+2;
						}
					}
				}
            });
            
            Composite tlinksComposite = new TComposite(interestItemComposite, SWT.NONE);
            tlinksComposite.setLayout(new GridLayout(2, false));
            tlinksComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
            // The preview link keeps the video and its wrapper model under named keys; the preview
            // click and the image click both read them back from this link.
            final TLink preview = new TLink(tlinksComposite, SWT.NONE);
            preview.setText("<a>预览</a>");
            preview.setData("video",video);
            preview.setData("chapterModel",chapterModel);
            preview.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
            preview.addSelectionListener(previewClick());
            // buildImage may return null, in which case the cell has no picture and no click or
            // cursor handlers.
            Image sourceImage = buildImage(chapterModel);
            if(sourceImage !=null) {
            	// Scales to the 220 by 135 size the label reserves. The scaled copy is disposed
            	// with the label only when it is a new image, so the source image is left alone.
            	final Image image = ImageUtil.scaleTo(getDisplay(), sourceImage, 220, 135);
            	imageLabel.setImage(image);
            	if (image != null && image != sourceImage) {
            		imageLabel.addDisposeListener(new DisposeListener() {
            			public void widgetDisposed(DisposeEvent e) {
            				if (!image.isDisposed()) {
            					image.dispose();
            				}
            			}
            		});
            	}
            	// Calls setCursor on the enclosing VideoComposite, not on the label, so the whole
            	// panel shows the hand cursor while the pointer is over the picture.
            	imageLabel.addMouseTrackListener(new MouseTrackAdapter(){
            		@Override
            		public void mouseExit(MouseEvent arg0) {
            			setCursor(CursorManager.CURSOR_ARROW);
            		}
            		@Override
            		public void mouseEnter(MouseEvent arg0) {
            			setCursor(CursorManager.CURSOR_HAND);
            		}
                });
            	// Clicking the picture does the same as the preview link: it finds that link
            	// through getLink and plays the video stored on it.
            	imageLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						Label label = (Label) e.widget;
						TLink link = getLink(label);
						if(link instanceof TLink){
							Video video = (Video) link.getData("video");
							ChapterModel chapterModel = (ChapterModel) link.getData("chapterModel");
							play(video, chapterModel);
						}
					}
            	});
            }
            // Stores the video as the link's default data; the mall listener reads it with
            // getData(), whereas the header link built above carries none and so takes the null
            // branch.
            final TLink visitMall = new TLink(tlinksComposite, SWT.NONE);
            visitMall.setText("<a>去商城购买</a>");
            visitMall.setData(video);
            visitMall.addSelectionListener(buildVisitMallParticularPageListener());

        }
    }
    
	/**
	 * Walks from the image label to its item composite, takes the third child (the links
	 * composite) and returns that composite's first child, the preview link.
	 */
	private TLink getLink(Label imageLabel) {
		Control[] children =imageLabel.getParent().getChildren();
		return (TLink) ((Composite)children[2]).getChildren()[0];
	}


	/**
	 * Returns a fresh listener that plays whatever video and model are stored on the clicked link.
	 */
	private SelectionAdapter previewClick() {
		return new SelectionAdapter() {
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		TLink tlink = (TLink) e.widget;
        		getVideoFromTlinkAndPlay(tlink);
        	}
        };
	}


	private void getVideoFromTlinkAndPlay(TLink tlink) {
		Video video = (Video) tlink.getData("video");
		ChapterModel chapterModel = (ChapterModel) tlink.getData("chapterModel");
		play(video,chapterModel);
	}


	/**
	 * Opens the shared PopPlayDialog instance, obtained for this composite and its shell, with the
	 * chosen video and chapter model.
	 */
	private void play(Video video, ChapterModel chapterModel) {
		PopPlayDialog.getInstance(this,getShell()).open(video, chapterModel);
	}


	/**
	 * Shows an info notice first, then opens the mall. With no video it passes an empty page
	 * parameter; otherwise it looks up the video's series by id and passes that series' mall page
	 * URL, or an empty string when the URL is null or empty.
	 */
	private SelectionListener buildVisitMallParticularPageListener() {
		return new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				NotifierDialog.getNotifierDialog()
                .notify(getShell(), "访问提示", "正在跳转到示例商城",
                        NotificationType.INFO);
				Video video = (Video) e.widget.getData();
            	if(video == null){
            		LoginUtil.visitParticularVideoProduct("");
            	} else {
            		VideoSerie videoSerie = VideoControl.getVideoSerieById(video.getSerieId());
                	String pagepram = videoSerie.getMallPageUrl();

                	if(StringUtil.isStringEmptyOrNull(pagepram)) {
                		LoginUtil.visitParticularVideoProduct("");
    				} else {
    					LoginUtil.visitParticularVideoProduct(pagepram);
    				}
            	}
			}
        };
	}

    /**
     * 标签云
     *
     * @param parent
     */
    private void createTagComposite(Composite parent) {
        // The type row must be built before the series row, because updateSerieTagLine needs both
        // the type chosen in createTypeTagLine and the serieComp created in createSerieTagLine.
        Composite pan = new TComposite(parent, SWT.NONE);
        pan.setLayout(new GridLayout());
        createTypeTagLine(pan);
        createSerieTagLine(pan);
        updateSerieTagLine(type);

    }

    /**
     * Uses one grid column per type plus one for the caption, so every tag sits on a single row;
     * three types give four columns.
     */
    private void createTypeTagLine(Composite parent) {
        List<String> videoTypes = VideoControl.getVideoTypes();
        Composite composite = new TComposite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        composite.setLayout(new GridLayout(videoTypes.size() + 1, false));
        Label label = new TLabel(composite, SWT.NONE);
        label.setText("视频类型：");
        label.setFont(labelFont);
        for (String videoType : videoTypes) {
            TLink link = new TLink(composite, SWT.NONE);
            link.setText(LinkUtil.getTagText(videoType));
            link.setData(videoType);
            typeLinks.add(link);
            // Clicking the type already selected does nothing. Any other type is highlighted,
            // stored and used to rebuild the series row.
            link.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    TLink link = (TLink) e.widget;
                    if (link.getData().equals(type)) {
                        return;
                    }
                    ThemeUtil.updateTLinkBackground(typeLinks, link);
                    type = (String) link.getData();
                    updateSerieTagLine(type);
                }

            });
        }
        // Defaults to the first type, so this row needs VideoControl to return at least one type.
        type = videoTypes.get(0);
        typeLinks.get(0).setSelected(true);
    }

    /**
     * Only the caption is created here; updateSerieTagLine sets the column count and adds the
     * series links.
     */
    private void createSerieTagLine(Composite parent) {
        serieComp = new TComposite(parent, SWT.NONE);
        serieComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Label label = new TLabel(serieComp, SWT.NONE);
        label.setText("视频系列：");
        label.setFont(labelFont);
    }

    /**
     * Builds the chapter grid inside the stack, with columns generated from the schema that
     * readScheme loads.
     */
    private void buildGridPart() {
        detailInfoComp = new TComposite(this, SWT.NONE);
        detailInfoComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        detailInfoComp.setLayout(stackLayout);
        gridTreeViewer = new GridTreeViewer(detailInfoComp, SWT.SINGLE |
                SWT.H_SCROLL |
                SWT.V_SCROLL);
        generator = new TColumnGenerator(gridTreeViewer, readScheme());
        gridTreeViewer.setContentProvider(new CommonContentProvider());
        // Returns null for the videos, iconPath and record fields so those cells show no text;
        // refreshGridData covers the videos and record cells with editor widgets.
        generator.registDataViewer(ChapterModel.class, new DataViewer() {
            @SuppressWarnings("rawtypes")
			@Override
            public Object getFieldValue(Object element, String fieldName) {
                if (fieldName.equals("videos")
                        || fieldName.equals("iconPath")
                        || fieldName.equals("record")) {
                    return null;
                }
                return super.getFieldValue(element, fieldName);
            }


        });
        generator.generateColumns();
        GridViewerColumn nameViewerColumn = generator.getGridViewerColumns().get("name");
        // The name cell shows the chapter name, a CRLF line break and a shortened description, and
        // NameColumnWithDescCellRender draws it with the two font keys listed below.
        nameViewerColumn.setLabelProvider(new TDefaultColumnLabelProvider("name", generator.getDataViewers()) {
        	
        	// Descriptions under 28 characters pass unchanged. Longer ones keep 25 characters plus
        	// "...", so a 40-character text becomes 28 characters; null or empty gives "".
        	private String buildDescription(String desc) {
        		if(StringUtil.isStringEmptyOrNull(desc)) {
        			return "";
        		} else if(desc.length()<28) {
        			return desc;
        		} else {
        			return desc.substring(0, 25)+"...";
        		}
        	}
        	
        	
        	
            @Override
            public String getText(Object element) {
                if (element instanceof ChapterModel) {
                    ChapterModel model = (ChapterModel) element;
                    // Takes the description from the chapter's first video, or "" when the model
                    // has no videos.
                    String desc = CollectionUtil.isEmpty(model.getVideos())?"":model.getVideos().get(0).getDescription();
                    return model.getName() + "\r\n" + buildDescription(desc);
                }
                return super.getText(element);
            }
        });
        List<String> fonts = new ArrayList<String>();
        fonts.add("listHead");
        fonts.add("listContent");
        NameColumnWithDescCellRender softwareAllNameColumnCellRender = new NameColumnWithDescCellRender(fonts);
        nameViewerColumn.getColumn().setCellRenderer(softwareAllNameColumnCellRender);
        Grid grid = gridTreeViewer.getGrid();
        grid.setLayoutData(new GridData(GridData.FILL_BOTH));
        grid.setHeaderVisible(false);
        // Row selection is switched off, and the 60-pixel item height leaves room for the two-line
        // name cell.
        grid.setSelectionEnabled(false);
        grid.setVerticalLinesVisible(false);
        grid.setItemHeight(60);
        //添加背景色
        grid.setBackground(SkinManager.getInstance().getCurrentColor("mainContent"));

        grid.setBackgroundMode(SWT.INHERIT_FORCE);
        addDescTootip(grid);
        grid.setCellSelectionEnabled(false);
        // At construction chapterModels is still empty, so this only sets an empty input; the
        // later search fills it.
        refreshGridData(chapterModels);
    }

    /**
     * Replaces the grid's default tooltip with the first video's description, broken into lines.
     */
    private void addDescTootip(Grid grid) {
        new SoftwareAllNameTooltip() {

            @Override
            protected String buildTooptipText(GridItem item) {
                Object data = item.getData();
                int step = 20;
                if (data instanceof ChapterModel) {
                    ChapterModel model = (ChapterModel) data;
                    String description = CollectionUtil.isEmpty(model.getVideos())?"":model.getVideos().get(0).getDescription();
                    StringBuilder builder = new StringBuilder(description==null?"":description);
                    // Inserting two characters at each break shifts later positions, so every line
                    // holds 18 original characters. A 40-character description gets breaks at 18
                    // and then 38 (length 44); the next index, 58, ends the loop, which leaves
                    // lines of 18, 18 and 4 characters.
                    for (int i = step - 2; i < builder.length(); i += step) {
                        builder.insert(i, "\r\n");
                    }
                    return builder.toString();
                }
                return "";
            }

            @Override
            protected void displayTip(Shell tip, Grid grid, GridItem item) {
                Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                Rectangle rect = item.getBounds(0);
                Point pt = grid.toDisplay(rect.x, rect.y);
                tip.setBounds(pt.x + 20, pt.y + 20, size.x, size.y);
                tip.setVisible(true);
            }
        }.buildTooltipListener(grid);

        grid.setCustomToolTip(true);
    }


    /**
     * Splits the icon path into a folder under iconDir and a file name. For "a/b/c.png" the folder
     * is iconDir plus a separator plus "a/b", and the name is "c.png". IconUtil receives both,
     * together with the raw path and the video bucket name.
     */
    protected Image buildImage(ChapterModel element) {
        String iconPath = element.getIconPath();
        String dir = buildIconPath(iconPath, iconDir);
        String iconName = getIconName(iconPath);
        return IconUtil.getImageByName(dir, element.getIconPath(), AliyunStorageUtil.getVideoBucketName(), iconName);
    }

    /**
     * With no "/" in the formatted URL the image folder is iconDir itself; otherwise everything
     * before the last "/" is appended.
     */
    private String buildIconPath(String url, String iconDir) {
        url = StringUtil.formatUrl(url);
        int i = url.lastIndexOf("/");
        if(i == -1) {
            return iconDir;
        } else {
            return iconDir + File.separator + url.substring(0,i);
        }
    }

    /**
     * Returns the part after the last "/", or the whole formatted URL when there is none.
     */
    private String getIconName(String url) {
        url = StringUtil.formatUrl(url);
        int i = url.lastIndexOf("/");
        if(i == -1) {
            return url;
        } else {
            return url.substring(i+1);
        }
    }

    /**
     * 得到每条视频的名称
     *
     * @param chapterModel
     * @return
     */
    protected List<String> getVideosTlink(ChapterModel chapterModel) {
        // Keeps the order of chapterModel.getVideos(), giving one episode string per video.
        List<String> list = new ArrayList<String>();
        for (Video video : chapterModel.getVideos()) {
            list.add(video.getEpisode());
        }
        return list;
    }


    /**
     * Rebuilds rows and editors from the current chapterModels without reloading any data.
     */
    public void refreshGridData() {
        refreshGridData(chapterModels);
    }

    /**
     * Sets the input first, so rows appear even when the schema lacks the videos or record column;
     * in that case the method returns before any editors are placed.
     */
    private void refreshGridData(List<ChapterModel> chapterModels) {
        Grid grid = gridTreeViewer.getGrid();
        grid.deselectAll();
        gridTreeViewer.setInput(chapterModels);
        GridViewerColumn gridViewerVideoColumn = generator.getGridViewerColumns().get("videos");
        GridViewerColumn gridViewerRecordColumn =  generator.getGridViewerColumns().get("record");
        if(gridViewerVideoColumn == null || gridViewerRecordColumn == null) {
            return;
        }
        GridColumn columnVideo = gridViewerVideoColumn.getColumn();
        GridColumn columnRecord = gridViewerRecordColumn.getColumn();
        columnVideo.setResizeable(false);//禁止大小调整
        columnRecord.setResizeable(false);//禁止大小调整
        int colIndex = grid.indexOf(columnVideo);
        int colIndexOfRecord = grid.indexOf(columnRecord);
        // The videos column's label provider supplies each row's background, which is passed to
        // both editors so they match their row.
        DefaultColumnLabelProvider labelProvider = (DefaultColumnLabelProvider) gridViewerVideoColumn.getLabelProvider();

        // Old editor controls must be disposed before new ones are placed, or controls from
        // earlier rows would stay on the grid.
        removeAllGridEditors();
        for (GridItem item : grid.getItems()) {
            ChapterModel chapterModel = (ChapterModel) item.getData();
            GridEditor compEditor = new GridEditor(grid);
            GridEditor comEditorForRecord = new GridEditor(grid);
            compDefaultcolor = labelProvider.getBackground(chapterModel);
            OnlinePlayTLinkGridCellEditor editComp = new OnlinePlayTLinkGridCellEditor(grid, SWT.MULTI, compDefaultcolor, chapterModel, this);
            // The record editor gets the row's episode editor and the viewer, so it can act on
            // them.
            ToBeContinueComposite editCompForRecord = new ToBeContinueComposite(grid, SWT.MULTI, chapterModel, gridTreeViewer, editComp,compDefaultcolor);
            compEditor.setEditor(editComp, item, colIndex);
            comEditorForRecord.setEditor(editCompForRecord, item, colIndexOfRecord);
            compEditor.horizontalAlignment = SWT.BEGINNING;
            compEditor.verticalAlignment = SWT.CENTER;
            // Takes minimum widths from the columns at build time; because both columns are locked
            // against resizing, the widths stay matched.
            compEditor.minimumWidth = columnVideo.getWidth();
            comEditorForRecord.minimumWidth = columnRecord.getWidth();
            comEditorForRecord.horizontalAlignment = SWT.BEGINNING;
            comEditorForRecord.verticalAlignment = SWT.CENTER;
            editorsOfEpisode.add(compEditor);
            editorOfRecord.add(comEditorForRecord);
            compEditor.layout();
            comEditorForRecord.layout();
        }


    }

    /**
     * Disposes each editor's control when it is still alive, then the editor itself, and empties
     * both lists so the next rebuild starts fresh.
     */
    private void removeAllGridEditors() {
        for (GridEditor editor : editorsOfEpisode) {
            Control control = editor.getEditor();
            if (control != null && !control.isDisposed()) {
                control.dispose();
            }
            editor.dispose();
        }
        for (GridEditor editor : editorOfRecord) {
            Control control = editor.getEditor();
            if (control != null && !control.isDisposed()) {
                control.dispose();
            }
            editor.dispose();
        }
        editorsOfEpisode.clear();
        editorOfRecord.clear();
    }

    private List<ColumnProperty> readScheme() {
        ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
        List<ColumnProperty> columns = null;
        try {
            // Reads the column schema from the classpath resource
            // config/VideoOnlinePlayGridSchema.xml.
            columns = (List<ColumnProperty>) persistent.read(this.getClass().getClassLoader().getResourceAsStream("config/VideoOnlinePlayGridSchema.xml"));
        } catch (Exception e1) {
            // unreadable schema: no columns
        }
        // Returns null when reading fails, and TColumnGenerator receives that null unchanged.
        return columns;
    }


    /**
     * Rebuilds the series links for a type. With no series it shows a message and returns, leaving
     * only the caption, videoSerie unchanged and no search run.
     */
    private void updateSerieTagLine(String type) {
        for (TLink link : serieLinks) {
            link.dispose();
        }
        serieLinks.clear();
        List<VideoSerie> series = VideoControl.getVideoSeriesByType(type);
        if(CollectionUtil.isEmpty(series)) {
            this.openInformation("该分类下没有视频！");
            return;
        }
        // Uses one column per series plus the caption; two series give three columns.
        serieComp.setLayout(new GridLayout(series.size() + 1, false));

        for (VideoSerie serie : series) {
            TLink link = new TLink(serieComp, SWT.NONE);
            link.setText(LinkUtil.getTagText(serie.getName()));
            link.setData(serie);
            serieLinks.add(link);
            // Clicking the series already selected does nothing; any other one is highlighted,
            // stored and searched.
            link.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    TLink link = (TLink) e.widget;
                    if (link.getData().equals(videoSerie)) {
                        return;
                    }
                    ThemeUtil.updateTLinkBackground(serieLinks, link);
                    videoSerie = (VideoSerie) link.getData();
                    search();
                }

            });
        }
        // Keeps the current series when it belongs to the new type, which lets executeBootParams
        // preset a series; otherwise it falls back to the first one.
        if(videoSerie == null || !series.contains(videoSerie)) {
            videoSerie = series.get(0);
        }
        // Re-highlights the type link matching type, which matters when type was set by a boot
        // parameter rather than by a click.
        for (TLink typeLink : typeLinks) {
            if (typeLink.getData().equals(type)) {
                ThemeUtil.updateTLinkBackground(typeLinks, typeLink);
                break;
            }
        }

        // Highlights the first series link whichever series was kept; executeBootParams
        // re-highlights the matching link afterwards.
        serieLinks.get(0).setSelected(true);
        serieComp.layout();
        search();
    }

    /**
     * Returns early during construction, before the grid exists.
     */
    private void search() {
        if(gridTreeViewer == null) {
            return;
        }
        videoList = VideoControl.getVideoBySerie(videoSerie);
        chapterModels.clear();
        List<String> chapterList = VideoControl.getChapterList(videoList);
        // With chapters, the grid is shown and one model is built per chapter name, in the order
        // VideoControl.getChapterList returns them.
        if (!chapterList.isEmpty()) {
            stackLayout.topControl = gridTreeViewer.getGrid();
            detailInfoComp.layout();
            for (String chap : chapterList) {
                List<Video> episodes = VideoControl.filterByChapter(videoList, chap);
                buildChapterModel(episodes);
            }
        } else {
            // Disposes the old empty-state panel before building a new one, because its
            // suggestions depend on the current series.
            if (noDataComposite != null && !noDataComposite.isDisposed()) {
                noDataComposite.dispose();
            }
            buildNoDataComp();
            stackLayout.topControl = noDataComposite;
            detailInfoComp.layout();
        }
        // Runs in both branches: with no chapters the list is empty, so old rows and their editors
        // are cleared.
        refreshGridData(chapterModels);
        refresh();

    }

    /**
     * The first episode supplies the chapter's description, preview path and name, so the list
     * must hold at least one video.
     */
    private void buildChapterModel(List<Video> episodes) {
        ChapterModel model = new ChapterModel();
        model.setVideos(episodes);
        model.setDesc(episodes.get(0).getDescription());
        model.setIconPath(episodes.get(0).getPreview());
        model.setName(episodes.get(0).getChapter());
        model.setRecord();
        chapterModels.add(model);
    }

    /**
     * Refreshes the viewer labels and then lays out this composite again.
     */
    private void refresh() {
        gridTreeViewer.refresh();
        this.layout();
    }



	@Override
	public boolean executeBootParams(BootParam bootParam) {
		List<String> params = bootParam.getParams();
		String videoSerieName = params.get(0);
		VideoSerie videoSerieByName = VideoControl.getVideoSerieByName(videoSerieName);
		if (videoSerieByName == null) {
			logger.info("无对应系列");
			return false;
		}
		videoSerie=videoSerieByName;
		type= videoSerieByName.getType();
		updateSerieTagLine(type);
		// Clears every series highlight and then marks the matching link, replacing the first-link
		// highlight that updateSerieTagLine set.
		for (TLink serieLink : serieLinks) {
			if(serieLink.getData().equals(videoSerieByName)){
				for (TLink serie : serieLinks) {
		            serie.setSelected(false);
		        }
				serieLink.setSelected(true);
				break;
			}
		}
		
		String videoEpisode = bootParam.getParam(1);
		// Searches only the videos just loaded for this series.
		Video filterByEpisode = VideoControl.filterByEpisode(videoList, videoEpisode);
		// Returns false when the serie or the episode is not found. It returns true even if no
		// chapter name matches.
		if(filterByEpisode == null) {
			logger.info("无对应段落");
			return false;
		}
		// For the chapter holding the episode: stores a play record, updates the model's record,
		// opens the player and rebuilds the grid so the record editors reflect it.
		for (ChapterModel chapter : chapterModels) {
			if(!chapter.getName().equals(filterByEpisode.getChapter())){
				continue;
			}
			PlayRecord playRecord = new PlayRecord();
			playRecord.setChapter(chapter.getName());
			playRecord.setSerieId(filterByEpisode.getSerieId());
			playRecord.setVideoStr(filterByEpisode.getEpisode());
			PlayRecordManager.getInstance().add(playRecord);
			chapter.setRecord();
			play(filterByEpisode, chapter);
			refreshGridData();
			break;
		}
		
		return true;
	}
}
