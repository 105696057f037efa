/*
 * Places an SVG file from the repository on a chunk as an SVG element with a fixed 1000 by 1000
 * size at the drop point. The element is named after the file and wired to the holder under the
 * point. createShapeFor wraps it in a UiElementShape, and it is then added to the chunk manager.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.Elixir;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.UiElementShape;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.SVG;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;

public class SVGDNDTrigger implements DNDTrigger
{
    private DataFlavor m_DataFlavor;

    public SVGDNDTrigger(DataFlavor dataFlavor)
    {
        m_DataFlavor = dataFlavor;
    }

    public DataFlavor getFlavor()
    {
        return m_DataFlavor;
    }

    public void dropSource(ChunkPanel cp, Object data, Point location)
    {
        System.out.println("ImageDNDTrigger " + cp.getChunkTitle());
        System.out.println("Data " + data);
        System.out.println("location " + location.toString());
        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile((String) data);
        // No file is read here, so the size never depends on the SVG content.
        int w = 1000;
        int h = 1000;

        String name = fo.getName();
        ChunkManager cm = cp.getChunkManager();
        // Unlike the map and subreport triggers, there is no check for a missing holder, so a null
        // parent is passed on unchanged.
        BasicRawElementHolder parent = cm.getHolderAt(location);
        SVG svg = new SVG();
        svg.setName(name);
        svg.setParent(parent);

        UiModelElementShape shape = createShapeFor(svg);
        shape.setRect(new Rectangle(location.x, location.y, w, h));
        cm.add(parent, svg, false);
        // The location is set after the element is added but before loaded runs, using the same
        // repository: prefix as image URLs.
        svg.setLocation("repository:" + fo.getPath());
        svg.loaded();

    }

    /**
     * Builds the shape directly rather than through UiFactory, so it always returns a shape.
     */
    private UiModelElementShape createShapeFor(SVG rawElement)
    {
        UiModelElementShape ret = new UiElementShape();
        ret.setModel(rawElement);
        return ret;
    }
}
