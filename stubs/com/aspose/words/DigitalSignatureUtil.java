/*
 * Plain stand-in for a commercial document engine that is not served by any registry here. It lets
 * the DOCX post-processor load and run; it does not convert, merge or sign documents: those calls
 * throw UnsupportedOperationException, and License never accepts a licence.
 */
package com.aspose.words;

import java.util.Date;

public final class DigitalSignatureUtil {
    public static void sign(String source, String target, X509Certificate2 certificate, String reason, Date date) throws Exception {
        throw Node.unsupported("signing documents");
    }
}
