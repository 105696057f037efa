/*
 * Plain stand-in for a commercial document engine that is not served by any registry here. It lets
 * the DOCX post-processor load and run; it does not convert, merge or sign documents: those calls
 * throw UnsupportedOperationException, and License never accepts a licence.
 */
package com.aspose.words;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Document extends Node {
    private final byte[] content;
    private final SectionCollection sections = new SectionCollection();

    public Document(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = stream.read(buf)) > 0;)
            bytes.write(buf, 0, n);
        content = bytes.toByteArray();
        sections.add(new Section());
    }

    public SectionCollection getSections() {
        return sections;
    }

    public Section getFirstSection() {
        return (Section)sections.get(0);
    }

    public Section getLastSection() {
        return (Section)sections.get(sections.getCount() - 1);
    }

    public Node importNode(Node node, boolean deep, int importFormatMode) {
        throw Node.unsupported("importing nodes");
    }

    public void save(String fileName) throws Exception {
        throw Node.unsupported("saving documents");
    }

    public void save(OutputStream stream, int saveFormat) throws Exception {
        throw Node.unsupported("saving documents");
    }

    public void save(OutputStream stream, PdfSaveOptions options) throws Exception {
        throw Node.unsupported("saving documents as PDF");
    }
}
