/*
 * Copies the image from an IImageView to the system clipboard when the action fires. The image is
 * wrapped in a transferable that advertises only the image flavor. The action registers itself as
 * the clipboard owner but does nothing when another owner takes over.
 */
package com.alvator.perspective.view;

import com.alvator.perspective.PerspectiveAction;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * <P>
 * This class represents the 'Copy to Clipboard' action that is available for image-aware
 * components.
 */
@SuppressWarnings("serial")
public class CopyToClipboardAction extends PerspectiveAction implements ClipboardOwner {
	private IImageView m_ImageView;

	/**
	 * Constructor for CopyToClipboardAction.
	 */
	public CopyToClipboardAction(IImageView iv) {
		super("ImageView.CopyToClipboard");
		m_ImageView = iv;
	}

	/**
	 * @see com.alvator.perspective.PerspectiveAction#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The image is fetched when the action fires, not when the action is built, so each copy
		// takes the view's current image.
		BufferedImage im = m_ImageView.getImage ();
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = new ImageTransferable (im);
		clipboard.setContents(t, this);
	}

	/**
	 * @see ClipboardOwner#lostOwnership(Clipboard, Transferable)
	 */
	public void lostOwnership(Clipboard cliboard, Transferable transfer) {
	}
	
	/**
	 * Holds one image and returns it from getTransferData whatever flavor is passed. The
	 * advertised flavors and isDataFlavorSupported both limit it to DataFlavor.imageFlavor.
	 */
	private static class ImageTransferable implements Transferable {
		private BufferedImage m_Image;
		
		public ImageTransferable(BufferedImage im) {
			m_Image = im;
		}
		
		public Object getTransferData(DataFlavor df)
			throws UnsupportedFlavorException, IOException {
			return m_Image;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[]{DataFlavor.imageFlavor};
		}

		public boolean isDataFlavorSupported(DataFlavor df) {
			return df.equals(DataFlavor.imageFlavor);
		}
	}
}
