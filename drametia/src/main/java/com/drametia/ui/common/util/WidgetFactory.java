package com.drametia.ui.common.util;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.ui.common.widget.HButton;
import com.drametia.ui.common.widget.HToolBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 工具Widget的生成器.
 * 
 */
public class WidgetFactory {
    // 手形光标
    private static Cursor handCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND);

    // 箭头光标
    private static Cursor arrowCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW);

    /**
     * 创建自定义样式的Button.
     * 
     * @param parent Button的父组件
     * @param text Button的显示文本
     * @param listener Button事件监听
     * @return HButton实例
     */
    public static HButton createButton(Composite parent, String text, SelectionListener listener) {
        // 生成Button实例
        HButton button = new HButton(parent, SWT.NONE);

        // 设置button文本
        button.setText(text);

        // 添加事件
        button.addSelectionListener(listener);

        // SWT rejects a null listener in addSelectionListener, so callers must pass one here; only
        // createCombo skips a null listener.
        return button;
    }

    /**
     * 创建combo组件.
     * 
     * @param parent 组件的父组件
     * @param items combo组件的备选项目
     * @param listener combo组件的事件监听
     * @param style combo组件的类型
     * @return Combo实例
     */
    public static Combo createCombo(Composite parent, String[] items, SelectionListener listener,
            int style) {
        // 生成Combo实例
        Combo combo = new Combo(parent, style);

        // 给Combo指定备选项目
        combo.setItems(items);

        // 添加事件
        if (listener != null) {
            // A null listener is allowed here: the Combo is then created with no selection
            // handling.
            combo.addSelectionListener(listener);
        }

        // items must be non-null, because SWT's setItems throws on a null array.
        return combo;
    }

    /**
     * 创建自定义样式的CheckButton.
     * 
     * @param parent CheckButton的父组件
     * @param text CheckButton的显示文本
     * @param listener CheckButton事件监听
     * @return HButton实例
     */
    public static HButton createCheckButton(Composite parent, String text,
            SelectionListener listener) {
        // 生成Button实例
        HButton button = new HButton(parent, SWT.CHECK);

        // 设置button文本
        button.setText(text);

        // 添加事件
        button.addSelectionListener(listener);

        // Same as createButton but with SWT.CHECK; listeners read the checked state from the
        // event's widget.
        return button;
    }

    /**
     * 创建自定义样式的RadioButton.
     * 
     * @param parent RadioButton的父组件
     * @param text RadioButton的显示文本
     * @param listener RadioButton事件监听
     * @return HButton实例
     */
    public static HButton createRadioButton(Composite parent, String text,
            SelectionListener listener) {
        // 生成Button实例
        HButton button = new HButton(parent, SWT.RADIO);

        // 设置button文本
        button.setText(text);

        // 添加事件
        button.addSelectionListener(listener);

        // SWT.RADIO buttons under the same parent act as one group, unless the parent has
        // SWT.NO_RADIO_GROUP.
        return button;
    }

    /**
     * 创建ToolBar中显示文本的分割线.
     * 
     * @param toolBar 分割线的父ToolBar
     * @param text 分割标签的显示文本
     * @return 返回创建的ToolItem对象
     */
    public static ToolItem createSeparatorToolItem(ToolBar toolBar, String text) {
        // 创建ToolItem对象
        ToolItem toolItem = new ToolItem(toolBar, SWT.NONE);

        // 设置分割文本
        toolItem.setText(text);

        // 分割标签不能使用
        toolItem.setEnabled(false);

        // The item is disabled, so selecting it fires nothing. It is a plain SWT.NONE item rather
        // than SWT.SEPARATOR, so it can show text.
        return toolItem;
    }
    
    /**
     * 创建ToolItem对象.
     * 
     * @param toolBar ToolItem对象的父ToolBar
     * @param text element显示文本
     * @return 返回创建的ToolItem对象
     */
    public static ToolItem createToolItem(ToolBar toolBar, String text) {
        // 创建ToolItem对象
        ToolItem toolItem = new ToolItem(toolBar, SWT.NONE);

        // 设置显示文本
        toolItem.setText(text);

        return toolItem;
    }

    /**
     * 创建指定类型的ToolItem对象.
     * 
     * @param toolBar ToolItem对象的父ToolBar
     * @param text element显示文本
     * @param style ToolItem对象的类型
     * @return 返回创建的ToolItem对象
     */
    public static ToolItem createToolItem(ToolBar toolBar, String text, int style) {
        // 创建ToolItem对象
        ToolItem toolItem = new ToolItem(toolBar, style);

        // 设置显示文本
        toolItem.setText(text);

        return toolItem;
    }

    /**
     * 创建ToolItem对象,并且给指定对象指定事件监听对象.
     * 
     * @param toolBar ToolItem对象的父ToolBar
     * @param text element显示文本
     * @param listener ToolItem对象的事件监听对象
     * @return 返回创建的ToolItem对象
     */
    public static ToolItem createToolItem(ToolBar toolBar, String text, SelectionListener listener) {
        // 创建ToolItem对象
        ToolItem toolItem = createToolItem(toolBar, text);

        // 给指定对象指定事件监听对象
        toolItem.addSelectionListener(listener);

        // This overload delegates to the two-argument one, so the item's style is always SWT.NONE.
        return toolItem;
    }

    /**
     * 创建指定类型的ToolItem对象,并且给指定对象指定事件监听对象.
     * 
     * @param toolBar ToolItem对象的父ToolBar
     * @param text element显示文本
     * @param style ToolItem对象的类型
     * @param listener ToolItem对象的事件监听对象
     * @return 返回创建的ToolItem对象
     */
    public static ToolItem createToolItem(ToolBar toolBar, String text, int style,
            SelectionListener listener) {
        // 创建ToolItem对象
        ToolItem toolItem = createToolItem(toolBar, text, style);

        // 给指定对象指定事件监听对象
        toolItem.addSelectionListener(listener);

        return toolItem;
    }

    /**
     * 创建ToolItem对象.
     * 
     * @param toolBar ToolItem对象的父ToolBar
     * @param text element显示文本
     * @param imageName Image名称
     * @return 返回创建的ToolItem对象
     */
    public static ToolItem createToolItem(ToolBar toolBar, String text, String imageName) {
        // 创建ToolItem对象
        ToolItem toolItem = createToolItem(toolBar, text);
        // 创建对应文件的图片
        toolItem.setImage(ResourceManager.getImage(imageName));
        // ResourceManager supplies the image by name, and nothing here disposes it, so the item
        // does not own the image.
        return toolItem;
    }

    /**
     * 创建ToolItem对象,并且给指定对象指定事件监听对象.
     * 
     * @param toolBar ToolItem对象的父ToolBar
     * @param text element显示文本
     * @param image 图像
     * @param listener ToolItem对象的事件监听对象
     * @return 返回创建的ToolItem对象
     */
    public static ToolItem createToolItem(ToolBar toolBar, String text, Image image,
            SelectionListener listener) {
        // 创建ToolItem对象
        ToolItem toolItem = createToolItem(toolBar, text, listener);
        // 设置图片
        toolItem.setImage(image);
        return toolItem;
    }

    /**
     * 创建ToolItem对象,并且给指定对象指定事件监听对象.
     * 
     * @param toolBar ToolItem对象的父ToolBar
     * @param text element显示文本
     * @param imageName Image名称
     * @param listener ToolItem对象的事件监听对象
     * @return 返回创建的ToolItem对象
     */
    public static ToolItem createToolItem(ToolBar toolBar, String text, String imageName,
            SelectionListener listener) {
        // 创建ToolItem对象
        ToolItem toolItem = createToolItem(toolBar, text, listener);
        // 创建对应文件的图片
        toolItem.setImage(ResourceManager.getImage(imageName));
        // The image is set after the listener is added. When setImage runs, the item is already
        // fully created.
        return toolItem;
    }

    /**
     * 创建Menu对象.
     * 
     * @param menu 父Menu
     * @param text MenuItem显示文本
     * @return 返回创建的Menu对象
     */
    public static Menu createMenuGroup(Menu menu, String text) {
        // 创建MenuItem对象
        MenuItem menuItem = new MenuItem(menu, SWT.CASCADE);

        // 设置显示文本
        menuItem.setText(text);

        // 创建子Menu对象
        Menu menuGroup = new Menu(menuItem);

        // 设置Menu对象
        menuItem.setMenu(menuGroup);

        // The submenu is parented to the cascade item and then attached to it. Callers add entries
        // to the returned Menu, not to the MenuItem.
        return menuGroup;
    }

    /**
     * 创建MenuItem对象.
     * 
     * @param menu 父Menu
     * @param text MenuItem显示文本
     * @return 返回创建的MenuItem对象
     */
    public static MenuItem createMenuItem(Menu menu, String text) {
        // 创建MenuItem对象
        MenuItem menuItem = new MenuItem(menu, SWT.NONE);

        // 设置显示文本
        menuItem.setText(text);

        return menuItem;
    }

    /**
     * 创建MenuItem对象,并且给指定对象指定事件监听对象.
     * 
     * @param menu MenuItem对象的父Menu
     * @param text element显示文本
     * @param listener MenuItem对象的事件监听对象
     * @return 返回创建的MenuItem对象
     */
    public static MenuItem createMenuItem(Menu menu, String text, SelectionListener listener) {
        // 创建MenuItem对象
        MenuItem menuItem = createMenuItem(menu, text);

        // 给指定对象指定事件监听对象
        menuItem.addSelectionListener(listener);

        return menuItem;
    }

    /**
     * 创建单选MenuItem对象,并且给指定对象指定事件监听对象.
     * 
     * @param menu MenuItem对象的父Menu
     * @param text element显示文本
     * @param listener MenuItem对象的事件监听对象
     * @return 返回创建的MenuItem对象
     */
    public static MenuItem createRadioMenuItem(Menu menu, String text, SelectionListener listener) {
        // 创建MenuItem对象
        MenuItem menuItem = new MenuItem(menu, SWT.RADIO);
        // 设置显示文本
        menuItem.setText(text);
        // 给指定对象指定事件监听对象
        menuItem.addSelectionListener(listener);
        // Adjacent radio items in the same Menu behave as one group, so selecting one clears the
        // others.
        return menuItem;
    }

    /**
     * 创建MenuItem对象,并且给指定对象指定事件监听对象.
     * 
     * @param menu MenuItem对象的父Menu
     * @param text element显示文本
     * @param imageName Image名称
     * @param listener MenuItem对象的事件监听对象
     * @return 返回创建的MenuItem对象
     */
    public static MenuItem createMenuItem(Menu menu, String text, String imageName,
            SelectionListener listener) {
        // 创建MenuItem对象
        MenuItem menuItem = createMenuItem(menu, text, listener);
        // 创建图标
        menuItem.setImage(ResourceManager.getImage(imageName));
        return menuItem;
    }

    /**
     * 在Menu中创建分割标签.
     * 
     * @param menu 标签所在的menu
     */
    public static void createSeparatorMenu(Menu menu) {
        // The separator takes no text or listener, so the item is not returned.
        new MenuItem(menu, SWT.SEPARATOR);
    }

    /**
     * 创建水平方向的分割组件.
     * 
     * @param parent 分割组件的父组件
     * @return 返回创建的分割组件对象
     */
    public static Label createHorizontalSeparator(Composite parent) {
        return new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
    }

    /**
     * 创建垂直方向的分割组件.
     * 
     * @param parent 分割组件的父组件
     * @return 返回创建的分割组件对象
     */
    public static Label createVerticalSepatator(Composite parent) {
        // With SWT.SEPARATOR the Label draws only a line, and any text is ignored.
        return new Label(parent, SWT.SEPARATOR | SWT.VERTICAL);
    }
    
    /**
     * 创建表头栏对象.
     * 
     * @param table 表格对象
     * @param style 表头栏对象的样式
     * @param text 表头栏对象中现实的文本
     * @param width 表头栏对象的宽度
     * @return 返回创建的表头栏对象
     */
    public static TableColumn createTableColumn(Table table, int style, String text, int width) {
        //创建表头栏对象
        TableColumn tableColumn = new TableColumn(table, style);
        //设置表头按钮的文本
        tableColumn.setText(text);
        //设置表头按钮的宽度
        tableColumn.setWidth(width);
        // The width is in pixels and is fixed here, not computed from the header text.
        return tableColumn;
    }
    
    /**
     * 创建表头栏对象,并且给表头栏对象指定事件监听.
     * 
     * @param table 表格对象
     * @param style 表头栏对象的样式
     * @param text 表头栏对象中现实的文本
     * @param width 表头栏对象的宽度
     * @param listener 表头栏对象的事件监听
     * @return 返回创建的表头栏对象
     */
    public static TableColumn createTableColumn(Table table, int style, String text, int width,SelectionListener listener) {
        //创建表头栏对象
        TableColumn tableColumn = createTableColumn(table,style,text,width);
        //给表头栏对象指定事件监听
        tableColumn.addSelectionListener(listener);
        return tableColumn;
    }

    /**
     * 创建文本显示在图标右侧的ToolBar.
     * 
     * @param parent ToolBar的父组件
     * @return 创建的ToolBar实例
     */
    public static ToolBar createToolBar(Composite parent) {
        // 创建Toolbar对象,文本显示在图标右侧
        final ToolBar toolBar = new HToolBar(parent, SWT.RIGHT);
        // 增加ToolItem鼠标移动事件处理
        toolBar.addMouseTrackListener(new MouseTrackAdapter() {
            // Entering the toolbar and moving inside it both run handleToolBarMouseEvent, because
            // the cursor depends on which item is under the pointer.
            public void mouseEnter(MouseEvent e) {
                handleToolBarMouseEvent(e);
            }

            // arrowCursor and handCursor come from Display.getCurrent() when the class loads, so
            // this class must first be used on the UI thread. They are shared system cursors and
            // must not be disposed.
            public void mouseExit(MouseEvent e) {
                ((HToolBar) e.widget).setCursor(arrowCursor);
            }
        });
        // Without move tracking, the cursor would update only on entry and not when the pointer
        // crosses from one item to another.
        toolBar.addMouseMoveListener(new MouseMoveListener() {
            public void mouseMove(MouseEvent e) {
                handleToolBarMouseEvent(e);
            }
        });
        // SWT.RIGHT places item text to the right of the icon. The overload below attaches the
        // same listeners with a caller-chosen style.
        return toolBar;
    }

    /**
     * 创建指定样式的ToolBar.
     * 
     * @param parent ToolBar的父组件
     * @param style 创建的ToolBar的样式
     * @return 创建的ToolBar实例
     */
    public static ToolBar createToolBar(Composite parent, int style) {
        // 创建Toolbar对象
        final ToolBar toolBar = new HToolBar(parent, style);
        // 增加ToolItem鼠标移动事件处理
        toolBar.addMouseTrackListener(new MouseTrackAdapter() {
            public void mouseEnter(MouseEvent e) {
                handleToolBarMouseEvent(e);
            }

            public void mouseExit(MouseEvent e) {
                ((HToolBar) e.widget).setCursor(arrowCursor);
            }
        });
        toolBar.addMouseMoveListener(new MouseMoveListener() {
            public void mouseMove(MouseEvent e) {
                handleToolBarMouseEvent(e);
            }
        });
        // The listeners match the one-argument overload; only the ToolBar style differs.
        return toolBar;
    }

    /**
     * 处理ToolBar中的鼠标移动事件.
     * 
     * @param e ToolBar中的鼠标移动事件对象
     */
    private static void handleToolBarMouseEvent(MouseEvent e) {
        // 获取事件对象
        ToolBar toolBar = (ToolBar) e.widget;
        // 获得对应的ToolItem对象
        ToolItem toolItem = toolBar.getItem(new Point(e.x, e.y));

        // getItem returns null over gaps between items. The hand cursor appears only over an item
        // with non-blank text, and it is set on the whole toolbar rather than per item.
        if (toolItem != null && !toolItem.getText().trim().equals("")) {
            // 改变鼠标指针
            toolBar.setCursor(handCursor);
        } else {
            // 改变鼠标指针
            toolBar.setCursor(arrowCursor);
        }
    }
}
