package com.alvator.eri;

import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceException;
import com.alvator.ui.SwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

@SuppressWarnings({"deprecation"})
public class SplashPanel extends JComponent
	{
	private static final long serialVersionUID = 1L;

	public SplashPanel()
		{
		// m_DTL comes from a field initialiser, so it already exists when this constructor body
		// runs.
		SwingUtil.setupDropTarget(this, m_DTL);
		
		initApp();
		}
	
	// IApplication
	
	private void initApp()
		{
		IApplication app = Elixir.get(IApplication.class);
		
		m_Image = app.getSplashImage();
		
		m_Build = app.getBuild();
		m_Copyright = app.getCopyright();
		
		repaint();
		}
	
	//
	// JComponent implementation.
	//

	public void paintComponent(Graphics g)
		{
		Dimension sz = getSize();
		
		g.setColor(Color.white);
		g.fillRect(0, 0, sz.width, sz.height);
		
		// With a null observer, AWT reports -1 for a dimension that is not yet known.
		int width = m_Image.getWidth(null);
		int height = m_Image.getHeight(null);
		
		// Centres the image. For example, a 400-wide panel and a 300-wide image give x = 50. A
		// larger image gets a negative offset and is clipped on both sides.
		int x = (sz.width - width) / 2;
		int y = (sz.height - height) / 2;
		
		g.drawImage(m_Image, x, y, null);
		
		g.setColor(Color.black);
		g.setFont(m_Font);
		
		x = 10;
		y = sz.height - 60;
		
		g.drawString(m_Build, x, y);
		y += 20;
		g.drawString(m_Copyright, x, y);
		
		// The licence line is left out when there is no licence holder or no licence.
		ILicenceHolder licenceHolder = Elixir.get(ILicenceHolder.class);
		if (licenceHolder != null)
			{
			ILicence licence = licenceHolder.getLicence();
			if (licence != null)
				{
				try
					{
					String user = licence.getProperty("user");
					String expiration = licence.getProperty("expiry");
					
					String msg = "Registered user: " + user;
					// An expiry of "none" drops the expiry part, so only the user is shown.
					if (!"none".equals(expiration))
						msg += "  License expires: " + expiration;
						
					y += 20;
					g.drawString(msg, x, y);
					}
				catch (LicenceException ex)
					{
					// If either property fails to read, the error text takes the place of the
					// whole licence line.
					y += 20;
					g.drawString("License Error: " + ex, x, y);
					}
				}
			}
		}
	
	//
	// Instance variables.
	//
	
	private DTL m_DTL = new DTL();
	
	private Image m_Image;
	// Plain 12-point sans-serif font used for every text line.
	private Font m_Font = new Font("SansSerif", Font.PLAIN, 12);
	private String m_Build;
	private String m_Copyright;
	
	//
	// DTL inner-class.
	//
	
	private class DTL implements DropTargetListener, Serializable
		{
		private static final long serialVersionUID = 1L;
		
		/**
		 * A drag is accepted with its own drop action when it offers any cached flavour. dragOver
		 * repeats the same test on every move.
		 */
		public void dragEnter(DropTargetDragEvent dtde)
			{
			if (isDataFlavorSupported(dtde))
				dtde.acceptDrag(dtde.getDropAction());
			else
				dtde.rejectDrag();
			}
			
		public void dragOver(DropTargetDragEvent dtde)
			{
			if (isDataFlavorSupported(dtde))
				dtde.acceptDrag(dtde.getDropAction());
			else
				dtde.rejectDrag();
			}
			
		public void dropActionChanged(DropTargetDragEvent dtde)
			{ }
			
		/**
		 * Uses the first cached flavour the transferable supports; with none, the drop is rejected
		 * and completed as failed.
		 */
		public void drop(DropTargetDropEvent dtde)
			{
			Transferable transferable = dtde.getTransferable();
			DataFlavor flavor = getDataFlavorSupported(transferable);
			if (flavor == null)
				{
				dtde.rejectDrop();
				dtde.dropComplete(false);
				}
			else
				{
				// Records whether acceptDrop already ran, so the catch rejects only a drop that
				// was never accepted.
				boolean accepted = false;
				try
					{
					dtde.acceptDrop(dtde.getDropAction());
					accepted = true;
					
					@SuppressWarnings("rawtypes")
					List list = (List) transferable.getTransferData(flavor);
					InteractiveViewer ierv = Elixir.get(InteractiveViewer.class);
					
					// Only the first file of a multi-file drop is opened. An empty list still
					// completes as successful.
					if (list.size() > 0)
						{
						File f = (File) list.get(0);
						m_Log.info("Open " + f);
						ierv.open(f);
						}
						
					dtde.dropComplete(true);
					}
				catch (Exception ex)
					{
					m_Log.error("Error in drop: " + ex, ex);
					
					if (!accepted)
						dtde.rejectDrop();
					dtde.dropComplete(false);
					}
				}
			}
			
		public void dragExit(DropTargetEvent dte)
			{
			// Clearing the cache makes the next drag rebuild it through initFileTypes.
			m_FileTypes = null;
			}
			
		/**
		 * Returns the first cached flavour the transferable supports, or null.
		 * isDataFlavorSupported runs the same loop against the drag event instead.
		 */
		private DataFlavor getDataFlavorSupported(Transferable transferable)
			{
			initFileTypes();
			
			for (int i = 0; i < m_FileTypes.length; i++)
				{
				if (transferable.isDataFlavorSupported(m_FileTypes[i]))
					return m_FileTypes[i];
				}
				
			return null;
			}
			
		private boolean isDataFlavorSupported(DropTargetDragEvent dtde)
			{
			initFileTypes();
			
			for (int i = 0; i < m_FileTypes.length; i++)
				{
				if (dtde.isDataFlavorSupported(m_FileTypes[i]))
					return true;
				}
				
			return false;
			}
			
		private void initFileTypes()
			{
			// Builds the array on first use. It holds just the Java file list flavour.
			if (m_FileTypes == null)
				{
				List<DataFlavor> list = new ArrayList<DataFlavor>();
				list.add(DataFlavor.javaFileListFlavor);
				
				m_FileTypes = new DataFlavor[list.size()];
				list.toArray(m_FileTypes);
				}
			}
		
		/**
		 * Null until first needed, and null again after each drag exit.
		 */
		private DataFlavor[] m_FileTypes;
		}

	//
	// Log4J
	//
	
	static final Logger m_Log = Logger.getLogger(SplashPanel.class);
	}
