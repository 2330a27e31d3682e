/*
 * Names two download modes, Get and ReadBuffer.
 */
package com.drametia.quake.download;

/**
 * 下载的类型
 * 
 *
 */
public enum DownloadType {
	Get,
	ReadBuffer
}
