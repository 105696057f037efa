/*
 * Converts a Glint page stream into a PDF using iText. main requires exactly two arguments and an
 * existing input file, then calls the file-based convert. That method opens both files, delegates
 * to the stream-based convert and closes both afterwards. The stream-based convert reads each
 * page's setup and content through an EyeReader and draws every page onto its own PDF page,
 * through a Graphics2D wrapper over the writer's direct content.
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

public class Glint2PDF {

	public static void main(String[] args) throws Exception {
	    if (args.length != 2) {
	        System.out.println("Usage: Glint2PDF file.glint file.pdf");
	        System.exit(-1);
	    }

	    BasicConfigurator.configure();
		File glint = new File(args[0]);
	    if (!glint.exists()) {
	        System.err.println("Glint file " + args[0] + " not found");
	        System.exit(-1);
	    }
	    
	    convert(glint, new File(args[1]));
	}
	
	/**
	 * Private, because the class is used only through its static methods.
	 */
	private Glint2PDF() {}
	
	/**
	 * The two streams are closed separately, so the input is still closed if the output cannot be
	 * opened or fails to close; errors while closing are ignored.
	 */
	public static void convert(File glint, File pdf) throws IOException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(glint);
			fos = new FileOutputStream(pdf);
			convert(fis, fos);
		} finally {
			if (fis != null) {
				try { fis.close(); } catch (IOException ex) {}
			}
			if (fos != null) {
				try { fos.close(); } catch (IOException ex) {}
			}
		}
	}
	
	/**
	 * Page setup dimensions are divided by 20 to give the PDF page size; for example, a width of
	 * 12240 gives 612. Pages are numbered from 1 to getPageCount().
	 */
	public static void convert(InputStream is, OutputStream os) throws IOException {
	    EyeReader eye = new EyeReader(is);
	    int pages = eye.getPageCount();
	    IEye.PageSetup ps = eye.getPageSetup(1);
	    // The first page's setup sizes the document as it opens. The int cast truncates, so
	    // 11905 / 20 = 595.25 becomes 595; each page then takes its own setup's exact size.
	    Rectangle pageSize = new Rectangle((int)(ps.width / 20f), (int)(ps.height / 20f));
	    Document doc = new Document(pageSize, 0, 0, 0, 0);
	    try {
	        PdfWriter writer = PdfWriter.getInstance(doc, os);
	        doc.addCreator("Elixir Report");
	        doc.open();
	        for (int i = 1; i <= pages; i++) {
	            // Each page's size is set before newPage, because iText applies it to the page
	            // that newPage starts.
	            ps = eye.getPageSetup(i);
	            float width = ps.width / 20f;
	            float height = ps.height / 20f;
	            pageSize = new Rectangle(width, height);
	            doc.setPageSize(pageSize);
	            if (i > 0) doc.newPage();
	            PdfContentByte cb = writer.getDirectContent();
	            // saveState and restoreState enclose each page, so graphics state changed while
	            // drawing does not carry into the next page; the matrix concatenated here is the
	            // identity.
	            cb.saveState();
	            cb.concatCTM(1.0f,0.0f,0.0f,1.0f,0.0f,0.0f);
	            Graphics2D g2 = new ElxPdfGraphics2D(cb, width, height, new DefaultFontMapper(), false);
	            IGlint pdf = new GlintGraphics2D(g2);
	            // Each page gets a fresh Glint target, so resources are loaded into it before the
	            // page content is drawn.
	            eye.getResources(pdf);
	            eye.getPage(i, pdf);
	            g2.dispose();
	            cb.restoreState();
	        }
	        writer.flush();
	        doc.close();
	    } catch (DocumentException ex) {
	        throw new IOException("Document error: " + ex);
	    }
	}
}
