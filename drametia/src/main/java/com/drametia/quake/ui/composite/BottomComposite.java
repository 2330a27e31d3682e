/*
 * Builds the bottom status bar: an optional news link with an icon, a summary of running
 * downloads, and a link that opens the download view. A background thread wakes every refreshTime
 * milliseconds and queues updateBottomBar on the SWT UI thread. updateBottomBar snapshots the
 * TaskManager's tasks through getDownloadInfo and compares them with the previous snapshot kept in
 * lastDownloadInfo and idleSizes. From that it shows how many tasks run, a progress bar, the
 * percentage done and a speed. Skin notifications arriving through update only reload the
 * background image.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.aliyun.Task;
import com.drametia.quake.aliyun.TaskManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.ui.composite.ctrl.ResourceTypeEnum;
import com.drametia.quake.ui.entity.DownloadInfo;
import com.drametia.quake.ui.entity.TaskInfo;
import com.drametia.quake.ui.frames.ColorLink;
import com.drametia.quake.ui.main.MainFrame;
import com.drametia.quake.ui.skin.observer.SkinComposite;
import com.drametia.quake.ui.skin.observer.SkinSubject;
import com.drametia.quake.ui.skin.util.SkinManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.ui.common.layout.LayOutUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

public class BottomComposite extends SkinComposite {

	private String bottomImage = "bottom.jpg";
	private String listContentFont = "listContent";
	private String bottomTextColor = "bottomText";

	/**
	 * Static, so one stopThread call ends the refresh loop of every instance. Nothing here sets it
	 * back to true, so an instance created afterwards gets a thread whose loop never runs.
	 */
	private static volatile boolean threadRun = true;
	
	private Composite downloadInfoComp;
	
	private Label softwareInfo;  // n 个资源正在下载
	private Label progressInfo; // 50% 速度：30kb/s
	private ProgressBar progressBar;
	
	/**
	 * Tick length in milliseconds; the speed divides one tick's byte difference by 1024, which is
	 * kilobytes per second only while this stays 1000.
	 */
	private long refreshTime = 1000;
	
	/**
	 * Bytes of the tasks that were not running at the last snapshot, by task path. A task that
	 * resumes brings these bytes with it; they are no transfer of the tick.
	 */
	private Map<String, Long> idleSizes = new HashMap<String, Long>();
	
	/**
	 * Built during field initialisation, after idleSizes, so that field's initialiser does not
	 * overwrite the idle map this call stores. MAX_RUNNING_TASK is still 0 here, so this first
	 * snapshot's task count is 0; later code reads only its task list and sizes.
	 */
	private DownloadInfo lastDownloadInfo = getDownloadInfo();
	
	/**
	 * Caps only the displayed count; sizes, progress and speed still sum every running task, so
	 * seven running tasks show as 5.
	 */
	private int MAX_RUNNING_TASK = 5; 

	public BottomComposite( Composite parent, int style ) {
		super( parent, style );
		createBottomArea();
	}
	
	public static void stopThread() {
		threadRun = false;
	}
	
	private void createBottomArea() {
		this.setLayout( LayOutUtil.createNonMarginGridLayout( 4, false ) );
		this.setBackgroundImage(SkinManager.getInstance().getCurrentImage(bottomImage));
		
		String news = LoginUtil.getNews();
		
		// With no news, two empty labels fill the first two of the four columns, so the download
		// summary and the link keep columns three and four.
		if(StringUtil.isStringEmptyOrNull(news)){
			new Label(this, SWT.NONE);
			new Label(this, SWT.NONE);
		}else{
			Composite newSoftComp = new Composite( this, SWT.NONE );
			newSoftComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
			GridLayout newSoftCompGl = new GridLayout();
			newSoftCompGl.marginHeight = 9;
			newSoftComp.setLayout(newSoftCompGl);
			GridData newSoftCompGd = new GridData(GridData.FILL_VERTICAL);
			newSoftComp.setLayoutData(newSoftCompGd);
			ColorLink newSoftLink = new ColorLink(newSoftComp, SWT.NONE);
			newSoftLink.setText(news);
			newSoftLink.setForeground(SkinManager.getInstance().getCurrentColor(bottomTextColor));
			newSoftLink.addMouseListener(new MouseAdapter() {
				
				@Override
				public void mouseUp(MouseEvent e) {
					LoginUtil.visitNews();
				}
			});
			Label lbl = new Label(this, SWT.NONE);
			lbl.setImage(ResourceManager.getImage( BottomComposite.class, "icons/top-new.png" ));
		}

		// 显示下载资源信息
		downloadInfoComp = new Composite( this, SWT.NONE );
		GridLayout downloadInfoCompGl = new GridLayout( 3, false );
		downloadInfoCompGl.marginHeight=10;
		downloadInfoCompGl.horizontalSpacing = 5;
		downloadInfoComp.setLayout(downloadInfoCompGl);
		downloadInfoComp.setLayoutData(getGridDataAlignEnd());

		softwareInfo = new Label( downloadInfoComp, SWT.NONE );
		softwareInfo.setLayoutData( getGridDataAlignEnd() );
		softwareInfo.setFont( SkinManager.getInstance().getCurrentFont(listContentFont) );
		softwareInfo.setForeground(SkinManager.getInstance().getCurrentColor(bottomTextColor));
        softwareInfo.setText("* 个资源正在下载");
		
		progressBar = new ProgressBar(downloadInfoComp, SWT.HORIZONTAL);
		progressInfo = new Label( downloadInfoComp, SWT.NONE );
		progressInfo.setLayoutData( getGridDataAlignEnd() );
		progressInfo.setFont( SkinManager.getInstance().getCurrentFont( listContentFont ) );
		progressInfo.setForeground(SkinManager.getInstance().getCurrentColor(bottomTextColor));
		progressInfo.setText("**% 速度：***kb/s");
		// Hidden until a tick finds a running task; the starred texts are only placeholders until
		// then.
		downloadInfoComp.setVisible(false);

		// 下载管理超链接
		Composite downloadLinkComp = new Composite( this, SWT.NONE );
		downloadLinkComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout downloadLinkCompGl = new GridLayout();
		downloadLinkCompGl.marginHeight=9;
		downloadLinkComp.setLayout(downloadLinkCompGl);
		GridData downloadLinkCompGd = new GridData(GridData.FILL_VERTICAL);
		downloadLinkCompGd.widthHint = 70;
		downloadLinkCompGd.grabExcessVerticalSpace = true;
		downloadLinkComp.setLayoutData(downloadLinkCompGd);
		ColorLink downloadLink = new ColorLink( downloadLinkComp, SWT.NONE );
		downloadLink.setText( "下载管理" );
		downloadLink.setForeground(SkinManager.getInstance().getCurrentColor(bottomTextColor));
		downloadLink.addMouseListener( new MouseAdapter() {

			@Override
			public void mouseUp( MouseEvent e ) {
				MainFrame.showFrame( ResourceTypeEnum.DOWNLOAD );
			}
		} );


		// One refresh thread per instance, started at the end of construction.
		Thread threadBar = new Thread() {
			public void run() {
				while ( threadRun ) {
					try {
						// An interrupt or any other throwable only cuts the sleep short, and the
						// loop carries on.
						Thread.sleep(refreshTime);
					} catch ( Throwable t ) {
						//do nothing
					}
					// Once the display is gone, this clears the shared flag so the threads of all
					// instances stop as well.
					if ( MainFrame.display.isDisposed() ) {
						// Display 被销毁后，结束此线程
						stopThread();
						return;
					}
					if ( BottomComposite.this.isDisposed() ) {
						// 本组件被销毁后，只结束本实例的线程
						return;
					}
					// SWT widgets may only be touched on the UI thread, so the update is queued
					// there. The composite can still be disposed before the runnable runs, which
					// is why updateBottomBar checks again.
					MainFrame.display.asyncExec( new Runnable() {

						@Override
						public void run() {
								updateBottomBar();
						}
					} );
				}
			}
		};
		threadBar.start();
	}
	
	private synchronized void  updateBottomBar(){
		
		if(isDisposed()){
			return;
		}
		// Taken before getDownloadInfo, which replaces idleSizes with this tick's idle tasks,
		// because the adjustment needs the previous tick's map.
		Map<String, Long> lastIdleSizes = idleSizes;
		DownloadInfo downloadInfo = getDownloadInfo();
		
		// With no running task the summary is hidden and lastDownloadInfo is left unchanged, so
		// after a quiet spell the next speed is measured against the last busy snapshot.
		if(downloadInfo.getTaskNum() == 0){
			downloadInfoComp.setVisible(false);
		}else{
			downloadInfoComp.setVisible(true);
			softwareInfo.setText(downloadInfo.getTaskNum() + " 个资源正在下载");
			long totalSize = downloadInfo.getTotalSize();
			long downloadSize = downloadInfo.getDownloadSize();
			long lastDownloadSize = adjustLastDownloadSize(downloadInfo, lastIdleSizes);
			// Example: last tick A ran at 1,000,000 bytes and B at 500,000 while C idled at
			// 300,000. Now A is at 1,200,000, B has stopped and C has resumed at 350,000. The
			// adjusted base is 1,000,000 - 500,000 + 300,000 = 1,300,000 and the current sum is
			// 1,550,000, so the speed is 250,000 / 1024 = 244.
			long currentSpeed = (downloadSize - lastDownloadSize)/1024;
			
			// Becomes the base for the next tick's speed.
			lastDownloadInfo = downloadInfo;
			StringBuffer sb = new StringBuffer();
			sb.append(getPercent(downloadSize, totalSize));
			sb.append(" 速度：");
			sb.append(currentSpeed);
			sb.append("kb/s");
			
			// 进度条只接受 int，超过 int 范围时按比例缩小
			long scale = (totalSize - 1) / Integer.MAX_VALUE + 1;
			// Keeps the divisor positive if a negative total pushes the quotient below 1.
			if(scale < 1){
				scale = 1;
			}
			progressBar.setMaximum((int)(totalSize / scale));
			progressBar.setSelection((int)(downloadSize / scale));
			
			progressInfo.setText(sb.toString());
		}
	}
	
	private DownloadInfo getDownloadInfo(){
		
		DownloadInfo downloadInfo = new DownloadInfo();
		
		long downloadSize =0;
		long totalSize = 0;
		Map<String, Long> idle = new HashMap<String, Long>();
		// Iterates while holding the TaskManager instance's monitor, shutting out any other code
		// synchronised on it.
		synchronized (TaskManager.getInstance()) {
			for(Task task : TaskManager.getInstance().getTasks()){
				// Running tasks feed the list and both sums. Every other task records its
				// downloaded bytes by path, and a later task with the same path overwrites an
				// earlier one.
				if(task.isRunning()){
					TaskInfo taskInfo = new TaskInfo();
					taskInfo.setTaskPath(task.getTaskPath());
					taskInfo.setDownloadSize(task.getSizeDownloaded());
					taskInfo.setTotalSize(task.getSize());
					downloadInfo.addTaskInfo(taskInfo);
					downloadSize += task.getSizeDownloaded();
					totalSize += task.getSize();
				}else{
					idle.put(task.getTaskPath(), task.getSizeDownloaded());
				}
			}
		}
		// Side effect: this replaces the shared idle map, so a caller that needs the old map must
		// read it first.
		idleSizes = idle;
		// 显示的任务数不超过 MAX_RUNNING_TASK
		int taskNum = downloadInfo.getTaskInfoList().size();
		if(taskNum>MAX_RUNNING_TASK){
			taskNum = MAX_RUNNING_TASK;
		}
		downloadInfo.setTaskNum(taskNum);
		downloadInfo.setDownloadSize(downloadSize);
		downloadInfo.setTotalSize(totalSize);
		return downloadInfo;
	}
	/**
     * 从上次的下载量中扣除已结束任务的下载量，加上恢复下载的任务此前已下载的量
     */
    private long adjustLastDownloadSize(DownloadInfo downloadInfo, Map<String, Long> lastIdleSizes){
    		long lastDownloadSize = lastDownloadInfo.getDownloadSize();
    		
		List<TaskInfo> unfinishedList = new ArrayList<TaskInfo>();
		// Tasks are matched by path; this collects the last snapshot's entries that are still
		// running now.
		for(TaskInfo lastTaskInfo : lastDownloadInfo.getTaskInfoList()){
			for(TaskInfo taskInfo : downloadInfo.getTaskInfoList()){
				if(lastTaskInfo.getTaskPath().equals(taskInfo.getTaskPath())){
					unfinishedList.add(lastTaskInfo);
					break;
				}
			}
		}
		// A task running now but not last tick adds its earlier idle bytes to the base, so only
		// the bytes gained since then count as speed. A task missing from the last idle map adds
		// nothing, so its whole downloaded amount counts in this tick.
		for(TaskInfo taskInfo : downloadInfo.getTaskInfoList()){
			boolean isNew = true;
			for(TaskInfo lastTaskInfo : lastDownloadInfo.getTaskInfoList()){
				if(lastTaskInfo.getTaskPath().equals(taskInfo.getTaskPath())){
					isNew = false;
					break;
				}
			}
			Long idleSize = lastIdleSizes.get(taskInfo.getTaskPath());
			if(isNew && idleSize != null){
				lastDownloadSize += idleSize;
			}
		}
		// What remains are last-tick entries that no longer run, whether finished or paused; their
		// bytes leave the base because the current sum no longer includes them.
		List<TaskInfo> finishedList = lastDownloadInfo.getTaskInfoList();
		finishedList.removeAll(unfinishedList);
		for(TaskInfo finished : finishedList){
			lastDownloadSize -=finished.getDownloadSize();
		}
		return lastDownloadSize;
    }

	
	
	/**
	 * Divides as float and formats a percentage in the default locale, so 250 of 1000 gives "25%".
	 * A y of 0 gives infinity or NaN rather than an exception.
	 */
	private String getPercent(long x,long y) { 
		   NumberFormat format=NumberFormat.getPercentInstance(); 
		   format.setMinimumFractionDigits(0);
		   return format.format((float)x/y); 
	}
	

	private GridData getGridDataAlignEnd() {
		// Fills its cell and aligns the content to the trailing end.
		return new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_END);
	}
	/**
	 * Observer callback; it reacts only to SkinSubject notifications, and those only swap the
	 * background image for the current skin's.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if(o instanceof SkinSubject){
			this.setBackgroundImage(SkinManager.getInstance().getCurrentImage(bottomImage));
		}
		
	}

}
