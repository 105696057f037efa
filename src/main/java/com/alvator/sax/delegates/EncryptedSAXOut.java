package com.alvator.sax.delegates;

import com.alvator.sax.EncryptedBean;
import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.ISAXOut;

/**
 * Writes an {@link EncryptedBean} as the text of an "encrypted" element. Read back by
 * {@link EncryptedSAX}.
 */
public class EncryptedSAXOut implements IBaseSAXOut {

    public String getTagName() {
        return EncryptedSAX.TAG;
    }

    public void output(ISAXOut outputter, Object obj, String tag) {
        EncryptedBean bean = (EncryptedBean) obj;
        outputter.startElement(tag, null);
        outputter.characters(bean.getText());
        outputter.endElement(tag);
    }
}
