/*
 * Moves plain text and Holder objects to and from the system clipboard, using only the string
 * flavor. A Holder goes on the clipboard as a TransferableHolder, which writes it out as XML
 * through PMLSAXOut when the text is requested. getHolder reads clipboard text back with a SAX
 * parser and HolderSAX. Read failures give null for text and an empty Holder for holders, and
 * parse and I/O errors are logged. All writes share one Owner, whose ownership-loss callback does
 * nothing.
 */
package com.alvator.perspective.util;

import com.alvator.perspective.model.Holder;
import com.alvator.perspective.model.HolderSAX;
import com.alvator.perspective.sax.PMLSAXOut;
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

public class ClipboardUtil
	{

	public static void setText(String s)
		{
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = getTransferable(s);
		c.setContents(t, m_Owner);
		}

	public static String getText()
		{
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = c.getContents(null);
		try
			{
			// Any failure, including clipboard content that is not text, returns null instead of
			// throwing.
			return (String)t.getTransferData(FLAVORS[0]);
			}
		catch (Exception e)
			{
			return null;
			}
		}

	public static void setHolder(Holder h)
		{
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = getTransferable(h);
		c.setContents(t, m_Owner);
		}

	public static Holder getHolder()
		{
		// Defaults to calling loaded on the parsed Holder.
		return getHolder(true);
		}

	public static Holder getHolder(boolean callLoaded)
		{
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = c.getContents(null);
		try
			{
			return getHolder(t, callLoaded);
			}
		catch (UnsupportedFlavorException ex)
			{
			return null;
			}
		catch (IOException ex)
			{
			m_Log.error("Error reading clipboard", ex);
			return null;
			}
		}

	protected static Transferable getTransferable(String s)
		{
		return new StringSelection(s);
		}

	protected static Transferable getTransferable(Holder h)
		{
		return new TransferableHolder(h);
		}

	protected static Holder getHolder(Transferable t, boolean callLoaded)
		throws IOException, UnsupportedFlavorException
		{
		Holder ret = null;
		// Content without the string flavor skips parsing and gets the empty Holder below.
		if (t.isDataFlavorSupported(FLAVORS[0]))
			{
			try
				{
				String s = (String)t.getTransferData(FLAVORS[0]);
				StringReader sr = new StringReader(s);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// clipboard text is untrusted, so external entities are not resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser = factory.newSAXParser();
				HolderSAX handler = new HolderSAX();
				parser.parse(new InputSource(sr), handler);
				ret = (Holder)handler.getObject();
				// loaded runs only on a successfully parsed Holder, and only when callLoaded is
				// true.
				if (callLoaded)
					ret.loaded();
				}
			catch (Exception ex)
				{
				// Any parse or conversion error is only logged, and ret stays null so the empty
				// Holder fallback applies.
				m_Log.error("Error parsing clipboard data", ex);
				}
			}
		if (ret == null)
			ret = new Holder();
		return ret;
		}

	public static class TransferableHolder implements Transferable
		{

		public TransferableHolder(Holder h)
			{
			m_Holder = h;
			}

		public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException
			{
			// The Holder is serialised on each request, so the text reflects the Holder at paste
			// time rather than copy time; an I/O error yields null.
			if (flavor.equals(FLAVORS[0]))
				{
				try
					{
					StringWriter sw = new StringWriter();
					XMLWriter xmlw = new XMLWriter(sw);
					xmlw.setOutput(sw);
					new PMLSAXOut(xmlw, m_Holder, true);
					xmlw.flush();
					return sw.toString();
					}
				catch (IOException ex)
					{
					m_Log.error("Can't write to clipboard", ex);
					}
				return null;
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
					return true;
				}
			return false;
			}

		private Holder m_Holder;

		}

	private static final DataFlavor[] FLAVORS = { DataFlavor.stringFlavor };

	private static Owner m_Owner = new Owner();

	private static class Owner implements ClipboardOwner
		{

		public void lostOwnership(Clipboard c, Transferable t)
			{
			}

		}

	private static final Logger m_Log = Logger.getLogger(ClipboardUtil.class);

	}
