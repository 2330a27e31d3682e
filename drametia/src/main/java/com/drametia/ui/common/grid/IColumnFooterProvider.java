/*
 * Supplies the footer text and its alignment for a grid column.
 */
package com.drametia.ui.common.grid;

public interface IColumnFooterProvider {
    
    public String getColumnFooterText();
    
    public int getFooterAlignment();
}
