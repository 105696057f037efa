/*
 * Embeds a dropped report file as a subreport. A SubReport bean is created for the holder under
 * the drop point, and its report name is set to the file's repository path. It is then added with
 * a 2000 by 1000 shape. The flow matches MapDNDTrigger except for the element type and the
 * property set.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.Elixir;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;

public class ReportTemplateDNDTrigger implements DNDTrigger
{
    private DataFlavor m_DataFlavor;

    public ReportTemplateDNDTrigger (DataFlavor dt)
    {
        m_DataFlavor = dt;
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
        // No holder under the point, no bean, or no shape means nothing is added.
        if (parent != null)
        {
            UiElementBeanFactory factory = new UiElementBeanFactory(SubReport.class);
            RawModelElement obj = factory.createBean(cp, parent, null);
            if (obj != null)
            {
                ((SubReport)obj).setReportName(fo.getPath());
                AbstractShape shape = factory.createShapeFor(obj);
                if (shape != null)
                {
                    shape.setRect(new Rectangle(location.x, location.y, 2000, 1000));

                    cm.add(parent, obj, false);
                    // loaded follows the add, as in the other triggers.
                    obj.loaded();
                }
            }
        }
    }
}
