package org.eclipse.nebula.widgets.grid;

/**
 * Stand-in for Nebula's GridHeaderRenderer, written for this project: the type of the column
 * header renderers the program sets (see {@link GridColumn#setHeaderRenderer}).
 */
public abstract class GridHeaderRenderer extends AbstractRenderer {
}
