/*
 * Indexes a PDF file with PDFBox. The whole file is read into memory and parsed, and its document
 * information (author, creator, keywords, producer, subject, title and dates) is added as text
 * fields. At index level 3 or higher, the extracted page text is also added as an unstored,
 * tokenized contents field. Encrypted files and read or parse failures are logged and thrown as
 * IOException, and the file stream is closed in every case.
 */
package com.alvator.search.doc;

import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.pdfbox.cos.COSDocument;
import org.pdfbox.pdfparser.PDFParser;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDDocumentInformation;
import org.pdfbox.util.PDFTextStripper;

public class IndexDocumentPDF extends BasicIndexer
{
  public Logger m_Log = Logger.getLogger(IndexDocumentPDF.class);

  @Override
  public <T> Document document(Document doc, T objectToDocument, int indxLvl) throws IOException
  {
    int indexLevel = indxLvl;
    // Same override rule as the XML indexers: any m_IndexLevel above -1 replaces the caller's
    // level.
    if (m_IndexLevel > -1) indexLevel = m_IndexLevel;
    // Added first so the encrypted-file message below can include obj.name.
    addName(doc);
    FileObject fo = (FileObject) objectToDocument;
    InputStream fis = null;
    try
    {
      fis = fo.getInputStream();
      // Buffers the entire file, so memory use grows with file size.
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      FileUtil.copyStream(fis, bos);
      ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
      PDFParser parser = new PDFParser(bis);
      parser.parse();
      COSDocument cd = parser.getDocument();
      PDDocument pdd = new PDDocument(cd);

      if (pdd.isEncrypted())
      {
        pdd.close();
        throw new IOException("PDF is encrypted, not able to process: " + doc.get("obj.name"));
      }
      PDDocumentInformation info = pdd.getDocumentInformation();

      addTextField(doc, "obj.author", info.getAuthor());
      addTextField(doc, "obj.creator", info.getCreator());
      addTextField(doc, "obj.tags", info.getKeywords());
      addTextField(doc, "obj.producer", info.getProducer());
      addTextField(doc, "obj.subject", info.getSubject());
      addTextField(doc, "obj.title", info.getTitle());

      // The dates are optional: an IOException from reading one is ignored, so the remaining
      // fields are still indexed.
      try
      {
        addTextField(doc, "obj.creation-date", info.getCreationDate());
      }
      catch (IOException e)
      {
      }
      try
      {
        addTextField(doc, "obj.modified-date", info.getModificationDate());
      }
      catch (IOException e)
      {
      }

      // Below level 3, only the metadata fields are indexed and text extraction is skipped.
      if (indexLevel < 3)
      {
        pdd.close();
        return doc;
      }

      PDFTextStripper stripper = new PDFTextStripper();
      String text = stripper.getText(pdd);
      // Field.Store.NO makes the text searchable, but it cannot be read back from a hit.
      Field fieldContent = new Field("obj.contents", text, Field.Store.NO, Field.Index.TOKENIZED);
      doc.add(fieldContent);

      pdd.close();
    }
    catch (IOException ex)
    {
      m_Log.error("can index document: " + ex.getMessage(), ex);
      throw ex;
    }
    finally
    {
      FileUtil.close(fis);
    }
    return doc;
  }

  @Override
  public String getMimeType()
  {
    return "application/pdf";
  }
}
