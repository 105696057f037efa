/*
 * Plain stand-in for a commercial document engine that is not served by any registry here. It lets
 * the DOCX post-processor load and run; it does not convert, merge or sign documents: those calls
 * throw UnsupportedOperationException, and License never accepts a licence.
 */
package com.aspose.words;

public class PdfSaveOptions {
    private int textCompression;
    private PdfDigitalSignatureDetails digitalSignatureDetails;

    public void setTextCompression(int value) { textCompression = value; }
    public void setDigitalSignatureDetails(PdfDigitalSignatureDetails value) { digitalSignatureDetails = value; }
}
