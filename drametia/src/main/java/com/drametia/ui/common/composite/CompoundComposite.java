/*
 * Gives itself a single-cell layout holding one sash form, lets the subclass fill it with its
 * panes, and then applies the subclass's split weights; the sash splits vertically unless
 * getDirection is overridden.
 */
package com.drametia.ui.common.composite;

import com.drametia.ui.common.widget.HComposite;
import com.drametia.ui.common.widget.HSashForm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * 前后复合视图，前部分为列表或树，后部分为内容查看或编辑等
 */
public abstract class CompoundComposite extends HComposite {

    public CompoundComposite(Composite parent, int style) {
        super(parent, style);
        this.initLayout(this, 1);
        HSashForm splitForm = new HSashForm(this, getDirection());
        splitForm.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        // createComposites and getWeights run inside this constructor, before subclass field
        // initializers, so overrides must not rely on subclass instance fields; weights come last
        // because setWeights needs one weight per existing child.
        this.createComposites(splitForm);
        splitForm.setWeights(this.getWeights());
    }

    /**
     * 创建复合视图
     * 
     * @param parent
     */
    protected abstract void createComposites(Composite parent);

    protected GridData createFillGridData() {
        return new GridData(GridData.FILL, GridData.FILL, true, true);
    }

    /**
     * 获取分隔比例
     */
    protected abstract int[] getWeights();

    /**
     * 获取布置方向
     */
    protected int getDirection() {
        return SWT.VERTICAL;
    }

}
