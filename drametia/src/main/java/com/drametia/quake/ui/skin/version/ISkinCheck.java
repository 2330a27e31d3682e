/*
 * Contract for deciding whether a skin on disk is usable.
 */
package com.drametia.quake.ui.skin.version;

/**
 * 
 * 
 * <p>
 * Description:皮肤合法性检测
 * </p>
 */
public interface ISkinCheck {
	boolean checkSkin(String skinPath);
}
