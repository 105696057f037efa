package com.alvator.canvas.diagram;

import com.alvator.canvas.commands.AbstractCommand;
import com.alvator.canvas.commands.DeleteCmd;
import com.alvator.canvas.commands.SelectAllCmd;
import com.alvator.canvas.commands.SelectCmd;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.xml.XmlUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The Swing canvas that shows a diagram, lets the current tool edit it and keeps the undo
 * history. Keys: Delete removes the selection, Ctrl+A selects all, Ctrl+Z / Ctrl+Y undo and
 * redo, Ctrl+X / Ctrl+C / Ctrl+V cut, copy and paste.
 */
public class DiagramCanvas implements ICanvas {

    /** Property fired on the component when the current tool changes. */
    public static final String TOOL_PROPERTY = "tool";

    public DiagramCanvas(Diagram d) {
        m_Component = new CanvasComponent();
        m_Tool = m_SelectionTool;
        setDiagram(d);
        installKeys();
    }

    public JComponent getComponent() {
        return m_Component;
    }

    public Diagram getDiagram() {
        return m_Diagram;
    }

    public void setDiagram(Diagram d) {
        if (m_Diagram != null && m_Diagram != d) {
            m_Diagram.setCanvas(null);
        }
        m_Diagram = d;
        if (d != null) {
            d.setCanvas(this);
        }
        if (m_Context != null) {
            m_Context.diagramOpened();
        }
        refresh();
    }

    public void setDiagram(Diagram d, Point scrollPosition) {
        setDiagram(d);
        if (scrollPosition != null) {
            final Rectangle r = new Rectangle(toView(scrollPosition), m_Component.getVisibleRect().getSize());
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    m_Component.scrollRectToVisible(r);
                }
            });
        }
    }

    public Point getScrollPosition() {
        Rectangle r = m_Component.getVisibleRect();
        return toModel(new Point(r.x, r.y));
    }

    public void setCanvasContext(ICanvasContext cxt) {
        m_Context = cxt;
        if (cxt != null) {
            cxt.diagramOpened();
        }
    }

    public ICanvasContext getCanvasContext() {
        return m_Context;
    }

    public void drawShape(GO go) {
        RectangleEx rc = go.getPaintRect().grow(Handle.SIZE + 2);
        drawRect(rc.left, rc.top, rc.width(), rc.height());
    }

    public void drawRect(int x, int y, int width, int height) {
        double z = zoom();
        m_Component.repaint((int) Math.floor(x * z) - 2, (int) Math.floor(y * z) - 2,
                            (int) Math.ceil(width * z) + 5, (int) Math.ceil(height * z) + 5);
    }

    public void refresh() {
        m_Component.revalidate();
        m_Component.repaint();
    }

    public ITool getTool() {
        return m_Tool;
    }

    public void setTool(ITool tool) {
        if (tool == null) {
            tool = m_SelectionTool;
        }
        ITool old = m_Tool;
        if (old != tool) {
            old.deactivate(this);
            m_Tool = tool;
            tool.activate(this);
            m_Component.setCursor(tool.getCursor());
            m_Component.fireToolChanged(old, tool);
        }
    }

    public void resetTool() {
        ITool sel = m_SelectionTool;
        if (m_Diagram != null && m_Diagram.getPolicy() != null) {
            for (com.alvator.canvas.toolbox.IChoice c : m_Diagram.getPolicy().getToolboxChoices()) {
                if (c.getTool() instanceof SelectionTool) {
                    sel = c.getTool();
                    break;
                }
            }
        }
        setTool(sel);
    }

    public void execute(AbstractCommand cmd) {
        cmd.doIt();
        m_Undo.add(cmd);
        m_Redo.clear();
        if (!(cmd instanceof SelectCmd || cmd instanceof SelectAllCmd)) {
            m_Diagram.setDirty(true);
        }
    }

    public boolean canUndo() {
        return !m_Undo.isEmpty();
    }

    public boolean canRedo() {
        return !m_Redo.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            AbstractCommand cmd = m_Undo.remove(m_Undo.size() - 1);
            cmd.undoIt();
            m_Redo.add(cmd);
            m_Diagram.setDirty(true);
            refresh();
        }
    }

    public void redo() {
        if (canRedo()) {
            AbstractCommand cmd = m_Redo.remove(m_Redo.size() - 1);
            cmd.redoIt();
            m_Undo.add(cmd);
            m_Diagram.setDirty(true);
            refresh();
        }
    }

    /** Removes the undo history, e.g. after the diagram was saved or replaced. */
    public void clearHistory() {
        m_Undo.clear();
        m_Redo.clear();
    }

    private double zoom() {
        return m_Diagram == null ? 1.0 : m_Diagram.getZoomPercent() / 100.0;
    }

    private Point toModel(Point p) {
        double z = zoom();
        return new Point((int) Math.round(p.x / z), (int) Math.round(p.y / z));
    }

    private Point toView(Point p) {
        double z = zoom();
        return new Point((int) Math.round(p.x * z), (int) Math.round(p.y * z));
    }

    private void showPopup(MouseEvent ev, Point pt) {
        GO go = m_Diagram.findGOAt(pt);
        JPopupMenu menu;
        if (go != null) {
            if (!m_Diagram.getSelectionManager().isSelected(go)) {
                execute(new SelectCmd(this, new GO[] { go }));
            }
            menu = go.getPopupMenu(pt);
            if (menu == null) {
                menu = new JPopupMenu();
                JMenuItem mi = new JMenuItem("Properties...");
                mi.addActionListener(new GO.ShowGOPropertiesListener(go));
                mi.setEnabled(go.isEditable());
                menu.add(mi);
                mi = new JMenuItem("Delete");
                mi.addActionListener(new GO.DeleteGOListener(go));
                mi.setEnabled(go.isEditable());
                menu.add(mi);
            }
        } else {
            menu = new JPopupMenu();
            JMenuItem mi = new JMenuItem("Paste");
            mi.setEnabled(m_Diagram.isEditable());
            mi.addActionListener(e -> XmlUtil.pasteFromClipboard(m_Diagram));
            menu.add(mi);
            mi = new JMenuItem("Select All");
            mi.addActionListener(e -> execute(new SelectAllCmd(this)));
            menu.add(mi);
        }
        menu.show(m_Component, ev.getX(), ev.getY());
    }

    private void installKeys() {
        InputMap im = m_Component.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap am = m_Component.getActionMap();
        int ctrl = InputEvent.CTRL_DOWN_MASK;
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete", () -> {
            if (m_Diagram.isEditable() && m_Diagram.getSelectionManager().getSelectionCount() > 0) {
                execute(new DeleteCmd(this));
            }
        });
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_A, ctrl), "selectAll",
             () -> execute(new SelectAllCmd(this)));
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_Z, ctrl), "undo", () -> undo());
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_Y, ctrl), "redo", () -> redo());
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_C, ctrl), "copy",
             () -> XmlUtil.copyToClipboard(m_Diagram));
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_X, ctrl), "cut",
             () -> XmlUtil.cutToClipboard(m_Diagram));
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_V, ctrl), "paste",
             () -> XmlUtil.pasteFromClipboard(m_Diagram));
    }

    private static void bind(InputMap im, ActionMap am, KeyStroke ks, String name, final Runnable r) {
        im.put(ks, name);
        am.put(name, new AbstractAction(name) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                r.run();
            }
        });
    }

    private class CanvasComponent extends JPanel {
        private static final long serialVersionUID = 1L;

        CanvasComponent() {
            setBackground(Color.white);
            setFocusable(true);
            MouseAdapter ma = new MouseAdapter() {
                public void mousePressed(MouseEvent ev) {
                    requestFocusInWindow();
                    Point pt = toModel(ev.getPoint());
                    if (ev.isPopupTrigger()) {
                        showPopup(ev, pt);
                        return;
                    }
                    m_Tool.mousePressed(DiagramCanvas.this, ev, pt);
                    repaint();
                }

                public void mouseReleased(MouseEvent ev) {
                    Point pt = toModel(ev.getPoint());
                    if (ev.isPopupTrigger()) {
                        showPopup(ev, pt);
                        return;
                    }
                    m_Tool.mouseReleased(DiagramCanvas.this, ev, pt);
                    repaint();
                }

                public void mouseDragged(MouseEvent ev) {
                    m_Tool.mouseDragged(DiagramCanvas.this, ev, toModel(ev.getPoint()));
                    repaint();
                }

                public void mouseMoved(MouseEvent ev) {
                    m_Tool.mouseMoved(DiagramCanvas.this, ev, toModel(ev.getPoint()));
                }
            };
            addMouseListener(ma);
            addMouseMotionListener(ma);
        }

        void fireToolChanged(ITool old, ITool tool) {
            firePropertyChange(TOOL_PROPERTY, old, tool);
        }

        public Dimension getPreferredSize() {
            if (m_Diagram == null) {
                return new Dimension(400, 300);
            }
            RectangleEx rc = m_Diagram.getBounds();
            double z = zoom();
            return new Dimension((int) ((Math.max(rc.right, 0) + MARGIN) * z),
                                 (int) ((Math.max(rc.bottom, 0) + MARGIN) * z));
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (m_Diagram == null) {
                return;
            }
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                double z = zoom();
                g2.transform(AffineTransform.getScaleInstance(z, z));
                m_Diagram.draw(g2);
                SelectionManager sel = m_Diagram.getSelectionManager();
                g2.setColor(Handle.HANDLECOLOR);
                for (GO go : sel.getSelections()) {
                    if (go.getHandles(false).isEmpty()) {
                        RectangleEx rc = go.getRect().grow(2);
                        g2.drawRect(rc.left, rc.top, rc.width(), rc.height());
                    }
                }
                for (Handle h : sel.getHandles()) {
                    h.draw(g2);
                }
                m_Tool.drawFeedback(g2);
            } finally {
                g2.dispose();
            }
        }
    }

    private static final int MARGIN = 100;

    private final CanvasComponent m_Component;
    private final SelectionTool m_SelectionTool = new SelectionTool();
    private Diagram m_Diagram;
    private ICanvasContext m_Context;
    private ITool m_Tool;
    private final List<AbstractCommand> m_Undo = new ArrayList<AbstractCommand>();
    private final List<AbstractCommand> m_Redo = new ArrayList<AbstractCommand>();
}
