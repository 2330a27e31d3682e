/*
 * Lets the download grid take a DownLoadTaskContext as input and show its tasks as rows, with
 * other inputs handled by CommonContentProvider.
 */
package com.drametia.quake.download.grid.provider;

import com.drametia.quake.download.composite.DownLoadTaskHelper;
import com.drametia.ui.common.grid.CommonContentProvider;

/**
 * 
 * 下载任务内容提供者
 * 
 *
 */
public class DownLoadTaskContentProvider extends CommonContentProvider{
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object input){
		if(input instanceof DownLoadTaskHelper.DownLoadTaskContext){
			DownLoadTaskHelper.DownLoadTaskContext context = ((DownLoadTaskHelper.DownLoadTaskContext)input);
			// The array is built from the context's task collection at the moment the viewer asks.
			return context.getTasks().toArray(new Object[0]);
		}
		return super.getElements(input);
	}
}
