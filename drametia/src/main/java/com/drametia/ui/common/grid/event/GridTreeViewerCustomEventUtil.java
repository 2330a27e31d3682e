/*
 * Attaches SWT and JFace listeners to a Nebula GridTreeViewer that change how its cells are edited
 * and navigated. The enum ties each handler to a constant so a caller can choose a subset through
 * the varargs overload, while the single-argument overload installs all six. Edit activation
 * shares state in two places: the viewer's CURRENT_CELL data entry holds the last clicked or
 * targeted cell, and the static fields of IMECacheManager buffer typed characters until a
 * synthetic Enter opens the editor, after which the activation listener clears the buffer. Mouse
 * wheel, Tab and Shift+Tab are turned into synthetic arrow-key KeyDown events sent back to the
 * grid.
 */
package com.drametia.ui.common.grid.event;

import com.drametia.ui.common.grid.GridUtil;
import com.drametia.ui.common.grid.celleditor.IMECacheManager;

import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerEditor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * GridTreeViewer 事件处理工具
 */
public class GridTreeViewerCustomEventUtil {
	
	/**
	 * Data key for the cell last clicked or last offered for editing; the activation strategy
	 * compares against it to tell a repeat click on the same cell.
	 */
	public final static String CURRENT_CELL  = "currentCell";
	
	/**
	 * 定义 GridTreeViewer 组件的常用事件枚举
	 * {@link GridEventType#addGridListenner} 实际执行事件的注册。
	 */
	public enum GridEventType{
		/**
		 * 处理鼠标滚轮事件
		 */
		MOUSE_WHEEL{
			public void addGridListenner(GridTreeViewer gridTreeViewer) {
				mouseWheelEventHandle(gridTreeViewer);
			}
		},
		/**
		 * 注册表格编辑
		 */
		EDIT{
			public void addGridListenner(GridTreeViewer gridTreeViewer) {
				registEditEventSupport(gridTreeViewer);
			}
		},
		/**
		 * 增加了键盘事件处理
		 */
		KEY_PRESS {
			public void addGridListenner(GridTreeViewer gridTreeViewer) {
				addKeyPressEvent(gridTreeViewer);
			}
		},
		/**
		 * 屏蔽转换键盘事件
		 */
		TRAVERSE{
			public void addGridListenner(GridTreeViewer gridTreeViewer) {
				addTraverseEvent(gridTreeViewer);
			}
		},
		/**
		 * 控件获得焦点时，重新选中焦点单元格。
		 */
		FOCUS{
			public void addGridListenner(GridTreeViewer gridTreeViewer) {
				addFousListener(gridTreeViewer);}
		},
		/**
		 * 处理 Grid 编辑器关闭后回调处理
		 */
		EDITOR_ACTIVATION{
			public void addGridListenner(GridTreeViewer gridTreeViewer) {
				addEditorActivationListener(gridTreeViewer);}
		};
		
		/**
		 * 注册 GridTreeViewer 对应的事件监听器 
		 * @param gridTreeViewer 实际注册事件的控件。
		 */
		public abstract void addGridListenner(GridTreeViewer gridTreeViewer);
		
	}
	
	/**
	 * 添加所有事件
	 * @param gridTreeViewer 所有事件 作用的对象。
	 */
	public static void gridTreeViewerEventRegist(final GridTreeViewer gridTreeViewer) {
		// Each GridEventType constant delegates to exactly one of these calls, so this matches
		// passing all six constants to the varargs overload, in this order.
		mouseWheelEventHandle(gridTreeViewer);
		registEditEventSupport(gridTreeViewer);
		addKeyPressEvent(gridTreeViewer);
		addTraverseEvent(gridTreeViewer);
		addFousListener(gridTreeViewer);
		addEditorActivationListener(gridTreeViewer);
	}
	
	
	/**
	 * 添加表格编辑器关闭后回调事件。
	 */
	public static void addEditorActivationListener(final GridTreeViewer gridTreeViewer) {
		// In the full registration registEditEventSupport runs before this, so the listener
		// attaches to the editor that GridViewerEditor.create installed.
		gridTreeViewer.getColumnViewerEditor().addEditorActivationListener(new ColumnViewerEditorActivationListener() {
			public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
			}
			public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
			}
			// Clearing here keeps characters buffered for one edit session from being carried into
			// the next.
			public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				//当编辑器编辑完成后，清理输入法中文编辑缓存
				IMECacheManager.clearCache();
			}
			public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
			}
		});
	}
	
	
	/**
	 * 给 GridTreeViewer 传入参数指定的事件监听器
	 * @param gridTreeViewer 指定的 GridTreeViewer 对象
	 * @param eventTypes {@code GridEventType} 定义的事件。
	 */
	public static void gridTreeViewerEventRegist(final GridTreeViewer gridTreeViewer
			,GridEventType...eventTypes ) {
		
		// A null array registers nothing, and null entries inside the array are skipped.
		if (eventTypes == null) {
			return ;
		}
		
		for (GridEventType gridEventType : eventTypes) {
			if(gridEventType != null){
				// Passing the same constant twice calls its registration method twice.
				gridEventType.addGridListenner(gridTreeViewer);
			}
		}
		
	}

	
	public static void registEditEventSupport(final GridTreeViewer gridTreeViewer) {
		final Grid grid = gridTreeViewer.getGrid();
		// 鼠标抬起时记录当前单元格
	    grid.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
	    		Point p = new Point(e.x, e.y);
	    		// getCell can yield null when the point is not over a cell, and that null is
	    		// stored as the current cell.
	    		gridTreeViewer.setData(CURRENT_CELL, gridTreeViewer.getCell(p));
	    	}
	    });
		
		ColumnViewerEditorActivationStrategy actSupport = 
				new ColumnViewerEditorActivationStrategy(gridTreeViewer){
			
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				
				// If the target differs from the stored cell it becomes the stored cell, so a
				// first click only records the cell and a later click on the same cell counts as
				// focused.
				ViewerCell target = (ViewerCell)event.getSource();
				
				boolean isFocus = false;//是否已经选中
				if (target != null 
						&& target.equals(gridTreeViewer.getData(CURRENT_CELL))) {
					isFocus = true;
				}else{
					gridTreeViewer.setData(CURRENT_CELL, target);
				}
				//鼠标左键
				boolean isLeftMouseSelect = 
						event.eventType == 2
						&& ((MouseEvent)event.sourceEvent).button == 1;

				//处理有效字符输入
				if (event.eventType == 1 
			    		&& isEffectiveKeyPress(event.character)) {

					
					// A character carrying the same event time as the buffered one is appended
					// instead of scheduling another Enter; for example 'a' then 'b' with equal
					// times leaves input as "ab".
					if (IMECacheManager.lastEventTime == event.time) {
						IMECacheManager.input += event.character;
					}else{
			    		//为了处理IME输入，先异步发送回车键激活编辑器，输入字符缓存到 IMECacheManager
			    		final Event tranEvent = new Event();
			    		tranEvent.type = SWT.KeyDown;
			    		tranEvent.character = SWT.CR;
			    		tranEvent.keyCode = SWT.CR;
			    		tranEvent.stateMask = event.stateMask;
			    		IMECacheManager.lastEventTime = event.time;
			    		IMECacheManager.input = event.character + "";
			    		// The synthetic key event gets a time one past the original, and it
			    		// carries SWT.CR, which isEffectiveKeyPress rejects, so it is never
			    		// buffered itself.
			    		tranEvent.time = event.time+1;
			    		// Posting asynchronously lets the current key event finish first; when the
			    		// synthetic Enter reaches this strategy, the CR test below returns true
			    		// and the editor opens.
			    		Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								try {
									grid.notifyListeners(SWT.KeyDown, tranEvent);
								} catch (Exception e) {
									System.out.println("表格事件接收失败");
								}
							}
						});
					}
		    		// A printable key never opens the editor directly; it is only buffered, and
		    		// the activation comes from the posted Enter.
		    		return false;
			    }
				//是否是支持事件
				if(event.eventType == 3
						|| (event.eventType == 1 && event.character == SWT.CR)
						|| event.eventType == 4
						|| (isFocus && isLeftMouseSelect)){
					return true;
				}

				return false;
			}
		};
		
		GridViewerEditor.create(gridTreeViewer, actSupport, 
				122);
	    
	}

	/**
	 * 是否是要处理的按键，此按键可接收转换键转为回车键
	 * @param input 键名称
	 * @return 字母、数字、空格、%()[]{} 以及编码不小于 128 的字符返回 {@code true}，否则返回 {@code false}。
	 */
	static boolean isEffectiveKeyPress(char input) {
		// Any character at or above 128 passes, covering non-ASCII input; punctuation such as '-'
		// or '.' returns false, so pressing it neither buffers nor activates editing.
		if ((input >= 'a' && input <= 'z')
				|| (input >= 'A' && input <= 'Z')
				|| (input >= '0' && input <= '9')
				|| input == ' '//空格
				|| input == '%'
				|| input == '(' 
				|| input == ')'
				|| input == '['
				|| input == ']'
				|| input == '{'
				|| input == '}'
				|| input >= 128 //其它系统字符
				){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 监听鼠标滚动事件，将滚轮滚动转换为向上或向下的方向键事件。
	 */
	public static void mouseWheelEventHandle(final GridTreeViewer gridTreeViewer) {
		final Grid table = gridTreeViewer.getGrid();
		table.addListener(SWT.MouseWheel, new Listener(){
			public void handleEvent(Event event) {
				//没有焦点单元格时不处理
				Point point = table.getFocusCell();
				// With no focus cell the wheel event keeps its default scrolling.
				if(point == null){
					return;
				}
				// The default scroll is cancelled and any open editor closed, then one arrow key
				// is sent per wheel event whatever the size of count; for example, a count of 3
				// still moves a single row up.
				event.doit = false;
				gridTreeViewer.cancelEditing();
				Event newEvent = new Event();
				newEvent.type = SWT.KeyDown;
				if (event.count > 0) {
					newEvent.keyCode = SWT.ARROW_UP;
				}else{
					newEvent.keyCode = SWT.ARROW_DOWN;
				}
				table.notifyListeners(SWT.KeyDown,newEvent);
			}
		});
	}
	
	/**
	 * 键盘按键事件的一些快捷键处理
	 * 
	 */
	public static void addKeyPressEvent(final GridTreeViewer viewer){
		viewer.getGrid().addKeyListener(new KeyListener(){

			public void keyReleased(KeyEvent e) {
				// Space toggles the check state only in a check-style column that is also
				// checkable, then fires the check event so check listeners see the change.
				if(e.keyCode == SWT.SPACE){//处理空格选择
					Point currentPoint = viewer.getGrid().getFocusCell();
					if (currentPoint == null) {
						return;
					}
					GridColumn column = viewer.getGrid().getColumn(currentPoint.x);
					if ((column.getStyle()&SWT.CHECK) == SWT.CHECK && column.getCheckable()) {
						GridItem item = viewer.getGrid().getFocusItem();
						item.setChecked(currentPoint.x, !item.getChecked(currentPoint.x));//可以标记检查
						item.fireCheckEvent(currentPoint.x);
					}
				}
			}
			
			public void keyPressed(KeyEvent e) {
				// stateMask is compared with ==, so a key with extra modifiers held, such as
				// Ctrl+Shift+A, matches none of these branches.
				if(e.stateMask == 0x40000 && (e.keyCode == 'a' || e.keyCode == 'A')){//CTRl + A
					viewer.getGrid().selectAll();
				}else if(e.stateMask == 0x20000 && e.keyCode == SWT.TAB){//SHIFT + TAB 转为向左方向键
					// Editing is cancelled before the synthetic arrow so the move is handled by
					// the grid rather than by an open editor.
					viewer.cancelEditing();
					Event newEvent = new Event();
					newEvent.type = SWT.KeyDown;
					newEvent.item = viewer.getGrid().getFocusItem();
					newEvent.keyCode = SWT.ARROW_LEFT;
					viewer.getGrid().notifyListeners(SWT.KeyDown,newEvent);
				}else if(e.stateMask == 0x0 && e.keyCode == SWT.TAB){//TAB 转为向右方向键
					viewer.cancelEditing();
					Event newEvent = new Event();
					newEvent.type = SWT.KeyDown;
					newEvent.item = viewer.getGrid().getFocusItem();
					newEvent.keyCode = SWT.ARROW_RIGHT;
					viewer.getGrid().notifyListeners(SWT.KeyDown,newEvent);
				}else if(e.stateMask == 0x40000 && e.keyCode == SWT.HOME){//ctrl + home
					viewer.cancelEditing();
					//将焦点设置可视化页开始位置
					viewer.getGrid().deselectAll();
					Point firstCell = GridUtil.getFirstVisbleCell(viewer.getGrid());
					if(firstCell != null){
						GridItem firstItem = viewer.getGrid().getItem(firstCell.y);
						GridColumn firstColumn = viewer.getGrid().getColumn(firstCell.x);
						viewer.getGrid().setFocusItem(firstItem);
						viewer.getGrid().setFocusColumn(firstColumn);
						viewer.getGrid().selectCell(firstCell);
						viewer.getGrid().showItem(firstItem);
						viewer.getGrid().showColumn(firstColumn);
					}
				}else if(e.stateMask == 0x40000 && e.keyCode == SWT.END){//ctrl + end
					viewer.cancelEditing();
					//将焦点设置可视化页结尾位置
					viewer.getGrid().deselectAll();
					Point lastCell = GridUtil.getLasetVisbleCell(viewer.getGrid());
					if(lastCell != null){
						GridItem lastItem = viewer.getGrid().getItem(lastCell.y);
						GridColumn lastColumn = viewer.getGrid().getColumn(lastCell.x);
						viewer.getGrid().setFocusItem(lastItem);
						viewer.getGrid().setFocusColumn(lastColumn);
						viewer.getGrid().selectCell(lastCell);
						viewer.getGrid().showItem(lastItem);
						viewer.getGrid().showColumn(lastColumn);
					}
				}
				
			}
			
		});
	}
	
	/**
	 * 屏蔽 TAB 引起的焦点转移，不再向上层传递
	 */
	public static void addTraverseEvent(final GridTreeViewer viewer){
		viewer.getGrid().addTraverseListener(new TraverseListener(){
			public void keyTraversed(TraverseEvent e) {
				// Only tab traversals are vetoed, so Tab stays inside the grid, where keyPressed
				// turns it into an arrow move; other traversals proceed as usual.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					e.doit = false;
				}
			}
			
		});
	}

	/**
	 * 添加获得焦点时重新选中焦点单元格的监听器
	 */
	public static void addFousListener(final GridTreeViewer viewer){
		viewer.getGrid().addFocusListener(new FocusListener(){

			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				// Re-selecting the focus cell on focus gain brings back the cell selection; when
				// no cell has focus, nothing changes.
				Point focusPoint = viewer.getGrid().getFocusCell();//获取当前选中点
				if(focusPoint != null){
					viewer.getGrid().selectCell(focusPoint);
				}
			}
			
		});
	}	
}
