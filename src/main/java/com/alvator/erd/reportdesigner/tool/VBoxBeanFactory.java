/*
 * Creates a VBox under the given parent holding two cells, each built as Cell(100); the panel and
 * style arguments are ignored. Its shape is built directly, with no wizard step.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.VBox;

public class VBoxBeanFactory implements IBeanFactory {

    public VBoxBeanFactory() {
    }

    public RawModelElement createBean(ChunkPanel cp, IRawElementHolder parent,String style) {
    	VBox vbox = new VBox();
    	vbox.setParent(parent);
    	vbox.addCell(new Cell(100));
    	vbox.addCell(new Cell(100));
        return vbox;
    }

    public UiModelElementShape createShapeFor(RawModelElement bean) {
    	return UiFactory.current().buildShape(bean);   	
    }

}
