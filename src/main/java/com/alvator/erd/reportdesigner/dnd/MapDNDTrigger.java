/*
 * Places a map element for a repository file dropped on a chunk. A MapElement bean is created
 * through a UiElementBeanFactory made for each drop, and it is given the file's repository path.
 * The element is then sized 2000 by 1000 at the drop point and added to the holder under it.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.Elixir;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;

public class MapDNDTrigger implements DNDTrigger
{
    private DataFlavor m_DataFlavor;

    public MapDNDTrigger (DataFlavor dataFlavor)
    {
        m_DataFlavor = dataFlavor;
    }

    public DataFlavor getFlavor()
    {
        return m_DataFlavor;
    }

    public void dropSource (ChunkPanel cp, Object data, Point location)
    {
        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile((String)data);

        ChunkManager cm = cp.getChunkManager();
        BasicRawElementHolder parent = cm.getHolderAt(location);
        // If there is no holder under the drop point, the factory cannot create a bean, or no
        // shape can be built, the drop ends with nothing added.
        if (parent != null)
        {
            UiElementBeanFactory factory = new UiElementBeanFactory(MapElement.class);
            RawModelElement obj = factory.createBean(cp, parent, null);
            if (obj != null)
            {
                MapElement map = (MapElement)obj;
                // The stored map file is the bare repository path, without the repository: prefix
                // that the image and SVG triggers use.
                map.setMapFile(fo.getPath());

                AbstractShape shape = factory.createShapeFor(obj);
                if (shape != null)
                {
                    shape.setRect(new Rectangle(location.x, location.y, 2000, 1000));

                    cm.add(parent, obj, false);
                    // loaded is called only after the element is in the chunk manager.
                    obj.loaded();
                }
            }
        }
    }
}
