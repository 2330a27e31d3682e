/*
 * Splits the form into panes with FormLayout, placing one HSashButton and one HSash between each
 * pair of adjacent content children. setWeights checks and stores the weights. layoutControls then
 * rebuilds the helpers, anchoring button i at the fraction (weights[0..i] sum) / totalWeight,
 * pinning each sash onto its button, and attaching each pane to the buttons on either side. Only
 * buttons hold positional fractions, so dragging a sash or pressing a part of a button changes one
 * button's attachment and the sash and both neighbouring panes follow on the next layout.
 * relayoutControls and the press and drag handlers index into the arrays and weights that
 * setWeights fills, so setWeights has to run first.
 */
package com.drametia.ui.common.widget;

import com.drametia.ui.common.widget.sashform.HSash;
import com.drametia.ui.common.widget.sashform.HSashButton;
import com.drametia.ui.common.widget.sashform.ISashButtonListener;
import com.drametia.ui.common.widget.sashform.PressedButton;
import com.drametia.ui.common.widget.sashform.SashConstant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;

/**
 * 公共可拖放的窗体类。
 */
public class HSashForm extends HComposite {
	
	/**
     * 当前面板样式。
     */
    private int sashFormStyle;

    /**
     * 分割条。
     */
    private HSash[] sashes = new HSash[0];

    /**
     * 分割条上的按钮。
     */
    private HSashButton[] sashButtons = new HSashButton[0];

    /**
     * 当前各控件权重，具体解释同布局管理器。<br>
     * {@code weights} 数组长度与控件个数相同，不小于0，权重总和大于0。
     */
    private int weights[];

    /**
     * 权重总和。
     */
    private int totalWeight;

    /**
     * 构造函数。
     *
     * @param style 只支持SWT.NONE、SWT.HORIZONTAL、SWT.VERTICAL三种样式，默认为SWT.HORIZONTAL。
     */
    public HSashForm(Composite parent, int style) {
        // The superclass gets SWT.NONE, and the orientation is kept only in sashFormStyle, which
        // getStyle reports instead of widget style bits.
        super(parent, SWT.NONE);
        this.sashFormStyle = checkStyle(style);
        FormLayout flThis = new FormLayout();
        flThis.marginHeight = 0;
        flThis.marginWidth = 0;
        // super.setLayout is needed because this class overrides setLayout to do nothing. Zero
        // margins make 0% and 100% attachments land on the form's own edges.
        super.setLayout(flThis);
    }

    /**
     * 检查是否为合法样式，如果是非法样式则抛异常。
     */
    private static int checkStyle(int style) {
        int rtnStyle = style;
        // The style must equal one of the three values exactly, so a combination such as
        // SWT.HORIZONTAL | SWT.BORDER is rejected, not masked.
        if (style != SWT.NONE
                && style != SWT.HORIZONTAL
                && style != SWT.VERTICAL) {
            throw new IllegalArgumentException("CommonSashForm的样式只能为：SWT.NONE、SWT.HORIZONTAL 或 SWT.VERTICAL！");
        }
        // After this step the rest of the class only branches on HORIZONTAL versus everything
        // else, which is treated as vertical.
        if (style == SWT.NONE) {
            rtnStyle = SWT.HORIZONTAL;
        }
        return rtnStyle;
    }

    /**
     * 得到除去辅助控件（SashButton、Sash）之外的控件（FormLayout）。
     */
    private Control[] getControls() {
        List<Control> lstControls = new ArrayList<Control>();
        // Buttons and sashes are created with this form as parent, so they appear among the
        // children. Filtering them out leaves the content children in creation order, and
        // weights[i] applies to the i-th of these.
        Control[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            if (!(children[i] instanceof HSash) && !(children[i] instanceof HSashButton)) {
                lstControls.add(children[i]);
            }
        }
        return lstControls.toArray(new Control[lstControls.size()]);
    }

    /**
     * 设置权重，并据此重新布局面板。
     */
    public void setWeights(int[] weights) {
        if (weights == null) {
            throw new IllegalArgumentException("权重为null！");
        }
        Control[] controls = getControls();
        // The count is checked against the children present now. Adding or disposing a content
        // child later leaves the stored weights out of step until they are set again.
        if (weights.length != controls.length) {
            throw new IllegalArgumentException("权重个数与子控件个数不一致！");
        }
        int totalWeight = 0;
        // Single entries may be 0 but not negative. For example {1, 2, 1} passes and gives a total
        // of 4.
        for (int i = 0; i < weights.length; i++) {
            if (weights[i] < 0) {
                throw new IllegalArgumentException("第" + (i + 1) + "个权重小于0！");
            } else {
                totalWeight += weights[i];
            }
        }
        // totalWeight becomes the denominator of every button attachment, so an all-zero array is
        // refused.
        if (totalWeight == 0) {
            throw new IllegalArgumentException("所有权重同时为0！");
        }
        // The caller's array reference is kept, so changing its entries later changes what
        // relayoutControls and the centre-button restore compute.
        this.weights = weights;
        this.totalWeight = totalWeight;
        layoutControls();
    }

    /**
     * 根据weights对当前控件进行布局，把所有Control都显示出来。
     */
    private void layoutControls() {
        Control[] controls = getControls();
        // With no content children nothing is laid out, and the weights are not read.
        if (controls.length == 0) {
            return;
        }
        for (Control control : controls) {
            // Makes panes visible again after setMaximizedControl hid them.
            if (!control.isVisible()) {
                control.setVisible(true);
            }
        }
        if (controls.length == 1) {
            FormData formData = new FormData();
            formData.left = new FormAttachment(0, 0);
            formData.right = new FormAttachment(100, 0);
            formData.top = new FormAttachment(0, 0);
            formData.bottom = new FormAttachment(100, 0);
            controls[0].setLayoutData(formData);
        } else {
            // The old helpers are disposed before new arrays are built, so exactly controls.length
            // - 1 buttons and sashes stay alive after a rebuild.
            for (HSash sash : sashes) {
                sash.dispose();
            }
            for (HSashButton sashButton : sashButtons) {
                sashButton.dispose();
            }
            // n panes need n - 1 dividers. Index i of each array is the divider between pane i and
            // pane i + 1.
            sashes = new HSash[controls.length - 1];
            sashButtons = new HSashButton[controls.length - 1];
            if (this.sashFormStyle == SWT.HORIZONTAL) {
                int weightSum = 0;
                // weightSum runs so that button i sits at weights[0..i] / totalWeight. With
                // weights {1, 2, 1} and a 400-pixel-wide form, button 0 lands at 1/4 (x = 100) and
                // button 1 at 3/4 (x = 300).
                for (int i = 0; i < sashButtons.length; i++) {
                    weightSum += weights[i];
                    sashButtons[i] = createSashButton();
                    FormData fdSashButton = new FormData();
                    fdSashButton.width = SashConstant.SASH_BUTTON_WIDTH;
                    fdSashButton.height = SashConstant.SASH_BUTTON_LENGTH;
                    // The button's left edge is placed on the weight fraction, so the button
                    // extends to the right of that point.
                    fdSashButton.left = new FormAttachment(weightSum, totalWeight, 0);
                    // Centres the button vertically by taking 50% of the height and backing off by
                    // half its length.
                    fdSashButton.top = new FormAttachment(50, -(SashConstant.SASH_BUTTON_LENGTH / 2));
                    sashButtons[i].setLayoutData(fdSashButton);

                    sashes[i] = createSash();
                    FormData fdSash = new FormData();
                    fdSash.width = SashConstant.SASH_BUTTON_WIDTH;
                    // With a control attachment, the sash's left edge is tied to the button's
                    // right edge. Subtracting the button width moves it onto the button's left
                    // edge, so the full-height sash covers the button's column and moves with it.
                    fdSash.left = new FormAttachment(sashButtons[i], -SashConstant.SASH_BUTTON_WIDTH);
                    fdSash.top = new FormAttachment(0, 0);
                    fdSash.bottom = new FormAttachment(100, 0);
                    sashes[i].setLayoutData(fdSash);
                    
                    FormData formData = new FormData();
                    // The first pane starts at the form's edge. Each later pane starts SASH_MARGIN
                    // past the previous button's right edge, and every pane ends SASH_MARGIN
                    // before its own button's left edge.
                    if (i == 0) {
                        formData.left = new FormAttachment(0, 0);
                    } else {
                        formData.left = new FormAttachment(sashButtons[i - 1], SashConstant.SASH_MARGIN);
                    }
                    formData.right = new FormAttachment(sashButtons[i], -SashConstant.SASH_MARGIN);
                    formData.top = new FormAttachment(0, 0);
                    formData.bottom = new FormAttachment(100, 0);
                    controls[i].setLayoutData(formData);
                }
                FormData formData = new FormData();
                // The last pane has no button after it, so it runs from the last button to the
                // right edge.
                formData.left = new FormAttachment(sashButtons[sashButtons.length - 1], SashConstant.SASH_MARGIN);
                formData.right = new FormAttachment(100, 0);
                formData.top = new FormAttachment(0, 0);
                formData.bottom = new FormAttachment(100, 0);
                controls[controls.length - 1].setLayoutData(formData);
            } else {
                // The vertical case swaps the axes. Width and length trade places, the weight
                // fraction goes on top, and the button is centred horizontally.
                int weightSum = 0;
                for (int i = 0; i < sashButtons.length; i++) {
                    weightSum += weights[i];
                    sashButtons[i] = createSashButton();
                    FormData fdSashButton = new FormData();
                    fdSashButton.width = SashConstant.SASH_BUTTON_LENGTH;
                    fdSashButton.height = SashConstant.SASH_BUTTON_WIDTH;
                    fdSashButton.left = new FormAttachment(50, -(SashConstant.SASH_BUTTON_LENGTH / 2));
                    fdSashButton.top = new FormAttachment(weightSum, totalWeight, 0);
                    sashButtons[i].setLayoutData(fdSashButton);

                    sashes[i] = createSash();
                    FormData fdSash = new FormData();
                    fdSash.height = SashConstant.SASH_BUTTON_WIDTH;
                    fdSash.left = new FormAttachment(0, 0);
                    fdSash.right = new FormAttachment(100, 0);
                    // Ties the sash's top to the button's top edge in the same way the horizontal
                    // case ties left edges.
                    fdSash.top = new FormAttachment(sashButtons[i], -SashConstant.SASH_BUTTON_WIDTH);
                    sashes[i].setLayoutData(fdSash);

                    FormData formData = new FormData();
                    formData.left = new FormAttachment(0, 0);
                    formData.right = new FormAttachment(100, 0);
                    if (i == 0) {
                        formData.top = new FormAttachment(0, 0);
                    } else {
                        formData.top = new FormAttachment(sashButtons[i - 1], SashConstant.SASH_MARGIN);
                    }
                    formData.bottom = new FormAttachment(sashButtons[i], -SashConstant.SASH_MARGIN);
                    controls[i].setLayoutData(formData);
                }
                FormData formData = new FormData();
                formData.left = new FormAttachment(0, 0);
                formData.right = new FormAttachment(100, 0);
                formData.top = new FormAttachment(sashButtons[sashButtons.length - 1], SashConstant.SASH_MARGIN);
                formData.bottom = new FormAttachment(100, 0);
                controls[controls.length - 1].setLayoutData(formData);
            }

        }
        // controls[0]'s parent is this form, and layout() applies the FormData assigned above.
        controls[0].getParent().layout();
    }

    /**
     * 创建sash的模板方法。
     */
    protected HSash createSash() {
        // Dividers run across the split direction. Panes side by side in a horizontal form need
        // vertical sashes.
        int sashStyle = this.sashFormStyle == SWT.HORIZONTAL ? SWT.VERTICAL : SWT.HORIZONTAL;
        HSash sash = new HSash(this, sashStyle);
        // Each new sash forwards its selection (drag) events to doOnDragingSash. A subclass that
        // overrides this method has to keep some such listener, or dragging changes nothing.
        sash.addListener(SWT.Selection, buildSashSelectionListener());
        return sash;
    }

    /**
     * sashButton的构建模板方法。
     */
    protected HSashButton createSashButton() {
        // The button takes the form's orientation. Its listener captures this exact instance, so
        // the handlers can look up its index.
        final HSashButton sashButton = new HSashButton(this, this.sashFormStyle);
        sashButton.addSashButtonListener(buildSashButtonListener(sashButton));
        return sashButton;
    }

    /**
     * sashSelection事件的监听器。
     */
    private Listener buildSashSelectionListener() {
        return new Listener() {
            public void handleEvent(Event e) {
                doOnDragingSash(e);
            }
        };
    }

    /**
     * sashButton按钮监听器。
     */
    private ISashButtonListener buildSashButtonListener(final HSashButton sashButton) {
        return new ISashButtonListener() {
            public void buttonPressed(PressedButton button) {
                // Each of the three PressedButton values has its own handler. Any other value is
                // ignored.
                if (button == PressedButton.LEFT_OR_TOP) {
                    doFirstButtonMouseDown(sashButton);
                } else if (button == PressedButton.CENTER) {
                    doSecondButtonMouseDown(sashButton);
                } else if (button == PressedButton.RIGHT_OR_BOTTOM) {
                    doThirdButtonMouseDown(sashButton);
                }
            }
        };
    }

    /**
     * 当拖动分割条进行布局调整。
     */
    private void doOnDragingSash(Event event) {
        // Only sashes built by createSash carry this listener, so the source widget is an HSash.
        HSash sash = (HSash) event.widget;
        // A sash and its button share an index because layoutControls fills both arrays in the
        // same loop.
        int index = getSashIndex(sash);
        if (index == -1) { // Sash组件非法
            return;
        }
        HSashButton sashButton = this.sashButtons[index];
        FormData fdSashButton = (FormData) sashButton.getLayoutData();
        // The button's parent is this form, and its bounds give the pixel span used to turn
        // fractions into positions.
        Rectangle sashFormBounds = this.sashButtons[index].getParent().getBounds(); // 总体尺寸
        // 得到左或顶的按钮
        FormData fdLastSashButton = null;
        if (index != 0) {
            fdLastSashButton = (FormData) this.sashButtons[index - 1].getLayoutData();
        }
        // 得到右或底的按钮
        FormData fdNextSashButton = null;
        if (index != this.sashButtons.length - 1) {
            fdNextSashButton = (FormData) this.sashButtons[index + 1].getLayoutData();
        }
        if (this.sashFormStyle == SWT.HORIZONTAL) {
            FormAttachment leftAttachment = fdSashButton.left;
            // The position is computed from the fraction alone with integer division, and any
            // pixel offset is not added. For example, width 400 and fraction 1/4 give 100.
            int sashButtonLocation = sashFormBounds.width * leftAttachment.numerator / leftAttachment.denominator; // 当前按钮
            int lastSashButtonLocation = -1;
            if (fdLastSashButton != null) {
                FormAttachment lastLeftAttachment = fdLastSashButton.left;
                // The lowest allowed position is DRAGING_MARGIN past the previous button. The
                // first button instead keeps DRAGING_MARGIN_LEFT from the leading edge.
                lastSashButtonLocation = sashFormBounds.width * lastLeftAttachment.numerator / lastLeftAttachment.denominator + SashConstant.DRAGING_MARGIN; // 左边按钮
            } else {
                lastSashButtonLocation = SashConstant.DRAGING_MARGIN_LEFT;
            }
            int nextSashButtonLocation = -1;
            if (fdNextSashButton != null) {
                FormAttachment nextLeftAttachment = fdNextSashButton.left;
                // The highest allowed position is DRAGING_MARGIN before the next button. The last
                // button keeps DRAGING_MARGIN_RIGHT from the far edge.
                nextSashButtonLocation = sashFormBounds.width * nextLeftAttachment.numerator / nextLeftAttachment.denominator - SashConstant.DRAGING_MARGIN; // 右边按钮的左边界
            } else {
                nextSashButtonLocation = sashFormBounds.width - SashConstant.DRAGING_MARGIN_RIGHT;
            }
            // Example with width 400 and buttons at 100 and 300, dragging button 0: x must lie
            // between DRAGING_MARGIN_LEFT and 300 - DRAGING_MARGIN. x = 100 equals the current
            // position and changes nothing, and out-of-range x returns with the layout unchanged.
            if (event.x == sashButtonLocation
                    || event.x < lastSashButtonLocation
                    || event.x > nextSashButtonLocation) {
            	// equals和进入无效区域两种情况
                return;
            }
            // The new fraction is event.x over the width with no offset, so x = 180 gives 180/400.
            // The button then keeps its proportion when the form is resized.
            fdSashButton.left = new FormAttachment(event.x, sashFormBounds.width, 0);
        } else {
            // The vertical branch applies the same bounds and acceptance test using y and the
            // height.
            FormAttachment topAttachment = fdSashButton.top;
            int sashButtonLocation = sashFormBounds.height * topAttachment.numerator / topAttachment.denominator; // 当前按钮
            int lastSashButtonLocation = -1;
            if (fdLastSashButton != null) {
                FormAttachment lastTopAttachment = fdLastSashButton.top;
                lastSashButtonLocation = sashFormBounds.height * lastTopAttachment.numerator / lastTopAttachment.denominator + SashConstant.DRAGING_MARGIN; // 上边按钮
            } else {
                lastSashButtonLocation = SashConstant.DRAGING_MARGIN_LEFT;
            }
            int nextSashButtonLocation = -1;
            if (fdNextSashButton != null) {
                FormAttachment nextTopAttachment = fdNextSashButton.top;
                nextSashButtonLocation = sashFormBounds.height * nextTopAttachment.numerator / nextTopAttachment.denominator - SashConstant.DRAGING_MARGIN; // 下边按钮的上边界
            } else {
                nextSashButtonLocation = sashFormBounds.height - SashConstant.DRAGING_MARGIN_RIGHT;
            }
            if (event.y == sashButtonLocation
                    || event.y < lastSashButtonLocation
                    || event.y > nextSashButtonLocation) { // equals和进入无效区域两种情况
                return;
            }
            fdSashButton.top = new FormAttachment(event.y, sashFormBounds.height, 0);
        }
        // The same FormData object, now changed, is set again before layout. The sash and both
        // neighbouring panes are attached to the button, so they move with it.
        sashButton.setLayoutData(fdSashButton);
        sashButton.getParent().layout();
    }

    /**
     * 第一个按钮：把分割按钮移到前一个按钮旁，没有前一个按钮时移到最前端。
     */
    private void doFirstButtonMouseDown(HSashButton sashButton) {
        // A button not in the current array, for example one disposed by a rebuild, gives -1 and
        // the press does nothing.
        int index = getSashButtonIndex(sashButton);
        if (index == -1) {
            return;
        }
        FormData fdSashButton = (FormData) sashButton.getLayoutData();
        FormData fdLastSashButton = null;
        if (index != 0) {
            fdLastSashButton = (FormData) this.sashButtons[index - 1].getLayoutData();
        }

        if (this.sashFormStyle == SWT.HORIZONTAL) {
            // The first button goes to the leading edge, at fraction 0/100 with a
            // DRAGING_MARGIN_LEFT pixel offset.
            if (fdLastSashButton == null) {
                fdSashButton.left = new FormAttachment(0, SashConstant.DRAGING_MARGIN_LEFT);
            } else {
                FormAttachment leftAttachment = fdSashButton.left;
                FormAttachment lastLeftAttachment = fdLastSashButton.left;
                // If the button already shares the previous button's fraction, it is treated as
                // collapsed and left alone.
                if (leftAttachment.numerator == lastLeftAttachment.numerator && leftAttachment.denominator == lastLeftAttachment.denominator) {
                    return;
                } else {
                    int offset = -1;
                    // Each earlier button already stacked on the previous one's fraction pushes
                    // this one a further DRAGING_MARGIN. Example: after pressing button 0 it sits
                    // at 0/100 with offset DML. Button 1 then counts 0 and gets DM + DML. Button 2
                    // counts 1 (button 0) and gets 2·DM + DML.
                    int overlapCount = getPreviousOverlapCount(index);
                    // A numerator of 0 means the previous button sits on the leading edge, where
                    // its DRAGING_MARGIN_LEFT offset applies, so that offset is added again here.
                    if (lastLeftAttachment.numerator == 0) {
                        offset = SashConstant.DRAGING_MARGIN * (overlapCount + 1) + SashConstant.DRAGING_MARGIN_LEFT;
                    } else {
                        offset = SashConstant.DRAGING_MARGIN * (overlapCount + 1);
                    }
                    // The button takes the previous button's fraction and differs only by a pixel
                    // offset. A later drag replaces this with a plain fraction.
                    fdSashButton.left = new FormAttachment(lastLeftAttachment.numerator, lastLeftAttachment.denominator, offset);
                }
            }
        } else {
            // The vertical branch repeats the stacking logic on the top attachment.
            if (fdLastSashButton == null) {
                fdSashButton.top = new FormAttachment(0, SashConstant.DRAGING_MARGIN_LEFT);
            } else {
                FormAttachment leftAttachment = fdSashButton.top;
                FormAttachment lastLeftAttachment = fdLastSashButton.top;
                if (leftAttachment.numerator == lastLeftAttachment.numerator && leftAttachment.denominator == lastLeftAttachment.denominator) {
                    return;
                } else {
                    int offset = -1;
                    int overlapCount = getPreviousOverlapCount(index);
                    if (lastLeftAttachment.numerator == 0) {
                        offset = SashConstant.DRAGING_MARGIN * (overlapCount + 1) + SashConstant.DRAGING_MARGIN_LEFT;
                    } else {
                        offset = SashConstant.DRAGING_MARGIN * (overlapCount + 1);
                    }
                    fdSashButton.top = new FormAttachment(lastLeftAttachment.numerator, lastLeftAttachment.denominator, offset);
                }
            }
        }
        sashButton.setLayoutData(fdSashButton);
        sashButton.getParent().layout();
    }

    /**
     * 中间按钮：在不与相邻按钮重叠时，把分割按钮恢复到权重所定的原始位置。
     */
    private void doSecondButtonMouseDown(HSashButton sashButton) {
        // An unknown button gives -1 and nothing is moved.
        int index = getSashButtonIndex(sashButton);
        if (index == -1) { // Sash组件非法
            return;
        }
        FormData fdSashButton = (FormData) sashButton.getLayoutData();
        Rectangle sashFormBounds = this.sashButtons[index].getParent().getBounds(); // 总体尺寸
        // 得到左或顶的按钮
        FormData fdPreviousSashButton = null;
        if (index != 0) {
            fdPreviousSashButton = (FormData) this.sashButtons[index - 1].getLayoutData();
        }
        // 得到右或底的按钮
        FormData fdNextSashButton = null;
        if (index != this.sashButtons.length - 1) {
            fdNextSashButton = (FormData) this.sashButtons[index + 1].getLayoutData();
        }
        
        if (this.sashFormStyle == SWT.HORIZONTAL) {
            // The original position comes from the same prefix sum as layoutControls. With width
            // 400, weights {1, 2, 1} and index 1, it is 400 * 3 / 4 = 300.
            int originalLocation = sashFormBounds.width * getWeightSum(index) / totalWeight; // 原始位置
            int currentLocation = sashFormBounds.width * fdSashButton.left.numerator / fdSashButton.left.denominator; // 当前位置
            int previousLocation = -1;
            if (fdPreviousSashButton != null) {
                previousLocation = sashFormBounds.width * fdPreviousSashButton.left.numerator / fdPreviousSashButton.left.denominator;
            }
            int nextLocation = -1;
            if (fdNextSashButton != null) {
                nextLocation = sashFormBounds.width * fdNextSashButton.left.numerator / fdNextSashButton.left.denominator;
            }
            // A lone button has no neighbours to collide with, so it is always restored.
            if (fdPreviousSashButton == null && fdNextSashButton == null) {
                fdSashButton.left = new FormAttachment(getWeightSum(index), totalWeight, 0);
            } else if (fdPreviousSashButton == null) {
                // With no previous button, moving back toward the start is always allowed. Moving
                // forward is allowed only if the next button lies at least DRAGING_MARGIN beyond
                // the original position. When current equals original, nothing changes.
                if (currentLocation > originalLocation
                        || (currentLocation < originalLocation
                                && nextLocation >= originalLocation + SashConstant.DRAGING_MARGIN)) {
                    fdSashButton.left = new FormAttachment(getWeightSum(index), totalWeight, 0);
                }
            } else if (fdNextSashButton == null) {
                // This mirrors the first-button case for the last button. Moving forward is always
                // allowed, and moving back needs the previous button at least DRAGING_MARGIN
                // before the original position.
                if (currentLocation < originalLocation
                        || (currentLocation > originalLocation
                                && previousLocation <= originalLocation - SashConstant.DRAGING_MARGIN)) {
                    fdSashButton.left = new FormAttachment(getWeightSum(index), totalWeight, 0);
                }
            } else {
                // With neighbours on both sides, only the neighbour in the direction of travel is
                // checked. For example, original 300 and current 350 restore only if the previous
                // button is at or below 300 - DRAGING_MARGIN.
                if ((currentLocation > originalLocation
                        && previousLocation <= originalLocation - SashConstant.DRAGING_MARGIN)
                        || (currentLocation < originalLocation
                                && nextLocation >= originalLocation + SashConstant.DRAGING_MARGIN)) {
                    fdSashButton.left = new FormAttachment(getWeightSum(index), totalWeight, 0);
                }
            }
        } else {
            // The vertical branch runs the same tests on y positions computed from the height.
            int originalLocation = sashFormBounds.height * getWeightSum(index) / totalWeight; // 原始位置
            int currentLocation = sashFormBounds.height * fdSashButton.top.numerator / fdSashButton.top.denominator; // 当前位置
            int previousLocation = -1;
            if (fdPreviousSashButton != null) {
                previousLocation = sashFormBounds.height * fdPreviousSashButton.top.numerator / fdPreviousSashButton.top.denominator;
            }
            int nextLocation = -1;
            if (fdNextSashButton != null) {
                nextLocation = sashFormBounds.height * fdNextSashButton.top.numerator / fdNextSashButton.top.denominator;
            }
            if (fdPreviousSashButton == null && fdNextSashButton == null) {
                fdSashButton.top = new FormAttachment(getWeightSum(index), totalWeight, 0);
            } else if (fdPreviousSashButton == null) {
                if (currentLocation > originalLocation
                        || (currentLocation < originalLocation
                                && nextLocation >= originalLocation + SashConstant.DRAGING_MARGIN)) {
                    fdSashButton.top = new FormAttachment(getWeightSum(index), totalWeight, 0);
                }
            } else if (fdNextSashButton == null) {
                if (currentLocation < originalLocation
                        || (currentLocation > originalLocation
                                && previousLocation <= originalLocation - SashConstant.DRAGING_MARGIN)) {
                    fdSashButton.top = new FormAttachment(getWeightSum(index), totalWeight, 0);
                }
            } else {
                if ((currentLocation > originalLocation
                        && previousLocation <= originalLocation - SashConstant.DRAGING_MARGIN)
                        || (currentLocation < originalLocation
                                && nextLocation >= originalLocation + SashConstant.DRAGING_MARGIN)) {
                    fdSashButton.top = new FormAttachment(getWeightSum(index), totalWeight, 0);
                }
            }
        }
        sashButton.setLayoutData(fdSashButton);
        sashButton.getParent().layout();
    }

    /**
     * 第三个按钮：把分割按钮移到后一个按钮旁，没有后一个按钮时移到最后端。
     */
    private void doThirdButtonMouseDown(HSashButton sashButton) {
        // An unknown button gives -1 and nothing is moved.
        int index = getSashButtonIndex(sashButton);
        if (index == -1) {
            return;
        }
        FormData fdSashButton = (FormData) sashButton.getLayoutData();
        FormData fdNextSashButton = null;
        if (index != this.sashButtons.length - 1) {
            fdNextSashButton = (FormData) this.sashButtons[index + 1].getLayoutData();
        }

        if (this.sashFormStyle == SWT.HORIZONTAL) {
            if (fdNextSashButton == null) {
                // The last button goes to the trailing edge, at fraction 100/100 with a
                // -DRAGING_MARGIN_RIGHT offset.
                fdSashButton.left = new FormAttachment(100, -SashConstant.DRAGING_MARGIN_RIGHT);
            } else {
                FormAttachment leftAttachment = fdSashButton.left;
                FormAttachment lastNextAttachment = fdNextSashButton.left;
                // This mirrors the previous-button check in doFirstButtonMouseDown: a button
                // already sharing the next button's fraction stays where it is.
                if (leftAttachment.numerator == lastNextAttachment.numerator && leftAttachment.denominator == lastNextAttachment.denominator) {
                    return;
                } else {
                    int offset = -1;
                    // Example with 3 buttons: pressing button 2 puts it at 100/100 with offset
                    // -DMR. Button 1 then counts 0 and gets -(DM + DMR). Button 0 counts 1 (button
                    // 2) and gets -(2·DM + DMR).
                    int overlapCount = getBehindOverlapCount(index);
                    // A fraction of 100/100 means the next button sits on the trailing edge with the
                    // DRAGING_MARGIN_RIGHT offset, so that offset is added.
                    if (lastNextAttachment.numerator == 100 && lastNextAttachment.denominator == 100) {
                        offset = SashConstant.DRAGING_MARGIN * (overlapCount + 1) + SashConstant.DRAGING_MARGIN_RIGHT;
                    } else {
                        offset = SashConstant.DRAGING_MARGIN * (overlapCount + 1);
                    }
                    // The negated offset places the button before the next one while sharing its
                    // fraction.
                    fdSashButton.left = new FormAttachment(lastNextAttachment.numerator, lastNextAttachment.denominator, -offset);
                }
            }
        } else {
            if (fdNextSashButton == null) {
                fdSashButton.top = new FormAttachment(100, -SashConstant.DRAGING_MARGIN_RIGHT);
            } else {
                FormAttachment leftAttachment = fdSashButton.top;
                FormAttachment lastNextAttachment = fdNextSashButton.top;
                if (leftAttachment.numerator == lastNextAttachment.numerator && leftAttachment.denominator == lastNextAttachment.denominator) {
                    return;
                } else {
                    int offset = -1;
                    int overlapCount = getBehindOverlapCount(index);
                    if (lastNextAttachment.numerator == 100 && lastNextAttachment.denominator == 100) {
                        offset = SashConstant.DRAGING_MARGIN * (overlapCount + 1) + SashConstant.DRAGING_MARGIN_RIGHT;
                    } else {
                        offset = SashConstant.DRAGING_MARGIN * (overlapCount + 1);
                    }
                    fdSashButton.top = new FormAttachment(lastNextAttachment.numerator, lastNextAttachment.denominator, -offset);
                }
            }
        }
        sashButton.setLayoutData(fdSashButton);
        sashButton.getParent().layout();
    }

    /**
     * 根据sash得到其所在位置。
     */
    private int getSashIndex(HSash sash) {
        // Lookup uses equals over the current array. A sash disposed by a rebuild is not found, so
        // -1 is returned.
        int index = -1;
        for (int i = 0; i < this.sashes.length; i++) {
            if (this.sashes[i].equals(sash)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 根据sashButton得到其所在位置。
     */
    private int getSashButtonIndex(HSashButton sashButton) {
        int index = -1;
        for (int i = 0; i < this.sashButtons.length; i++) {
            if (this.sashButtons[i].equals(sashButton)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 得到从0到给定索引之间的权重和。
     */
    private int getWeightSum(int index) {
        // The sum is inclusive of index. Button indexes stop at n - 2, so the last weight is never
        // added. With {1, 2, 1}, index 0 gives 1 and index 1 gives 3.
        int weightSum = 0;
        for (int i = 0; i <= index; i++) {
            weightSum += this.weights[i];
        }
        return weightSum;
    }

    /**
     * 某个sashButton重叠的decrease按钮个数，拖放区域重叠情况。
     */
    private int getPreviousOverlapCount(int index) {
        // The index must be at least 1. Only the buttons before index - 1 that share its fraction
        // are counted.
        int overlapCount = 0;
        // Only numerator and denominator are compared, so buttons stacked on one fraction with
        // different pixel offsets all count as overlapping.
        if (this.sashFormStyle == SWT.HORIZONTAL) {
            FormData fdLastSashButton = (FormData) this.sashButtons[index - 1].getLayoutData();
            for (int i = 0; i < index - 1; i++) {
                FormData fdSashButton = (FormData) this.sashButtons[i].getLayoutData();
                if (fdSashButton.left.numerator == fdLastSashButton.left.numerator && fdSashButton.left.denominator == fdLastSashButton.left.denominator) {
                    overlapCount++;
                }
            }
        } else {
            FormData fdLastSashButton = (FormData) this.sashButtons[index - 1].getLayoutData();
            for (int i = 0; i < index - 1; i++) {
                FormData fdSashButton = (FormData) this.sashButtons[i].getLayoutData();
                if (fdSashButton.top.numerator == fdLastSashButton.top.numerator && fdSashButton.top.denominator == fdLastSashButton.top.denominator) {
                    overlapCount++;
                }
            }
        }
        return overlapCount;
    }

    /**
     * 与后一个按钮位置重叠的更靠后按钮的个数。
     */
    private int getBehindOverlapCount(int index) {
        // The index must be below sashButtons.length - 1. Only the buttons after index + 1 that
        // share its fraction are counted.
        int overlapCount = 0;
        // As in getPreviousOverlapCount, only the fraction is compared and pixel offsets are
        // ignored.
        if (this.sashFormStyle == SWT.HORIZONTAL) {
            FormData fdNextSashButton = (FormData) this.sashButtons[index + 1].getLayoutData();
            for (int i = index + 2; i < this.sashButtons.length; i++) {
                FormData fdSashButton = (FormData) this.sashButtons[i].getLayoutData();
                if (fdSashButton.left.numerator == fdNextSashButton.left.numerator && fdSashButton.left.denominator == fdNextSashButton.left.denominator) {
                    overlapCount++;
                }
            }
        } else {
            FormData fdNextSashButton = (FormData) this.sashButtons[index + 1].getLayoutData();
            for (int i = index + 2; i < this.sashButtons.length; i++) {
                FormData fdSashButton = (FormData) this.sashButtons[i].getLayoutData();
                if (fdSashButton.top.numerator == fdNextSashButton.top.numerator && fdSashButton.top.denominator == fdNextSashButton.top.denominator) {
                    overlapCount++;
                }
            }
        }
        return overlapCount;
    }

    /**
     * 将面板重新布局，旧布局丢失。
     */
    public void relayoutControls() {
        // Reuses the existing helper widgets and their FormData objects and only resets positional
        // attachments. This undoes drags, button presses and maximizing. The helper arrays must
        // still match the current number of content children.
        Control[] controls = getControls();
        if (controls.length == 0) {
            return;
        }
        for (Control control : controls) {
            if (!control.isVisible()) {
                control.setVisible(true);
            }
        }
        // Shows the helpers that setMaximizedControl hid.
        for (HSash sash : this.sashes) {
            sash.setVisible(true);
        }
        for (HSashButton sashButton : this.sashButtons) {
            sashButton.setVisible(true);
        }
        if (controls.length == 1) {
            // Reads the FormData assigned by an earlier layout instead of creating a new one.
            FormData formData = (FormData) controls[0].getLayoutData();
            formData.left = new FormAttachment(0, 0);
            formData.right = new FormAttachment(100, 0);
            formData.top = new FormAttachment(0, 0);
            formData.bottom = new FormAttachment(100, 0);
            controls[0].setLayoutData(formData);
        } else {
            if (this.sashFormStyle == SWT.HORIZONTAL) {
                int weightSum = 0;
                for (int i = 0; i < this.sashButtons.length; i++) {
                    weightSum += this.weights[i];
                    FormData fdSashButton = (FormData) this.sashButtons[i].getLayoutData();
                    // A fresh weight-based fraction replaces both drag-set fractions and the pixel
                    // offsets set by button presses.
                    fdSashButton.left = new FormAttachment(weightSum, totalWeight, 0);
                    this.sashButtons[i].setLayoutData(fdSashButton);

                    FormData fdSash = (FormData) this.sashes[i].getLayoutData();
                    // Only the sash's left edge is re-anchored. Its width, top and bottom from
                    // layoutControls are kept.
                    fdSash.left = new FormAttachment(sashButtons[i], -SashConstant.SASH_BUTTON_WIDTH);
                    this.sashes[i].setLayoutData(fdSash);

                    // Only the split-axis edges are reset. The cross-axis edges are already 0% and
                    // 100% in both layoutControls and setMaximizedControl.
                    FormData formData = (FormData) controls[i].getLayoutData();
                    if (i == 0) {
                        formData.left = new FormAttachment(0, 0);
                    } else {
                        formData.left = new FormAttachment(this.sashButtons[i - 1], SashConstant.SASH_MARGIN);
                    }
                    formData.right = new FormAttachment(this.sashButtons[i], -SashConstant.SASH_MARGIN);
                    controls[i].setLayoutData(formData);
                }
                FormData formData = (FormData) controls[controls.length - 1].getLayoutData();
                formData.left = new FormAttachment(this.sashButtons[this.sashButtons.length - 1], SashConstant.SASH_MARGIN);
                formData.right = new FormAttachment(100, 0);
                controls[controls.length - 1].setLayoutData(formData);
            } else {
                int weightSum = 0;
                for (int i = 0; i < this.sashButtons.length; i++) {
                    weightSum += this.weights[i];
                    FormData fdSashButton = (FormData) this.sashButtons[i].getLayoutData();
                    // The vertical reset mirrors the horizontal one on the top and bottom edges.
                    fdSashButton.top = new FormAttachment(weightSum, this.totalWeight, 0);
                    this.sashButtons[i].setLayoutData(fdSashButton);

                    FormData fdSash = (FormData) this.sashes[i].getLayoutData();
                    fdSash.top = new FormAttachment(this.sashButtons[i], -SashConstant.SASH_BUTTON_WIDTH);
                    this.sashes[i].setLayoutData(fdSash);

                    FormData formData = (FormData) controls[i].getLayoutData();
                    if (i == 0) {
                        formData.top = new FormAttachment(0, 0);
                    } else {
                        formData.top = new FormAttachment(this.sashButtons[i - 1], SashConstant.SASH_MARGIN);
                    }
                    formData.bottom = new FormAttachment(this.sashButtons[i], -SashConstant.SASH_MARGIN);
                    controls[i].setLayoutData(formData);
                }
                FormData formData = (FormData) controls[controls.length - 1].getLayoutData();
                formData.top = new FormAttachment(this.sashButtons[this.sashButtons.length - 1], SashConstant.SASH_MARGIN);
                formData.bottom = new FormAttachment(100, 0);
                controls[controls.length - 1].setLayoutData(formData);
            }
        }
        // Applies the reset attachments to this form.
        controls[0].getParent().layout();
    }

    /**
     * 只显示给定控件并使其占满整个面板，隐藏其他控件和分割条。
     */
    public void setMaximizedControl(Control maximizedControl) {
        // If the control is not one of the content children, the loop below finds no match and
        // every pane and helper ends up hidden.
        if (maximizedControl == null) {
            throw new IllegalArgumentException("最大化子控件为null！");
        }
        // Helpers are hidden, not disposed, so relayoutControls can show and reuse them.
        for (HSash sash : this.sashes) {
            sash.setVisible(false);
        }
        for (HSashButton sashButton : this.sashButtons) {
            sashButton.setVisible(false);
        }
        for (Control control : getControls()) {
            if (control.equals(maximizedControl)) {
                if (!control.isVisible()) {
                    control.setVisible(true);
                }
                // Overwriting all four edges detaches the pane from the buttons so it fills the
                // form. relayoutControls reattaches it, and layoutControls assigns new FormData.
                FormData fdControl = (FormData) control.getLayoutData();
                fdControl.left = new FormAttachment(0, 0);
                fdControl.right = new FormAttachment(100, 0);
                fdControl.top = new FormAttachment(0, 0);
                fdControl.bottom = new FormAttachment(100, 0);
                control.setLayoutData(fdControl);
            } else {
                control.setVisible(false);
            }
        }
        // For a content child this parent is this form, so the maximized layout is applied at
        // once.
        maximizedControl.getParent().layout();
    }

    /**
     * 布局固定为FormLayout，忽略外部设置。
     */
    @Override
    public void setLayout(Layout layout) {
    }

    public int getOrientation(){
        return this.sashFormStyle;
    }

    /**
     * Reports only the orientation and does not return widget style bits. A form built with
     * SWT.NONE reports SWT.HORIZONTAL here.
     */
    public int getStyle(){
        return this.sashFormStyle;
    }
}
