/*
 * Builds a CubeTable element for the creation tools. createBean attaches one row header and one
 * column header, each padded by DEFAULT_PADDING on all four sides. createShapeFor first runs
 * UiElementBeanFactory.showWizard and returns null when that yields false, which the creation
 * tools treat as a cancelled creation.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.CubeColumn;
import com.alvator.report2.raw.model.CubeHeader;
import com.alvator.report2.raw.model.CubeRow;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

public class CubeTableBeanFactory
        implements IBeanFactory {

    /**
     * Public, static and not final, so a change here affects every later table created.
     */
    static public int DEFAULT_PADDING = 60;

    /**
     * The parent is set on the table only; the row and column are attached to the table through
     * setRow and setColumn.
     */
    public RawModelElement createBean(ChunkPanel cp,
                                      IRawElementHolder parent,
                                      String style) {
        CubeTable table = new CubeTable();
        table.setParent(parent);
        CubeRow row = new CubeRow();
        CubeColumn col = new CubeColumn();

        setPadding(row);
        setPadding(col);

        table.setRow(row);
        table.setColumn(col);

        return table;
    }

    private void setPadding(CubeHeader header) {
        header.setPaddingLeft(DEFAULT_PADDING);
        header.setPaddingTop(DEFAULT_PADDING);
        header.setPaddingRight(DEFAULT_PADDING);
        header.setPaddingBottom(DEFAULT_PADDING);
    }

    /**
     * Returning null here makes RectCreationTool log "creation cancelled" and add nothing.
     */
    public UiModelElementShape createShapeFor(RawModelElement bean) {

        if (!UiElementBeanFactory.showWizard(bean, false)) {
            return null;
        }

        return UiFactory.current().buildShape(bean);
    }
}
