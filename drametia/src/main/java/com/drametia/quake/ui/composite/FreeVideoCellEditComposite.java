/*
 * Puts a single download link into a grid cell for one OtherResource. Clicking the link wraps that
 * resource in a one-element list and passes it to the FreeVideoDownloadControl's startDownload.
 * The background colour given at construction is applied to both the composite and the link, and
 * the setBackground override keeps the two in step afterwards.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.market.model.OtherResource;
import com.drametia.quake.ui.composite.ctrl.FreeVideoDownloadControl;
import com.drametia.quake.ui.frames.ColorLink;
import com.drametia.quake.ui.skin.util.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class FreeVideoCellEditComposite extends Composite {
    private OtherResource otherResource;
    
    private FreeVideoDownloadControl controller;
    
    private ColorLink downloadBtn;
    
    public FreeVideoCellEditComposite(Composite parent, Color color,
            int style, OtherResource otherResource, FreeVideoDownloadControl controller) {
        super(parent, style);
        GridLayout gl = new GridLayout(2, false);
        // Zero margins let the link sit in the cell without extra padding around it.
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        this.setLayout(gl);
        this.otherResource = otherResource;
        this.controller = controller;
        
        // createMainPart must run before this.setBackground, because the override dereferences
        // downloadBtn and would throw NullPointerException while it is still null.
        createMainPart(color);
        this.setBackground(color);
    }

    private void createMainPart(Color color) {
        downloadBtn = new ColorLink(this, 2);
        downloadBtn.setText("下载");
        // Centred and grabbing all spare space, so the link stays in the middle of the cell.
        downloadBtn.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
        downloadBtn.setBackground(color);
        downloadBtn.setForeground(SkinManager.getInstance().getCurrentColor("link"));
        downloadBtn.addMouseListener(buildDownloadSelection());
    }
    
    private MouseAdapter buildDownloadSelection() {
        return new MouseAdapter() {           
            public void mouseUp(MouseEvent e) {
                // A new list is built on every click, so each click calls startDownload again with
                // only this resource.
                List<OtherResource> otherResources = new ArrayList<OtherResource>();
                otherResources.add(otherResource);
                controller.startDownload(otherResources);
            }
        };
    }
    
    @Override
    public void setBackground(Color color) {
        downloadBtn.setBackground(color);
        super.setBackground(color);
    }

    public ColorLink getDownloadBtn() {
        return downloadBtn;
    }

    /**
     * Replaces only the reference; later setBackground calls colour the given link instead of the
     * one createMainPart built.
     */
    public void setDownloadBtn(ColorLink downloadBtn) {
        this.downloadBtn = downloadBtn;
    }
    
}
