/*
 * Moves plain text and report holders through the system clipboard, with both carried as plain
 * strings. A holder is stored as a TransferableHolder that writes it out as XML whenever a
 * consumer asks for string data. On paste, the string is parsed with SAX into a HolderSAX handler
 * to rebuild a Holder. All transfers share the single string flavor in FLAVORS and one static
 * owner that ignores loss of ownership.
 */
package com.alvator.erd.util;

import com.alvator.erd.reportdesigner.sax.ERDSAXOut;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.HolderSAX;
import com.alvator.v2.XMLWriter;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Helper for dealing with strings and holders on the user's
 * native clipboard.
 */
public class ClipboardUtil
{
	public static void setText(String txt)
	{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = getTransferable(txt);
		clipboard.setContents(t, m_Owner);
	}

	public static String getText()
	{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The argument to getContents is the requestor; none is supplied here.
		Transferable t = clipboard.getContents(null);
		try
		{
			return (String)t.getTransferData(FLAVORS[0]);
		}
		catch (Exception e)
		{
			// ignore -- probably unsupported data type
			return null;
		}
	}

	public static void setHolder(Holder h)
	{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = getTransferable(h);
		clipboard.setContents(t, m_Owner);
	}

	public static Holder getHolder()
	{
		// The default calls loaded() on the rebuilt holder.
		return getHolder(true);
	}

	public static Holder getHolder(boolean callLoaded)
	{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		try
		{
			// Non-string content and XML parse errors are handled inside the protected overload,
			// so most failures still yield a holder here.
			return getHolder(clipboard.getContents(null), callLoaded);
		}
		catch (UnsupportedFlavorException ex)
		{
			return null; // probably unsupported data type
		}
		catch (IOException ex)
		{
			m_Log.error("Error reading clipboard", ex);
			return null;
		}
	}

	protected static Transferable getTransferable(String txt)
	{
		return new StringSelection(txt);
	}

	protected static Transferable getTransferable(Holder h)
	{
		return new TransferableHolder(h);
	}

	/**
	 * This never returns null for a readable transferable. Content without the string flavor, or
	 * content that fails to parse, falls back to an empty Holder, and parse errors are logged.
	 */
	protected static Holder getHolder(Transferable t, boolean callLoaded) throws IOException, UnsupportedFlavorException
	{
		Holder ret = null;
		if (t.isDataFlavorSupported(FLAVORS[0]))
		{
			try
			{
				String s = (String)t.getTransferData(FLAVORS[0]);
				StringReader sr = new StringReader(s);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Clipboard content is untrusted, so never resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser = factory.newSAXParser();
				HolderSAX handler = new HolderSAX();
				parser.parse(new InputSource(sr), handler);
				// loaded() runs only after the whole document has been parsed and only when the
				// caller requests it. Callers passing false must call it themselves if it is
				// needed.
				ret = (Holder)handler.getObject();
				if (callLoaded)
				{
					ret.loaded();
				}
			}
			catch (Exception ex)
			{
				m_Log.error("Error parsing clipboard data", ex);
			}
		}
		if (ret == null)
		{
			ret = new Holder();
		}
		return ret;
	}

	/**
	 * One static instance is passed to every setContents call. Losing the clipboard to another
	 * application needs no cleanup.
	 */
	private static class Owner implements ClipboardOwner
	{
		public void lostOwnership(Clipboard clipboard, Transferable contents)
		{
			// Nothing
		}
	}
	private static Owner m_Owner = new Owner();
	static final Logger m_Log = Logger.getLogger(ClipboardUtil.class);

	/**
	 * Keeps a reference to the holder and serializes it again on each request, not once at copy
	 * time.
	 */
	public static class TransferableHolder implements Transferable
	{
		private Holder m_Holder;

		public TransferableHolder(Holder h)
		{
			m_Holder = h;
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
		{
			if (flavor.equals(FLAVORS[0]))
			{
				try
				{
					StringWriter sw = new StringWriter();
					XMLWriter xmlw = new XMLWriter(sw);
					xmlw.setOutput(sw);
					new ERDSAXOut(xmlw, m_Holder, true);
					// The flush pushes any buffered XML into the StringWriter before its contents
					// are read.
					xmlw.flush();
					return sw.toString();
				}
				catch (IOException ex)
				{
					m_Log.error("Can't write to clipboard", ex);
					// On a write error the consumer receives null instead of an exception.
					return null;
				}
			}
			throw new UnsupportedFlavorException(flavor);
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			return FLAVORS;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor)
		{
			for (int i = 0; i < FLAVORS.length; i++)
			{
				if (flavor.equals(FLAVORS[i]))
				{
					return true;
				}
			}
			return false;
		}
	}
	/**
	 * The single string flavor is used for both writing and reading, so copied holders also paste
	 * into other programs as XML text.
	 */
	static final DataFlavor[] FLAVORS = {DataFlavor.stringFlavor};
}
