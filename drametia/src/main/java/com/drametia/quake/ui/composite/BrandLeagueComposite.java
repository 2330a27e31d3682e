/*
 * Fills the composite with a browser that shows the union page through an iframe. Margins are
 * removed and the iframe is sized at 100%, so the page covers the whole area. The browser gets an
 * empty menu, so right-click shows no items.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.theme.composite.TComposite;
import com.drametia.ui.common.layout.LayOutUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

public class BrandLeagueComposite extends TComposite {

    public BrandLeagueComposite(Composite parent, int style) {
        super(parent, style);

        // margin=0
        setLayout(LayOutUtil.createNonMarginGridLayout());
        setLayoutData(new GridData(GridData.FILL_BOTH));

        createMain();
    }

    private void createMain() {

        Browser browser = new Browser(this, SWT.NONE);

        // 改写控件合适大小
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalIndent = 0;
        // The browser fills both directions and takes the extra space.
        gridData.horizontalSpan = 0;
        browser.setLayoutData(gridData);

        // 禁用右键菜单
        browser.setMenu(new Menu(browser));

        // 联盟URL
        String url = "http://www.union-portal.example/union/union_";
        // 设置浏览器内容
        String html = "<html><body style='overflow:hidden;margin:0'>"
                + "<iframe src='%s' width='100%%' height='100%%' frameborder='no' border='0' style='margin:0;' allowtransparency='yes'></iframe>"
                + "</body></html>";
        // Inside the format string "%%" becomes a literal "%", so only "%s" is replaced by the
        // URL.
        html = String.format(html, url);
        browser.setText(html);
    }
}
