/*
 * Creates new table elements and their shapes for the designer. createBean builds a Table under
 * the given parent with a header and a footer each 400 high, a default body and the given style
 * name. createShapeFor runs the wizard for the bean first and returns null, building no shape,
 * when the wizard call returns false.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableFooter;
import com.alvator.report2.raw.model.TableHeader;

public class TableBeanFactory implements IBeanFactory {
    @Override
    public RawModelElement createBean(ChunkPanel cp, IRawElementHolder parent, String style) {
        Table table = new Table();
        table.setParent(parent);

        TableHeader header = new TableHeader();
        header.setHeight(400);

        TableBody body = new TableBody();

        TableFooter footer = new TableFooter();
        footer.setHeight(400);

        table.setHeader(header);
        table.setBody(body);
        table.setFooter(footer);

        table.setStyleName(style);

        return table;
    }

    @Override
    public UiModelElementShape createShapeFor(RawModelElement bean) {
        if (!UiElementBeanFactory.showWizard(bean, false)) {
            return null;
        }

        return UiFactory.current().buildShape(bean);
    }
}
