/*
 * Places an image from the repository onto a chunk. The file is read once with ImageIO to size the
 * element. An Image element whose control source points at the repository file is then added at
 * the drop point. The size falls back to 1000 by 1000 when the file cannot be decoded or reading
 * throws.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.Elixir;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ImageDNDTrigger implements DNDTrigger
{
    private DataFlavor m_DataFlavor;

    public ImageDNDTrigger(DataFlavor dataFlavor)
    {
        m_DataFlavor = dataFlavor;
    }

    public DataFlavor getFlavor()
    {
        return m_DataFlavor;
    }

    public void dropSource(ChunkPanel cp, Object data, Point location)
    {
        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile((String) data);
        int w = 1000;
        int h = 1000;
        assert fo != null;

        BufferedInputStream bis = null;
        try
        {
            bis = new BufferedInputStream(fo.getInputStream());
            Image image = ImageIO.read(bis);
            if (image == null)
            {
                // ImageIO returns null for formats it cannot decode; the user sees an error and
                // the default size is kept.
                Elixir.error(I18N.ERD.getString("ImageDNDTrigger.error-java-read"));
            }
            else
            {
                // Pixel sizes are scaled by 20, the same factor DNDProvider applies to drop
                // points, so a 50 by 40 image becomes 1000 by 800.
                h = image.getHeight(cp) * 20;
                w = image.getWidth(cp) * 20;
            }
        }
        catch (Exception ex)
        {
            // Read failures are only logged, and the element is still created with the default
            // size.
            Logger.getLogger(ImageDNDTrigger.class).warn("Exception processing image: " + ex, ex);
        }
        finally
        {
            // Runs whether or not reading succeeded; bis is still null if opening the stream
            // threw.
            FileUtil.close(bis);
        }

        String name = fo.getName();
        ChunkManager cm = cp.getChunkManager();
        BasicRawElementHolder parent = cm.getHolderAt(location);
        com.alvator.report2.raw.model.Image obj = new com.alvator.report2.raw.model.Image();
        obj.setParent(parent);
        obj.setName(name);

        ControlSource control = new ControlSource();
        control.setType("URL");
        // Unlike the map and subreport triggers, which store the bare path, the image is
        // referenced through a URL control source with a repository: prefix.
        control.setURL("repository:" + fo.getPath());
        control.setURLType("Image");
        obj.setControlSource(control);

        AbstractShape shape = UiFactory.current().buildShape(obj);

        // The element is added and loaded only when UiFactory can build a shape for it.
        if (shape != null)
        {
            shape.setRect(new Rectangle(location.x, location.y, w, h));

            cm.add(parent, obj, false);
            obj.loaded();
        }
    }
}
