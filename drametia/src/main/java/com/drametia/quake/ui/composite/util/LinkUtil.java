/*
 * Helpers for SWT Link widgets: wrap text in the anchor markup a Link shows as clickable, strip
 * that markup back out, build a bold 9-point font and recolor link backgrounds in bulk.
 */
package com.drametia.quake.ui.composite.util;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Link;

public class LinkUtil {
    public static FontData getFontData() {
        FontData labelFontData = new FontData();
        labelFontData.setStyle(SWT.BOLD);
        labelFontData.setHeight(9);
        return labelFontData;
    }

    public static String getTagText(String text) {
        return String.format(" <a>%s</a> ", text);
    }

    /**
     * Inverse of getTagText: trims, then removes only the first <a> and the first </a>, so "
     * <a>Home</a> " gives "Home".
     */
    public static String getText(Link link) {
        return link.getText().trim().replaceFirst("<a>", "").replaceFirst("</a>",
                "");
    }

    public static String getText(String tagText) {
        return tagText.trim().replaceFirst("<a>", "").replaceFirst("</a>",
                "");
    }

    public static void batchSetLinkBackGround(List<Link> links, Color color) {
        for (Link link : links) {
            link.setBackground(color);
        }
    }
}
