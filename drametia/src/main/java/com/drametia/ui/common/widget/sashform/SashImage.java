/*
 * Holds the five sash images fetched through ResourceManager. Java initializes all of them once,
 * on first use of any field, so every sash button shares the same Image objects.
 */
package com.drametia.ui.common.widget.sashform;

import com.drametia.basic.resource.manager.ResourceManager;

import org.eclipse.swt.graphics.Image;

public class SashImage
{
	public static Image LEFT_IMAGE = ResourceManager.getImage(SashImage.class, "icons/Sash向左.png");
	public static Image RIGHT_IMAGE = ResourceManager.getImage(SashImage.class, "icons/Sash向右.png");
	public static Image TOP_IMAGE = ResourceManager.getImage(SashImage.class, "icons/Sash向上.png");
	public static Image BOTTOM_IMAGE = ResourceManager.getImage(SashImage.class, "icons/Sash向下.png");
	public static Image CENTER_IMAGE = ResourceManager.getImage(SashImage.class, "icons/Sash居中.png");
}
