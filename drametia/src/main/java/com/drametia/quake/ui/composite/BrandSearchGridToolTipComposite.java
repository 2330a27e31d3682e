/*
 * Builds the body of the supplier tooltip as a two-column grid: address, QQ and email, a website
 * label with a link, and business scope. Null text fields are shown as empty strings. The website
 * link reacts to clicks only when the supplier has a non-empty address, and a click opens that
 * address through visit.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.login.util.LoginUtil;
import com.drametia.quake.market.model.brand.Supplier;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.ui.composite.dialog.common.DialogManager;
import com.drametia.quake.ui.frames.ColorLink;
import com.drametia.quake.util.StringUtil;

import java.io.IOException;
import java.net.URI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BrandSearchGridToolTipComposite extends TComposite {

    public BrandSearchGridToolTipComposite(Composite parent, int style, Supplier supplier) {
        super(parent, style);
        createMainArea(supplier);
    }

    private void createMainArea(final Supplier supplier) {
        // A null supplier leaves the composite with no children and no layout set.
        if (supplier == null) {
            return;
        }
        // Text rows span both columns; only the website row uses the two cells, label on the left
        // and link on the right.
        this.setLayout(new GridLayout(2, false));
        Label addr = new TLabel(this, SWT.NONE);
        addr.setText(new StringBuilder("地址：").append(supplier.getAddress() == null ? "" : supplier.getAddress()).toString());
        addr.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        Label qq = new TLabel(this, SWT.NONE);
        qq.setText(new StringBuilder("QQ：").append(supplier.getQQ() == null ? "" : supplier.getQQ()).append("  邮箱：")
            .append(supplier.getEmail() == null ? "" : supplier.getEmail()).toString());
        qq.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        Label webLabel = new TLabel(this, SWT.NONE);
        webLabel.setText("公司网址：");
        // The link gets no layout data, so it takes the default cell size next to its label.
        ColorLink link = new ColorLink(this, SWT.NONE);
        link.setText(supplier.getWeb() == null ? "" : supplier.getWeb());
        // With an empty or null address, no listener is added, so the link shows nothing
        // clickable.
        if (!StringUtil.isStringEmptyOrNull(supplier.getWeb())) {
            link.addMouseListener(new MouseAdapter() {
                public void mouseUp(MouseEvent e) {
                    // The supplier is captured as final, so the address is read at click time from
                    // the same object.
                    visit(supplier.getWeb());
                }
            });
        }

        Label scope = new TLabel(this, SWT.NONE);
        scope.setText(new StringBuilder("经营范围：").append(supplier.getScope() == null ? "" : supplier.getScope())
            .toString());
        scope.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

    }

    /**
     * Opens the given address in the system browser.
     */
    private void visit(String url) {
        try {
            // Only an IOException from browsing becomes the info dialog; URI.create throws
            // IllegalArgumentException for a string that is not a valid URI, and that is not
            // caught here.
            LoginUtil.browse(URI.create(url));
        } catch (IOException e1) {
            DialogManager.getInstance().openInfomation("无法打开浏览器");
        }
    }
}
