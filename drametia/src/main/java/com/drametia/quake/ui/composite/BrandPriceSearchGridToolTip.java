/*
 * Shows a supplier tooltip over grid rows whose data is a BrandPrice with a non-empty factory
 * code. needShowTip decides whether a tip appears for the row under the pointer. createTipArea
 * repeats those checks, looks up the supplier by that code, writes name, phone and contacts into
 * the inherited title, and fills the body with a BrandSearchGridToolTipComposite.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.market.model.brand.BrandPrice;
import com.drametia.quake.market.model.brand.Supplier;
import com.drametia.quake.ui.composite.ctrl.BrandPriceSearchUtil;
import com.drametia.quake.util.StringUtil;
import com.drametia.ui.common.grid.tooltip.GridToolTip;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class BrandPriceSearchGridToolTip extends GridToolTip {

    public BrandPriceSearchGridToolTip(String title, Grid grid) {
        super(title, grid);
    }

    @Override
    protected boolean needShowTip(Event event) {
        // The row is found from the event's pointer coordinates; a point below the last row or off
        // any item yields null and no tip.
        GridItem item = grid.getItem(new Point(event.x, event.y));
        if (item != null && item.getData() instanceof BrandPrice
            && !StringUtil.isStringEmptyOrNull(((BrandPrice) item.getData()).getFactoryCode())) {
            return true;
        }
        return false;
    }

    @Override
    public void createTipArea(Composite parent, Event event) {
        // The same checks run again here because the tip area is built from its own event; when
        // any check fails, the area is left empty.
        GridItem item = grid.getItem(new Point(event.x, event.y));
        if (item == null) {
            return;
        }
        Object data = item.getData();
        if (!(data instanceof BrandPrice)) {
            return;
        }

        BrandPrice brandPrice = (BrandPrice) data;
        if (StringUtil.isStringEmptyOrNull(brandPrice.getFactoryCode())) {
            return;
        }

        Supplier supplier =
            BrandPriceSearchUtil.getSupplierByCode(brandPrice.getFactoryCode());
        // A failed lookup, or a supplier without a code, leaves the tip with no title change and
        // no body.
        if (supplier == null || StringUtil.isStringEmptyOrNull(supplier.getCode())) {
            return;
        }
        // Example: name "A", tel "123", contacts "B" gives " A\n\n 电话：123 B"; String.format prints
        // a null field as "null".
        title = String.format(" %s\n\n 电话：%s %s", supplier.getName(), supplier.getTel(),
            supplier.getContacts());
        getBody().updateTitle(title);

        // A single-column layout lets the composite fill the whole tip through FILL_BOTH.
        parent.setLayout(new GridLayout());
        BrandSearchGridToolTipComposite tipComp = new BrandSearchGridToolTipComposite(parent, SWT.NONE, supplier);
        tipComp.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

}
