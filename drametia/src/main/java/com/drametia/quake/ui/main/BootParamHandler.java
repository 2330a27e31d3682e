/*
 * Declares four private string constants naming boot-parameter actions: download, show, play and
 * update.
 */
package com.drametia.quake.ui.main;

public class BootParamHandler {
	private static final String DOWNLOAD = "download";
	private static final String SHOW_FRAME = "show";
	private static final String PLAY_VIDEO = "play";
	private static final String UPDATE = "update";
}
