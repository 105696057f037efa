/*
 * Builds a Field through the UiElementBeanFactory base and gives it a ControlSource of type
 * "Literal"; a null result from the base is returned unchanged.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

public class LiteralFieldBeanFactory extends UiElementBeanFactory {

    public LiteralFieldBeanFactory() {
        super(Field.class);
    }

    public RawModelElement createBean(ChunkPanel cp,
                                      IRawElementHolder parent,
                                      String style) {

        RawModelElement rme = super.createBean(cp, parent, style);

        if (rme != null) {
            // The cast is valid because the constructor gave Field.class to the base factory.
            Field f = (Field) rme;

            ControlSource src = new ControlSource();
            src.setType("Literal");

            f.setControlSource(src);
        }

        return rme;
    }

}
