package com.drametia.quake.ui.frames;

import org.eclipse.nebula.effects.stw.TransitionManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * 图片切换（STW）窗体的基类。
 * <p>
 * init(parent, transition) creates the container composite in parent (hidden; the caller shows
 * it) and calls the subclass's init(), which fills the container and creates the transition
 * manager _tm over it. The direction a transition runs in is chosen with selectDirection and read
 * back by the subclass's Transitionable through getSelectedDirection.
 * </p>
 */
public abstract class AbstractSTWFrame {

	/** 方向（度）：向左，下一张从右侧进入 */
	private static final double DIR_LEFT = 180;
	/** 方向（度）：向右，上一张从左侧进入 */
	private static final double DIR_RIGHT = 0;

	/** 可选的方向，selectDirection的序号即此数组的下标 */
	private static final double[] DIRECTIONS = { DIR_LEFT, DIR_RIGHT };

	/** 放置切换内容的容器 */
	protected Composite _containerComposite;

	/** 切换管理器，由子类的init()创建 */
	protected TransitionManager _tm;

	/** 当前选中的方向序号 */
	private int _selectedDirection = 0;

	/**
	 * 在容器中创建切换的内容和切换管理器
	 * 
	 * @return 没有可切换的内容时为false
	 */
	public abstract boolean init();

	/**
	 * 在parent中创建（隐藏的）容器并初始化切换内容
	 * 
	 * @param parent
	 *            使用GridLayout的父组件
	 * @param transition
	 *            切换效果的种类；切换管理器直接切换到选中的内容，不区分效果
	 * @return 子类init()的结果
	 */
	public boolean init(Composite parent, int transition) {
		_containerComposite = new Composite(parent, SWT.NONE);
		_containerComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		_containerComposite.setVisible(false);
		return init();
	}

	/**
	 * 选择下一次切换的方向
	 * 
	 * @param index
	 *            0：向左（下一张），1：向右（上一张）；其他值不改变
	 */
	public void selectDirection(int index) {
		if (index >= 0 && index < DIRECTIONS.length) {
			_selectedDirection = index;
		}
	}

	/**
	 * 切换的方向（度），供Transitionable.getDirection使用
	 * 
	 * @param toIndex
	 *            切换到的序号
	 * @param fromIndex
	 *            切换前的序号
	 * @return 选中的方向，未选择时为向左
	 */
	public double getSelectedDirection(int toIndex, int fromIndex) {
		return DIRECTIONS[_selectedDirection];
	}

	public Composite getContainerComposiste() {
		return _containerComposite;
	}
}
