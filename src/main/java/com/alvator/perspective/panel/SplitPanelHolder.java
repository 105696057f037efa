/*
 * Shows a SplitPanel model as a Swing container that lays its child panel holders out in one
 * GridBagLayout row or column, with thin draggable splitters between them. The constructor links
 * the model to this holder, installs the drop listener only when perspectives are editable, and
 * calls resizeViews, which rebuilds every child component from the model's panel iterator.
 * Dragging a splitter draws a gray guide bar, and releasing it turns the position into new weights
 * for the two neighbouring panels, rebuilds, and marks the perspective dirty. Dropped repository
 * files are looked up by path and turned into new views through the Add* actions.
 */
package com.alvator.perspective.panel;

import com.alvator.arch.Elixir;
import com.alvator.arch.html.HTMLFileType;
import com.alvator.arch.swf.SwfFileType;
import com.alvator.ensemble.DataSourceFileType;
import com.alvator.erd.TemplateFileType;
import com.alvator.erd.images.ImageGifFileType;
import com.alvator.erd.images.ImageJPGFileType;
import com.alvator.erd.images.ImagePNGFileType;
import com.alvator.map.MapFileType;
import com.alvator.perspective.PerspectiveFileType;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.view.AddChart;
import com.alvator.perspective.view.AddCube;
import com.alvator.perspective.view.AddGlint;
import com.alvator.perspective.view.AddGrid;
import com.alvator.perspective.view.AddHTML;
import com.alvator.perspective.view.AddImage;
import com.alvator.perspective.view.AddMap;
import com.alvator.perspective.view.AddReport;
import com.alvator.perspective.view.AddSWF;
import com.alvator.perspective.view.AddSWFChart;
import com.alvator.perspective.view.AddTable;
import com.alvator.perspective.view.PerspectiveLayout;
import com.alvator.report2.ui.type.GlintFileType;
import com.alvator.ui.SwingUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Class to represent a SplitPanel object in GUI.
 *
 */
public class SplitPanelHolder extends PanelHolder
{
    //
    //  Constructor
    //
    public SplitPanelHolder(PerspectiveLayout tab,SplitPanel p) {
        super(tab);
        setBorder(null);
        m_SplitPanel = p;
        // Registering this holder on the model lets a parent SplitPanelHolder find it through
        // child.getHolder() when the parent rebuilds its own layout.
        p.setHolder(this);
        m_Layout = new GridBagLayout();
        setLayout(m_Layout);
        // A drop target is installed only in editable mode, so a read-only perspective never
        // accepts drags at all.
        if (PerspectiveFileType.isEditable()) {
            SwingUtil.setupDropTarget(this,m_DTL);
        }
        // Field initializers such as m_Holders and m_Splitters run right after super(tab), so they
        // already exist when resizeViews clears them here.
        resizeViews();
    }

    //
    //  Get the Panel being project
    //
    public Panel getPanel() {
        return m_SplitPanel;
    }

    //
    //  Get the SplitPanel containing this one
    //
    public SplitPanel getSplitPanel() {
        return m_SplitPanel.getParent();
    }

    /** React to change in an individual view */
    public void panelChanged(String facet) {
        // A direction change swaps row and column layout, so the whole component tree must be
        // rebuilt; every other facet goes to the superclass.
        if ("Direction".equals(facet)) {
            resizeViews();
        }
        else {
            super.panelChanged(facet);
        }
    }

    /** Refresh this view */
    public void refresh() {
        // Only direct children that are PanelHolders are refreshed, so Splitters are skipped, and
        // nested SplitPanelHolders carry the refresh down their own subtree.
        Component[] cs = getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof PanelHolder) {
                ((PanelHolder)cs[i]).refresh();
            }
        }
    }

    /** Get the card this panel is on */
    public Card getCard() {
        // The walk starts at this split panel itself, so a panel that is a Card returns itself.
        // The assert is checked only with assertions enabled; otherwise a chain without a Card
        // returns null.
        SplitPanel p = m_SplitPanel;
        while (p != null && !(p instanceof Card)) p = p.getParent();
        assert p != null;
        return (Card)p;
    }

    //*********************************************************************************
    //
    //  Internal implementation
    //
    //  Accept drops of Elixir objects we know about
    //
    private class DTL implements DropTargetListener {
        
        /**
         * The |= loop accepts the drag if any one of ViewPanelHolder.FLAVORS is offered; with
         * drag-drop disabled or no match, the drag is rejected.
         */
        public void dragEnter(DropTargetDragEvent dtde) {
            if (isDragDropEnabled()) {
                boolean supported = false;
                for (int i = 0; i < ViewPanelHolder.FLAVORS.length; i++) {
                    supported |= dtde.isDataFlavorSupported(ViewPanelHolder.FLAVORS[i]);
                }
                if (supported) { dtde.acceptDrag(dtde.getDropAction()); return; }
            }
            dtde.rejectDrag();
        }
        /**
         * dragOver repeats the dragEnter test on every move, so the accept or reject state stays
         * the same for the whole drag.
         */
        public void dragOver(DropTargetDragEvent dtde) {
            if (isDragDropEnabled()) {
                boolean supported = false;
                for (int i = 0; i < ViewPanelHolder.FLAVORS.length; i++) {
                    supported |= dtde.isDataFlavorSupported(ViewPanelHolder.FLAVORS[i]);
                }
                if (supported) { dtde.acceptDrag(dtde.getDropAction()); return; }
            }
            dtde.rejectDrag();
        }
        public void dropActionChanged(DropTargetDragEvent dtde) { }
        /**
         * Unlike the drag checks, this tests the Transferable itself. The branches are tried in
         * order and the first supported flavor wins, so data that offers both a data source and an
         * image path is handled as a data source.
         */
        public void drop(DropTargetDropEvent dtde) {
            Transferable t = dtde.getTransferable();
            if (isDragDropEnabled()) {
                boolean supported = false;
                for (int i = 0; i < ViewPanelHolder.FLAVORS.length; i++) {
                    supported |= t.isDataFlavorSupported(ViewPanelHolder.FLAVORS[i]);
                }
                if (supported) {
                    try {
                        dtde.acceptDrop(dtde.getDropAction());
                        if (t.isDataFlavorSupported(DataSourceFileType.DATASOURCE_FLAVOR)) {
                            String path = (String)t.getTransferData(DataSourceFileType.DATASOURCE_FLAVOR);
                            // dropComplete(true) is reported before the repository lookup and the
                            // view action run, so the drag source sees success even if a later
                            // step throws.
                            dtde.dropComplete(true);
                            Repository r = Elixir.get(Repository.class);
                            FileObject fo = r.getFile(path);
                            // Every drop passes side 1 together with the drop location, and that
                            // location is used only to place the data-source popup.
                            dropDataSource(fo,dtde.getLocation(),1);
                        }
                        else if (t.isDataFlavorSupported(GlintFileType.TEMPLATE_FLAVOR)) {
                            String path = (String)t.getTransferData(GlintFileType.TEMPLATE_FLAVOR);
                            dtde.dropComplete(true);
                            Repository r = Elixir.get(Repository.class);
                            FileObject fo = r.getFile(path);
                            dropGlint(fo,dtde.getLocation(),1);
                        }
                        else if (t.isDataFlavorSupported(TemplateFileType.TEMPLATE_FLAVOR)) {
                            String path = (String)t.getTransferData(TemplateFileType.TEMPLATE_FLAVOR);
                            dtde.dropComplete(true);
                            Repository r = Elixir.get(Repository.class);
                            FileObject fo = r.getFile(path);
                            dropReport(fo,dtde.getLocation(),1);
                        }
                        else if (t.isDataFlavorSupported(ImagePNGFileType.FLAVOR)) {
                            String path = (String)t.getTransferData(ImagePNGFileType.FLAVOR);
                            dtde.dropComplete(true);
                            Repository r = Elixir.get(Repository.class);
                            FileObject fo = r.getFile(path);
                            dropImage(fo,dtde.getLocation(),1);
                        }
                        else if (t.isDataFlavorSupported(ImageJPGFileType.FLAVOR)) {
                            String path = (String)t.getTransferData(ImageJPGFileType.FLAVOR);
                            dtde.dropComplete(true);
                            Repository r = Elixir.get(Repository.class);
                            FileObject fo = r.getFile(path);
                            dropImage(fo,dtde.getLocation(),1);
                        }                        
                        else if (t.isDataFlavorSupported(ImageGifFileType.FLAVOR)) {
                            String path = (String)t.getTransferData(ImageGifFileType.FLAVOR);
                            dtde.dropComplete(true);
                            Repository r = Elixir.get(Repository.class);
                            FileObject fo = r.getFile(path);
                            dropImage(fo,dtde.getLocation(),1);
                        }
                        else if (t.isDataFlavorSupported(HTMLFileType.HTML_FLAVOR)) {
                            String path = (String)t.getTransferData(HTMLFileType.HTML_FLAVOR);
                            dtde.dropComplete(true);
                            Repository r = Elixir.get(Repository.class);
                            FileObject fo = r.getFile(path);
                            dropHTML(fo,dtde.getLocation(),1);
                        }
                        else if (t.isDataFlavorSupported(SwfFileType.SWF_FLAVOR)) {
                            String path = (String)t.getTransferData(SwfFileType.SWF_FLAVOR);
                            dtde.dropComplete(true);
                            Repository r = Elixir.get(Repository.class);
                            FileObject fo = r.getFile(path);
                            dropSWF(fo,dtde.getLocation(),1);
                        }
                        else if (t.isDataFlavorSupported(MapFileType.MAP_FLAVOR)) {
                            String path = (String)t.getTransferData(MapFileType.MAP_FLAVOR);
                            dtde.dropComplete(true);
                            Repository r = Elixir.get(Repository.class);
                            FileObject fo = r.getFile(path);
                            dropMap(fo,dtde.getLocation(),1);
                        }
                        // Returning here keeps an accepted drop from reaching rejectDrop below.
                        return;
                    }
                    catch (Exception ex) {
                        m_Log.error("Error dropping: "+ex,ex);
                        // After dropComplete(true) has already been called, a second dropComplete
                        // can throw InvalidDnDOperationException, which is swallowed so that only
                        // the first error is logged.
                        try { dtde.dropComplete(false); } catch (InvalidDnDOperationException ex2) { }
                        return;
                    }
                }
            }
            // Reached when drag-drop is disabled or none of the accepted flavors is offered.
            dtde.rejectDrop();
            dtde.dropComplete(false);
        }
        public void dragExit(DropTargetEvent dte) { }
    }

    //
    //  Resize the sub-components
    //
    public void resizeViews() {
        // The layout is rebuilt from scratch, so both lists and all components are cleared first.
        // Old splitters are discarded, and their list indexes are reassigned below.
        m_Splitters.clear();
        m_Holders.clear();
        removeAll();

        // The same constraints object is reused for every component. GridBagLayout.setConstraints
        // stores a clone, so changing gc afterwards does not affect components already placed.
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 100;
        gc.weighty = 100;

        boolean horizontal = isHorizontal();

        // RELATIVE on the split axis places each component after the previous one, while the other
        // axis stays fixed at cell 0. The cross-axis weight stays 100, so every child fills the
        // full height of a row or the full width of a column.
        if (horizontal) {
            gc.gridx = GridBagConstraints.RELATIVE;
            gc.gridy = 0;
        }
        else {
            gc.gridx = 0;
            gc.gridy = GridBagConstraints.RELATIVE;
        }

        Iterator<Panel> it = m_SplitPanel.getPanelIterator();
        while (it.hasNext()) {
            Panel child = it.next();
            PanelHolder holder = child.getHolder();
            m_Holders.add(holder);
            add(holder);
            if (horizontal) {
                // A minimized child gets weight 0, so it keeps only its preferred size and its
                // neighbours share the extra space.
                gc.weightx = child.isMinimized()?0:child.getWeight();
                m_Layout.setConstraints(holder,gc);
            }
            else {
                gc.weighty = child.isMinimized()?0:child.getWeight();
                m_Layout.setConstraints(holder,gc);
            }
            // A splitter follows only a child that is not minimized and not the last one. For
            // children A(50) and B(50) this yields A, splitter 0, B, and splitter 0 gets
            // m_HolderIndex 0, so it adjusts holders 0 and 1.
            if (!child.isMinimized() && it.hasNext()) {
                Splitter s = new Splitter(m_Splitters.size());
                s.m_HolderIndex = m_Holders.size()-1;
                m_Splitters.add(s);
                add(s);
                if (horizontal) {
                    // Weight 0 keeps the splitter at its 4-pixel preferred size along the split
                    // axis.
                    gc.weightx = 0;
                }
                else {
                    gc.weighty = 0;
                }
                m_Layout.setConstraints(s,gc);
            }
        }
    }

    /**
     * Thin bar between two holders that turns a mouse drag into new weights for the panels on
     * either side of it.
     */
    private class Splitter extends JComponent {

        public Splitter(int pos) {
            m_Position = pos;
            m_Horizontal = isHorizontal();
            // The cursor shows the resize direction: east-west for a horizontal split, north-south
            // for a vertical one.
            setCursor(Cursor.getPredefinedCursor(m_Horizontal ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR));
            // Enabling these event masks makes processMouseEvent and processMouseMotionEvent run
            // even though no listeners are added.
            enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }

        public Dimension getPreferredSize() {
            return new Dimension(4,4);
        }

        protected void processMouseEvent(MouseEvent e) {
            int id = e.getID();
            // On press, the drag range is fixed in parent coordinates: from the far edge of the
            // previous splitter to the near edge of the next one, or to the parent's edge for the
            // last splitter. The first splitter keeps m_Min at its default 0, because resizeViews
            // always creates new splitters.
            if (id == MouseEvent.MOUSE_PRESSED) {
                if (m_Horizontal) {
                    if (m_Position > 0) {
                        Splitter prev = m_Splitters.get(m_Position-1);
                        m_Min = prev.getX()+prev.getWidth();
                    }
                    if (m_Position < m_Splitters.size()-1) {
                        Splitter next = m_Splitters.get(m_Position+1);
                        m_Max = next.getX();
                    }
                    else {
                        m_Max = getParent().getWidth();
                    }
                }
                else {
                    if (m_Position > 0) {
                        Splitter prev = m_Splitters.get(m_Position-1);
                        m_Min = prev.getY()+prev.getHeight();
                    }
                    if (m_Position < m_Splitters.size()-1) {
                        Splitter next = m_Splitters.get(m_Position+1);
                        m_Max = next.getY();
                    }
                    else {
                        m_Max = getParent().getHeight();
                    }
                }
            }
            else if (id == MouseEvent.MOUSE_RELEASED) {
                Point pt = e.getPoint();
                Container parent = getParent();
                Point upPt = SwingUtilities.convertPoint(this,pt,parent);
                if (m_Horizontal) {
                    // The release point is clamped to 5 pixels inside the range, so neither panel
                    // can be dragged to zero size.
                    if (upPt.x < m_Min+5) upPt.x = m_Min+5;
                    if (upPt.x > m_Max-5) upPt.x = m_Max-5;
                    int width = upPt.x-m_Min;

                    Panel first = m_Holders.get(m_HolderIndex).getPanel();
                    Panel second = m_Holders.get(m_HolderIndex+1).getPanel();
                    int totalWeight = first.getWeight()+second.getWeight();
                    int totalWidth = m_Max-m_Min;
                    // The pair's combined weight is split in proportion to the distance from
                    // m_Min. With m_Min 0, m_Max 400, release at x 100 and weights 50 and 50, the
                    // first gets 100*100/400 = 25. Integer division truncates, and the second
                    // takes the remainder, 75, so the total stays 100.
                    int firstWeight = width*totalWeight/totalWidth;
                    int secondWeight = totalWeight-firstWeight;

                    first.setWeight(firstWeight);
                    second.setWeight(secondWeight);
                }
                else {
                    if (upPt.y < m_Min+5) upPt.y = m_Min+5;
                    if (upPt.y > m_Max-5) upPt.y = m_Max-5;
                    int height = upPt.y-m_Min;
                    Panel first = m_Holders.get(m_HolderIndex).getPanel();
                    Panel second = m_Holders.get(m_HolderIndex+1).getPanel();
                    int totalWeight = first.getWeight()+second.getWeight();
                    int totalHeight = m_Max-m_Min;
                    int firstWeight = height*totalWeight/totalHeight;
                    int secondWeight = totalWeight-firstWeight;
                
                    first.setWeight(firstWeight);
                    second.setWeight(secondWeight);
                }
                // Rebuilding applies the new weights as constraints, validate recomputes the
                // sizes, and the perspective is marked dirty to record the change. Clearing
                // m_LastPt keeps the next drag from erasing a stale bar.
                resizeViews();
                m_PerspectiveLayout.validate();
                Perspective p = getPerspective();
                p.setDirty(true);
                m_LastPt = null;
            }
            // Passing the event on lets any registered mouse listeners still be notified.
            super.processMouseEvent(e);
        }

        protected void processMouseMotionEvent(MouseEvent e) {
            int id = e.getID();
            // The guide bar is painted straight onto the parent's Graphics. Before each new bar is
            // drawn, the strip under the previous one is repainted at once to erase it, and the
            // bar is clamped to the same 5-pixel margins used on release.
            if (id == MouseEvent.MOUSE_DRAGGED) {
                Container parent = getParent();
                Dimension sz = parent.getSize();
                Point pt = e.getPoint();
                pt = SwingUtilities.convertPoint(this,pt,parent);
                Graphics g = parent.getGraphics();
                g.setColor(Color.gray);
                if (m_Horizontal) {
                    if (m_LastPt != null) {
                        ((JComponent)parent).paintImmediately(m_LastPt.x-2,0,5,sz.height);
                    }
                    if (pt.x < m_Min+5) pt.x = m_Min+5;
                    if (pt.x > m_Max-5) pt.x = m_Max-5;
                    g.fillRect(pt.x-2,0,5,sz.height);
                }
                else {
                    if (m_LastPt != null) {
                        ((JComponent)parent).paintImmediately(0,m_LastPt.y-2,sz.width,5);
                    }
                    if (pt.y < m_Min+5) pt.y = m_Min+5;
                    if (pt.y > m_Max-5) pt.y = m_Max-5;
                    g.fillRect(0,pt.y-2,sz.width,5);
                }
                m_LastPt = pt;
                // getGraphics returns a new Graphics on each call, so it is disposed after every
                // drag event.
                g.dispose();
            }
        }

        /**
         * Index of this splitter in m_Splitters; the press handler uses it to find the
         * neighbouring splitters.
         */
        private int m_Position;
        /**
         * Index in m_Holders of the panel left of or above this splitter; the next index is the
         * panel on the other side.
         */
        private int m_HolderIndex;
        private boolean m_Horizontal;
        /**
         * Where the guide bar was last drawn, in parent coordinates, or null when no bar is on
         * screen.
         */
        private Point m_LastPt;
        /**
         * Drag bounds in parent coordinates, set on mouse press and used to clamp both drag and
         * release.
         */
        private int m_Min;
        private int m_Max;
    }

    /**
     * Any other direction value, including null, is treated as a vertical split.
     */
    protected boolean isHorizontal() { return "horizontal".equals(m_SplitPanel.getDirection()); }
    public Perspective getPerspective() { return m_PerspectiveLayout.getPerspective(); }
    /**
     * A data source can become several kinds of view, so a popup at the drop point lets the user
     * choose one. The other drop methods below run their single action at once with a null event
     * and ignore the point.
     */
    protected void dropDataSource(FileObject fo,Point pt,int side) {
        Perspective p = getPerspective();
        JPopupMenu pm = new JPopupMenu();
        pm.add(new AddChart(this,side,fo,p));
        pm.add(new AddCube(this,side,fo,p));
        pm.add(new AddGrid(this,side,fo,p));
        pm.add(new AddSWF(this,side,fo,p));
        pm.add(new AddSWFChart(this,side,fo,p));
        pm.add(new AddTable(this,side,fo,p));
        pm.show(this,pt.x,pt.y);
    }
    protected void dropGlint(FileObject fo,Point pt,int side) {
        Perspective p = getPerspective();
        Action a = new AddGlint(this,side,fo,p);
        a.actionPerformed(null);
    }
    protected void dropImage(FileObject fo,Point pt,int side) {
        Perspective p = getPerspective();
        Action a = new AddImage(this,side,fo,p);
        a.actionPerformed(null);
    }
    protected void dropHTML(FileObject fo,Point pt,int side) {
        Perspective p = getPerspective();
        Action a = new AddHTML(this,side,fo,p);
        a.actionPerformed(null);
    }
    protected void dropSWF(FileObject fo,Point pt,int side) {
        Perspective p = getPerspective();
        Action a = new AddSWF(this,side,fo,p);
        a.actionPerformed(null);
    }
    protected void dropMap(FileObject fo,Point pt,int side) {
        Perspective p = getPerspective();
        Action a = new AddMap(this,side,fo,p);
        a.actionPerformed(null);
    }
    protected void dropReport(FileObject fo,Point pt,int side) {
        Perspective p = getPerspective();
        Action a = new AddReport(this,side,fo,p);
        a.actionPerformed(null);
    }
    protected JMenuItem menuItem(String name,ActionListener al) {
        JMenuItem mi = new JMenuItem(name);
        mi.addActionListener(al);
        return mi;
    }

    /**
     * Holders in the model's iterator order; a Splitter's m_HolderIndex refers to positions in
     * this list.
     */
    protected List<PanelHolder> m_Holders = new ArrayList<PanelHolder>();
    /**
     * Each splitter sits at the index held in its own m_Position, so the press handler can find
     * its neighbours here.
     */
    protected List<Splitter> m_Splitters = new ArrayList<Splitter>();
    protected SplitPanel m_SplitPanel;
    /**
     * Created by a field initializer, so it is ready before the constructor installs it as the
     * drop listener.
     */
    protected DTL m_DTL = new DTL();
    /**
     * Kept in a field so resizeViews can set constraints for each component it adds.
     */
    protected GridBagLayout m_Layout;

    private static final Logger m_Log = Logger.getLogger(SplitPanelHolder.class);
}
