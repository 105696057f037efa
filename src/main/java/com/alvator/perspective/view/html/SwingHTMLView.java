/*
 * Stands in for an HTML page inside a perspective view: rather than rendering the page, it paints
 * an HTML icon and a one-line preview. The preview is a localized placeholder for embedded markup,
 * or the state's URL after parameter substitution. The component listens to its HTMLState and
 * rebuilds the preview on every change, and callers get the scroll pane that wraps it. Its context
 * menu copies the URL or markup to the system clipboard and, in some cases, launches it: embedded
 * markup opens in a modal preview dialog, while URLs go to the launch command registered for html.
 */
package com.alvator.perspective.view.html;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.data2.ArgumentMap;
import com.alvator.icons.PerspectiveIcons;
import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.HTMLContent;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.HTMLState;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.state.StateListener;
import com.alvator.perspective.view.ISwingView;
import com.alvator.perspective.view.ViewUtil;
import com.alvator.ui.EscapableDialog;
import com.alvator.util.RuntimeEx;
import com.alvator.util.StringUtil;
import com.hexidec.ekit.EkitCore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * The Swing <code>HTMLView</code> implementation.
 *
 */
public class SwingHTMLView
  extends JComponent
  implements ISwingView, StateListener, ArgumentMap.ICallback, ClipboardOwner
{
  /**
   * m_PerspectiveState is assigned before refresh() because refresh passes this view as the
   * substitution callback, whose getValue reads m_PerspectiveState; refresh also runs before
   * m_Scroller exists, which is why refresh checks the scroller for null.
   */
  public SwingHTMLView(ViewPanelHolder holder, HTMLState state)
  {
    m_HTMLState = state;
    m_HTMLState.addStateListener(this);
    m_PerspectiveState = m_HTMLState.getPerspectiveState();

    setOpaque(true);
    refresh();
    m_Scroller = new JScrollPane(this);
    m_Scroller.setBorder(null);
    m_Scroller.setOpaque(false);
    m_Scroller.getViewport().setOpaque(false);
  }

  /**
   * No need to update the view.
   */
  public void updatePresentation()
  {
  }

  /**
   * Moves listener registration from the old state to the new one, so only the current state
   * notifies this view; a state that is not an HTMLState fails the cast with ClassCastException.
   */
  public void setState(IState state)
  {
    if (state != m_HTMLState)
    {
      if (m_HTMLState != null)
        m_HTMLState.removeStateListener(this);

      m_HTMLState = (HTMLState)state;
      if (m_HTMLState != null)
        m_HTMLState.addStateListener(this);
      refresh();
    }
  }

  public Content getContent()
  {
    return m_HTMLState.getContent();
  }
  
  public IState getState()
  {
    return m_HTMLState;
  }
  
  public JComponent getComponent()
  {
    return m_Scroller;
  }

  /**
   * Always return <code>null</code>. HTML pages are not saved.
   */
  public JMenuItem buildSaveMenu()
  { return null; }

  /**
   * Show a context menu for HTML pages.
   *
   * @param pm The popup menu.
   * @param pt Point at which to pop up.
   */
  public void addPopupItems(JPopupMenu pm, Point pt)
  {
    JMenu showMenu = new JMenu(I18N.PERSPECTIVE.getString("SwingHTMLView.HTMLContent"));
    showMenu.add(new CopyAction());

    // Assumes the state's content is an HTMLContent; any other content type fails this cast.
    String mode = ((HTMLContent)m_HTMLState.getContent()).getMode();
    // The launch item is offered only for "in-frame" pages or embedded markup; for any other case
    // the submenu holds just the copy item.
    if ("in-frame".equals(mode) || "embedded".equals(m_HTMLState.getSourceType()))
      showMenu.add(new LaunchAction());

    pm.add(showMenu);
  }

  public void refresh()
  {
    // For example, an embedded source shows the localized HTML_SOURCE text, while a URL source
    // shows the URL with its parameter placeholders filled from the perspective state.
    if ("embedded".equals(m_HTMLState.getSourceType()))
      m_PreviewText = I18N.PERSPECTIVE.getString("SwingHTMLView.HTML_SOURCE");
    else
      m_PreviewText = ArgumentMap.substitute(m_HTMLState.getURL(), this);

    // Invalidating and then validating the scroller makes the layout pick up the new text before
    // the repaint.
    invalidate();
    if (m_Scroller != null)
      m_Scroller.validate();
    repaint();
  }

  public void stateChanged(IState state)
  {
    refresh();
  }

  protected void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D)g;
    Dimension sz = getSize();
    Color color = ViewUtil.getBackground(m_HTMLState);

    g2.setColor(color);
    // Filling one pixel past the size covers the whole area, so no edge is left unpainted.
    g2.fillRect(0, 0, sz.width + 1, sz.height + 1);

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    
    PerspectiveIcons.HTML.paintIcon(this, g2, 5, 5);
    g2.setColor(Color.BLACK);
    // The text baseline at y 35 places the preview below the icon drawn at (5, 5).
    g2.drawString(m_PreviewText, 5, 35);
  }

//////////////////////////////////////////////////////////////////////////////
//
//  Utility
//
//////////////////////////////////////////////////////////////////////////////
  public String getValue(String name, String type)
  {
    // Ignores the type argument and resolves every placeholder name through the perspective
    // state's parameters.
    return m_PerspectiveState.getParameterValue(name);
  }

  /**
   * Nothing needs releasing when another owner takes the clipboard.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
    // do nothing
  }

  private String m_PreviewText = "";

  private PerspectiveState m_PerspectiveState;
  private HTMLState m_HTMLState;
  private JScrollPane m_Scroller;

  /**
   * Action copies the URL, or the embedded HTML, to the clipboard
   */
  public class CopyAction
    extends PerspectiveAction
  {
    public CopyAction()
    {
      super("SwingHTMLView.COPY_URL");
    }

    /**
     * From the <code>ActionListener</code> interface
     */
    public void actionPerformed(ActionEvent e)
    {
      // Copies the raw markup or URL without parameter substitution, unlike refresh and the launch
      // action.
      StringSelection stringSelection = null;
      if ("embedded".equals(m_HTMLState.getSourceType()))
        stringSelection = new StringSelection(m_HTMLState.getHTML());
      else
        stringSelection = new StringSelection(m_HTMLState.getURL());

      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // The outer view is passed as the ClipboardOwner, so ownership loss arrives at
      // lostOwnership.
      clipboard.setContents(stringSelection, SwingHTMLView.this);
    }
  }

  /**
   * Action launches browser
   */
  public class LaunchAction
    extends PerspectiveAction
  {
    public LaunchAction()
    {
      super("SwingHTMLView.LAUNCH_URL");
    }

    /**
     * From the <code>ActionListener</code> interface
     */
    public void actionPerformed(ActionEvent e)
    {
      if ("embedded".equals(m_HTMLState.getSourceType()))
      {
        // Embedded markup is substituted and shown in a modal dialog; the constructor does not
        // return until the dialog is closed.
        new PreviewHTML(ArgumentMap.substitute(m_HTMLState.getHTML(), SwingHTMLView.this));
      }
      else
      {
        IMIMEManager mgr = Elixir.get(IMIMEManager.class);
        MIMEEntry entry = mgr.getEntryForFilename("html");
        String command = entry.getLaunchCommand();
        String url = ArgumentMap.substitute(m_HTMLState.getURL(), SwingHTMLView.this);
  
        // Launch needs both a command and a URL; if either is empty, an error is reported and
        // nothing runs.
        if (StringUtil.notEmpty(command) && StringUtil.notEmpty(url))
        {
          // For example, command "open %s" with URL "page.html" becomes "open page.html"; a
          // command without %s gets the URL appended after a space.
          if (command.indexOf("%s") >= 0)
            command = StringUtil.findAndReplace(command, "%s", url);
          else
            command = command + " " + url;
  
          exec(command);
        }
        else
        {
          Elixir.error("No appropriate browser launcher available.");
        }
      }
    }

    /**
     * An IOException from starting the process is reported through Elixir.error with the localized
     * prefix and does not propagate.
     */
    private void exec(String command)
    {
      try
      {
        RuntimeEx.exec(command);
      }
      catch (IOException ex)
      {
        Elixir.error(I18N.PERSPECTIVE.getString("SwingHTMLView.LAUNCH_ERROR") + ", " + ex.getMessage());
      }
    }
  }

  /**
   * Dialog to preview HTML markup
   */
  private class PreviewHTML
    extends EscapableDialog
    implements ActionListener
  {
    public PreviewHTML(String html)
    {
      // The dialog is modal and owned by the main frame, so it blocks input to that frame while
      // open.
      super(Elixir.get(ElixirFrame.class).getFrame(), true);
      setTitle(I18N.PERSPECTIVE.getString("SwingHTMLView.HTML_PREVIEW"));
      setLocationRelativeTo(Elixir.get(ElixirFrame.class).getFrame());
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

      EkitCore ekitCore = new EkitCore();
      ekitCore.setDocumentText(html);

      getContentPane().add("Center", ekitCore);

      JPanel panel = new JPanel();
      JButton btn = new JButton(I18N.PERSPECTIVE.getString("SwingHTMLView.CLOSE"));
      panel.add(btn);

      btn.addActionListener(this);

      getContentPane().add("South", panel);
      // pack() sizes the dialog before the modal setVisible call, which blocks until the dialog is
      // disposed.
      pack();
      setVisible(true);
    }
    
    /**
     * Disposing the dialog ends the modal wait in the constructor.
     */
    public void actionPerformed(ActionEvent e)
    { dispose(); }   
  }
}
