/*
 * Sends a report to a printer. The caller writes Glint-format bytes into the returned stream, and
 * closing that stream hands the buffered bytes to a background thread that prints them through the
 * Java Print Service. getOutputStream checks the requested MIME type and can turn the elx.media
 * property into a physical page size. It then picks either the named printer or the default one.
 * EyeSaver collects the bytes, PrinterThread reads the print attributes embedded in the Glint data
 * and drives GlintStreamPrinter, and ERPrintJobListener only logs job events. Printing runs after
 * close returns, so print failures reach the log rather than the caller.
 */
package com.alvator.ers2.target;

import com.alvator.glint.EyeReader;
import com.alvator.glint.PrintAttributes;
import com.alvator.glint.print.GlintStreamPrinter;
import com.alvator.report2.engine.PrinterUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.MIMETypes;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

import org.apache.log4j.Logger;

public class PrintTarget extends AbstractTarget {
	/**
	 * Keys read from the per-call properties; printer-name is the only required one and defaults
	 * to empty, which selects the default print service.
	 */
	private static final String PRINTER_NAME = "printer-name";
	private static final String MIME_TYPE = "mime-type";
	public static final String MEDIA = "elx.media";
	/**
	 * Page size in 1/1440-inch units, or null. It is instance state: getOutputStream only
	 * overwrites it when elx.media is set, so otherwise the value from an earlier call or from
	 * setPhysicalPageSize is passed on.
	 */
	private Dimension m_PhysicalPageSizeOrNull;
	
	public Map<String, String> getRequiredPropertiesAndDefaults() {
		LinkedHashMap<String,String> ret = new LinkedHashMap<String,String>();
		ret.put(PRINTER_NAME,"");
		return Collections.unmodifiableMap(ret);
	}
	
	public void setPhysicalPageSize(Dimension physicalPageSizeOrNull){
		m_PhysicalPageSizeOrNull = physicalPageSizeOrNull;
	}
	
	/**
	 * Answers the mime-type key with a fixed value whatever is configured; every other key goes to
	 * the superclass.
	 */
	public String getProperty(String name) {
		if (MIME_TYPE.equals(name))
			return "application/x-print";
		else
			return super.getProperty(name);
	}
	
	public String getType() {
		return "Target.PrintTarget";
	}

	/**
	 * Ignores the requested type: output for this target is always forced to the print MIME type.
	 */
	public String constrainMimeType(String mimeType) {
		return MIMETypes.PRINT();
	}
	
	public OutputStream getOutputStream(Map<String,String> properties) throws IOException {
		String mimeType = getValue(MIME_TYPE, properties);
		// An empty or missing mime-type means Glint; any other value is rejected before a printer
		// is looked up, so no stream is created for other formats.
		if (StringUtil.isEmpty(mimeType))
			mimeType = MIMETypes.GLINT();
		if (!MIMETypes.GLINT().equals(mimeType)) {
			throw new IOException("PrintTarget only supports Glint format for printing");
		}
			
		// work out any explicit page size
		String media = properties.get(MEDIA);
		if( StringUtil.notEmpty(media))
		{
			MediaSizeName msn = PrinterUtil.lookup(media);
			Dimension physicalPageSizeOrNull = getMediaSize(msn);
			setPhysicalPageSize(physicalPageSizeOrNull);
		}
		
        String printerName = getValue(PRINTER_NAME, properties);

        PrintService ps = null;
        if (!StringUtil.isEmpty(printerName)) {
            // a printer has been passed

            DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;

            AttributeSet aset = new HashPrintServiceAttributeSet();
            aset.add(new PrinterName(printerName,null));

            // Only services that can print a Pageable and whose PrinterName matches are returned;
            // the first match is used, and no match is an IOException.
            PrintService[] pss = PrintServiceLookup.lookupPrintServices(flavor, aset);
        	if (pss.length == 0) {
        		throw new IOException("Printer "+printerName+" not found");
        	}
        	ps = pss[0];

        } else {
        	ps = PrintServiceLookup.lookupDefaultPrintService();
        	if (ps == null) {
        		throw new IOException("No print service available");
        	}
        }

		// The stream captures the chosen service and the page size as they are now, so later
		// changes to the field do not affect this stream.
		return new EyeSaver(ps, m_PhysicalPageSizeOrNull);		
	}
	
	private static Dimension getMediaSize(MediaSizeName msn) {
		MediaSize ms = MediaSize.getMediaSizeForName(msn);
		// Converts the media's inch dimensions to 1/1440-inch units, truncating fractions; US
		// Letter at 8.5 x 11 inches gives 12240 x 15840.
		int width = (int)(ms.getX(MediaSize.INCH)*1440);
		int height = (int)(ms.getY(MediaSize.INCH)*1440);
		return new Dimension(width,height);		
	}
	
	/**
	 * Buffers everything written in memory; nothing reaches the printer until close.
	 */
	private final static class EyeSaver extends ByteArrayOutputStream {
		private PrintService m_PrintService;
		private Dimension m_PhysicalPageSizeOrNull;
		private boolean m_Closed;
		
		public EyeSaver(PrintService ps, Dimension physicalPageSizeOrNull) throws FileNotFoundException {
			m_PrintService=ps;
			m_PhysicalPageSizeOrNull = physicalPageSizeOrNull;
		}
	
		/**
		 * Closing twice prints once, because m_Closed guards the hand-off, and an empty buffer
		 * starts no job. PrinterThread starts itself, so close returns without waiting for the
		 * print to finish.
		 */
		public synchronized void close() throws IOException {
			if (!m_Closed) {
				super.close();
				byte[] bytes = toByteArray();
				if( bytes.length > 0 )
					new PrinterThread(bytes, m_PrintService,m_PhysicalPageSizeOrNull);
				m_Closed=true;
			}
		}
	}
	
	/**
	 * Background printer for one buffered document: the constructor parses the data and starts the
	 * thread, and run does the printing.
	 */
	private final static class PrinterThread extends Thread {
		private EyeReader m_Eye;
		private PrintService m_PrintService;
		private PrintRequestAttributeSet m_ASet;
		private Dimension m_PhysicalPageSizeOrNull;
		
		public PrinterThread(byte[] bytes, PrintService ps, Dimension physicalPageSizeOrNull) throws IOException {
			// Parsing and reading the attributes happen on the closing thread before start, so any
			// IOException here propagates out of close, whereas failures in run are only logged.
			m_Eye=new EyeReader(new ByteArrayInputStream(bytes));
			m_PrintService=ps;
			PrintAttributes pa = m_Eye.getPrintAttributes();

			if (pa != null) {
				m_Log.info("PrintAttributes ("+pa.getAttributeCount()+")");
                Iterator<Map.Entry<String,String>> it = pa.getAttributeIterator();
				while (it.hasNext()) {
                    Map.Entry<String,String> e = it.next();
					m_Log.info(e.getKey() + "=" + e.getValue());
				}
				// Attributes embedded in the Glint data become the print request attributes;
				// without them an empty attribute set is used.
				m_ASet = pa.toPrintRequestAttributeSet();
			} 
			else
			{
				m_Log.info("No PrintAttributes");
				m_ASet = new HashPrintRequestAttributeSet();
			}
			m_PhysicalPageSizeOrNull = physicalPageSizeOrNull;
			// Started last, after every field is set, so run never sees a half-initialised object.
			start();
		}
		
		public void run() {
			m_Log.info("PrinterThread running with "+m_ASet.size()+" print attributes");
			GlintStreamPrinter gsp = new GlintStreamPrinter();
			gsp.setPhysicalPageSize(m_PhysicalPageSizeOrNull);
			try {
				// Any exception is logged and swallowed, since no caller waits on this thread.
				gsp.printNonInteractive(m_PrintService,m_Eye,m_ASet,new ERPrintJobListener());
			} catch (Exception ex) {
				m_Log.error("Error printing report: "+ex,ex);
			}
		}
	}
	
	/**
	 * Logs each print job event with the name of the service it came from; it does not act on the
	 * job.
	 */
	static class ERPrintJobListener implements PrintJobListener
	{
		public void printDataTransferCompleted(PrintJobEvent pje) {
			m_Log.info("DataTransferCompleted:" + pje.getPrintJob().getPrintService().getName());
		}

		public void printJobCanceled(PrintJobEvent pje) {
			m_Log.info("printJobCanceled:" + pje.getPrintJob().getPrintService().getName());
		}

		public void printJobCompleted(PrintJobEvent pje) {
			m_Log.info("printJobCompleted:" + pje.getPrintJob().getPrintService().getName());			
		}

		public void printJobFailed(PrintJobEvent pje) {
			m_Log.info("printJobFailed:" + pje.getPrintJob().getPrintService().getName());
		}

		public void printJobNoMoreEvents(PrintJobEvent pje) {
			m_Log.info("printJobNoMoreEvents:" + pje.getPrintJob().getPrintService().getName());
		}

		public void printJobRequiresAttention(PrintJobEvent pje) {
			m_Log.info("printJobRequiresAttention:" + pje.getPrintJob().getPrintService().getName());		
		}
	}
	
	final static Logger m_Log = Logger.getLogger(PrintTarget.class);
}
