/*
 * Adds mouse-drag rotation of the camera to the chart preview that PreviewTab draws. A press
 * records the point and the current angle. Each drag recomputes the angle from that start and
 * repaints. paintComponent pushes the angle into the LimnPlot before the base class draws the
 * chart. setWizard resets the angle to the plot default, so a saved angle must be set after it.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.LimnPlot;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.Angle3d;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class Preview3dTab extends PreviewTab {
  /**
   * Pixels of mouse travel per degree of rotation; ANGLE converts one degree to radians.
   */
  private double DISTANCE = 3.0;
  private double ANGLE = Math.PI / 180.0;

  protected Angle3d m_CameraAngle;

  private class ML extends MouseAdapter implements MouseMotionListener {
    private Point m_DownPt;
    private Angle3d m_StartPosition;

    public void mousePressed(MouseEvent e) {
      if(m_Chart != null) {
        m_DownPt = e.getPoint();
        m_StartPosition = m_CameraAngle.makeClone();

      }
    }

    public void mouseReleased(MouseEvent e) {
      m_DownPt = null;
    }

    public void mouseDragged(MouseEvent e) {
      if(m_Chart != null) {
        if(m_DownPt != null) {
          Point current = e.getPoint();
          int diffx = current.x - m_DownPt.x;
          int diffy = current.y - m_DownPt.y;
          // Starts from the angle saved at press time rather than from the last drag, so the
          // result depends only on total travel: dragging 30 pixels right gives 30/3 = 10 degrees,
          // lowering y by about 0.175 radians.
          Angle3d newAngle = m_StartPosition.makeClone();
          newAngle.x -= ((double)diffy/DISTANCE) * ANGLE;
          newAngle.y -= ((double)diffx/DISTANCE) * ANGLE;
          // Both axes are held between 0 and PI/2.
          newAngle.x = Math.max(0, newAngle.x);
          newAngle.y = Math.max(0, newAngle.y);
          newAngle.x = Math.min(Math.PI/2, newAngle.x);
          newAngle.y = Math.min(Math.PI/2, newAngle.y);
          m_CameraAngle = newAngle;
          repaint();
        }
      }
    }

    public void mouseMoved(MouseEvent e) {
    }

  };

  public void setWizard(IWizard wz) {
    super.setWizard(wz);

    m_CameraAngle = LimnPlot.DefaultCameraAngle();
    ML ml = new ML();
    addMouseListener(ml);
    addMouseMotionListener(ml);
    setToolTipText("Click and drag the mouse to change the camera angle");
  }
  
  /**
   * Copies on the way in and out, so callers cannot change the live angle through their own
   * reference.
   */
  public void setCameraAngle(Angle3d angle) {
    m_CameraAngle = angle.makeClone();
  }

  public Angle3d getCameraAngle() {
    return m_CameraAngle.makeClone();
  }

  public void paintComponent (Graphics g) {
    if(m_Chart != null) {
      // The cast expects the chart's plot to be a LimnPlot.
      LimnPlot plot = (LimnPlot)m_Chart.getPlot();
      plot.setCameraAngle(m_CameraAngle);
    }
    super.paintComponent(g);
  }
}
