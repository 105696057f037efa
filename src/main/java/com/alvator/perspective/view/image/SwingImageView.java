/*
 * Shows the image held by an ImageState, sized to that image and wrapped in a borderless
 * transparent scroll pane that callers receive from getComponent. Painting fills the state's
 * background colour and then lets the state draw the image. The same paint routine renders the
 * component into an offscreen ARGB image, which this view offers through the clipboard-copy item
 * from buildSaveMenu. The view listens to its state, redoes layout and repaints on every change,
 * and passes left-button single and double clicks on to the state.
 */
package com.alvator.perspective.view.image;

import com.alvator.perspective.model.Content;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.ImageState;
import com.alvator.perspective.state.StateListener;
import com.alvator.perspective.view.CopyToClipboardAction;
import com.alvator.perspective.view.IImageView;
import com.alvator.perspective.view.ISwingView;
import com.alvator.perspective.view.ViewUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The Swing <code>ImageView</code> implementation.
 *
 */
public class SwingImageView
  extends JComponent
  implements ISwingView, IImageView, StateListener
{
  /**
   * refresh() runs before m_Scroller is created, which is why refresh checks the scroller for
   * null.
   */
  public SwingImageView(ViewPanelHolder holder, ImageState state)
  {
    m_ImageState = state;
    m_ImageState.addStateListener(this);

    // A single ML instance serves as both the mouse listener and the mouse motion listener.
    ML ml = new ML();
    addMouseListener(ml);
    addMouseMotionListener(ml);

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
   * Moves listener registration to the new state so that only the current one triggers refresh; a
   * state that is not an ImageState fails the cast.
   */
  public void setState(IState state)
  {
    if (state != m_ImageState)
    {
      if (m_ImageState != null)
        m_ImageState.removeStateListener(this);

      m_ImageState = (ImageState)state;
      if (m_ImageState != null)
        m_ImageState.addStateListener(this);
      refresh();
    }
  }

  public Content getContent()
  {
    return m_ImageState.getContent();
  }
  
  public IState getState()
  {
    return m_ImageState;
  }
  
  public JComponent getComponent()
  {
    return m_Scroller;
  }

  /**
   * Builds a menu item that copies the view to the clipboard.
   */
  public JMenuItem buildSaveMenu()
  {
    // The copy action receives this view as its IImageView.
    return new JMenuItem(new CopyToClipboardAction(this));
  }

  /**
   * No popup items are added for images.
   *
   * @param pm The popup menu.
   * @param pt Point at which to pop up.
   */
  public void addPopupItems(JPopupMenu pm, Point pt)
  {
  }

  public void refresh()
  {
    // Invalidating and then validating the scroller lets a changed image size reach the scroll
    // pane before repainting.
    invalidate();
    if (m_Scroller != null)
      m_Scroller.validate();
    repaint();
  }

  public void stateChanged(IState state)
  {
    refresh();
  }

  /// IImageView

  /**
   * Override to make layout work correctly. The view is the same
   * size as the image.
   */
  public Dimension getPreferredSize()
  {
    // For example, a 640x480 image gives a preferred size of 640x480, so scroll bars appear when
    // the viewport is smaller; with no image the size is 0x0.
    BufferedImage im = m_ImageState.getImage();

    if (im != null)
      return new Dimension(im.getWidth(), im.getHeight());
    else
      return new Dimension(0, 0);
  }

  public BufferedImage getImage()
  {
    // Uses the component's current size, not the image's, so any background shown around the image
    // is included; a zero width or height, as before the first layout, makes the BufferedImage
    // constructor throw IllegalArgumentException.
    Dimension sz = getSize();
    BufferedImage img = new BufferedImage(sz.width, sz.height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = img.createGraphics();
    // Calls paintComponent directly, so the copy holds the background fill and the image without
    // borders or Swing painting overhead.
    paintComponent(g2);
    g2.dispose();
    return img;
  }

  protected void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D)g;
    Dimension sz = getSize();
    Color color = ViewUtil.getBackground(m_ImageState);

    g2.setColor(color);
    // Filling one pixel past the size covers the whole area.
    g2.fillRect(0, 0, sz.width + 1, sz.height + 1);

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // The state draws the image itself, given the component's size.
    m_ImageState.paintImage(g2, sz);
  }

  private ImageState m_ImageState;
  private JScrollPane m_Scroller;

  private static final Cursor DEFAULT = Cursor.getDefaultCursor();
  private static final Cursor HAND = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

  private class ML
    extends MouseAdapter
    implements MouseMotionListener
  {
  //////////////////////////////////////////////////////////////////////////////
  //
  //  MouseListener interface
  //
  //////////////////////////////////////////////////////////////////////////////
    /**
     * Passes left-button single and double clicks on to the image state.
     */
    public void mouseClicked(MouseEvent ev)
    {
      // Only left-button clicks reach the state; other buttons are ignored.
      if (!SwingUtilities.isLeftMouseButton(ev))
        return;

      // No URL is resolved here, so the state always receives null.
      String url = null;

      int count = ev.getClickCount();

      // Higher click counts are ignored; a triple click sends a click and a doubleClick, then
      // nothing for the third.
      if (count == 1)
      {
        m_ImageState.click(url);
      }
      else if (count == 2)
      {
        m_ImageState.doubleClick(url);
      }
    }

  //////////////////////////////////////////////////////////////////////////////
  //
  //  MouseMotionListener interface
  //
  //////////////////////////////////////////////////////////////////////////////
    public void mouseDragged(MouseEvent ev)
    {
    }

    /**
     * Handles cursor changes.
     */
    public void mouseMoved(MouseEvent ev)
    {
      // Every move sets the default cursor, so the pointer never changes over the image.
      Cursor csr = DEFAULT;
      setCursor(csr);
    }
  }
}
