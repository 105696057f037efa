/*
 * Mouse and keyboard handling for the selection mode of a ChunkPanel. A press picks one of three
 * sub-tools and stores it in m_Tracker: a HandleTracker when the pointer is over handles of the
 * current selection, a HandleTracker after selecting the element under the pointer, or a
 * RectangleTracker for rubber-band selection on empty space. Drag and release events are forwarded
 * to that tracker, and it is dropped on release. Handle drags are recorded as HandleCommand
 * objects for undo and redo. Keys move, group, copy and step through the selection via the panel's
 * chunk manager, and the popup menu is built from the selection and its shapes' actions.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.command.Command;
import com.alvator.command.CommandManager;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.component.ComponentRegistry;
import com.alvator.erd.reportdesigner.select.SelectionManager;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.shape.GroupShape;
import com.alvator.erd.reportdesigner.shape.Handle;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.ShapeGroup;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class SelectionTool implements Tool {
    /**
     * Distance, in the coordinates of the mouse events, that the pointer must travel from the
     * press point before a handle drag starts; smaller movements are treated as a click.
     */
    public static final int TOLERANCE = 60;
    /**
     * Most recently constructed instance, set by the constructor and returned by current(); null
     * until one is created.
     */
    public static SelectionTool m_Selection;

    public static SelectionTool current() {
        return m_Selection;
    }

    public SelectionTool() {
        m_Selection = this;
    }

    @Override
    public void mouseMoved(ChunkPanel s, MouseEvent ev) {
        // Shows the cursor of the selection handle under the pointer, or the default cursor when
        // there is none.
        Handle h = getHandle(s, ev);
        if (h != null) {
            s.setCursor(h.getCursor());
        } else {
            s.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Sub-tool that owns the current press-drag-release gesture; while it is null, drags and
     * releases are ignored and key presses go to the shortcuts in keyPressed.
     */
    private Tool m_Tracker;

    @Override
    public void mousePressed(ChunkPanel s, MouseEvent ev) {
        // Clearing first means a press that returns early, such as one with a non-left button,
        // leaves no tracker from an earlier gesture.
        m_Tracker = null;

        // A double click acts on the selection as it stands before this press changes it; holding
        // Ctrl suppresses it.
        if (ev.getClickCount() == 2) {
            if (!ev.isControlDown()) {
                doubleClick(s, ev);
            }
        }

        if (ev.getButton() != MouseEvent.BUTTON1) {
            return;
        }

        // Handles of already selected elements are tested before elements, so grabbing a handle
        // never changes the selection first; true records that the target was selected before the
        // press.
        Handle[] hs = getHandles(s, ev);
        if (hs != null) {
            m_Tracker = new HandleTracker(hs, true);
        } else {
            RawModelElement element = getElement(s, ev);

            if (element != null) {
                SelectionManager sm = s.getSelectionManager();

                if (isShiftPressed(ev)) {
                    sm.addSelection(element);
                } else {
                    sm.setSelection(element);
                }
                s.repaintBody();

                // Handles are queried again because the element just selected now has handles, so
                // the same press can start dragging it at once.
                hs = getHandles(s, ev);
                if (hs != null) {
                    m_Tracker = new HandleTracker(hs, false);
                }
            } else {
                // No element under the pointer, so a blue rubber-band rectangle is started.
                m_Tracker = new RectangleTracker(null, Color.blue, null, null);
            }
        }
        // The tracker also receives this press so it can record the starting point.
        if (m_Tracker != null) {
            m_Tracker.mousePressed(s, ev);
        }
    }

    @Override
    public void mouseDragged(ChunkPanel s, MouseEvent ev) {
        if (m_Tracker != null) {
            m_Tracker.mouseDragged(s, ev);
        }
    }

    @Override
    public void mouseReleased(ChunkPanel s, MouseEvent ev) {
        if (m_Tracker != null) {
            m_Tracker.mouseReleased(s, ev);
            // After a rubber-band gesture, a rectangle covering no element selects the chunk
            // itself; otherwise the covered elements replace the selection, or with Shift have
            // their selection toggled. A null rectangle leaves the selection unchanged.
            if (m_Tracker instanceof RectangleTracker) {
                Rectangle rc = ((RectangleTracker) m_Tracker).getRectangle();
                if (rc != null) {
                    List<RawModelElement> elements = getElements(s, rc);
                    if (elements.size() == 0) {
                        s.getSelectionManager().setSelection(s.getChunk());
                    } else {
                        if (!isShiftPressed(ev)) {
                            s.getSelectionManager().setSelection(elements);
                        } else {
                            s.getSelectionManager().toggleSelection(elements);
                        }
                    }
                }
            }
        }
        m_Tracker = null;
    }

    @Override
    public void doPopup(ChunkPanel cp, MouseEvent ev) {
        getPopup(cp, ev).show(ev.getComponent(), ev.getX(), ev.getY());
    }

    public JPopupMenu getPopup(ChunkPanel cp, MouseEvent ev) {
        SelectionManager sm = cp.getSelectionManager();
        List<RawModelElement> selection = sm.getSelection();

        JPopupMenu pm = new JPopupMenu();
        // A single selection gets a Properties item plus the shape's own actions for the clicked
        // point.
        if (selection.size() > 0) {
            if (selection.size() == 1) {
                RawModelElement e = selection.get(0);
                pm.add(new ShowPropertiesAction(e, cp.isReadOnly()));

                AbstractShape shape = (AbstractShape) e.getShape();
                if (shape != null) {
                    Action[] as = shape.getPopupActions(ev.getPoint());
                    for (int i = 0; i < as.length; i++) {
                        pm.add(as[i]);
                    }
                }
            }

            // Editing and ordering items appear only when every selected element has a shape and
            // each shape is interactive; one element without a shape, or with a non-interactive
            // shape, hides them all.
            boolean isInteractive = true;
            for (RawModelElement e : selection) {
                AbstractShape s = (AbstractShape) e.getShape();
                if (s == null || !s.isInteractive()) {
                    isInteractive = false;
                }
            }
            if (isInteractive) {
                pm.add(new GroupAction(cp));
                pm.add(new UnGroupAction(cp));
                pm.add(new CutAction(cp));
                pm.add(new CopyAction(cp));
                pm.add(new PasteAction(cp));
                pm.add(new DeleteAction(cp));

                JMenu ordering = new JMenu(I18N.ERD.getString("Menu.ordering"));
                ordering.add(new BringForwardAction(cp));
                ordering.add(new SendBackAction(cp));
                ordering.add(new BringToFrontAction(cp));
                ordering.add(new SendToBackAction(cp));

                pm.add(ordering);
            } else if (selection.size() == 1 && selection.get(0) instanceof Chunk) {
                pm.add(new PasteAction(cp));
            }
        } else {
            // An empty selection offers only Paste.
            pm.add(new PasteAction(cp));
        }

        return pm;
    }

    /**
     * Acts only when exactly one element is selected: a chunk opens its property dialog, and any
     * other element passes the click point to its shape if it has one.
     */
    public static void doubleClick(ChunkPanel cp, MouseEvent ev) {
        SelectionManager sm = cp.getSelectionManager();
        List<RawModelElement> selection = sm.getSelection();
        if (selection.size() == 1) {
            RawModelElement e = selection.get(0);
            if (e instanceof Chunk) {
                UiElementBeanFactory.showPropertyDialog(e, cp.isReadOnly());
            } else {
                AbstractShape shape = (AbstractShape) e.getShape();
                if (shape != null) {
                    shape.doDoubleClick(ev.getPoint());
                }
            }
        }
    }

    @Override
    public void keyPressed(ChunkPanel s, KeyStroke ks) {
        if (m_Tracker != null) {
            m_Tracker.keyPressed(s, ks);
        } else {
            RawReport report = s.getReport();
            // A read-only report ignores every shortcut below, including undo and redo.
            if (report.getSecurity().isReadOnly()) {
                return;
            }

            // Plain arrow keys step by the grid spacing, or by 200 when the grid is off; Ctrl with
            // an arrow moves by a fixed 20 with snapping off.
            boolean gridEnabled = report.isGridEnabled();
            int gridX = gridEnabled ? report.getGridX() : 200;
            int gridY = gridEnabled ? report.getGridY() : 200;

            if (isKeyStroke(ks, KeyEvent.VK_DELETE, 0)) {
                s.getChunkManager().delete();
            } else if (isKeyStroke(ks, KeyEvent.VK_UP, 0)) {
                shiftY(s, -gridY, true);
            } else if (isKeyStroke(ks, KeyEvent.VK_DOWN, 0)) {
                shiftY(s, gridY, true);
            } else if (isKeyStroke(ks, KeyEvent.VK_LEFT, 0)) {
                shiftX(s, -gridX, true);
            } else if (isKeyStroke(ks, KeyEvent.VK_RIGHT, 0)) {
                shiftX(s, gridX, true);
            } else if (isKeyStroke(ks, KeyEvent.VK_UP, KeyEvent.CTRL_MASK)) {
                shiftY(s, -20, false);
            } else if (isKeyStroke(ks, KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK)) {
                shiftY(s, 20, false);
            } else if (isKeyStroke(ks, KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK)) {
                shiftX(s, -20, false);
            } else if (isKeyStroke(ks, KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK)) {
                shiftX(s, 20, false);
            } else if (isKeyStroke(ks, KeyEvent.VK_G, KeyEvent.CTRL_MASK)) {
                s.getChunkManager().group();
            } else if (isKeyStroke(ks, KeyEvent.VK_U, KeyEvent.CTRL_MASK)) {
                s.getChunkManager().ungroup();
            } else if (isKeyStroke(ks, KeyEvent.VK_X, KeyEvent.CTRL_MASK)) {
                s.getChunkManager().cut();
            } else if (isKeyStroke(ks, KeyEvent.VK_C, KeyEvent.CTRL_MASK)) {
                s.getChunkManager().copy();
            } else if (isKeyStroke(ks, KeyEvent.VK_V, KeyEvent.CTRL_MASK)) {
                s.getChunkManager().paste();
            } else if (isKeyStroke(ks, KeyEvent.VK_TAB, 0)) { // Next shape
                boolean oneSelected = (s.getSelectionManager().getSelection().size() == 1);
                if (oneSelected) {
                    s.getChunkManager().nextElement();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            } else if (isKeyStroke(ks, KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK)) { // Previous shape
                boolean oneSelected = (s.getSelectionManager().getSelection().size() == 1);
                if (oneSelected) {
                    s.getChunkManager().previousElement();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            } else if (isKeyStroke(ks, KeyEvent.VK_HOME, 0)) { // First shape
                s.getChunkManager().firstElement();
            } else if (isKeyStroke(ks, KeyEvent.VK_END, 0)) { // Last shape
                s.getChunkManager().lastElement();
            } else if (isKeyStroke(ks, KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK)) { // Show properties
                // The dialog is opened with readOnly false and focus is returned to the body; no
                // single selection, or an element without properties, gives a beep.
                List<RawModelElement> sel = s.getSelectionManager().getSelection();
                boolean oneSelected = (sel.size() == 1);
                if (oneSelected) {
                    RawModelElement e = sel.get(0);
                    if (ComponentRegistry.hasProperties(e)) {
                        UiElementBeanFactory.showPropertyDialog(e, false);
                        s.focusBody();
                        return;
                    }
                }
                Toolkit.getDefaultToolkit().beep();
            } else if (isKeyStroke(ks, KeyEvent.VK_Z, KeyEvent.CTRL_MASK)) {
                // Undo and redo repaint only when a command was available; otherwise they beep.
                CommandManager cm = s.getCommandManager();
                if (cm.canUndo()) {
                    cm.undo();
                    s.repaintBody();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            } else if (isKeyStroke(ks, KeyEvent.VK_Y, KeyEvent.CTRL_MASK)) {
                CommandManager cm = s.getCommandManager();
                if (cm.canRedo()) {
                    cm.redo();
                    s.repaintBody();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    }

    /**
     * With mod 0 the stroke must carry no modifiers at all; otherwise it matches when any bit of
     * mod is present and extra modifiers are allowed, so Ctrl+Shift+Up passes the Ctrl+Up test.
     */
    protected boolean isKeyStroke(KeyStroke ks, int code, int mod) {
        if (ks.getKeyCode() == code) {
            if (mod == 0) {
                return (ks.getModifiers() == 0);
            } else {
                return (ks.getModifiers() & mod) != 0;
            }
        } else {
            return false;
        }
    }

    /**
     * Moves every selected element horizontally by dx through its move handle, with the panel's
     * rulers flag set to snap during the moves and restored in the finally block even if a move
     * throws. Elements without a usable move handle are skipped, the report is marked dirty in any
     * case, and no command is recorded.
     */
    protected void shiftX(ChunkPanel cp, int dx, boolean snap) {
        boolean isEnabled = cp.isRulersEnabled();
        cp.setRulersEnabled(snap);
        try {
            // One Point is reused: getPos fills it, the offset is added and setPos applies it.
            Point pt = new Point();
            for (RawModelElement element : cp.getSelectionManager().getSelection()) {
                Handle h = getMoveHandle(element);
                if (h != null) {
                    h.getPos(pt);
                    pt.x += dx;
                    h.setPos(pt);
                }
            }
            cp.repaintBody();
            cp.getReport().setDirty(true);
        }
        finally {
            cp.setRulersEnabled(isEnabled);
        }
    }

    /**
     * Vertical counterpart of shiftX with the same rulers handling; a negative dy moves up.
     */
    protected void shiftY(ChunkPanel cp, int dy, boolean snap) {
        boolean isEnabled = cp.isRulersEnabled();
        cp.setRulersEnabled(snap);
        try {
            Point pt = new Point();
            for (RawModelElement e : cp.getSelectionManager().getSelection()) {
                Handle h = getMoveHandle(e);
                if (h != null) {
                    h.getPos(pt);
                    pt.y += dy;
                    h.setPos(pt);
                }
            }
            cp.repaintBody();
            cp.getReport().setDirty(true);
        }
        finally {
            cp.setRulersEnabled(isEnabled);
        }
    }

    /**
     * Finds the handle whose id is 0, scanning from the last index. Returns null when the element
     * has no shape, when no handle has that id or when handle 0 is locked, and arrow-key moves
     * then skip the element.
     */
    protected static Handle getMoveHandle(RawModelElement e) {
        AbstractShape shape = (AbstractShape) e.getShape();
        if (shape == null) {
            return null;
        }
        int count = shape.getHandleCount();
        for (int i = count - 1; i >= 0; i--) {
            Handle h = shape.getHandle(i);
            if (h.getId() == 0) {
                return (shape.isHandleLocked(0) ? null : h);
            }
        }
        return null;
    }

    protected static Point subtract(Point pt1, Point pt2) {
        return new Point(pt1.x - pt2.x, pt1.y - pt2.y);
    }

    /**
     * Euclidean distance truncated to int; for example, (0,0) to (36,48) gives sqrt(1296+2304) =
     * 60, exactly TOLERANCE, so a drag starts.
     */
    protected static int diff(Point pt1, Point pt2) {
        int x = pt1.x - pt2.x;
        int y = pt1.y - pt2.y;
        return (int) Math.sqrt(x * x + y * y);
    }

    protected static Point add(Point pt1, Point pt2) {
        return new Point(pt1.x + pt2.x, pt1.y + pt2.y);
    }

    protected boolean isShiftPressed(MouseEvent ev) {
        return (ev.getModifiers() & MouseEvent.SHIFT_MASK) != 0;
    }

    protected Handle getHandle(ChunkPanel s, MouseEvent ev) {
        return s.getSelectionManager().getHandleAt(ev.getPoint());
    }

    protected Handle[] getHandles(ChunkPanel s, MouseEvent ev) {
        return s.getSelectionManager().getHandlesAt(ev.getPoint());
    }

    /**
     * Ctrl hit-tests with getInnerElementAt and Alt with getInnermostElementAt, with Ctrl winning
     * when both are held; otherwise getElementAt is used.
     */
    protected RawModelElement getElement(ChunkPanel s, MouseEvent ev) {
        if (ev.isControlDown()) {
            return s.getChunkManager().getInnerElementAt(ev.getPoint());
        } else if (ev.isAltDown()) {
            return s.getChunkManager().getInnermostElementAt(ev.getPoint());
        } else {
            return s.getChunkManager().getElementAt(ev.getPoint());
        }
    }

    protected List<RawModelElement> getElements(ChunkPanel s, Rectangle rc) {
        return s.getChunkManager().getElementsIn(rc);
    }

    /**
     * Flattens a list of shapes, replacing each GroupShape by its leaf shapes, recursively and in
     * child order. Group shapes never appear in the result, an empty group contributes nothing,
     * and the input list is left as it is.
     */
    protected static List<AbstractShape> expandGroupShapes(List<AbstractShape> shapes) {
        List<AbstractShape> ret = new ArrayList<AbstractShape>();
        Iterator<AbstractShape> it = shapes.iterator();
        while (it.hasNext()) {
            addShapes(ret, it.next());
        }
        return ret;
    }

    /**
     * Recursive helper that appends to list the shape itself, or for a group all leaves beneath
     * it.
     */
    protected static void addShapes(List<AbstractShape> list, AbstractShape shape) {
        if (shape instanceof GroupShape) {
            GroupShape gs = (GroupShape) shape;
            int sz = gs.getChildCount();
            for (int i = 0; i < sz; i++) {
                addShapes(list, gs.getChild(i));
            }
        } else {
            list.add(shape);
        }
    }

    /**
     * Drags a fixed set of handles by the pointer's offset from the press point once TOLERANCE is
     * passed. On release it records a HandleCommand, or treats the press as a click that adjusts
     * the selection.
     */
    private class HandleTracker implements Tool {
        private Point m_DownPt;
        private Handle[] m_Handles;
        /**
         * Handle positions captured at construction, before any drag. Every drag step adds the
         * total offset to these rather than to the current positions, so steps do not accumulate,
         * and HandleCommand reuses this array for undo.
         */
        private Point[] m_HandlesPos;

        private boolean m_Drag;
        private boolean m_PreviouslySelected;

        public HandleTracker(Handle[] hs, boolean previouslySelected) {
            setupHandles(hs);
            m_PreviouslySelected = previouslySelected;
        }

        protected void setupHandles(Handle[] hs) {
            m_Handles = hs;

            m_HandlesPos = new Point[m_Handles.length];
            for (int i = 0; i < m_Handles.length; i++) {
                m_HandlesPos[i] = new Point();
                m_Handles[i].getPos(m_HandlesPos[i]);
            }
        }

        @Override
        public void mouseMoved(ChunkPanel s, MouseEvent ev) {
        }

        @Override
        public void mousePressed(ChunkPanel s, MouseEvent ev) {
            m_DownPt = ev.getPoint();
            m_Drag = false;
        }

        @Override
        public void mouseDragged(ChunkPanel s, MouseEvent ev) {
            Point pt = ev.getPoint();
            if (!m_Drag) {
                // Once the threshold is crossed the drag stays on, even if the pointer returns
                // within TOLERANCE.
                m_Drag = diff(m_DownPt, pt) >= TOLERANCE;
            }
            if (m_Drag) {
                Rectangle repaint = doDrag(pt);
                s.repaintBody(repaint);
            }
        }

        @Override
        public void mouseReleased(ChunkPanel s, MouseEvent ev) {
            // The final offset is applied before the command is created, so the handles are
            // already at their end positions when it is handed over.
            if (m_Drag) {
                Point pt = ev.getPoint();
                doDrag(pt);
                s.repaintBody();
                s.getCommandManager().doCommand(new HandleCommand(s, m_DownPt, pt, m_Handles, m_HandlesPos));
                s.getReport().setDirty(true);
            } else {
                // A press that never became a drag acts as a click: without Shift the element
                // under the pointer becomes the only selection; with Shift it is removed only if
                // it was selected before the press, since a fresh Shift-click already added it in
                // mousePressed.
                SelectionManager sm = s.getSelectionManager();
                RawModelElement element = getElement(s, ev);
                if (element != null) {
                    if (!isShiftPressed(ev)) {
                        sm.setSelection(element);
                    } else {
                        if (m_PreviouslySelected) {
                            sm.removeSelection(element);
                        }
                    }
                    s.repaintBody();
                }
            }
            // The command keeps its own references, so clearing these does not affect undo.
            m_Handles = null;
            m_DownPt = null;
        }

        @Override
        public void doPopup(ChunkPanel s, MouseEvent ev) {
        }

        @Override
        public void keyPressed(ChunkPanel s, KeyStroke ks) {
        }

        /**
         * Moves each handle to its start position plus the offset, and returns the union of every
         * handle's box before and after the move, grown by 20 on each side. For example, a press
         * at (100,100) and the pointer at (130,90) give the offset (30,-10) for every handle.
         */
        private Rectangle doDrag(Point pt) {
            Rectangle repaint = null;
            Point offset = new Point(pt.x - m_DownPt.x, pt.y - m_DownPt.y);
            for (int i = 0; i < m_Handles.length; i++) {
                repaint = union(repaint, m_Handles[i].getBoundingBox());
                m_Handles[i].setPos(add(m_HandlesPos[i], offset));
                repaint = union(repaint, m_Handles[i].getBoundingBox());
            }
            repaint.x -= 20;
            repaint.y -= 20;
            repaint.width += 40;
            repaint.height += 40;
            return repaint;
        }

        /**
         * Null-tolerant union; the first call returns the second box itself.
         */
        private Rectangle union(Rectangle rc1, Rectangle rc2) {
            if (rc1 == null) {
                return rc2;
            }
            return rc1.union(rc2);
        }
    }

    /**
     * Menu item for the property dialog. When the element has an editable wizard it takes the
     * wizard label and stays enabled; otherwise it is enabled only if the element has properties.
     */
    private static class ShowPropertiesAction extends ERDAction {
        private final RawModelElement m_Model;
        private final boolean m_ReadOnly;

        public ShowPropertiesAction(RawModelElement e, boolean readOnly) {
            super("Properties");
            m_Model = e;
            m_ReadOnly = readOnly;
            boolean wizard = ComponentRegistry.hasEditableWizard(e);

            if (wizard) {
                putValue(Action.NAME, I18N.ERD.getString("WizardLauncher"));
            } else {
                setEnabled(ComponentRegistry.hasProperties(e));
            }
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            UiElementBeanFactory.showPropertyDialog(m_Model, m_ReadOnly);
        }
    }

    private static class GroupAction extends ERDAction {
        private ChunkPanel m_ChunkPanel;

        public GroupAction(ChunkPanel cp) {
            super("Group");
            m_ChunkPanel = cp;

            // Grouping needs a writable panel and at least two selected elements.
            setEnabled(!m_ChunkPanel.isReadOnly() && m_ChunkPanel.getSelectionManager().getSelection().size() > 1);
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            m_ChunkPanel.getChunkManager().group();
        }
    }

    private static class UnGroupAction extends ERDAction {
        private ChunkPanel m_ChunkPanel;

        public UnGroupAction(ChunkPanel cp) {
            super("UnGroup");
            m_ChunkPanel = cp;

            // Enabled only on a writable panel when at least one selected element is a ShapeGroup.
            setEnabled(false);
            if (!m_ChunkPanel.isReadOnly()) {
                List<RawModelElement> list = m_ChunkPanel.getSelectionManager().getSelection();

                Iterator<RawModelElement> it = list.iterator();
                while (it.hasNext()) {
                    RawModelElement element = it.next();
                    if (element instanceof ShapeGroup) {
                        setEnabled(true);
                        break;
                    }
                }

            }
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            m_ChunkPanel.getChunkManager().ungroup();
        }
    }

    private static class BringForwardAction extends ERDAction {
        private ChunkPanel m_ChunkPanel;

        public BringForwardAction(ChunkPanel cp) {
            super("BringForward");
            m_ChunkPanel = cp;

            setEnabled(!(m_ChunkPanel.isReadOnly()));
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            m_ChunkPanel.getChunkManager().bringForward();
        }
    }

    private static class SendBackAction extends ERDAction {
        private ChunkPanel m_ChunkPanel;

        public SendBackAction(ChunkPanel cp) {
            super("SendBackward");
            m_ChunkPanel = cp;

            setEnabled(!(m_ChunkPanel.isReadOnly()));
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            m_ChunkPanel.getChunkManager().sendBack();
        }
    }

    private static class BringToFrontAction extends ERDAction {
        private ChunkPanel m_ChunkPanel;

        public BringToFrontAction(ChunkPanel cp) {
            super("BringToFront");
            m_ChunkPanel = cp;

            setEnabled(!(m_ChunkPanel.isReadOnly()));
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            m_ChunkPanel.getChunkManager().bringToFront();
        }
    }

    private static class SendToBackAction extends ERDAction {
        private ChunkPanel m_ChunkPanel;

        public SendToBackAction(ChunkPanel cp) {
            super("SendToBack");
            m_ChunkPanel = cp;

            setEnabled(!(m_ChunkPanel.isReadOnly()));
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            m_ChunkPanel.getChunkManager().sendToBack();
        }
    }

    private static class DeleteAction extends ERDAction {
        private ChunkPanel m_ChunkPanel;

        public DeleteAction(ChunkPanel cp) {
            super("Delete.Tip");
            m_ChunkPanel = cp;

            setEnabled(!m_ChunkPanel.isReadOnly());
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            m_ChunkPanel.getChunkManager().delete();
        }
    }

    /**
     * Undo record of one handle drag, holding the start positions and the press and release
     * points; redo recomputes the same offset from the two points.
     */
    private class HandleCommand implements Command {
        private ChunkPanel m_ChunkPanel;
        private Point m_DownPt;
        private Point m_UpPt;
        private Handle[] m_Handles;
        private Point[] m_HandlesPos;

        public HandleCommand(ChunkPanel cp, Point downPt, Point upPt, Handle[] handles, Point[] handlesPos) {
            m_ChunkPanel = cp;
            m_DownPt = downPt;
            m_UpPt = upPt;
            m_Handles = handles;
            m_HandlesPos = handlesPos;
        }

        /**
         * Does nothing, because the drag has already placed the handles before the command is
         * created.
         */
        public void doIt() {
        }

        /**
         * Puts each handle back at its position from before the drag.
         */
        public void undoIt() {
            for (int i = 0; i < m_Handles.length; i++) {
                m_Handles[i].setPos(m_HandlesPos[i]);
            }
            m_ChunkPanel.repaintBody();
        }

        /**
         * Reapplies the release-minus-press offset to the start positions, giving the same final
         * positions as the drag.
         */
        public void redoIt() {
            Point offset = new Point(m_UpPt.x - m_DownPt.x, m_UpPt.y - m_DownPt.y);
            for (int i = 0; i < m_Handles.length; i++) {
                m_Handles[i].setPos(add(m_HandlesPos[i], offset));
            }
            m_ChunkPanel.repaintBody();
        }
    }
}
