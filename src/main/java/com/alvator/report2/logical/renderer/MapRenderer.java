/*
 * Renders a map element as an image inside a rectangle. loadMap reads the map file from the
 * repository, has a ReportMapView paint it into an ARGB buffer and stores that buffer on a logical
 * Image. When the element carries a non-empty script, drawScriptedImage first does that load, then
 * runs the script on the same buffer with a Graphics2D proxy, the full image rectangle and the
 * map's plot rectangle. Failures are logged, and no rectangle is added to the context.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.graphics.Graphics2DWrapper;
import com.alvator.graphics.IGraphics2D;
import com.alvator.js.BasicScope;
import com.alvator.js.PrivilegedJavaProxy;
import com.alvator.js.ScriptException;
import com.alvator.js.ScriptManager;
import com.alvator.map.model.MapFile;
import com.alvator.map.sax.MapFileLoader;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Script;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Scriptable;

/**
 * @file MapRenderer.java Renders a map using java.2dgraphics and displays it as
 * an image.
 */
public class MapRenderer extends BasicLogicalRenderer
{
  /**
   * Shared counter that each scripted paint increments and appends to the image's picture name.
   */
  public static long i = 0;

  @Override
  public void render(LogicalRenderContext cxt, RawModelElement e)
  {
    MapElement raw = (MapElement)e;
    // Hidden elements produce no output. The rectangle is added only as the last step of the try
    // block, so an exception anywhere before it leaves the context unchanged.
    if (raw.isVisible())
    {
      try
      {
        ReportSubstitution substMap = new ReportSubstitution();
        Rectangle rect = buildRect(raw);
        rect.setCurvedClip(true);
        rect.setPaddedClip(true);
        Image im = new Image();
        im.setRaw(raw);
        insetBorder(raw, im);

        // The image is clipped and anchored top-left rather than scaled to the box.
        im.setSizeMode("Clip");
        im.setHorizontalAlign("Left");
        im.setVerticalAlign("Top");
        Script script = raw.getScript();
        // Both branches call loadMap; the scripted branch then paints over the loaded map.
        if (!Script.isEmpty(script))
        {
          drawScriptedImage(cxt, raw, im, script, substMap);
        }
        else
        {
          loadMap(cxt, raw, im, substMap);
        }
        rect.addLogicalElement(im);
        cxt.addElement(rect);
      }
      catch (Throwable t)
      {
        m_Log.error("Can't render map " + raw.getName() + ": " + t.getMessage());
        m_Log.debug("Stack Trace", t);
      }
    }
  }

  private void drawScriptedImage(LogicalRenderContext cxt, MapElement rawMap,
      Image im, Script script, ReportSubstitution substMap) throws IOException
  {
    // On a load error this returns early, so the script never runs without a map image to draw on.
    java.awt.Rectangle plotRect = loadMap(cxt, rawMap, im, substMap);
    if (rawMap.isLoadError())
    {
      m_Log.warn("Load map error" + rawMap.getName());
      return;
    }
    java.awt.Image image = im.getImage();
    // The graphics is disposed in the finally block even when the script throws.
    Graphics2D g = (Graphics2D)image.getGraphics();
    try
    {
      int h = image.getHeight(null);
      int w = image.getWidth(null);
      // Script globals: g is a proxied wrapper of the image graphics, rc spans the whole image
      // from 0,0, and plotrc is the rectangle the map view reported.
      Map<String, Object> values = new HashMap<String, Object>();
      IGraphics2D gproxy = (IGraphics2D)PrivilegedJavaProxy.getProxy(
          IGraphics2D.class, new Graphics2DWrapper(g));
      java.awt.Rectangle rc = new java.awt.Rectangle(0, 0, w, h);
      values.put("g", gproxy);
      values.put("rc", rc);
      values.put("plotrc", plotRect);
      BasicScope scope = new BasicScope(values);
      // Placeholders in the script text are replaced from substMap before evaluation.
      execute(scope, "MapPaint", ArgumentMap.substitute(script.getText(), substMap));
      // this is to not cache the image
      im.setPicture(im.getPicture()+i++);
    }
    finally
    {
      if (g != null)
        g.dispose();
    }
  }

  /**
   * Evaluates code with a new ScriptManager named after name, using scope as the only scope. A
   * ScriptException is logged to the JavaScript logger and yields null.
   */
  public Object execute(BasicScope scope, String name, String code)
  {
    try
    {
      List<Scriptable> scopes = new ArrayList<Scriptable>();
      scopes.add(scope);
      ScriptManager sm = new ScriptManager(name);
      return sm.evaluate(scopes, name, code);
    }
    catch (ScriptException ex)
    {
      m_JSLog.warn(name + ": " + ex);
      return null;
    }
  }

  public static java.awt.Rectangle loadMap(LogicalRenderContext cxt, MapElement map,
      Image im, ReportSubstitution substMap)
  {
    Repository repo = Elixir.get(Repository.class);
    FileObject fileObject = repo.getFile(map.getMapFile());
    MapFile mapFile = null;
    // A missing file leaves mapFile null and falls through to the load-error branch; an unreadable
    // file sets the flag and returns at once.
    if(fileObject!=null)
    {
      try
      {
        mapFile = MapFileLoader.readMap(fileObject);
      }
      catch (IOException ex)
      {
        map.setLoadError(true);
        m_Log.error("Unable to load mapfile \"" + map.getMapFile() + "\": "
            + ex, ex);
        return null;
      }
    }
    if (mapFile != null)
    {
      ReportMapView view = new ReportMapView(cxt, map, mapFile, substMap);
      view.refresh();
      // The buffer size is the Image size divided by 20, so 4000 by 3000 gives 200 by 150. Either
      // side below 20 becomes 0, which BufferedImage rejects with an exception.
      int width = im.getWidth() / 20;
      int height = im.getHeight() / 20;
      BufferedImage image = new BufferedImage(width, height,
          BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = (Graphics2D)image.getGraphics();
      view.paint(g, new Dimension(width, height));
      g.dispose();
      im.setImage(image);
      return view.getPlotRect();
    }
    else
    {
      map.setLoadError(true);
      return null;
    }
  }

  @Override
  protected Logger getLog()
  {
    return m_Log;
  }

  private static Logger m_Log = Logger.getLogger(MapRenderer.class);

  /**
   * Script failures go to a logger named JavaScript, separate from this class's own log.
   */
  private static final Logger m_JSLog = Logger.getLogger("JavaScript");
}
