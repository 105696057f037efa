package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

/**
 * Builds an HBox element that starts with two cells, each made with a value of 100, and creates
 * its shape through the current UiFactory without any wizard step.
 */
public class HBoxBeanFactory implements IBeanFactory {
    public RawModelElement createBean(ChunkPanel cp,
                                      IRawElementHolder parent,
                                      String style) {
        HBox hbox = new HBox();
        // Only the parent link is set here; adding the box to the parent is left to the creation
        // tool's ChunkManager.add call.
        hbox.setParent(parent);

        hbox.addCell(new Cell(100));
        hbox.addCell(new Cell(100));

        return hbox;
    }

    public UiModelElementShape createShapeFor(RawModelElement bean) {
        return UiFactory.current().buildShape(bean);
    }
}
