/*
 * Callback that receives an exception raised during downloading.
 */
package com.drametia.quake.download;

/**
 * 捕获异常
 * 
 *
 */
public interface IDownLoadExceptionHandle {
	public void handleException(Exception e);
}
