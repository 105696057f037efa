/*
 * Base for the designer's rulers: a fixed-size strip where the user places position markers with
 * the mouse. Subclasses turn a mouse event into a position and give the allowed marker range. This
 * class handles the gestures. A press picks or creates a marker, a drag moves it, and a release
 * drops it when it is out of range or duplicates another. A popup removes one. Changes go to at
 * most one MarkerListener, and inPixels and inTwips convert between pixels and twips at the
 * current zoom.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RulerMark;
import com.alvator.ui.StandardColor;
import com.alvator.ui.UnitField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class Ruler extends JComponent {

  protected Ruler() {
    setOpaque(true);
    setBackground(BACKGROUND);
    setReadOnly(false);
  }

  public void setReadOnly(boolean readOnly) {
    if (readOnly) {
      // Disabling these masks stops the press, drag and release handling below unless mouse
      // listeners are registered; the constructor enables them.
      disableEvents(MouseEvent.MOUSE_MOTION_EVENT_MASK |
          MouseEvent.MOUSE_EVENT_MASK);
    } else {
      enableEvents(MouseEvent.MOUSE_MOTION_EVENT_MASK |
          MouseEvent.MOUSE_EVENT_MASK);
    }
  }

  public void addMarkerListener(MarkerListener ml) {
    // Only one listener is kept; a second add throws, and removing any other listener throws,
    // although removing null when none is set just succeeds.
    if (m_Listener != null) {
      throw new IllegalStateException("Only one marker listener allowed");
    } else {
      m_Listener = ml;
    }
  }

  public void removeMarkerListener(MarkerListener ml) {
    if (m_Listener == ml) {
      m_Listener = null;
    } else {
      throw new IllegalStateException("Incorrect marker listener");
    }
  }

  public void setZoomPercent(int zoomPercent) {
    // No repaint here; inTwips divides by this value, so zero makes it throw ArithmeticException.
    m_ZoomPercent = zoomPercent;
  }

  public Dimension getPreferredSize() {
    // Preferred, minimum and maximum sizes are all m_Dimension, so the ruler keeps a fixed size;
    // subclasses resize it by changing that field.
    return (m_Dimension);
  }

  public Dimension getMinimumSize() {
    return (getPreferredSize());
  }

  public Dimension getMaximumSize() {
    return (getPreferredSize());
  }

  public int[] getPositions() {
    // Values are returned in list order, not sorted by position.
    int[] ret = new int[m_Markers.size()];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = (m_Markers.get(i)).getValue();
    }
    return (ret);
  }

  @SuppressWarnings("serial")
  private class RemoveMarker extends ERDAction {
    private RulerMark m_Mark;
    
    public RemoveMarker(RulerMark mark) {
      super("Ruler.RemoveMarker");
      m_Mark = mark;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      m_Markers.remove(m_Mark);
      // Clearing the current marker keeps a later release from acting on a mark that is no longer
      // in the list.
      if (m_CurrentMarker == m_Mark) {
        m_CurrentMarker = null; 
      }
      fireMarkersChanged();
      repaint(); 
    }
  }
  
  /**
   * Replaces all markers without notifying the listener or repainting.
   */
  public void setPositions(int[] pos) {
    m_Markers.clear();
    for (int i = 0; i < pos.length; i++) {
      m_Markers.add(new RulerMark(pos[i]));
    }
  }

  public void setCurrentRange(Range range) {
    m_CurrentRange = range;
    repaint();
  }

  protected abstract int getPos(MouseEvent ev);

  protected abstract int getMinMarkerPos();

  protected abstract int getMaxMarkerPos();

  protected void processMouseEvent(MouseEvent ev) {
    switch(ev.getID()) {
      case MouseEvent.MOUSE_PRESSED :
        // The first marker within tolerance of the pointer becomes current, which is not
        // necessarily the nearest one.
        m_CurrentMarker = getMarker(getPos(ev));
        // The popup is checked on both press and release because platforms raise the trigger on
        // one or the other; it appears only over an existing marker.
        if (ev.isPopupTrigger() && (m_CurrentMarker != null)) {
          doPopup(ev);
          return;
        }
        // A left press on empty space creates a marker at the pointer and makes it current, so the
        // following drag moves it.
        if ((m_CurrentMarker == null) &&
              SwingUtilities.isLeftMouseButton(ev)) {
          m_CurrentMarker = new RulerMark(getPos(ev));
          m_Markers.add(m_CurrentMarker);
          repaint();
        }
        break;
      case MouseEvent.MOUSE_RELEASED :
        if (m_CurrentMarker != null) {
          if (ev.isPopupTrigger()) {
            doPopup(ev);
            return;
          }
          int pos = m_CurrentMarker.getValue();
          // Dragging a marker outside the allowed range deletes it on release.
          if ((pos < getMinMarkerPos()) ||
                (pos > getMaxMarkerPos())) {
            m_Markers.remove(m_CurrentMarker);
          } else {
            for (RulerMark m : m_Markers) {
              // A marker dropped on another's value is removed, so markers at 1440 and 1500 become
              // one when the second is dragged to 1440; breaking right after the removal stops the
              // loop from going on over the changed list.
              if ((m != m_CurrentMarker) && (m.getValue() == m_CurrentMarker.getValue())) {
                m_Markers.remove(m_CurrentMarker);
                break;
              }
            }
          }
          m_CurrentMarker = null;
          // The listener is told after every release that had a current marker, even if nothing
          // moved.
          fireMarkersChanged();
        }
        break;
    }
  }

  private void doPopup(MouseEvent ev) {
    JPopupMenu pm = new JPopupMenu();
    JMenuItem mi = new JMenuItem(I18N.ERD.getString("Ruler.remove"));
    // The action keeps the marker chosen at popup time, since m_CurrentMarker may change before
    // the item is picked.
    mi.addActionListener(new RemoveMarker(m_CurrentMarker));
    pm.add(mi);    
    pm.show(this, ev.getX(), ev.getY());
  }

  protected void processMouseMotionEvent(MouseEvent ev) {
    switch(ev.getID()) {
      case MouseEvent.MOUSE_DRAGGED :
        if ((m_CurrentMarker != null) &&
              SwingUtilities.isLeftMouseButton(ev)) {
          // Dragging does not check the range; that is enforced on release.
          m_CurrentMarker.setValue(getPos(ev));
          repaint();
        }
        break;
    }
  }

  protected RulerMark getMarker(int pos) {
    for (RulerMark m : m_Markers) {
      // Tolerance is 60 position units; with the 20 units per pixel that inTwips gives at 100%
      // zoom, that is under 3 pixels.
      if (Math.abs(m.getValue() - pos) < 60) {
        return (m);
      }
    }
    return (null);
  }

  protected void fireMarkersChanged() {
    if (m_Listener != null) {
      m_Listener.markersChanged();
    }
  }

  protected final int inPixels(int pos) {
    // At 100% zoom, 1440 twips give 1440*100/2000 = 72 pixels.
    return (pos*m_ZoomPercent/2000);
  }

  protected final int inTwips(int pos) {
    // At 100% zoom, 72 pixels give 72*20*100/100 = 1440 twips; at 200%, the same 72 pixels give
    // 720.
    return (pos*20*100/m_ZoomPercent);
  }

  protected final int getUnitLength() {
    // Codes 0 to 3 map to pixel, inch, millimetre and twips lengths as below; any other code falls
    // back to the inch length.
    int units = UnitField.getPreferredUnits();
    if (units == 0) {
      return (PIXEL_UNITS);
    } else if (units == 2) {
      return (INCH_UNITS);
    } else if (units == 3) {
      return (MM_UNITS);
    } else if (units == 1) {
      return (TWIPS_UNITS);
    } else {
      return (INCH_UNITS);
    }
  }

  /* ====================================================================== */

  public static interface MarkerListener {
    public void markersChanged();
  }

  public static class Range {
    /**
     * Set through setCurrentRange, which repaints the ruler.
     */
    public Range(int start, int stop) {
      this.start = start;
      this.stop = stop;
    }
    public int start;
    public int stop;
  }

  /* ====================================================================== */
  /* Constants                                                              */
  /* ====================================================================== */

  public static final int THICKNESS = 15;
  public static final int MAJOR_SCALE_THICKNESS = 9;
  public static final int MINOR_SCALE_THICKNESS = 6;
  public static final Color BACKGROUND = 
    UIManager.getColor("Panel.background");
  public static final  Color HIGHLIGHT = StandardColor.SEASHELL;
  protected static final Stroke MARKER_LINES = new BasicStroke(1.0f);
  protected static final Font  FONT = new Font("Monospaced", Font.BOLD, 8);

  /* ====================================================================== */
  /* Protected/Private Instance Variables                                   */
  /* ====================================================================== */

  protected Dimension     m_Dimension = new Dimension(THICKNESS, THICKNESS);
  protected int           m_ZoomPercent = 100;
  /**
   * Not assigned in this class, so a subclass must create the list before positions or mouse
   * events are used.
   */
  protected List<RulerMark>    m_Markers;
  protected RulerMark          m_CurrentMarker;
  protected MarkerListener m_Listener;
  protected Range         m_CurrentRange;
  protected int           m_MajorScaleCnt = 4;
  protected int           m_MinorScaleCnt = 2;

  public static final int  INCH_UNITS = 1440;
  public static final int  MM_UNITS = 566;
  public static final int  PIXEL_UNITS = 2000;
  public static final int  TWIPS_UNITS = 1000;
}
