package com.alvator.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A transparent layer laid over a component (for instance with a {@link FillLayoutManager}, added
 * first so it is topmost) that takes the popup-menu mouse gestures over the component and hands
 * them to a {@link PopupListener}. All other mouse events go on to the component under the mouse
 * in the covered component, as if the layer were not there.
 */
@SuppressWarnings("serial")
public class GlassPanelPopupManager extends JComponent
{
    /**
     * Shows the popup menu for a popup gesture.
     */
    public static interface PopupListener
    {
        /**
         * @param ev the gesture, in the coordinates of the layer
         */
        public void doPopup(MouseEvent ev);
    }

    public GlassPanelPopupManager(Component covered, PopupListener listener)
    {
        m_Covered = covered;
        m_Listener = listener;
        setOpaque(false);
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK
                     | java.awt.AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    }

    protected void processMouseEvent(MouseEvent ev)
    {
        if (ev.isPopupTrigger()) {
            m_Listener.doPopup(ev);
            ev.consume();
            return;
        }
        if (ev.getID() == MouseEvent.MOUSE_PRESSED) {
            m_Pressed = find(ev);
        }
        Component target = (m_Pressed != null
                            && (ev.getID() == MouseEvent.MOUSE_RELEASED
                                || ev.getID() == MouseEvent.MOUSE_CLICKED)) ? m_Pressed : find(ev);
        redispatch(ev, target);
        if (ev.getID() == MouseEvent.MOUSE_RELEASED) {
            m_Pressed = null;
        }
    }

    protected void processMouseMotionEvent(MouseEvent ev)
    {
        Component target = (ev.getID() == MouseEvent.MOUSE_DRAGGED && m_Pressed != null)
            ? m_Pressed : find(ev);
        redispatch(ev, target);
    }

    protected void processMouseWheelEvent(MouseWheelEvent ev)
    {
        redispatch(ev, find(ev));
    }

    /**
     * The deepest component of the covered component under the mouse.
     */
    private Component find(MouseEvent ev)
    {
        if (!m_Covered.isShowing()) {
            return null;
        }
        Point p = SwingUtilities.convertPoint(this, ev.getPoint(), m_Covered);
        Component c = SwingUtilities.getDeepestComponentAt(m_Covered, p.x, p.y);
        return (c != null) ? c : m_Covered;
    }

    private void redispatch(MouseEvent ev, Component target)
    {
        if (target == null || target == this) {
            return;
        }
        target.dispatchEvent(SwingUtilities.convertMouseEvent(this, ev, target));
    }

    private final Component m_Covered;
    private final PopupListener m_Listener;
    private Component m_Pressed;
}
