/*
 * Renders an RTF element. The control source value is turned into text, placeholders between
 * START_RTF and END_RTF are substituted from the context, and the result is placed inside the
 * element's rectangle. When the element can grow or shrink, the RTF is first parsed and laid out
 * on a scratch graphics so the inner box height fits the content. The text is then either
 * rasterised by an RtfGraphicsWalker into an Image or encoded through GlintOutput into a byte
 * array carried by a Glint element.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.glint.GlintOutput;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.ByteArray;
import com.alvator.report2.logical.model.Glint;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RTF;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.util.ContextSubstitution;
import com.alvator.rtf.RtfGraphicsWalker;
import com.alvator.rtf.RtfGroup;
import com.alvator.rtf.RtfReader;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class RTFRenderer extends BasicLogicalRenderer
{
  /**
   * Placeholder delimiters handed to ContextSubstitution.substitute.
   */
  public static final String START_RTF = "$\\{";
  public static final String END_RTF = "\\}";

  @Override
  public void render(LogicalRenderContext cxt, RawModelElement e)
  {
    RTF raw = (RTF)e;
    if (raw.isVisible())
    {
      ControlSource csrc = raw.getControlSource();
      Object data = ControlSourceProcessor.getData(csrc);
      // A null value becomes the text "null".
      String text = String.valueOf(data);
      text = ContextSubstitution.substitute(cxt, text, START_RTF, END_RTF);
      Rectangle inner = new Rectangle();
      Rectangle rect = buildRect(raw);
      insetBorder(raw, inner);
      try
      {
        RtfGroup root = null;
        // Parsing happens only when needed, and the image branch below reuses root.
        if (raw.isGrowable() || raw.isShrinkable())
        {
          root = getRoot(text);
          // A 1x1 image only supplies a Graphics2D for measuring; its hints match those of the
          // image branch, so the measured height agrees with what is drawn there.
          BufferedImage im = new BufferedImage(1, 1,
              BufferedImage.TYPE_INT_ARGB);
          // measure the laid-out RTF height and grow or shrink the box to fit
          Graphics2D g2 = (Graphics2D)im.getGraphics();
          g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_ON);
          g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
              RenderingHints.VALUE_FRACTIONALMETRICS_ON);
          // Measurement runs at one twentieth of the inner size, and the result is scaled back by
          // 20 and rounded up. For example, a 4000-wide box is measured at 200, and a bottom of
          // 37.25 sets the height to 745.
          float height = getHeight(g2, root, inner.getWidth() / 20);
          g2.dispose();
          im.flush();
          int h = inner.getHeight() / 20;
          // The height changes only toward the content and only in a direction the element allows;
          // an equal height is left as it is.
          if (height > h && e.isGrowable())
          {
            h = (int)Math.ceil(height * 20.0f);
            inner.setHeight(h);
          }
          else if (height < h && e.isShrinkable())
          {
            h = (int)Math.ceil(height * 20.0f);
            inner.setHeight(h);
          }
        }
        if (raw.isShowAsImage())
        {
          if (root == null)
            root = getRoot(text);
          int w = inner.getWidth() / 20;
          int h = inner.getHeight() / 20;
          // Resolution is floored at 72. Pixel size is the scaled size times dpi/72, never less
          // than 1, so 200 at 144 dpi gives 400 pixels.
          int dpi = raw.getImageResolution();
          if (dpi < 72)
            dpi = 72;
          int imWidth = Math.max(1, w * dpi / 72);
          int imHeight = Math.max(1, h * dpi / 72);
          BufferedImage im = new BufferedImage(imWidth, imHeight,
              BufferedImage.TYPE_INT_ARGB);
          Graphics2D gim = (Graphics2D)im.getGraphics();
          gim.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_ON);
          gim.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
              RenderingHints.VALUE_FRACTIONALMETRICS_ON);
          // Drawing is clipped to the buffer and scaled, so the walker lays out in the unscaled w
          // by h rectangle.
          gim.clipRect(0, 0, imWidth, imHeight);
          gim.scale(dpi / 72.0, dpi / 72.0);
          java.awt.Rectangle rc = new java.awt.Rectangle(0, 0, w, h);
          RtfGraphicsWalker walker = new RtfGraphicsWalker(rc, gim);
          root.walk(walker);
          gim.dispose();
          im.flush();
          Image image = new Image();
          image.setLeft(inner.getLeft());
          image.setTop(inner.getTop());
          image.setWidth(inner.getWidth());
          image.setHeight(inner.getHeight());
          image.setRaw(raw);
          image.setPicture("RTFImage");
          // The bitmap is zoomed and centred into the inner bounds, which hold the unscaled size.
          image.setSizeMode("Zoom");
          image.setHorizontalAlign(Alignment.CENTER.NAME);
          image.setVerticalAlign(Alignment.CENTER.NAME);
          image.setImage(im);
          rect.addLogicalElement(image);
          RenderUtil.growShrinkRectangle(rect);
        }
        else
        {
          // This branch ignores root and passes the full inner size and the raw text to the Glint
          // encoder.
          Glint g = new Glint();
          g.setLeft(inner.getLeft());
          g.setTop(inner.getTop());
          g.setWidth(inner.getWidth());
          g.setHeight(inner.getHeight());
          g.setRaw(raw);
          g.setImageResolution(raw.getImageResolution());
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          IGlint glint = new GlintOutput(baos);
          glint.init(inner.getWidth(), inner.getHeight(), GraphicsCodes.RS_PORTRAIT);
          glint.drawRTF(0, 0, inner.getWidth(), inner.getHeight(), text);
          glint.flush();
          ByteArray ba = new ByteArray();
          ba.setBytes(baos.toByteArray());
          g.setByteArray(ba);
          rect.addLogicalElement(g);
          RenderUtil.growShrinkRectangle(rect);
        }
      }
      catch (IOException ex)
      {
        // On a read failure the rectangle is still added, without the RTF content.
        m_Log.warn("Can't load RTF: " + ex, ex);
      }
      cxt.addElement(rect);
    }
  }

  /**
   * Encodes the text as UTF-8 and parses it into an RTF group tree.
   */
  private RtfGroup getRoot(String text) throws IOException
  {
    byte[] bytes = text.getBytes("UTF-8");
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    RtfReader reader = new RtfReader(bais);
    return reader.getTreeRoot();
  }

  /**
   * Lays the tree out across width with an unbounded height and returns the walker's bottom as the
   * content height.
   */
  public float getHeight(Graphics2D g2, RtfGroup root, int width)
  {
    java.awt.Rectangle rc = new java.awt.Rectangle(0, 0, width, Integer.MAX_VALUE);
    RtfGraphicsWalker walker = new RtfGraphicsWalker(rc, g2, true);
    root.walk(walker);
    return walker.getBottom();
  }

  @Override
  protected Logger getLog()
  {
    return m_Log;
  }

  private static Logger m_Log = Logger.getLogger(RTFRenderer.class);
}
