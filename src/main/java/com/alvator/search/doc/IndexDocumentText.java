/*
 * Indexes plain-text files. The name is always added, but file content is indexed only when the
 * effective level is 3 or more. The whole file is read into memory and wrapped in a reader. That
 * reader decodes with the encoding from the document's encoding field, or the platform default
 * when there is none.
 */
package com.alvator.search.doc;

import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

public class IndexDocumentText extends BasicIndexer {
    public static final Logger m_Log = Logger.getLogger(IndexDocumentText.class);
    private boolean m_DebugEnabled = m_Log.isDebugEnabled();

    @Override
    public <T> Document document(Document doc, T objectToDocument, int indxLvl) throws IOException {
        int indexLevel = indxLvl;
        // A non-negative configured level overrides the caller's; for example, a configured 1 with
        // a requested 3 gives 1, so only the name is added.
        if (m_IndexLevel > -1) {
            indexLevel = m_IndexLevel;
        }
        addName(doc);
        if (indexLevel < 3) 
            return doc;

        FileObject fo = (FileObject) objectToDocument;
        if (m_DebugEnabled) {
            m_Log.debug("Indexing text document: " + fo.getPath());
        }
        InputStream fis = null;
        try {
            // The encoding is read from a field that must already be on the document when this
            // runs; without it decoding falls back to the platform default.
            Field encodingField = doc.getField(MetaDataKey.FileObject.ENCODING);
            String encoding = null;
            if (encodingField != null) {
                encoding = encodingField.stringValue();
            }
            fis = fo.getInputStream();
            // The bytes are buffered because the file stream is closed in the finally block, while
            // Lucene reads a reader-valued field only when the document is added to the index.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileUtil.copyStream(fis, bos);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            Reader read = null;
            // Null or empty selects the default charset; an unknown encoding name throws an
            // IOException out of this method.
            if(StringUtil.notEmpty(encoding)) 
                read = new InputStreamReader(bis, encoding);
            else 
                read = new InputStreamReader(bis);

            doc.add(new Field(MetaDataKey.DocumentObject.CONTENT, read));
        } finally {
            FileUtil.close(fis);
        }
        return doc;
    }

    @Override
    public String getMimeType() {
        return "text/plain";
    }
}
