/*
 * Static helpers for Nebula Grid and GridTreeViewer: finding items by their data element, reading
 * selected or focused elements filtered by type, finding visible edge columns and cells, and
 * moving focus and selection. The refresh helpers refresh the viewer first and then restore focus
 * or selection by row index, because a refresh can change the item count. retargetFocus is the
 * shared step that clamps the row and then sets the selected cell, focus column and focus item
 * together. Several methods dereference their viewer or grid directly, so callers must pass
 * non-null widgets.
 */
package com.drametia.ui.common.grid;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.ui.common.grid.event.GridTreeViewerCustomEventUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

public class GridUtil {
	/**
	 * Selects the element through the viewer, then moves grid focus to the matching item when one
	 * exists.
	 */
	public static void setGridSelection(GridTreeViewer gridTreeviewer,Object data){
		gridTreeviewer.setSelection(new StructuredSelection(data));
		GridItem item = findItem(gridTreeviewer.getGrid(), data);
		if(item!=null){
			gridTreeviewer.getGrid().setFocusItem(item);
		}
	}
	
	/**
	 * Matches by reference identity (==), not equals, and returns the first match in grid order; a
	 * null grid or no exact match gives null.
	 */
	public static GridItem findItem(Grid grid,Object data){
		if(grid==null || grid.getItems()==null){
			return null;
		}
		for(GridItem item : grid.getItems()){
			if(data==item.getData()){
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Walks rows by index, so the list follows displayed row order; a null viewer gives an empty
	 * list.
	 */
	public static List<GridItem> getSelectedItemsByUIOrder(GridTreeViewer viewer){
		List<GridItem> items = new ArrayList<GridItem>();
		if(viewer != null){
			Grid grid = viewer.getGrid();
			for(int i=0;i<grid.getItemCount();i++){
				if(grid.isSelected(i)){
					items.add(grid.getItem(i));
				}
			}
		}
		return items;
	}
	
	/**
	 * Gives the leftmost visible column index, or -1 for a null grid or when every column is
	 * hidden.
	 */
	public static int getFirstVisbleColumn(Grid grid){
		if(grid != null){
			for(int i=0;i<grid.getColumnCount();i++){
				GridColumn col = grid.getColumn(i);
				if(col.isVisible()){
					return i;
				}
			}
		}
		return -1;
	}
	
	public static int getLastVisbleColumn(Grid grid){
		if(grid != null){
			for(int i=grid.getColumnCount()-1;i>=0;i--){
				GridColumn col = grid.getColumn(i);
				if(col.isVisible()){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * x is a column index and y a row index; with three items, column 0 hidden and column 1
	 * visible, the result is (1, 0). Null when there is no visible column or no item.
	 */
	public static Point getFirstVisbleCell(Grid grid){
		int x = getFirstVisbleColumn(grid);
		int y = grid.getItemCount()>0? 0:-1;
		if(x>=0 && y>=0){
			return new Point(x, y);
		}
		return null;
	}
	
	/**
	 * Mirrors the method above for the last visible column and last row; with 5 items and columns
	 * 0-3 visible it gives (3, 4).
	 */
	public static Point getLasetVisbleCell(Grid grid){
		int x = getLastVisbleColumn(grid);
		int y = grid.getItemCount()>0? grid.getItemCount()-1:-1;
		if(x>=0 && y>=0){
			return new Point(x, y);
		}
		return null;
	}
	
	@Deprecated
	public static void configGrid(GridTreeViewer gridTreeViewer){
		if(gridTreeViewer == null){
			return;
		}
		Grid grid = gridTreeViewer.getGrid();
		grid.setRowHeaderVisible(true);
		grid.setLinesVisible(true);
		grid.setHeaderVisible(true);
		grid.setCellSelectionEnabled(true);
		GridTreeViewerCustomEventUtil.gridTreeViewerEventRegist(gridTreeViewer);
	}
	
	/**
	 * Returns the first column whose header text equals name, so name must not be null.
	 */
	public static GridColumn getColByName(GridColumn[] cols,String name){
		for(GridColumn col : cols){
			if(name.equals(col.getText())){
				return col;
			}
		}
		return null;
	}
	
	/**
	 * 获取选中的某种对象类型元素
	 * @param <T>
	 * @param viewer
	 * @param type
	 * @return
	 */
	public static <T> List<T> getSelectedElements(GridTreeViewer viewer,Class<T> type){
		// Returns an empty list, never null, when nothing matches.
		List<T> result = new ArrayList<T>();
		if(viewer!=null && type!=null){
			GridItem[] items = viewer.getGrid().getSelection();
			for(GridItem item : items){
				Object object = item.getData();
				if(type.isInstance(object)){
					result.add((T) object);
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取获得焦点的某种对象类型元素
	 * @param <T>
	 * @param viewer
	 * @param type
	 * @return
	 */
	public static <T> T getFocusedElements(GridTreeViewer viewer,Class<T> type){
		if(viewer!=null && type!=null){
			GridItem item = viewer.getGrid().getFocusItem();
			if(item!=null && type.isInstance(item.getData())){
				return (T) item.getData();
			}
		}
		return null;
	}
	
	/**
	 * 获取获得焦点元素
	 * @param viewer
	 * @return
	 */
	public static Object  getFocusedElements(GridTreeViewer viewer){
		if(viewer!=null){
			GridItem item = viewer.getGrid().getFocusItem();
			return item == null ? null : item.getData();
		}
		return null;
	}
	
	/**
	 * Unlike getSelectedElements, returns null for a null argument or an empty selection, and an
	 * empty list only when items are selected but none match.
	 */
	public static <T> List<T> getSelectElements(GridTreeViewer viewer,Class<T> type){
		if(viewer!=null && type!=null){
			GridItem[] gridItems = viewer.getGrid().getSelection();
			if(CollectionUtil.isEmpty(gridItems)){
				return null;
			}
			List<T> result = new ArrayList<T>();
			for(GridItem item :gridItems){
				if(type.isInstance(item.getData())){
					result.add((T) item.getData());
				}
			}
			return result;
		}
		return null;
	}
	
	public static void retargetFocus(Grid grid, int newRowIndex, org.eclipse.swt.graphics.Point focusPoint)
	{
		 // An empty grid leaves focus untouched.
		 int count = grid.getItemCount();
		if (count < 1) {
			return;
		}

		int x = 0;
		int y = 0;

		// An out-of-range row falls back to row 0: with 5 items, newRowIndex 7 or -1 gives y = 0.
		// The column comes from focusPoint unchecked, so it must be a valid index.
		if ((newRowIndex < 0) || (newRowIndex >= count)) {
			y = 0;
		} else {
			y = newRowIndex;
		}
		if (focusPoint == null) {
			x = 0;
		} else {
			x = focusPoint.x;
		}

		grid.selectCell(new Point(x, y));

		grid.setFocusColumn(grid.getColumn(x));
		grid.setFocusItem(grid.getItem(y));
	}
	
	/**
	 * Clears other selections, scrolls the item into view, then focuses and selects it by index.
	 */
	public static void selectGridItem(Grid grid, GridItem gridItem){
	    
        //prevent multiple selection
        grid.deselectAll();
        
        grid.showItem(gridItem);
        grid.setFocusItem(gridItem);
        int index = grid.indexOf(gridItem);
        grid.select(index);
	}
	
	/**
	 * 光标聚焦到某一个领域
	 * @param gridTreeViewer
	 * @param obj
	 */
	public static void focusGridItem(GridTreeViewer gridTreeViewer, Object obj){
		if(gridTreeViewer!=null && obj!=null){
			StructuredSelection selection = new StructuredSelection(obj);
			gridTreeViewer.setSelection(selection);
		}
	}
	
    /**
     * Removes in place through the iterator, which avoids the ConcurrentModificationException a
     * for-each removal would raise.
     */
    public static void removeSpecifiedType(List<GridItem> gridItems, Class<?> type) {
        Iterator<GridItem> it = gridItems.iterator();
        while(it.hasNext()){
            GridItem tempGridItem = it.next();
            if(type.isInstance(tempGridItem.getData())){
                it.remove();
            }
        }
    }
    
    /**
     * 刷新数据，并重新选中指定单元格或其所在行
     * @param gridTreeviewer
     * @param focusCell
     * @param selectSrcEvent
     */
    public static void gridRefresh(GridTreeViewer gridTreeviewer, Point focusCell, boolean selectSrcEvent){
		Grid grid = gridTreeviewer.getGrid();
		gridTreeviewer.refresh();
		// If a row vanished while the last row had focus, y now equals the item count; y 4 with 4
		// items left moves to row 3.
		if(focusCell.y == grid.getItemCount()){
			focusCell = new Point(focusCell.x, focusCell.y -1);
		}
		// With selectSrcEvent the single focus cell is restored; otherwise the whole row at y is
		// selected.
		if(selectSrcEvent){
			retargetFocus(grid,focusCell.y,focusCell);
		}else{
			grid.setSelection(focusCell.y);
		}
		// Notifies listeners of event type 13 with a blank Event after the selection is restored.
		grid.notifyListeners(13, new Event());
    }
    
    /**
     * 刷新数据并选中指定的多个行
     * @param gridTreeviewer
     * @param selectionRows
     */
    public static void gridRefresh(GridTreeViewer gridTreeviewer, int[] selectionRows){
		Grid grid = gridTreeviewer.getGrid();
		gridTreeviewer.refresh();
		grid.setSelection(selectionRows);
    }
    
    /**
     * 刷新数据，并重新获得焦点
     * @param gridTreeviewer
     */
    public static void gridRefresh(GridTreeViewer gridTreeviewer){
		Grid grid = gridTreeviewer.getGrid();
		Point focusCell = grid.getFocusCell();
		// A negative coordinate means no focus cell, and then nothing is refreshed.
		if(focusCell.x < 0 || focusCell.y < 0){
			return;
		}
		grid.deselectAll();
		gridTreeviewer.refresh();
		// Moves up one row when focus was on the last row or beyond: with 5 rows, row 4 becomes 3.
		// A resulting -1 is reset to row 0 by retargetFocus.
		if(focusCell.y+1 >= grid.getItemCount()){
			focusCell = new Point(focusCell.x, focusCell.y -1);
		}
		retargetFocus(grid,focusCell.y,focusCell);
		grid.notifyListeners(13, new Event());
    }
    
}
