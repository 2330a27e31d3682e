/*
 * Moves the grid focus cell forward to the next target column, wrapping to column 0 and the next
 * visible row at the end. When the focused column's header is in the switch list, only switch
 * columns are searched; otherwise the next editable column is sought. Both searches accept a
 * visible column with DefaultEditingSupport whose ColumnProperty is editable and whose editor
 * context is not "CheckBox". columnList must be indexed in step with the grid columns. doSwitch
 * then moves focus, selects the row element through the viewer and leaves only the single cell
 * selected.
 */
package com.drametia.ui.common.grid;

import com.drametia.ui.common.grid.column.ColumnProperty;
import com.drametia.ui.common.grid.intf.ISwitch;

import java.util.List;

import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Point;

public class SwitchControl {
    /**
     * Reads the viewer, column properties and switch column names from the ISwitch and delegates.
     */
    public static void doSwitch(ISwitch iSwitch)
    {
        doSwitch(iSwitch.getGridTreeViewer(), iSwitch.getColumnList(), iSwitch.getSwitchColumnList());
    }
    public static void doSwitch(GridTreeViewer gridTreeViewer, List<ColumnProperty> columnList, String[] switchColumnList)
    {
        GridItem item = null;
        Grid grid = gridTreeViewer.getGrid();
        GridColumn tempColumn = null;
        GridColumn[] columns = grid.getColumns();
        GridColumn focusColumn = grid.getFocusColumn();
        boolean flag = false;
        int i;
        // Membership is decided by header text, so focusColumn must be non-null and the switch
        // names must match header text exactly.
        for(i=0; i<switchColumnList.length; i++)
        {
            if(focusColumn.getText().equals(switchColumnList[i]))
            {
                flag = true;
                break;
            }
        }
        if(flag)
        {
            int index = grid.indexOf(focusColumn);
            // Leaving the last column restarts the search at column 0 and advances to the next
            // visible row.
            if(index == (columns.length-1))
            {
                tempColumn = getNextSwitchColumn(0, grid, columnList, switchColumnList);
                item = grid.getFocusItem();
                item = grid.getNextVisibleItem(item);
            }
            else
            {
                tempColumn = getNextSwitchColumn(index+1, grid, columnList, switchColumnList);
                int nextIndex = grid.indexOf(tempColumn);
                // A target to the right keeps the same row; a target at or left of the current
                // column means the search wrapped, so the row advances.
                if(index < nextIndex)
                {
                    item = grid.getFocusItem();
                }
                else
                {
                    item = grid.getFocusItem();
                    item = grid.getNextVisibleItem(item);
                }
            }
        }
        else
        {
            item = grid.getFocusItem();
            tempColumn = getNextColumn(grid,columnList);
            GridColumn  firstColumn = grid.getColumn(0);
            // A result whose header text equals the first column's is treated as a wrap, so the
            // row advances.
            if(tempColumn.getText().equals(firstColumn.getText()))
            {
                    tempColumn = getNextColumn(grid,columnList);
                    item = grid.getNextVisibleItem(item);
            }
        }
        // Past the last visible row there is no next item, and focus stays where it was.
        if(item == null)
        {
            return;
        }
        grid.setFocusItem(item);
        grid.setFocusColumn(tempColumn);
        // Stores the column viewer editor's focus cell on the viewer under "currentCell".
        gridTreeViewer.setData("currentCell", gridTreeViewer.getColumnViewerEditor().getFocusCell());
        Point cell = new Point(grid.indexOf(tempColumn), grid.indexOf(item));
        // Selecting through the viewer reports the row element to selection listeners; the row is
        // then deselected so that only the target cell stays selected.
        gridTreeViewer.setSelection(new StructuredSelection(item.getData()));
        grid.deselect(grid.indexOf(item));
        grid.selectCell(cell);
    }

	
    /**
     * Scans from index, skipping columns outside the switch list; reaching the last column
     * restarts the scan at 0. If the loop ends without a return, it gives the last column
     * examined, or null when index is past the end.
     */
    private static GridColumn getNextSwitchColumn(int index,Grid grid,List<ColumnProperty> columnList,String[] switchColumnList)
    {
        GridColumn[] columns = grid.getColumns();
        GridColumn tempColumn = null;
        
        for(int i=index; i<columns.length; i++)
        {
            tempColumn = grid.getColumn(i);
        	if(!isInSwitchColumn(tempColumn,switchColumnList))
        	{
        		if(i==(columns.length-1))
        		{
        			return getNextSwitchColumn(0,grid,columnList,switchColumnList);
        		}
        	}
            else if (tempColumn.getVisible())
            {
                //校验事件绑定
                GridViewerColumn columnViewer = (GridViewerColumn)tempColumn.getData("org.eclipse.jface.columnViewer");
                // The viewer column is read from the column's "org.eclipse.jface.columnViewer"
                // data, so each visible column checked must be backed by a GridViewerColumn.
                EditingSupport editingSupport = columnViewer.getEditingSupportex();
                if (editingSupport instanceof DefaultEditingSupport)
                {
                    if (columnList.get(i).isEditable())
                    {
                        tempColumn = grid.getColumn(i);
                        if(columnList.get(i).getEditorContext() == null || (columnList.get(i).getEditorContext()!=null && !columnList.get(i).getEditorContext().equals("CheckBox")))
                            return tempColumn;
                    }
                    
                    // A non-editable last column restarts the scan at 0. With switch columns B and
                    // C where only B is editable, starting at C wraps and returns B.
                    if(i==(columns.length-1) && !columnList.get(i).isEditable())
                    {
                        return getNextSwitchColumn(0,grid,columnList,switchColumnList);
                    }
                }
            }
        }
        return tempColumn;
    }
    
    
    private static boolean isInSwitchColumn(GridColumn tempColumn,String[] switchColumnList)
    {
        for(int i=0; i<switchColumnList.length; i++)
        {
            if(tempColumn.getText().equals(switchColumnList[i]))
            {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * This method gets the next editable column after the focus column.
     */
    protected static GridColumn getNextColumn(Grid grid,List<ColumnProperty> columnList)
    {
        
        GridColumn tempColumn = null;
        GridColumn focusColumn = grid.getFocusColumn();
        
        // If the start column is last by columnList size, the search wraps to 0 and stops.
        // Otherwise it searches from the next column and stops once the start column is editable;
        // if not, the found column becomes the new start. Focus on non-editable column 1 with
        // editable columns 3 and 5 thus returns 5.
        for (;;)
        {
            int index = grid.indexOf(focusColumn);
            if (index == (columnList.size() - 1))
            {
                tempColumn = getNextEditableColumn(0,grid,columnList);
                break;
            }
            tempColumn = getNextEditableColumn(index + 1,grid,columnList);
            if (columnList.get(index).isEditable())
            {
                break;
            }
            focusColumn = tempColumn;
        }
        return tempColumn;
    }
    /**
     * Same scan as getNextSwitchColumn without the switch-list filter; hidden columns and columns
     * without DefaultEditingSupport are passed over.
     */
    private static GridColumn getNextEditableColumn(int index,Grid grid,List<ColumnProperty> columnList){
    	GridColumn tempColumn = null; 
        GridColumn[] columns = grid.getColumns();
        for (int i = index; i < columns.length; i++)
        {
        	tempColumn = grid.getColumn(i);
            if (tempColumn.getVisible())
            {
                //校验事件绑定
                GridViewerColumn columnViewer = (GridViewerColumn)tempColumn.getData("org.eclipse.jface.columnViewer");
                EditingSupport editingSupport = columnViewer.getEditingSupportex();
                if (editingSupport instanceof DefaultEditingSupport)
                {
                    if (columnList.get(i).isEditable())
                    {
                    	tempColumn = grid.getColumn(i);
                        // Editable columns whose editor context is "CheckBox" are passed over.
                        if(columnList.get(i).getEditorContext() == null || (columnList.get(i).getEditorContext()!=null && !columnList.get(i).getEditorContext().equals("CheckBox")))
                            return tempColumn;
                    }
                    
                    if(i==(columns.length-1) && !columnList.get(i).isEditable())
                    {
                        return getNextEditableColumn(0,grid,columnList);
                    }
                }
            }
        }
        return tempColumn;
    }
    
}
