/*
 * Plain stand-in for a commercial document engine that is not served by any registry here. It lets
 * the DOCX post-processor load and run; it does not convert, merge or sign documents: those calls
 * throw UnsupportedOperationException, and License never accepts a licence.
 */
package com.aspose.words;

public class X509Certificate2 {
    private final String path;

    public X509Certificate2(String path, String password) {
        this.path = path;
    }

    public String toString() {
        return path;
    }
}
