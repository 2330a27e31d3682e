/*
 * Builds a borderless dialog that shows one software's version history and, on request, one
 * version's release page. Its area is a SoftwareHistoryContainer with a StackLayout holding two
 * pages. The first page, shown at start, is the history list: a SoftwareHistoryInfoComposite under
 * a caption. The second is a detail page with a caption, a back button and an embedded Browser.
 * The back button makes the list the top control again, and setSoftwareHistory loads a chosen
 * version's URL and caption. The browser and detail caption are only created in createMainArea, so
 * setSoftwareHistory can run only once the dialog area exists.
 */
package com.drametia.quake.ui.composite;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareHistory;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TDialog;
import com.drametia.quake.theme.composite.TToolBar;
import com.drametia.quake.ui.composite.dialog.common.DialogTopComposite;
import com.drametia.ui.common.layout.LayOutUtil;
import com.drametia.ui.common.util.WidgetFactory;
import com.drametia.ui.common.widget.HToolBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class SoftwareHistoryDialog extends TDialog{

    private Software software;
    private SoftwareHistory softwareHistory;
    private SoftwareHistoryInfoComposite historyInfoComp;
    private TComposite historyDetailComposite;
    private TComposite historyComposite;
    private Browser browser;
    private DialogTopComposite aboutcomposite;

    public SoftwareHistoryDialog(Shell parentShell,Software software,SoftwareHistory softwareHistory) {
        super(parentShell);
        this.software = software;
        this.softwareHistory = softwareHistory;
    }

    @Override
    protected int getShellStyle() {
        // Adding NO_TRIM drops the native title bar and border on top of whatever style the base
        // dialog uses.
        return super.getShellStyle() | SWT.NO_TRIM;
    }

    @Override
    protected Point getInitialSize() {
        return new Point(660, 450);
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        // Returning null means no button bar is built, so the dialog has no OK or Cancel buttons.
        return null;
    }

    @Override
    protected void okPressed() {
        historyInfoComp.startDownload();
        super.okPressed();
    }

    protected Point getInitialLocation(Point initialSize) {
        // Places the dialog at a fixed offset from the parent shell's top-left corner and ignores
        // initialSize; a parent at (100, 50) puts the dialog at (270, 190).
        Point location = new Point(getParentShell().getLocation().x + 170,
                getParentShell().getLocation().y + 140);
        return location;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Control control = super.createDialogArea(parent);
        createMainArea((Composite) control);
        return control;
    }

    private void createMainArea(Composite parent) {
        parent.setLayout(LayOutUtil.createNonMarginGridLayout());
        parent.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
        SoftwareHistoryContainer container = new SoftwareHistoryContainer(parent,SWT.BORDER,this);
        StackLayout stackLayout = new StackLayout();
        // The container keeps this layout so the back button can read it back later and swap the
        // top control.
        container.setStackLayout(stackLayout);
        container.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));

        historyComposite = new TComposite(container,SWT.NONE);
        historyComposite.setLayout(LayOutUtil.createNonMarginGridLayout());
        historyComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
        historyComposite.setData("historyComposite");
        stackLayout.topControl  = historyComposite;

        DialogTopComposite aboutcomposite = new DialogTopComposite(historyComposite,SWT.NONE,software.getName()+" 历史版本");
        GridData skinTopGd = new GridData(GridData.FILL_HORIZONTAL);
        skinTopGd.heightHint = 30;
        aboutcomposite.setLayoutData(skinTopGd);

        SoftwareHistoryInfoComposite historyInfoComp = new SoftwareHistoryInfoComposite(historyComposite,SWT.NONE,software);
        historyInfoComp.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));

        historyDetailComposite = new TComposite(container,SWT.NONE);
        historyDetailComposite.setLayout(LayOutUtil.createNonMarginGridLayout());
        historyDetailComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
        historyDetailComposite.setData("historyDetailComposite");
        // The detail caption is kept in a field so setSoftwareHistory can change its text; with no
        // version yet, the caption holds only the suffix.
        this.aboutcomposite = new DialogTopComposite(historyDetailComposite,SWT.NONE,softwareHistory!=null? softwareHistory.getVersion()+"  版本信息":" 版本信息");
        GridData skinTopGd1 = new GridData(GridData.FILL_HORIZONTAL);
        skinTopGd1.heightHint = 30;
        this.aboutcomposite.setLayoutData(skinTopGd1);

        HToolBar toolbar = new TToolBar(historyDetailComposite,SWT.FLAT | SWT.RIGHT);
        toolbar.setLayout(new GridLayout());
        toolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
         WidgetFactory.createToolItem(toolbar,"返回", ResourceManager.getImage("还原.png"), new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // A StackLayout only shows the new top control after layout() is called, which is
                // why both steps are needed.
                container.getStackLayout().topControl = historyComposite;
                container.layout();
            }
        });

        browser = new Browser(historyDetailComposite,SWT.BORDER);
        browser.setLayout(LayOutUtil.createNonMarginGridLayout());
        browser.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
        browser.setSize(656, 395);
        browser.setBackgroundMode(SWT.INHERIT_FORCE);
        browser.setMenu(new Menu(browser));
        // Without a version there is nothing to build a URL from, so the detail page starts blank.
        if(softwareHistory!=null){
            String url = buildUrl();
            browser.setUrl(url);
        }
        browser.setLayoutData(new GridData(GridData.FILL_BOTH));

    }

    private String buildUrl() {
        // Joins the base site URL, a fixed path, the version and the GUID of the software the
        // history belongs to; version 2.1 gives <base>productLSBBNews/2.1/<guid>. Needs
        // softwareHistory to be non-null.
        String url =LoginUtil.getDrametiaUrl() + "productLSBBNews/" + softwareHistory.getVersion() + "/" + softwareHistory.getBelongto().getGuid();
        return url;
    }

    /**
     * A non-null version points the browser at its URL and resets the caption, then lays out the
     * caption and the page so the new text is sized; a null argument is stored but changes
     * neither. The stack's top control is not switched here.
     */
    public void setSoftwareHistory(SoftwareHistory softwareHistory){
        this.softwareHistory = softwareHistory;
        if(softwareHistory!=null){
            browser.setUrl(buildUrl());
            aboutcomposite.setCaptionLabelStr(softwareHistory.getVersion()+" 版本信息");
            aboutcomposite.layout();
            historyDetailComposite.layout();
        }
    }

}
