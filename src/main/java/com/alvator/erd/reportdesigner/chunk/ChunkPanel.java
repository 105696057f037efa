/*
 * Shows one report chunk as a Swing panel with a title bar on top, a white body in the centre and
 * a resize strip at the bottom; a separate plus/minus toggle collapses it. Geometry is kept in
 * model units, where one screen pixel at 100% zoom equals twenty units, so sizes are divided by 20
 * and then scaled by the zoom percentage. The body converts mouse and key input to model
 * coordinates and passes it to the layout tab's current tool. Pressing the bar or the body makes
 * the panel current, which links the tab's tree model and the shared selection manager to this
 * chunk. Subclasses supply the title and can narrow the width through adjustForColumns.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.arch.Elixir;
import com.alvator.command.CommandManager;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.erd.reportdesigner.RowHeader;
import com.alvator.erd.reportdesigner.Ruler;
import com.alvator.erd.reportdesigner.VerticalRuler;
import com.alvator.erd.reportdesigner.dnd.DNDProvider;
import com.alvator.erd.reportdesigner.select.SelectionManager;
import com.alvator.erd.reportdesigner.shape.ChunkShape;
import com.alvator.erd.reportdesigner.tool.SelectionTool;
import com.alvator.erd.reportdesigner.tool.Tool;
import com.alvator.i18n.I18NBypass;
import com.alvator.report2.raw.IChunkPanel;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.Icons;
import com.alvator.ui.StandardColor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public abstract class ChunkPanel extends JPanel implements IChunkPanel, ActionListener
{
  /**
   * Font for the title label in the bar.
   */
  public static final Font BAR_FONT = new Font("SansSerif", Font.PLAIN, 9);
  /**
   * Fixed pixel height of the resize strip, used as its preferred, minimum and maximum height.
   */
  public static final int DRAGGER_HEIGHT = 5;

  /**
   * The ruler must exist before ChunkBody, whose constructor registers on it, and before
   * setZoomPercent, which updates it. Bar's constructor calls the abstract getChunkTitle, which
   * runs before any subclass constructor body has run.
   */
  public ChunkPanel(LayoutTab tab, Chunk chunk)
  {
    assert tab != null;
    assert chunk != null;
    assert chunk.getSection() != null;

    m_LayoutTab = tab;
    m_Chunk = chunk;
    m_Chunk.setChunkPanel(this);
    m_ChunkShape = UiFactory.current().buildShapes(m_Chunk);
    m_SelectionManager = m_LayoutTab.getSelectionManager();
    m_ChunkManager = new ChunkManager(this);
    setLayout(new BorderLayout());

    m_Bar = new Bar();
    m_Ruler = new VerticalRuler(this);
    m_ChunkBody = new ChunkBody();
    m_Dragger = new Dragger();
    m_PlusMinusButton = new PlusMinusButton();
    // The toggle gets the bar's height; its width stays at the 16 pixels forced by its
    // getPreferredSize. It is not added to this panel and is reached through getToggleButton.
    int ww = m_PlusMinusButton.getPreferredSize().width;
    int hh = m_Bar.getPreferredSize().height;
    m_PlusMinusButton.setPreferredSize(new Dimension(ww, hh));

    add(m_Bar, "North");
    add(m_ChunkBody, "Center");
    add(m_Dragger, "South");

    setZoomPercent(100);
    new DNDProvider(this);

    refresh();
  }

  public boolean isReadOnly()
  {
    return m_LayoutTab.isReadOnly();
  }

  /**
   * Only pushes the tab's read-only flag to the vertical ruler.
   */
  public void refresh()
  {
    m_Ruler.setReadOnly(isReadOnly());
  }

  public Chunk getChunk()
  {
    return m_Chunk;
  }

  public ChunkManager getChunkManager()
  {
    return m_ChunkManager;
  }

  public RawReport getReport()
  {
    return m_LayoutTab.getReport();
  }

  public CommandManager getCommandManager()
  {
    return m_LayoutTab.getCommandManager();
  }

  /**
   * Does nothing when the flag is unchanged. Losing current status clears the shared selection,
   * which the assert on gaining it relies on.
   */
  public void setCurrent(boolean b)
  {
    if (b != m_IsCurrent)
    {
      m_IsCurrent = b;
      if (m_IsCurrent)
      {
        m_ChunkBody.requestFocus();
        m_LayoutTab.setTreeModel(m_Chunk.getTreeModel());
        m_SelectionManager.setVRuler(m_Ruler);
        assert m_SelectionManager.getSelectionCount() == 0;
      }
      else // no longer current
      {
        m_SelectionManager.removeAllSelections();
        m_ChunkBody.repaint();
        m_Ruler.setCurrentRange(null);
      }
    }
  }

  /**
   * Any exception while resolving the section's data source yields an empty schema instead of
   * propagating, for example a missing name or a failed lookup.
   */
  public DataSchema getSectionSchema()
  {
    try
    {
      DataSourceManager dsm = Elixir.get(DataSourceManager.class);
      Section s = m_Chunk.getSection();
      String dsName = s.getDataSource();
      DataSource ds = s.getRawReport().getDataSource(dsName);
      IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
      return src.getSchema();
    }
    catch (Exception ex)
    {
      return new DataSchema();
    }
  }

  public SelectionManager getSelectionManager()
  {
    return m_SelectionManager;
  }

  public void setRulersEnabled(boolean b)
  {
    m_RulersEnabled = b;
  }

  @Override
  public boolean isRulersEnabled()
  {
    return m_RulersEnabled;
  }

  /**
   * Returns null while collapsed, so callers must check.
   */
  public VerticalRuler getRuler()
  {
    if (m_Collapsed)
      return null;

    return m_Ruler;
  }

  /**
   * Horizontal positions come from the tab-wide ruler and vertical ones from this panel's own
   * ruler. When rulers are disabled, both return the same shared empty array.
   */
  @Override
  public int[] getHRulers()
  {
    if (m_RulersEnabled)
      return m_LayoutTab.getRuler().getPositions();

    return NO_RULERS;
  }

  @Override
  public int[] getVRulers()
  {
    if (m_RulersEnabled)
      return m_Ruler.getPositions();

    return NO_RULERS;
  }

  public JToggleButton getToggleButton()
  {
    return m_PlusMinusButton;
  }

  // the cursor is shown on the body rather than on the panel itself
  @Override
  public void setCursor(Cursor csr)
  {
    m_ChunkBody.setCursor(csr);
  }

  @Override
  public void repaintBody()
  {
    m_ChunkBody.repaint();
  }

  /**
   * Converts the caller's model-unit rectangle to pixels in place, so the argument is changed. At
   * zoom 100, x=2000 becomes 2000*100/2000=100. Integer division truncates, so small rectangles
   * can shrink to zero.
   */
  public void repaintBody(Rectangle rc)
  {
    rc.x = (rc.x * m_ZoomPercent) / 2000;
    rc.y = (rc.y * m_ZoomPercent) / 2000;
    rc.width = (rc.width * m_ZoomPercent) / 2000;
    rc.height = (rc.height * m_ZoomPercent) / 2000;

    m_ChunkBody.repaint(rc);
  }

  public void focusBody()
  {
    m_ChunkBody.requestFocus();
  }

  /**
   * Assumes the panel sits at least three containers deep, and revalidates from that ancestor so
   * that neighbouring panels are laid out again.
   */
  @Override
  public void updateSize()
  {
    invalidate();
    getParent().getParent().getParent().validate();
  }

  /**
   * Paints the body synchronously first. It then returns body graphics already scaled to model
   * units, so callers draw with model coordinates.
   */
  public Graphics2D getBodyGraphics()
  {
    Dimension sz = m_ChunkBody.getSize();
    m_ChunkBody.paintImmediately(0, 0, sz.width, sz.height);
    Graphics2D g = (Graphics2D)m_ChunkBody.getGraphics();
    double zoom = m_ZoomPercent / 2000.0;
    g.scale(zoom, zoom);
    return g;
  }

  /**
   * Only invalidates, and layout happens on a later validate. The body and the dragger read
   * m_ZoomPercent through their size methods.
   */
  public void setZoomPercent(int zoomPercent)
  {
    m_ZoomPercent = zoomPercent;
    m_Ruler.setZoomPercent(zoomPercent);
    m_Ruler.invalidate();
    invalidate();
  }

  /**
   * Driven by the plus/minus toggle. Collapsing removes the body and the dragger so that only the
   * bar takes space. The row header is rebuilt and the layout refreshed because the panel's height
   * changes.
   */
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    m_Collapsed = !m_Collapsed;
    if (m_Collapsed)
    {
      m_PlusMinusButton.setIcon(Icons.getPlus());
      remove(m_ChunkBody);
      remove(m_Dragger);
    }
    else
    {
      m_PlusMinusButton.setIcon(Icons.getMinus());
      add(m_ChunkBody, "Center");
      add(m_Dragger, "South");
    }

    RowHeader rh = m_LayoutTab.getRowHeader();
    rh.rebuild();
    rh.repaint();

    updateSize();
  }

  public abstract String getChunkTitle();

  /**
   * The default menu comes from the selection tool; subclasses extend it.
   */
  public JPopupMenu getBarPopup(MouseEvent ev)
  {
    return SelectionTool.current().getPopup(this, ev);
  }

  /**
   * Linear search of the report's page setups by the section's setup name. Returns null when the
   * section names none or when no name matches.
   */
  protected PageSetup getPageSetup()
  {
    Section s = m_Chunk.getSection();
    String name = s.getPageSetup();
    if (name != null)
    {
      RawReport report = m_LayoutTab.getReport();
      Iterator<PageSetup> it = report.getPageSetupIterator();
      while (it.hasNext())
      {
        PageSetup ps = it.next();
        if (name.equals(ps.getName()))
          return ps;
      }
    }

    return null;
  }

  /**
   * Printable width of one page times the horizontal page count, then passed to adjustForColumns.
   * For example, width 12240, margins 1440 each and 2 pages gives (12240-2880)*2=18720.
   */
  protected int getChunkWidth(PageSetup ps)
  {
    int width = ps.getWidth();
    width = width - ps.getLeft() - ps.getRight();
    width = width * ps.getHorizontalPageCount();
    return adjustForColumns(ps, width);
  }

  /**
   * Printable width of a single page, with no page count or column adjustment; the body uses it to
   * place page-boundary lines.
   */
  protected int getPageWidth(PageSetup ps)
  {
    int width = ps.getWidth();
    width = width - ps.getLeft() - ps.getRight();
    return width;
  }

  @Override
  public int getChunkWidth()
  {
    // Without a page setup the width is 0, so the body and the dragger get no width.
    PageSetup ps = getPageSetup();
    if (ps != null)
      return getChunkWidth(ps);
    else
      return 0;
  }

  public int getPageWidth()
  {
    PageSetup ps = getPageSetup();
    if (ps != null)
      return getPageWidth(ps);
    else
      return 0;
  }

  // return the screen size of this chunk
  public Dimension getBodySize()
  {
    // Divides by 20 before applying the zoom, so truncation happens in model units. A width of
    // 18720 at zoom 150 gives 936*150/100=1404 pixels.
    return new Dimension(((getChunkWidth() / 20) * m_ZoomPercent) / 100, 
                         ((m_Chunk.getHeight() / 20) * m_ZoomPercent) / 100);
  }

  /**
   * Result is in body pixel coordinates, not model units.
   */
  public Point convertPointFromPanelToBody(Point pt)
  {
    return SwingUtilities.convertPoint(this, pt.x, pt.y, m_ChunkBody);
	}

  public void ensureCurrent()
  {
    m_ChunkBody.ensureCurrent();
  }

  //==============================================
  //
  // P R I V A T E / P R O T E C T E D
  //
  //==============================================

  protected int adjustForColumns(PageSetup ps, int width)
  {
    // Base behaviour keeps the full width; ColumnBasedChunkPanel narrows it to one column.
    return width;
  }

  //==============================================
  //
  // M E M B E R S
  //
  //==============================================

  LayoutTab m_LayoutTab;
  /**
   * Package-visible fields are read directly by the inner classes.
   */
  Chunk m_Chunk;
  ChunkShape m_ChunkShape;
  /**
   * Zoom in percent. Every model-to-pixel conversion divides by it, so zero must never be set.
   */
  int m_ZoomPercent = 100;
  VerticalRuler m_Ruler;
  SelectionManager m_SelectionManager;
  /**
   * True while this panel owns the tab's selection and tree view; handles are drawn only then.
   */
  boolean m_IsCurrent;

  /**
   * True while the body and the dragger are removed from the layout.
   */
  private boolean m_Collapsed;
  private Bar m_Bar;
  private ChunkBody m_ChunkBody;
  private Dragger m_Dragger;
  private PlusMinusButton m_PlusMinusButton;
  private ChunkManager m_ChunkManager;
  private boolean m_RulersEnabled = true;

  /**
   * Shared, never-filled result used when rulers are disabled.
   */
  private static final int [] NO_RULERS = new int [0];
  static final Logger m_Log = Logger.getLogger(ChunkPanel.class);

  //============================================================
  //
  // I N N E R   C L A S S E S
  //
  //============================================================

  //
  //  class PlusMinusButton
  //
  private class PlusMinusButton extends JToggleButton
  {
    /**
     * Starts selected with the minus icon, matching the expanded state. Each click toggles both
     * the button and m_Collapsed.
     */
    public PlusMinusButton()
    {
      setIcon(Icons.getMinus());
      setMargin(new Insets(0, 0, 0, 0));
      setFocusPainted(false);
      setSelected(true);
      addActionListener(ChunkPanel.this);
    }

    public Dimension getPreferredSize()
    {
      Dimension ret = super.getPreferredSize();
      ret.width = 16;
      return ret;
    }
  }

  //==============================================
  //
  //  class Bar
  //
  //==============================================

  protected class Bar extends JPanel
  {
    public Bar()
    {
      setLayout(new BorderLayout());

      m_Label = I18NBypass.newLabel(getChunkTitle());
      m_Label.setFont(BAR_FONT);

      setBorder(BorderFactory.createRaisedBevelBorder());

      add(m_Label, "Center");

      // Lets processMouseEvent receive mouse events even though no listener is registered.
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void paint(Graphics g)
    {
      // Re-reads the title on every paint, so title changes appear without an explicit update.
      m_Label.setText(getChunkTitle());
      super.paint(g);
    }

    protected void processMouseEvent(MouseEvent e)
    {
      super.processMouseEvent(e);

      int id = e.getID();
      // Pressing the bar of a chunk that is not current makes it current and selects the chunk
      // itself. The popup trigger is tested on every event because platforms report it on press or
      // on release.
      if (id == MouseEvent.MOUSE_PRESSED && !m_IsCurrent)
      {
        m_LayoutTab.setCurrentChunk(ChunkPanel.this);
        m_LayoutTab.setTreeModel(m_Chunk.getTreeModel());
        m_SelectionManager.setSelection(m_Chunk);
      }

      if (e.isPopupTrigger())
      {
        JPopupMenu pm = getBarPopup(e);
        if (pm != null)
          pm.show(e.getComponent(), e.getX(), e.getY());
      }
    }

    private JLabel m_Label;
  }


  //
  //  inner class ChunkBody
  //
  private class ChunkBody extends JPanel implements Ruler.MarkerListener
  {

    public ChunkBody()
    {
      // Focus traversal keys are disabled so that Tab reaches processKeyEvent and the current
      // tool.
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
      setFocusTraversalKeysEnabled(false);
      setBackground(Color.white);
      // Marker changes on the vertical ruler repaint the body.
      m_Ruler.addMarkerListener(this);
    }

    @Override
    public void setCursor(Cursor csr)
    {
      super.setCursor(csr);
    }

    /**
     * Preferred, minimum and maximum sizes are all getBodySize, so the layout cannot stretch the
     * body.
     */
    @Override
    public Dimension getPreferredSize()
    {
      return getBodySize();
    }
    @Override
    public Dimension getMinimumSize()
    {
      return getPreferredSize();
    }
    @Override
    public Dimension getMaximumSize()
    {
      return getPreferredSize();
    }

    /**
     * The background is drawn in pixels, then the graphics are scaled to model units for the
     * shape, grid, children and marker lines; handles are drawn only when current. Throwables are
     * logged so that a drawing error does not escape the paint call.
     */
    @Override
    public void paintComponent(Graphics dontUseThis)
    {
      Graphics2D g = (Graphics2D)dontUseThis;

      // draw control areas different color for easy feedback and
      // to show area outside chunk

      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      drawBackground(g);

      // At 100% the scale is 0.05, meaning twenty model units per pixel.
      double zoom = m_ZoomPercent / 2000.0;
      g.scale(zoom, zoom);

      try
      {
        m_ChunkShape.draw(g);
        m_ChunkShape.drawGrid(g, m_ZoomPercent);
        m_ChunkShape.drawShapes(g);
        drawMarkers(g);
        if (m_IsCurrent)
        {
          m_SelectionManager.drawHandles(g);
          m_SelectionManager.drawRanges();
        }
      }
      catch (Throwable t)
      {
        m_Log.error("Error in paintComponent: "+t, t);
      }
    }

    /**
     * Fills the whole body with the control colour, then paints the chunk width white and draws a
     * vertical line at each page boundary. Without a page setup everything stays in the control
     * colour.
     */
    protected void drawBackground(Graphics2D g)
    {
      Dimension sz = getSize();
      g.setColor(SystemColor.control);
      g.fillRect(0, 0, sz.width, sz.height);

      PageSetup ps = getPageSetup();
      if (ps != null)
      {
        sz.width = ((getChunkWidth(ps) / 20) * m_ZoomPercent) / 100;
        g.setColor(Color.white);
        g.fillRect(0, 0, sz.width, sz.height);
        g.setColor(StandardColor.lookup("ERD-Construction-Line"));
        int pageWidth = ((getPageWidth(ps) / 20) * m_ZoomPercent) / 100;
        // Guards the loop, which would never advance with a zero step.
        if (pageWidth > 0)
        {
          for (int x=pageWidth; x<sz.width; x+=pageWidth)
            g.drawLine(x, 0, x, sz.height);
        }
      }
    }

    protected void drawMarkers(Graphics2D g)
    {
      Dimension sz = getSize();
      PageSetup ps = getPageSetup();
      if (ps != null)
      {
        // The graphics are already scaled here, so these values are the chunk width and the body
        // height in model units.
        sz.width = getChunkWidth(ps);
        // Converts the pixel height back to model units: 300 pixels at zoom 100 gives
        // 300*20*100/100=6000.
        sz.height = ((sz.height * 20) * 100) / m_ZoomPercent;
        // The vertical ruler's lines span the width and the tab ruler's lines span the height.
        m_Ruler.drawMarkerLines(g, sz.width);
        m_LayoutTab.getRuler().drawMarkerLines(g, sz.height);
      }
    }

    public void markersChanged()
    {
      repaint();
    }

    /**
     * Unlike a press on the bar, this does not select the chunk.
     */
    public void ensureCurrent()
    {
      if (!m_IsCurrent) 
      {
        m_LayoutTab.setCurrentChunk(ChunkPanel.this);
        m_LayoutTab.setTreeModel(m_Chunk.getTreeModel());
      }
    }

    /**
     * super runs first, so any listeners see pixel coordinates. The event is then translated in
     * place to model coordinates for the tool, and translated back before a popup so the menu
     * opens at the pixel point.
     */
    @Override
    protected void processMouseEvent(MouseEvent ev)
    {
      super.processMouseEvent(ev);
      try
      {
        // scale the event, then handle
        Point pt = ev.getPoint();
        // At zoom 200, pt.x=50 gives 50*2000/200=500, so the offset is 450.
        int x = (pt.x * 20 * 100) / m_ZoomPercent;
        int y = (pt.y * 20 * 100) / m_ZoomPercent;
        int offsetX = x - pt.x;
        int offsetY = y - pt.y;
        ev.translatePoint(offsetX, offsetY);

        Tool currentTool = m_LayoutTab.getCurrentTool();
        switch (ev.getID())
        {
        case MouseEvent.MOUSE_PRESSED:
          ensureCurrent();
          ev.getComponent().requestFocus();
          currentTool.mousePressed(ChunkPanel.this, ev);
          // The popup is checked on both press and release because the trigger differs by
          // platform.
          if (ev.isPopupTrigger())
          {
            ev.translatePoint(-offsetX, -offsetY);
            currentTool.doPopup(ChunkPanel.this, ev);
          }
          break;

        case MouseEvent.MOUSE_RELEASED:
          currentTool.mouseReleased(ChunkPanel.this, ev);
          if (ev.isPopupTrigger())
          {
            ev.translatePoint(-offsetX, -offsetY);
            currentTool.doPopup(ChunkPanel.this, ev);
          }
          break;
        }
      }
      catch (Throwable t)
      {
        m_Log.error("Error in processMouseEvent: "+t, t);
      }
    }

    /**
     * Uses the same pixel-to-model translation as processMouseEvent before handing moves and drags
     * to the tool.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent ev)
    {
      super.processMouseMotionEvent(ev);
      try
      {
        // scale the event, then handle
        Point pt = ev.getPoint();
        int x = (pt.x * 20 * 100) / m_ZoomPercent;
        int y = (pt.y * 20 * 100) / m_ZoomPercent;
        int offsetX = x - pt.x;
        int offsetY = y - pt.y;
        ev.translatePoint(offsetX, offsetY);

        Tool currentTool = m_LayoutTab.getCurrentTool();
        switch (ev.getID())
        {
        case MouseEvent.MOUSE_MOVED:
          currentTool.mouseMoved(ChunkPanel.this, ev);
          break;
        case MouseEvent.MOUSE_DRAGGED:
          currentTool.mouseDragged(ChunkPanel.this, ev);
          break;
        }
      }
      catch (Throwable t)
      {
        m_Log.error("Error in processMouseMotionEvent: "+t, t);
      }
    }

    /**
     * super is not called, so key events go only to the current tool. Key releases are ignored.
     */
    @Override
    protected void processKeyEvent(KeyEvent ev)
    {
      try
      {
        if (ev.getID() == KeyEvent.KEY_PRESSED || ev.getID() == KeyEvent.KEY_TYPED)
        {
          KeyStroke ks = KeyStroke.getKeyStrokeForEvent(ev);
          if (ks != null)
          {
            Tool currentTool = m_LayoutTab.getCurrentTool();
            currentTool.keyPressed(ChunkPanel.this, ks);
          }
        }
      }
      catch (Throwable t)
      {
        m_Log.error("Error in processKeyEvent: "+t, t);
      }
    }

  }


  private static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  private static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

  //
  // DRAGGER
  //
  public class Dragger extends JComponent
  {
    public Dragger()
    {
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      setBorder(BorderFactory.createRaisedBevelBorder());
      setBackground(Color.blue);
    }

    public DragBarState getDragBarState()
    {
      return m_DragBarState;
    }

    /**
     * Not Component.setLocation: y is a pixel change in height, added to the chunk height in model
     * units. y=10 at zoom 100 adds 200. The report is marked dirty.
     */
    public void setLocation(int y)
    {
      m_Chunk.setHeight(m_Chunk.getHeight() + ((y * 20 * 100) / m_ZoomPercent));
      m_ChunkShape.sizeToFitChildren();
      m_Ruler.invalidate();
      invalidate();
      m_LayoutTab.getReport().setDirty(true);
    }

    @Override
    public Dimension getPreferredSize()
    {
      // Matches the body's width.
      return new Dimension((getChunkWidth() / 20 * m_ZoomPercent) / 100, DRAGGER_HEIGHT);
    }
    @Override
    public Dimension getMinimumSize()
    {
      return getPreferredSize();
    }
    @Override
    public Dimension getMaximumSize()
    {
      return getPreferredSize();
    }

    @Override
    protected void processMouseEvent(MouseEvent ev)
    {
      // While handles are locked or the tab is read-only, events are ignored and only the default
      // cursor is shown.
      if (m_Chunk.isLockHandles() || m_LayoutTab.isReadOnly())
      {
        setCursor(DEFAULT_CURSOR);
      }
      else
      {
        setCursor(HAND_CURSOR);
        switch (ev.getID())
        {
        case MouseEvent.MOUSE_PRESSED:
          // The drag state is created on press and cleared on release; the tab drives the drag
          // between them.
          m_DragBarState = new DragBarState(this);
          setBackground(SystemColor.controlShadow);
          m_LayoutTab.startDrag(this, ev);
          break;
        case MouseEvent.MOUSE_RELEASED:
          m_LayoutTab.endDrag(this, ev);
          m_DragBarState = null;
          setBackground(SystemColor.blue);
          break;

        }
      }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent ev)
    {
      if (m_Chunk.isLockHandles() || m_LayoutTab.isReadOnly())
      {
        setCursor(DEFAULT_CURSOR);
      }
      else
      {
        setCursor(HAND_CURSOR);
        switch (ev.getID())
        {
        case MouseEvent.MOUSE_DRAGGED:
          m_LayoutTab.drag(this, ev);
          break;
        }
      }
    }

    private DragBarState m_DragBarState;
  }


  //
  //  DRAG BAR STATE
  //
  public class DragBarState
  {
    /**
     * Sums component locations from the dragger up to the tab, giving the dragger's origin in tab
     * coordinates. The dragger must lie inside the tab's hierarchy for the loop to stop.
     */
    public DragBarState(Dragger d)
    {
      m_MyDragger = d;
      for (Container c = m_MyDragger; c != m_LayoutTab; c=c.getParent())
      {
        Point pt = c.getLocation();
        m_Offset.x += pt.x;
        m_Offset.y += pt.y;
      }
    }

    public Point getOffset()
    {
      return m_Offset;
    }

    /**
     * Returned by reference, so callers share and can change the same instance.
     */
    public Rectangle getRectangle()
    {
      return m_Rectangle;
    }

    private Dragger m_MyDragger;
    private Point m_Offset = new Point();
    private Rectangle m_Rectangle = new Rectangle();
  }

}
