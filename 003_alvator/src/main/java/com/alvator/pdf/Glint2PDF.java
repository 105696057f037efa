/*
 * Converts a glint stream into a PDF with one PDF page per glint page. The command-line entry
 * checks its arguments, the file-based convert owns the streams, and the stream-based convert does
 * the work. It reads the page count and page setups through EyeReader, then for each page builds a
 * PDF-backed Graphics2D and replays the page's resources and drawing commands into it through a
 * GlintGraphics2D adapter.
 */
package com.alvator.pdf;

import com.alvator.glint.EyeReader;
import com.alvator.glint.IEye;
import com.alvator.glint.IGlint;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.BasicConfigurator;

public class Glint2PDF
{
   public static void main(String[] args) throws Exception
   {
      // Exactly two arguments are required, the input glint path and the output PDF path; anything
      // else prints usage and exits with -1.
      if (args.length != 2)
      {
         System.out.println("Usage: Glint2PDF file.glint file.pdf");
         System.exit(-1);
      }

      // Installs a default console log4j setup before any conversion code logs.
      BasicConfigurator.configure();

      File glint = new File(args[0]);
      if (!glint.exists())
      {
         System.err.println("Glint file " + args[0] + " not found");
         System.exit(-1);
      }

      convert(glint, new File(args[1]));
   }

   /**
    * Only static methods are offered, so no instances are made.
    */
   private Glint2PDF() {}

   public static void convert(File glint, File pdf) throws IOException
   {
      FileInputStream fis = null;
      FileOutputStream fos = null;

      try
      {
        // The output file is created before reading starts, so it exists, possibly empty, even
        // when the glint input cannot be parsed.
        fis = new FileInputStream(glint);
        fos = new FileOutputStream(pdf);

        convert(fis, fos);
      }
      finally
      {
         // Each stream is closed separately and close failures are swallowed, so an exception from
         // the conversion is the one that propagates.
         if (fis != null)
            try { fis.close(); } catch (IOException ex) {}
         if (fos != null)
            try { fos.close(); } catch (IOException ex) {}
      }
   }

   public static void convert(InputStream is, OutputStream os)
      throws IOException
   {
      EyeReader eye = new EyeReader(is);

      int pages = eye.getPageCount();
      IEye.PageSetup ps = eye.getPageSetup(1);

      // Glint sizes are divided by 20 for the PDF page size, e.g. a setup width of 12240 gives
      // 612; page 1 sizes the document before it is opened.
      Rectangle pageSize =
         new Rectangle((int)(ps.width/20f), (int)(ps.height/20f));

      Document doc = new Document(pageSize, 0, 0, 0, 0);

      try
      {
         PdfWriter writer = PdfWriter.getInstance(doc, os);
         doc.addCreator("Elixir Report");
         doc.open();

         for (int i = 1; i <= pages; i++)
         {
            // Each page's own setup is applied before newPage, so pages may differ in size;
            // setPageSize only affects the page started next.
            ps = eye.getPageSetup(i);
            float width = ps.width/20f;
            float height = ps.height/20f;

            pageSize = new Rectangle(width, height);
            doc.setPageSize(pageSize);
            if (i > 0)
               doc.newPage();
            PdfContentByte cb = writer.getDirectContent();

            cb.saveState();
            cb.concatCTM(1, 0, 0, 1, 0, 0);

            Graphics2D g2 =
               new ElxPdfGraphics2D(cb, width, height, new DefaultFontMapper(), false);

            IGlint pdf = new GlintGraphics2D(g2);
            // Every page gets a fresh GlintGraphics2D, so resources are replayed into it before
            // that page's drawing.
            eye.getResources(pdf);
            eye.getPage(i, pdf);
            // Disposing the graphics and restoring the saved state finish this page's drawing
            // before the next page begins.
            g2.dispose();
            cb.restoreState();
         }

         writer.flush();
         doc.close();
      }
      catch (DocumentException ex)
      {
         // The DocumentException is wrapped as an IOException that carries only its text, not the
         // cause.
         throw new IOException("Document error: " + ex);
      }
   }
}
