/*
 * Supplies grid cell icons for download tasks: the state column shows an image chosen from the
 * task's TaskState, the openFile column a fixed image, and other columns none.
 */
package com.drametia.quake.download.grid.provider;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.download.TaskState;
import com.drametia.ui.common.grid.DefaultColumnLabelProvider;
import com.drametia.ui.common.grid.dataviewer.DataViewer;

import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * 
 * 下载列表标签供给者
 * 
 *
 */
public class DownLoadCrossColumnLabelProvider extends DefaultColumnLabelProvider{
	/**
	 *构造函数 
	 *@param fieldName 字段名称
	 *@param dataViewers 数据查看器
	 */
	public DownLoadCrossColumnLabelProvider(String fieldName, Map<Class<?>, DataViewer> dataViewers) {
		super(fieldName,dataViewers);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getImage(java.lang.Object)
	 */
	@Override
	public Image getImage(Object element){
		Image img = null;
		if(getFieldName().equals("state")){
			// The state column's elements are assumed to be DownloadTask; the image path comes
			// from the matching TaskState and is resolved relative to this class.
			DownloadTask task = (DownloadTask) element;
			TaskState taskState = TaskState.valueOf(task.getState());
			img = ResourceManager.getImage(this.getClass(), taskState.getImagepath());
		}else if("openFile".equals(getFieldName())){
			img = ResourceManager.getImage(ResourceManager.class, "新建.png");
		}
		return img;
	}
}
