package com.alvator.sax.delegates;

import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.ISAXOut;

/**
 * Writes a number as the text of an element, "number" unless the caller names another. The text
 * is the number's {@link Object#toString()} form.
 */
public class BaseNumberSAXOut implements IBaseSAXOut {

    public String getTagName() {
        return "number";
    }

    public void output(ISAXOut outputter, Object obj, String tag) {
        outputter.startElement(tag, null);
        outputter.characters(obj.toString());
        outputter.endElement(tag);
    }
}
