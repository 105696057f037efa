package com.alvator.sax.delegates;

import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.ISAXOut;

/**
 * Writes a string as the text of an element, "string" unless the caller names another. Read back
 * by {@link BaseStringSAX}.
 */
public class BaseStringSAXOut implements IBaseSAXOut {

    public String getTagName() {
        return "string";
    }

    public void output(ISAXOut outputter, Object obj, String tag) {
        outputter.startElement(tag, null);
        outputter.characters(obj.toString());
        outputter.endElement(tag);
    }
}
