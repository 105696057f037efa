/*
 * Plain stand-in for a commercial document engine that is not served by any registry here. It lets
 * the DOCX post-processor load and run; it does not convert, merge or sign documents: those calls
 * throw UnsupportedOperationException, and License never accepts a licence.
 */
package com.aspose.words;

public class Node {
    static UnsupportedOperationException unsupported(String what) {
        return new UnsupportedOperationException("The document engine is a stand-in: " + what + " is not available");
    }
}
