/*
 * Shows line-printer text in a monospaced editor pane, one page at a time, where pages are the
 * pieces of the input between form-feed characters. setObject or read fills the page list, and the
 * navigation methods move a 1-based page number and call update to put that page's text into the
 * pane. Reading appends to the list and never clears it. Printing does not use the page list: it
 * sends the raw bytes of the source file, so it is offered only for content that came from a file.
 */
package com.alvator.report2.physical.viewer;

import com.alvator.arch.Elixir;
import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.glint.viewer.PrintHandler;
import com.alvator.report2.I18N;
import com.alvator.util.FileUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Canvas showing line printer text, one form-feed separated page at a time.
 */
public class LPTCanvas extends JEditorPane
  implements IViewerCanvas, PrintHandler {
  public static final char CARRIAGE_RETURN = '\r', LINE_FEED = '\n', FORM_FEED = '\f';

  public LPTCanvas() {
    setFont(new Font("Monospaced", Font.PLAIN, 12));
  }
    
  /**
   * Accepts a File, or any other object whose string form is used as text.
   */
  public void setObject(Object o) {
    // The outer try catches failures to open the file or create the reader, plus a failing close.
    // The inner catch handles errors during reading, so pages read before an error are kept.
    Reader r = null;
    try {
      if (o instanceof File) {
        m_File = (File)o;
        FileInputStream fis = new FileInputStream(m_File);
        r = new InputStreamReader(fis, "UTF-8");
      } else
        r = new StringReader(o.toString());
      try {
        StringBuffer sb = new StringBuffer();
        int ch;
        // Carriage returns are dropped, line feeds become the platform line separator, and each
        // form feed ends a page. For example, "A\f\fB" gives the pages "A", "" and "B".
        while (true) {
          ch = r.read();
          if (ch < 0)
            break;
          if (ch == CARRIAGE_RETURN)
            continue;
          if (ch == LINE_FEED) {
            sb.append(System.getProperty("line.separator"));
            continue;
          }
          if (ch == FORM_FEED) {
            m_Pages.add(sb.toString());
            sb = new StringBuffer();
            continue;
          }
          sb.append((char)ch);
        }
        // A trailing form feed leaves an empty buffer that is not added, so "A\f" yields one page,
        // not two.
        if (sb.length() > 0)
          m_Pages.add(sb.toString());
      } catch (IOException ex) {
        m_Log.error("Error reading object: " + ex, ex);
      } finally {
        if (r != null)
          r.close();
      }
    } catch (IOException ex) {
      m_Log.error("Error reading object: " + ex, ex);
    }
  }

  public void addChangeListener(ChangeListener cl) {
    m_Listeners.add(cl);
  }

  public void removeChangeListener(ChangeListener cl) {
    m_Listeners.remove(cl);
  }

  /**
   * Reads the sections into page arrays.
   */
  public void read(File f) throws IOException {
    // Remembering the file is what makes canPrint true, and doPrint reloads the bytes from it.
    m_File = f;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(m_File);
      read(fis);
    } finally {
      if (fis != null)
        try { fis.close(); } catch (IOException ex) { }
    }
  }

  /**
   * Splits pages the same way as setObject, except that carriage returns are kept. The caller owns
   * the stream and closes it, and read errors are logged rather than thrown.
   */
  public void read(InputStream is) throws IOException {
    try {
      InputStreamReader isr = new InputStreamReader(is, "UTF-8");
      StringBuffer sb = new StringBuffer();
      while (true) {
        int ch = isr.read();
        if (ch < 0)
          break;
        if (ch == LINE_FEED) {
          sb.append(System.getProperty("line.separator"));
          continue;
        }
        if (ch == FORM_FEED) {
          m_Pages.add(sb.toString());
          sb = new StringBuffer();
          continue;
        }
        sb.append((char)ch);
      }
      if (sb.length() > 0)
        m_Pages.add(sb.toString());
    } catch (IOException ex) {
      m_Log.error("Error reading input: " + ex, ex);
    }
  }

  /**
   * Shows the text of the current page.
   */
  public void update() {
    // Pages are numbered from 1, so page n is at index n-1. With no pages, the pane keeps its
    // current text.
    if (!m_Pages.isEmpty()) {
      setText(m_Pages.get(m_PageNo-1));
      // Scrolls back to the top of the new page.
      setCaretPosition(0);
    }
  }

  public int getPageCount() {
    return (m_Pages.size());
  }

  public void setPageNo(int no) {
    // Only stores the number and does not check its range. The page is not shown until update is
    // called.
    m_PageNo = no;
  }

  public int getPageNo() {
    return (m_PageNo);
  }

  public JComponent getCanvasComponent() {
    return (this);
  }

  public String getStatus() {
    return ("");
  }

  /**
   * An LPT document can be printed only when it was read from a file.
   */
  public boolean canPrint() {
    return (m_File != null);
  }

  /**
   * Prints the LPT file.
   */
  public void doPrint() {
    HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
    // AUTOSENSE lets the chosen print service detect the format of the raw file bytes.
    DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
    try {
      PrintService[] pss = 
        PrintServiceLookup.lookupPrintServices(flavor, null);
      // Stops with a user-facing message when no installed service accepts this flavor.
      if (pss.length == 0) {
        Elixir.userError(I18N.ERD.getString("LPTCanvas.error-noprinter"));
        return;
      }
      PrintService defaultps = PrintServiceLookup.lookupDefaultPrintService();
      Component c = getParent();
      Point pt = new Point(0, 0);
      Dimension sz = c.getSize();
      SwingUtilities.convertPointToScreen(pt, c);
      // Places the dialog's top-left corner 200 pixels left of and above the parent's center. A
      // parent at screen (100, 50) with size 800x600 gives (300, 150).
      pt.x += sz.width/2-200;
      pt.y += sz.height/2-200;
      PrintService ps = ServiceUI.printDialog(null, pt.x, pt.y, 
        pss, defaultps, flavor, aset);
      // A null result means the user cancelled the dialog.
      if (ps == null)
        return;
      byte[] bytes = FileUtil.loadBytes(m_File);
      DocPrintJob dpj = ps.createPrintJob();
      Doc doc = new SimpleDoc(bytes, flavor, null);
      dpj.print(doc, aset);
    } catch (Exception ex) {
      // Any failure, from lookup to spooling, is reported with the exception text appended.
      Elixir.error(I18N.ERD.getString("LPTCanvas.error-printtext")+ex,ex);
    }
  }

  public void first() {
    m_PageNo = 1;
    update();
  }

  /**
   * Each navigation method returns false and leaves the page unchanged when the move would go
   * outside 1..getPageCount().
   */
  public boolean previous() {
    if (m_PageNo > 1) {
      m_PageNo--;
      update();
      return (true);
    } else
      return (false);
  }

  public boolean next() {
    if (m_PageNo < m_Pages.size()) {
      m_PageNo++;
      update();
      return (true);
    }
    return (false);
  }

  public void last() {
    // With no pages this sets the number to 0. update then shows nothing, because it returns early
    // on an empty list.
    m_PageNo = m_Pages.size();
    update();
  }

  public boolean gotoPage(int index) {
    if ((index > 0) && (index <= m_Pages.size())) {
      m_PageNo = index;
      update();
      return (true);
    } else
      return (false);
  }

  private List<String> m_Pages = new ArrayList<String>();
  private int m_PageNo = 1;
  private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
  private File m_File;

  private static final Logger m_Log 
    = Logger.getLogger(LPTCanvas.class);

}
