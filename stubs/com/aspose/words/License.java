/*
 * Plain stand-in for a commercial document engine that is not served by any registry here. It lets
 * the DOCX post-processor load and run; it does not convert, merge or sign documents: those calls
 * throw UnsupportedOperationException, and License never accepts a licence.
 */
package com.aspose.words;

import java.io.InputStream;

public class License {
    public void setLicense(InputStream stream) throws Exception {
        throw new IllegalStateException("No licence can be applied: the document engine is a stand-in");
    }
}
