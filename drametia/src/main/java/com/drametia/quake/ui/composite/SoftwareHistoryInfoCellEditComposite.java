/*
 * Provides the cell editor placed in each row's operation column of the version-history grid: a
 * centred "查看" link that opens the detail page for that row's version. Each instance holds the
 * same editors list as its owning SoftwareHistoryInfoComposite, where entry i belongs to grid row
 * i. Each also adds a grid selection listener that recolours the rows' editors so the selected row
 * shows the list-selection colour. Clicking the link walks two parents up from the owning
 * composite to the SoftwareHistoryContainer and asks it to show that row's version.
 */
package com.drametia.quake.ui.composite;

import com.drametia.quake.market.model.DownloadResource;
import com.drametia.quake.market.model.SoftwareHistory;
import com.drametia.quake.ui.frames.ColorLink;
import com.drametia.quake.ui.skin.util.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class SoftwareHistoryInfoCellEditComposite extends Composite {

    private ColorLink checkBtn;
    private GridTreeViewer gridTreeViewer;
    private DownloadResource resource;
    /**
     * Background this row was built with; the selection handler restores it when another row is
     * selected.
     */
    private Color compDefaultcolor;

    private SoftwareHistoryInfoComposite softwareHistoryInfoComposite;

    private List<GridEditor> editors = new ArrayList<>();

    /**
     * Display-owned system colour used as the selected row's background.
     */
    private Color LIST_SELECT_COLOR;

    public ColorLink getCheckBtn() {
        return checkBtn;
    }

    public SoftwareHistoryInfoCellEditComposite(SoftwareHistoryInfoComposite softwareHistoryInfoComposite,int style, Color color,
                                                GridTreeViewer gridTreeViewer, List<GridEditor> editors, DownloadResource resource) {
        // The composite must be a child of the grid so the GridEditor can place it over its cell.
        super(softwareHistoryInfoComposite.getGridTreeViewer().getGrid(), style);
        this.softwareHistoryInfoComposite = softwareHistoryInfoComposite;
        this.editors = editors;
        this.compDefaultcolor = color;
        this.resource = resource;
        this.gridTreeViewer = gridTreeViewer;
        GridLayout gl = new GridLayout();
        this.setBackground(color);
        LIST_SELECT_COLOR = gridTreeViewer.getGrid().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);

        // Each cell editor adds its own listener, so one row selection runs every instance's
        // handler; it is taken off the grid when the editor is disposed at the next refresh.
        final SelectionListener rowSelectionListener = buildGridRowSelectionListener();
        gridTreeViewer.getGrid().addSelectionListener(rowSelectionListener);
        this.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                Grid grid = gridTreeViewer.getGrid();
                if (!grid.isDisposed()) {
                    grid.removeSelectionListener(rowSelectionListener);
                }
            }
        });

        this.setLayout(gl);
        createMainPart(color);
    }

    private SelectionListener buildGridRowSelectionListener() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Grid grid = gridTreeViewer.getGrid();
                int index = grid.getSelectionIndex();
                // A selection index of -1 (nothing selected) or one past the last row ends the
                // handler with no recolouring.
                if (index < 0||index>grid.getItemCount()-1) {
                    return;
                }
                // The selected row gets a white link on the list-selection background.
                changeEditCompColor(index, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE), LIST_SELECT_COLOR);
                GridItem[] items = grid.getItems();
                for (int i = 0; i < items.length; i++) {
                    if (i == index) {
                        continue;
                    }
                    // Rows past the end of the editors list have no editor yet, so they are
                    // skipped rather than read out of range.
                    if (i >= editors.size()) {
                        continue;
                    }
                    // Non-selected rows get back the background their own editor was built with.
                    changeEditCompColor(i, SkinManager.getInstance().getCurrentColor("link"),((SoftwareHistoryInfoCellEditComposite) editors.get(i).getEditor()).compDefaultcolor);
                }
            }
        };
    }

    private void changeEditCompColor(int index, Color linkcolor,Color color) {
        if (editors == null) {
            return;
        }
        // Entry i is taken to be grid row i, which holds because the owner adds editors in row
        // order when it refreshes.
        GridEditor editor = editors.get(index);
        Control control = editor.getEditor();
        // Only editors of this type have a link to recolour; any other control is left unchanged.
        if (control instanceof SoftwareHistoryInfoCellEditComposite) {
            SoftwareHistoryInfoCellEditComposite comp = (SoftwareHistoryInfoCellEditComposite) control;
            comp.setBackground(color);
            comp.getCheckBtn().setBackground(color);
            comp.getCheckBtn().setForeground(linkcolor);
        }
    }

    private void createMainPart(Color color) {

        this.checkBtn = new ColorLink(this,2);
        checkBtn.setText("查看");
        // The link sits centred in the cell and starts with the row's default background.
        this.checkBtn.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));
        checkBtn.setBackground(color);

        checkBtn.addMouseListener(buildCheckEvent());

    }



    private MouseListener buildCheckEvent() {
        return new MouseAdapter() {
            @SuppressWarnings("deprecation")
            @Override
            public void mouseUp(MouseEvent e) {
                // Only version rows open a detail page; a click on any other resource type does
                // nothing.
                if(resource instanceof SoftwareHistory){
                    // In the dialog, the owning composite sits in the history page, whose parent
                    // is the stacked container, so two getParent calls reach it; with any other
                    // nesting the click does nothing.
                    Composite container = softwareHistoryInfoComposite.getParent().getParent();
                    if(container instanceof SoftwareHistoryContainer){
                        ((SoftwareHistoryContainer) container).updateContainer((SoftwareHistory) resource);
                    }

                }
            }
        };
    }

}
