package com.drametia.quake.bs.update;

/**
 * Per-patch download state recorded for each software guid.
 */
public enum PatchState {
	READY,  // 准备中
	FINISH  // 已下载完成
}
