/*
 * Provides the Swing editing view for one report's layout: a toolbar with zoom, section picker,
 * undo/redo and render buttons, a scrollable stack of chunk panels for the selected section with a
 * horizontal ruler and row header, and side tabs for data, shapes and styles above a property
 * table. buildChunks turns the current section into an ordered list of ChunkPanel objects, reusing
 * panels already built for the same chunk. getChunkPanelComponent then stacks that list into a
 * fresh viewport view, after which callers rebuild the row header and reapply zoom. Selection is
 * mirrored both ways between the SelectionManager and the shape tree by one adapter with a
 * reentrancy flag. Property edits repaint the current chunk and mark the report dirty unless it is
 * read-only.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IProgressDisplayer;
import com.alvator.arch.IUINavigator;
import com.alvator.arch.UINavigatorPath;
import com.alvator.arch.UINavigatorUtil;
import com.alvator.command.CommandManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.DetailChunkPanel;
import com.alvator.erd.reportdesigner.chunk.GroupFooterChunkPanel;
import com.alvator.erd.reportdesigner.chunk.GroupHeaderChunkPanel;
import com.alvator.erd.reportdesigner.chunk.PageFooterChunkPanel;
import com.alvator.erd.reportdesigner.chunk.PageHeaderChunkPanel;
import com.alvator.erd.reportdesigner.chunk.SectionFooterChunkPanel;
import com.alvator.erd.reportdesigner.chunk.SectionHeaderChunkPanel;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.reportdesigner.data.DataTree;
import com.alvator.erd.reportdesigner.select.SelectionEvent;
import com.alvator.erd.reportdesigner.select.SelectionListener;
import com.alvator.erd.reportdesigner.select.SelectionManager;
import com.alvator.erd.reportdesigner.shape.ShapeTreeListener;
import com.alvator.erd.reportdesigner.style.StyleTree;
import com.alvator.erd.reportdesigner.tool.SelectionTool;
import com.alvator.erd.reportdesigner.tool.Tool;
import com.alvator.erd.util.DerivedComboBoxModel;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.PageFooter;
import com.alvator.report2.raw.model.PageHeader;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionFooter;
import com.alvator.report2.raw.model.SectionHeader;
import com.alvator.report2.raw.model.Shape;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TopLeftLayoutManager;
import com.alvator.ui.property.PropertyTable;
import com.alvator.ui.property.PropertyTableListener;
import com.alvator.ui.tree.BasicTreeCellRenderer;
import com.alvator.wizard.renderer.RendererWizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class LayoutTab extends JPanel 
                       implements ItemListener,
                                  Ruler.MarkerListener,
                                  PropertyTableListener,
                                  CurrentTab, 
                                  IUINavigator {
  /**
   * Height of the vertical strut placed below the last chunk in getChunkPanelComponent, leaving
   * empty room under the bottom band.
   */
  public static final int BOTTOM_GAP = 100;
  /**
   * Order matters here: m_Section must be set before buildChunks and the HorizontalRuler are
   * created, and buildChunks must run before getChunkPanelComponent and getMaxChunkWidth read
   * m_Chunks.
   */
  public LayoutTab(RawReport report) {
    m_Report = report;
    // The combo model is derived from the report's section list under the "RawReport.Section"
    // property, so the section picker follows that list.
    m_SectionModel = new DerivedComboBoxModel<Section>(m_Report,
                                                       m_Report.getSectionList(),
                                                       "RawReport.Section");
    m_CommandManager = new CommandManager();

    m_SelectionManager = new SelectionManager(m_Report, m_CommandManager);
    setLayout(new BorderLayout());
    setBorder(null);

    m_ToolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
    m_ToolBar.setBorder(BorderFactory.createEmptyBorder());
    m_ToolBar.add(SwingFactory.newLabel("zoom-label"));
    //Zoom combo box
    m_ZoomCombo = SwingFactory.newComboBox("Zoom", LAYOUT_ZOOM_LEVELS);
    m_ZoomCombo.addItemListener(this);
    m_ToolBar.add(m_ZoomCombo);

    m_ToolBar.add(SwingFactory.newLabel("section-label"));
    m_SectionCombo = SwingFactory.newComboBox("Section", m_SectionModel);
    Dimension dim = m_SectionCombo.getPreferredSize();
    dim.width = 200;
    m_SectionCombo.setPreferredSize(dim);
    m_SectionCombo.setRenderer(new SectionComboRenderer());
    // With no sections m_Section stays null, buildChunks yields an empty list and the editor opens
    // blank; only an error is logged.
    if(m_SectionCombo.getItemCount() > 0) {
      m_SectionCombo.setSelectedIndex(0);
      m_Section = (Section)m_SectionCombo.getItemAt(0);
    } else {
      m_Log.error("This report has no sections");
    }
    // The listener is attached after the initial selection, so selecting index 0 cannot reach
    // itemStateChanged, which uses m_Ruler and m_Layout before they exist.
    m_SectionCombo.addItemListener(this);
    m_ToolBar.add(m_SectionCombo);

    m_Redo = m_ToolBar.add(new RedoAction());
    m_Redo.setMargin(new Insets(0,0,0,0));
    m_Undo = m_ToolBar.add(new UndoAction());
    m_Undo.setMargin(new Insets(0,0,0,0));

    // Initial enabled state only; UndoRedoChange keeps both buttons in step afterwards.
    m_Redo.setEnabled(m_CommandManager.canRedo());
    m_Undo.setEnabled(m_CommandManager.canUndo());
    m_CommandManager.addChangeListener(new UndoRedoChange());

    JButton render = m_ToolBar.add(new RenderAction());
    render.setMargin(new Insets(0,0,0,0));
    JButton fastRender = m_ToolBar.add(new FastRenderAction());
    fastRender.setMargin(new Insets(0,0,0,0));

    m_Progress = new JLabel();
    m_Progress.setFont(UIManager.getFont("TextField.Font"));
    m_ToolBar.add(m_Progress);

    buildChunks();
    add(m_ToolBar, BorderLayout.NORTH);
    m_Layout = 
      SwingFactory.newScrollPane("chunk", 
                                 getChunkPanelComponent());

    m_Ruler = new HorizontalRuler(m_Section);
    m_Ruler.addMarkerListener(this);
    // Ruler width tracks the widest chunk; updateZoom recomputes it whenever zoom or the chunk
    // list changes.
    m_Ruler.setWidth(getMaxChunkWidth());
    m_Layout.setColumnHeaderView(m_Ruler);

    m_RowHeader = new RowHeader(this);
    m_Layout.setRowHeaderView(m_RowHeader);

    m_SelectionManager.setHRuler(m_Ruler);

    // The tree starts without a model; setTreeModel supplies one when a chunk becomes current and
    // clears it when none is.
    m_ShapeTree = new JTree((TreeModel)null);
    m_ShapeTree.addMouseListener(new ShapeTreeListener());
    m_ShapeTree.setCellRenderer(new ShapeTreeRenderer());

    m_DataTree  = new DataTree(m_Report);
    m_StyleTree = new StyleTree(m_Report);
    m_PropertyTable = new PropertyTable();
    
    m_PropertyTable.addPropertyTableListener(this);
    JTabbedPane tabs = new JTabbedPane();
    tabs.addTab(I18N.ERD.getString("LayoutTab.data"), m_DataTree.getComponent());
    tabs.addTab(I18N.ERD.getString("LayoutTab.shapes"), SwingFactory.newScrollPane("shape-tree", m_ShapeTree));
    tabs.addTab(I18N.ERD.getString("LayoutTab.styles"), m_StyleTree.getComponent());
    
    JSplitPane side = 
      SwingFactory.newVerticalSplit(tabs, m_PropertyTable);
    // Fixed pixel split between the tabs and the property table; the horizontal split is set
    // proportionally later, in setCurrent.
    side.setDividerLocation(300);
    
    m_HSplit = 
      SwingFactory.newHorizontalSplit(m_Layout,
                                      side);
    m_HSplit.setOneTouchExpandable(true);
    // All extra width goes to the layout area, so resizing the window leaves the side panel's
    // width alone.
    m_HSplit.setResizeWeight(1.0);
    add(m_HSplit, BorderLayout.CENTER);
    
    m_ComponentToolBar = new ComponentToolBar(this);
    add(m_ComponentToolBar.getToolBar(), BorderLayout.WEST);
    
    // One adapter serves both the manager and the tree so both directions share a single
    // m_Selecting flag, which stops each update from echoing back.
    SelectionAdapter sa = new SelectionAdapter();
    m_SelectionManager.addSelectionListener(sa);
    
    m_ShapeTree.addTreeSelectionListener(sa);

    I18N.ERD_MAP.injectComponents("LayoutTab.", this);
  }

  /**
   * Consumes the path one segment at a time: a segment starting with "[" is a toolbar action;
   * otherwise it is a section name, then a chunk title, then shape names. Names in braces form a
   * set, e.g. "{a", "b", "c}": "{a" sets isSet and strips the brace, "b" keeps looping, "c}"
   * clears isSet and ends the loop, so shapes named a, b and c are selected together. A bare name,
   * or "{a}", selects only the shapes with that name.
   */
  public void showUINavigator(UINavigatorPath path) {
    if(path.hasNext()) {
      final String name = path.next();
      if(name.startsWith("[")) {
        //Action
        UINavigatorUtil.processAction(m_ToolBar, name);
      } else {
        //section
        Section section = m_Report.getSection(name);
        if(section != null) {
          //Set the section in the combo box
          m_SectionCombo.setSelectedItem(section);
          if(path.hasNext()) {
            final String chunkName = path.next();
            ChunkPanel cp = getChunkPanel(chunkName);
            if(cp != null) {
              setCurrentChunk(cp);
              if(path.hasNext()) {
                //Is the next one a set?
                List<RawModelElement> elements = new ArrayList<RawModelElement>();
                boolean isSet = false;
                do {
                  String shapeName = path.next();
                  if(shapeName.startsWith("{")) {
                    isSet = true;
                    shapeName = shapeName.substring(1);
                  }
                  if(shapeName.endsWith("}")) {
                    isSet = false;
                    shapeName = shapeName.substring(0, shapeName.length() - 1);
                  }
                  Chunk c = cp.getChunk();
                  addShapes(c, shapeName, elements);
                } while(path.hasNext() && isSet);
                // Replaces the whole selection; if no names matched, the list passed is empty.
                m_SelectionManager.setSelection(elements);
              }
              if(path.hasNext()) {
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Collects every RawElement in the chunk whose "RawElement.Name" value equals shapeName, so
   * duplicate names are all added; other element kinds are skipped.
   */
  private void addShapes(Chunk c, String shapeName, List<RawModelElement> elements) {
    for(RawModelElement rme : c.getRawElementList()) {
      //TODO - There really should be more interface typing so
      //we can genericize things like rawelmentlist
      if(rme instanceof RawElement) {
        Property p = ((RawElement)rme).getProperty(new Name("RawElement.Name"));
        if(shapeName.equals(p.getValue())) {
          elements.add(rme);
        }
      }
    }
  }

  public RawReport getReport() {
    return m_Report;
  }

  /**
   * Name edits are passed to the chunk manager as a changed event for those elements. Height edits
   * on a Chunk change band sizes, so the whole chunk stack, viewport and row header are rebuilt.
   * The dirty flag is set even when no chunk is current.
   */
  public void propertyChanged(Name name, List<? extends PropertyHolder> elements) {
    if(m_CurrentChunk != null) {
      m_CurrentChunk.repaintBody();
      String nameString = name.getName();
      if(nameString.equals("RawElement.Name")) {
        m_CurrentChunk.getChunkManager().fireChangedEvent(elements);
      } else if(nameString.equals("Common.Height")) {  //Heights have changed
        if(containsChunk(elements)) {
          buildChunks();
          m_Layout.setViewportView(getChunkPanelComponent());
          m_RowHeader.rebuild();
          this.validate();
        }
      }
    }
    //The report is now dirty
    if(!isReadOnly()) {
      m_Report.setDirty(true);
    }
  }

  public boolean isReadOnly() {
    return m_Report.getSecurity().isReadOnly();
  }

  /**
   * Called with true when the tab becomes active and false when it stops being active. The 80%
   * divider is applied only on the first call, since a proportional location only takes effect
   * once the split pane is on screen.
   */
  public void setCurrent(boolean b) {
    if(!m_Initialized) {
      m_HSplit.setDividerLocation(.80d);
      m_Initialized = true;
    }
    if(b) {
      //This is active, so refresh the sections
      buildChunks();
      //Make sure that our current chunk is still valid
      if(!m_Chunks.contains(m_CurrentChunk)) {
        setCurrentChunk(null);
      }

      // The scroll position is saved and restored so replacing the viewport view does not jump
      // back to the top.
      JViewport view = m_Layout.getViewport();
      if(view != null) {
        Point pt = view.getViewPosition();
        m_Layout.setViewportView(getChunkPanelComponent());
        view.setViewPosition(pt);
      } else {
        m_Layout.setViewportView(getChunkPanelComponent());
      }
      m_RowHeader.rebuild();
      updateZoom();

      //TODO: Improve this kind of brute force approach
      //when it's just a security change
      m_PropertyTable.setPropertyHolders(m_PropertyTable.getPropertyHolders());
      
      boolean readOnly = isReadOnly();
      m_Ruler.setReadOnly(readOnly);
      m_SelectionManager.setReadOnly(readOnly);
      m_ComponentToolBar.setReadOnly(readOnly);
      m_PropertyTable.setReadOnly(readOnly);

      this.validate();
    } else {
      // Leaving the tab ends any in-progress cell edit.
      m_PropertyTable.disposeEditor();
    }
  }  

  public CommandManager getCommandManager() {
    return m_CommandManager;
  }

  public SelectionManager getSelectionManager() {
    return m_SelectionManager;
  }

  /**
   * Does nothing if cp is already current; otherwise the old panel is turned off before the new
   * one is turned on. Passing null empties the shape tree and the property table.
   */
  public void setCurrentChunk(ChunkPanel cp) {
    if(m_CurrentChunk != cp) {
      if(m_CurrentChunk != null) {
        m_CurrentChunk.setCurrent(false);
      }
      m_CurrentChunk = cp;
      if(m_CurrentChunk != null) {
        m_CurrentChunk.setCurrent(true);
      } else {
        setTreeModel(null);
        m_PropertyTable.setPropertyHolders(emptylist);
      }
    }
  }

  public void setTreeModel(TreeModel model) {
    m_ShapeTree.setModel(model);
  }

  public void setCurrentTool(Tool tool) {
    m_CurrentTool = tool;
  }

  public Tool getCurrentTool() {
    return m_CurrentTool;
  }

  /**
   * The read-only view wraps the live list, so callers see later rebuilds.
   */
  public java.util.List<ChunkPanel> getChunkPanels() {
    return Collections.unmodifiableList(m_Chunks);
  }

  /**
   * Returns the first panel whose title equals name, or null when none matches.
   */
  public ChunkPanel getChunkPanel(String name) {
    for(ChunkPanel s : m_Chunks) {
      if(name.equals(s.getChunkTitle())) {
        return s;
      }
    }
    return null;
  }

  /**
   * Ruler marker moves affect every chunk, so all of them repaint.
   */
  public void markersChanged() {
    for(ChunkPanel s : m_Chunks) {
      s.repaint();
    }
  }

  public RowHeader getRowHeader() {
    return m_RowHeader;
  }

  /**
   * Positions the drag bar's rectangle in this panel's coordinates: the dragger's offset plus the
   * mouse y, sized like the dragger. Nothing is painted until drag runs.
   */
  public void startDrag(ChunkPanel.Dragger dragger, MouseEvent ev) {
    ChunkPanel.DragBarState db = dragger.getDragBarState();
    if(db != null) {
      Point pt = db.getOffset();
      Dimension sz = dragger.getSize();
      Rectangle rc = db.getRectangle();
      rc.x = pt.x;
      rc.y = pt.y + ev.getY();
      rc.width = sz.width;
      rc.height = sz.height;
    }
  }

  /**
   * Repaints the area under the last painted bar to erase it, then hands the raw mouse y to the
   * dragger and validates so the resized chunks are laid out again.
   */
  public void endDrag(ChunkPanel.Dragger dragger, MouseEvent ev) {
    ChunkPanel.DragBarState db = dragger.getDragBarState();
    if(db != null) {
      Rectangle oldRect = db.getRectangle();
      paintImmediately(oldRect);
      int y = ev.getY();
      dragger.setLocation(y);
      //The size of the chunks should have changed, so validate
      validate();
    }
  }

  /**
   * Paints the bar straight onto this component's Graphics instead of through paint, so the
   * previous rectangle is erased with paintImmediately first. The rectangle is changed in place,
   * so the next call erases exactly where this one drew.
   */
  public void drag(ChunkPanel.Dragger dragger, MouseEvent ev) {
    ChunkPanel.DragBarState db = dragger.getDragBarState();
    if(db != null) {
      Rectangle oldRect = db.getRectangle();
      int y = db.getOffset().y + ev.getY();
      Graphics g = getGraphics();
      paintImmediately(oldRect);
      g.setColor(Color.blue);

      //Todo - get correction from insets
      oldRect.y = Math.max(m_ToolBar.getHeight() + m_Layout.getY() + 15, y);
      // Keeps the bar from running past the scroll pane's right edge, less 15 pixels.
      oldRect.width = Math.min(oldRect.width, m_Layout.getWidth() - 15);
      g.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
      g.dispose();
    }
  }

  /**
   * Builds the band order page header, section header, group headers in group order, detail, group
   * footers in reverse order, section footer, page footer. With visible groups A and B this gives
   * GH A, GH B, Detail, GF B, GF A. Any shown band missing from the model is created and stored in
   * the section, so this also edits the report. Panels are reused by their chunk, keeping their
   * state across rebuilds.
   */
  protected void buildChunks() {
    Map<Chunk, ChunkPanel> reuseChunks = new HashMap<Chunk, ChunkPanel>();
    for(ChunkPanel cp : m_Chunks) {
      reuseChunks.put(cp.getChunk(), cp);
    }
    // Cleared only after the reuse map holds every old panel.
    m_Chunks.clear();
    // With no section the list stays empty.
    if(m_Section != null) {
      SectionHeader sh   = m_Section.getSectionHeader();
      PageHeader ph      = m_Section.getPageHeader();
      Detail d           = m_Section.getDetail();
      PageFooter pf      = m_Section.getPageFooter();
      SectionFooter sf   = m_Section.getSectionFooter();

      if(m_Section.isShowPageHeader()) {
        if(ph == null) {
          ph = new PageHeader();
          m_Section.setPageHeader(ph);
        }
        PageHeaderChunkPanel phcp  = 
          (PageHeaderChunkPanel)reuseChunks.get(ph);
        if(phcp == null) {
          phcp = new PageHeaderChunkPanel(this, ph);
        }
        m_Chunks.add(phcp);
      }
      if(m_Section.isShowSectionHeader()) {
        if(sh == null) {
          sh = new SectionHeader();
          m_Section.setSectionHeader(sh);
        }
        SectionHeaderChunkPanel shcp = 
          (SectionHeaderChunkPanel)reuseChunks.get(sh);
        if(shcp == null) {
          shcp = new SectionHeaderChunkPanel(this, sh);
        }
        m_Chunks.add(shcp);
      }

      //Group chunks; footers are nested in reverse order
      List<ChunkPanel> groupFooters = new ArrayList<ChunkPanel>();
      List<Group> groups = m_Section.getGroupList();
      for(Group g : m_Section.getGroupList()) {
        if(g.isGroupHeaderVisible()) {
          GroupHeader gh = g.getGroupHeader();
          if(gh == null) {
            gh = new GroupHeader();
            g.setGroupHeader(gh);
          }
          GroupHeaderChunkPanel ghp = 
            (GroupHeaderChunkPanel)reuseChunks.get(gh);
          if(ghp == null) {
            ghp = new GroupHeaderChunkPanel(this, gh);
          }
          m_Chunks.add(ghp);
        }
        if(g.isGroupFooterVisible()) {
          GroupFooter gf = g.getGroupFooter();
          if(gf == null) {
            gf = new GroupFooter();
            g.setGroupFooter(gf);
          }
          GroupFooterChunkPanel gfp = 
            (GroupFooterChunkPanel)reuseChunks.get(gf);
          if(gfp == null) {
            gfp = new GroupFooterChunkPanel(this, gf);
          }
          // Inserting at the front reverses the footers, so the innermost group closes first.
          groupFooters.add(0, gfp);
        }
      }
      
      // The detail band is always shown and is created when absent.
      if(d == null) {
        d = new Detail();
        m_Section.setDetail(d);
      }
      DetailChunkPanel dcp = 
        (DetailChunkPanel)reuseChunks.get(d);
      if(dcp == null) {
        dcp = new DetailChunkPanel(this, d);
      }
      m_Chunks.add(dcp);
      
      m_Chunks.addAll(groupFooters);
      
      if(m_Section.isShowSectionFooter()) {
        if(sf == null) {
          sf = new SectionFooter();
          m_Section.setSectionFooter(sf);
        }
        SectionFooterChunkPanel sfcp = 
          (SectionFooterChunkPanel)reuseChunks.get(sf);
        if(sfcp == null) {
          sfcp = new SectionFooterChunkPanel(this, sf);
        }
        m_Chunks.add(sfcp);
      }
      if(m_Section.isShowPageFooter()) {
        if(pf == null) {
          pf = new PageFooter();
          m_Section.setPageFooter(pf);
        }
        PageFooterChunkPanel pfcp = 
          (PageFooterChunkPanel)reuseChunks.get(pf);
        if(pfcp == null) {
          pfcp = new PageFooterChunkPanel(this, pf);
        }
        m_Chunks.add(pfcp);
      }
    }
    // Reused panels are refreshed as well, so they pick up model changes since they were built.
    for(ChunkPanel cp : m_Chunks) {
      cp.refresh();
    }
  }

  /**
   * Builds a new container on each call; adding a reused panel to the new box takes it out of the
   * previous one, since a Swing component has only one parent. The gray background shows around
   * the stacked chunks.
   */
  protected JPanel getChunkPanelComponent() {
    final JPanel center = new JPanel(new TopLeftLayoutManager());
    center.setBackground(Color.GRAY);
    Box box = new Box(BoxLayout.Y_AXIS);
    for(ChunkPanel cp : m_Chunks) {
      box.add(cp);
    }
    box.add(Box.createVerticalStrut(BOTTOM_GAP));
    center.add(box);
    return center;
  }

  /**
   * Returns 0 when there are no chunks.
   */
  protected int getMaxChunkWidth() {
    int max = 0;
    for(ChunkPanel cp : m_Chunks) {
      max = Math.max(max, cp.getSize().width);
    }
    return max;
  }

  /**
   * True as soon as any element is a Chunk; an empty list gives false.
   */
  protected boolean containsChunk(List<? extends PropertyHolder> elements) {
    for(Iterator<? extends PropertyHolder> it = elements.iterator(); it.hasNext();) {
      if(it.next() instanceof Chunk) {
        return true;
      }
    }
    return false;
  }


  /**
   * Each combo change delivers a deselect and a select event. Zoom handling is repeatable, and the
   * section branch compares with m_Section, so the second event changes nothing.
   */
  public void itemStateChanged(ItemEvent ev) {
    if(ev.getSource() == m_ZoomCombo) {
      updateZoom();
      validate();
    } else if(ev.getSource() == m_SectionCombo) {
      Section s = (Section)m_SectionCombo.getSelectedItem();
      if(s != m_Section) {
        m_Section = s;
        m_Ruler.setSection(m_Section);
        buildChunks();
        //Section is different so no chunk can be "current"
        setCurrentChunk(null);
        m_Layout.setViewportView(getChunkPanelComponent());
        m_RowHeader.rebuild();
        // Newly created panels do not yet carry the chosen zoom, so it is applied again here.
        updateZoom();
        this.validate();
      }
    }
  }

  /**
   * The combo index selects from the parallel value array, e.g. index 1 ("200%") gives 200. Both
   * arrays must keep the same length and order. The ruler width is recomputed after the panels
   * resize.
   */
  public void updateZoom() {
    int newZoom = LAYOUT_ZOOM_LEVEL_VALUES[m_ZoomCombo.getSelectedIndex()];
    for(ChunkPanel cp : m_Chunks) {
      cp.setZoomPercent(newZoom);
    }
    m_Ruler.setZoomPercent(newZoom);
    m_Ruler.setWidth(getMaxChunkWidth());
  }

  public HorizontalRuler getRuler() {
    return m_Ruler;
  }

  public JScrollPane getLayoutScrollPane() {
    return m_Layout;
  }

  /**
   * m_Selecting breaks the feedback loop: setting tree paths from the manager fires valueChanged,
   * and setting the manager's selection from the tree fires selectionChanged. The flag is reset in
   * finally, and failures are logged instead of propagated to the notifier.
   */
  private class SelectionAdapter implements SelectionListener, TreeSelectionListener {
    public void selectionChanged(SelectionEvent ev) {
      try {
        if(!m_Selecting) {
          m_Selecting = true;
          try {
            // Each selected element is mapped to its tree path through the current chunk's manager
            // and expanded so it is visible.
            TreePath tps[] = new TreePath[m_SelectionManager.getSelectionCount()];
            for(int i = 0; i < tps.length; i++) {
              RawModelElement e = m_SelectionManager.getSelection(i);
              tps[i] = m_CurrentChunk.getChunkManager().getTreePath(e);
              m_ShapeTree.expandPath(tps[i]);
            }
            m_ShapeTree.setSelectionPaths(tps);
            updatePropertySheet(m_SelectionManager.getSelection());
          } finally {
            m_Selecting = false;
          }
        }
      } catch(Throwable t) {
        m_Log.error("Error with notification from selection manager: " + t, t);
      }
    }

    public void valueChanged(TreeSelectionEvent e) {
      try {
        if(!m_Selecting) {
          m_Selecting = true;
          try {
            TreePath tps[] = ((JTree)e.getSource()).getSelectionPaths();
            // A cleared tree selection gives null paths; the manager then keeps its previous
            // selection.
            if(tps != null) {
              List<RawModelElement> elements = new ArrayList<RawModelElement>();
              for(int i = 0; i < tps.length; i++) {
                // The last path component is the model element itself.
                elements.add((RawModelElement)tps[i].getLastPathComponent());
              }
              m_SelectionManager.setSelection(elements);
              m_CurrentChunk.repaintBody();
              updatePropertySheet(elements);
            }
          } finally {
            m_Selecting = false;
          }
        }
      } catch(Throwable t) {
        m_Log.error("Error with notification from selection tree: " + t, t);
      }
    }

    private boolean m_Selecting;

    private void updatePropertySheet(List<? extends PropertyHolder> elements) {
      m_PropertyTable.setPropertyHolders(elements);
    }
  }

  /**
   * Labels each tree node with its element's shape name and icon; an element without a shape shows
   * the text "null" and no icon.
   */
  public static class ShapeTreeRenderer extends BasicTreeCellRenderer {
    protected String getName(Object o) {
      Shape s = ((RawModelElement)o).getShape();
      if(s != null) {
        return s.getName();
      } else {
        return "null";
      }
    }

    protected Icon getIcon(Object o) {
      Shape s = ((RawModelElement)o).getShape();
      if(s != null) {
        return s.getIcon();
      } else {
        return null;
      }
    }
  }
  
  /**
   * Opens the data source wizard on its filter page for the current section's data source, or
   * shows a message when the section names no known data source.
   */
  private class FilterAction extends ERDAction {
    public FilterAction() {
      super("Report.Filter");
    }

    public void actionPerformed(ActionEvent e) {
      String name = m_Section.getDataSource();
      DataSource ds = m_Report.getDataSource(name);
      ElixirFrame frame = Elixir.get(ElixirFrame.class);
      if(ds != null) {
        AddDataSourceWizard adw = new AddDataSourceWizard(m_Report, ds);
        adw.setShowFilterPage(true);
        frame.showWizard(adw);
      } else {
        JOptionPane.showMessageDialog(frame.getFrame(), 
                                      I18N.ERD.getObject("Filter.NoDataSource"));
      }
    }
  }
  
  /**
   * Registers itself as the frame's progress displayer, so render progress text appears in
   * m_Progress; the renderer's completion text is swapped for the localized one.
   */
  private class RenderAction extends ERDAction implements IProgressDisplayer {
    public RenderAction() {
      super("Report.Render");
    }
    
    public void actionPerformed(ActionEvent e) {
      RendererWizard wiz = new RendererWizard(m_Report, true);
      ElixirFrame frame = Elixir.get(ElixirFrame.class);
      frame.setProgressDisplayer(this);
      frame.showWizard(wiz);
    }
    
    public void setProgress(String s) {
      if(RENDERING_COMPLETE.equals(s)) {
        s = RENDERING_COMPLETE_UI;
      }
      m_Progress.setText(s);
    }

  }

  /**
   * Finishes the renderer at once when the wizard can finish and is not read-only; otherwise the
   * wizard is shown so the user can complete it.
   */
  private class FastRenderAction extends ERDAction implements IProgressDisplayer {
    public FastRenderAction() {
      super("Report.FastRender");
    }

    public void actionPerformed(ActionEvent e) {
      RendererWizard wiz = new RendererWizard(m_Report, true);
      ElixirFrame frame = Elixir.get(ElixirFrame.class);
      frame.setProgressDisplayer(this);
      if(wiz.canFinish() && !wiz.isReadOnly()) {
        wiz.performFinish();
      } else {
        frame.showWizard(wiz);
      }
    }

    public void setProgress(String s) {
      if(RENDERING_COMPLETE.equals(s)) {
        s = RENDERING_COMPLETE_UI;
      }
      m_Progress.setText(s);
    }
  }


  /**
   * Keeps both buttons matching what the command manager can undo or redo after any change.
   */
  private class UndoRedoChange implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      m_Redo.setEnabled(m_CommandManager.canRedo());
      m_Undo.setEnabled(m_CommandManager.canUndo());
    }
  }
  
  private class RedoAction extends ERDAction {
    public RedoAction() {
      super("Report.Redo");
    }

    /**
     * Checks canRedo first, so a stale button press does nothing.
     */
    public void actionPerformed(ActionEvent e) {
      if(m_CommandManager.canRedo()) {
        m_CommandManager.redo();
      }
      m_Redo.setEnabled(m_CommandManager.canRedo());
    }
  }

  private class UndoAction extends ERDAction {
    public UndoAction() {
      super("Report.Undo");
    }

    /**
     * Checks canUndo first, so a stale button press does nothing.
     */
    public void actionPerformed(ActionEvent e) {
      if(m_CommandManager.canUndo()) {
        m_CommandManager.undo();
      }
      m_Undo.setEnabled(m_CommandManager.canUndo());
    }
  }

  static final Logger m_Log = Logger.getLogger(LayoutTab.class);
  private JToolBar m_ToolBar = SwingFactory.newToolBar(); 
  private ComponentToolBar m_ComponentToolBar;
  private List<ChunkPanel> m_Chunks = new ArrayList<ChunkPanel>();
  private JComboBox m_ZoomCombo;
  private JComboBox m_SectionCombo;
  private JButton m_Undo;
  private JButton m_Redo;
  private HorizontalRuler m_Ruler;
  private RowHeader m_RowHeader;
  private DataTree m_DataTree;
  private StyleTree m_StyleTree;
  /**
   * New tabs start with the selection tool.
   */
  private Tool m_CurrentTool = new SelectionTool();
  /**
   * The progress text compared in setProgress to detect a finished render.
   */
  private static final String RENDERING_COMPLETE = "Rendering Complete";
  private static final String RENDERING_COMPLETE_UI = I18N.ERD.getString("LayoutTab.RenderingComplete");
  private CommandManager m_CommandManager;
  /**
   * Shared empty list used to clear the property table.
   */
  private static List<PropertyHolder> emptylist = Collections.emptyList();
  private JSplitPane m_HSplit;
  /**
   * Set by the first setCurrent call so the divider is placed only once.
   */
  private boolean m_Initialized;
  RawReport m_Report;
  /**
   * Section whose chunks are shown; null when the report has no sections.
   */
  private Section m_Section;
  SelectionManager m_SelectionManager;
  ChunkPanel       m_CurrentChunk;
  PropertyTable m_PropertyTable;
  JTree            m_ShapeTree;
  JLabel           m_Progress;
  private DerivedComboBoxModel<Section> m_SectionModel;
  private JScrollPane m_Layout;
  /**
   * Labels for the zoom combo, in the same order as LAYOUT_ZOOM_LEVEL_VALUES.
   */
  private static final String LAYOUT_ZOOM_LEVELS[] = new String[] { "100%", "200%", "300%", "400%" };
  private static final int LAYOUT_ZOOM_LEVEL_VALUES[] = {100, 200, 300, 400};
}
