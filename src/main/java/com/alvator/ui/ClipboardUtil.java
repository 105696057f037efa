package com.alvator.ui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.apache.log4j.Logger;

/**
 * Text on the system clipboard. Without a system clipboard (headless, or access refused) the
 * text is kept inside this program.
 */
public class ClipboardUtil
{
    private static String s_Local;

    private ClipboardUtil()
    {
    }

    public static void setText(String text)
    {
        Clipboard cb = getClipboard();
        if (cb != null) {
            try {
                StringSelection sel = new StringSelection(text);
                cb.setContents(sel, sel);
                return;
            } catch (IllegalStateException ex) {
                m_Log.warn("Cannot write the clipboard: " + ex);
            }
        }
        s_Local = text;
    }

    /**
     * The clipboard's text, or null if it holds none.
     */
    public static String getText()
    {
        Clipboard cb = getClipboard();
        if (cb != null) {
            try {
                Transferable t = cb.getContents(null);
                if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    return (String) t.getTransferData(DataFlavor.stringFlavor);
                }
                return null;
            } catch (Exception ex) {
                m_Log.warn("Cannot read the clipboard: " + ex);
            }
        }
        return s_Local;
    }

    private static Clipboard getClipboard()
    {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        try {
            return Toolkit.getDefaultToolkit().getSystemClipboard();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static final Logger m_Log = Logger.getLogger(ClipboardUtil.class);
}
