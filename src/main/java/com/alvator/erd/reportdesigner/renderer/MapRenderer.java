/*
 * Paints map elements. It looks up the element's map file in the repository, parses it, and has a
 * DesignerMapView paint it in pixel units. The graphics is scaled up by 20 and translated to the
 * rectangle first, and both steps are undone afterwards. A file that is not found draws nothing; a
 * read error is logged and also draws nothing.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.Elixir;
import com.alvator.graphics.GRectangle;
import com.alvator.map.model.MapFile;
import com.alvator.map.sax.MapFileLoader;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;

import org.apache.log4j.Logger;

public class MapRenderer extends UiElementRenderer
{
    public void drawContent(RenderContext cxt, RawElement e, GRectangle grc)
    {
        Rectangle rc = grc.getChildRect();
        // The pixel size comes from integer division by 20, so any remainder under 20 units is
        // dropped.
        int rectWidth = rc.width/20;
        int rectHeight = rc.height/20;

        Graphics2D g = cxt.getGraphics();
        MapElement map = (MapElement)e;
        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile(map.getMapFile());       
        MapFile mapFile = null; 
        
        if (fo != null) {
            try {
                mapFile = MapFileLoader.readMap(fo);
            }
            catch (IOException ex) {
                m_Log.error("Unable to load mapfile \""+map.getMapFile()+"\": "+ex,
                        ex);
                return;
            }
        }
        
        if (mapFile != null) {
            DesignerMapView view = new DesignerMapView(cxt.getReport(), map, mapFile);
            view.refresh();

            // paint in pixel units, then restore the original scale
            g.scale(20.0, 20.0);
            // The offset is given in pixels because the scale is already applied; rc.x 400 becomes
            // 20 pixels, which equals 400 units again.
            g.translate(rc.x /20,rc.y/20);
            view.paint(g, new Dimension(rectWidth, rectHeight));
            g.translate(  -rc.x/20,    -rc.y/20);
            // The steps are undone in reverse order, and 0.05 is 1/20. If paint throws, this
            // restore is skipped.
            g.scale(0.05, 0.05);
        }
    }

    protected boolean hasCurvedClip()
    {
        return true;
    }
    
    private static final Logger m_Log = Logger.getLogger(MapRenderer.class);

}
