/*
 * Turns dropped data source fields into Field elements on a chunk. A single DataField is placed
 * directly at the drop point. A DataFieldSet opens FieldLayoutWizard, and its fields are laid out
 * only if the wizard finishes. Nothing happens when no holder lies under the drop point.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.data.DataField;
import com.alvator.erd.reportdesigner.data.DataFieldSet;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Section;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;

/**
 * Provides drag&drop behaviour for datasource fields
 */
public class DataFieldDNDTrigger implements DNDTrigger
{
    private DataFlavor m_DataFlavor;

    public DataFieldDNDTrigger (DataFlavor dt)
    {
        m_DataFlavor = dt;
    }

    public DataFlavor getFlavor()
    {
        return m_DataFlavor;
    }

    public void dropSource (ChunkPanel cp, Object o, Point location)
    {
        ChunkManager cm = cp.getChunkManager();
        BasicRawElementHolder parent = cm.getHolderAt(location);
        if (parent != null)
        {
            // Any payload that is not a DataField is treated as a DataFieldSet, so other types
            // fail the cast.
            if (o instanceof DataField)
            {
                createShape(cp, parent, (DataField)o, location);
            }
            else
            {
                DataFieldSet set = (DataFieldSet)o;
                DataField[] fields = set.getDataFields();
                ElixirFrame f = Elixir.get(ElixirFrame.class);

                // Let the user choose how the fields are laid out
                FieldLayoutWizard wiz = new FieldLayoutWizard(cp, fields);
                f.showWizard(wiz);
                if (wiz.isFinished())
                {
                    // If the wizard is cancelled, the chunk is left unchanged.
                    wiz.layoutFields(fields, location);
                }
            }
        }
    }

    private AbstractShape createShape (ChunkPanel cp, BasicRawElementHolder parent, DataField field, Point location)
    {
        // The shared factory is built for Field.class, which is what lets the Field cast below
        // succeed.
        RawModelElement obj = m_Factory.createBean(cp, parent, null);

        if (obj != null)
        {
            Section s = cp.getChunk().getSection();
            String defaultDS = s.getDataSource();
            String ds = field.getDataSource().getName();

            ControlSource csrc = new ControlSource();
            csrc.setType("Field");
            // The data source is stored only when it differs from the section default, and the
            // display text gains a matching prefix: with default Orders, field amount from
            // Customers gives Customers:amount, while the same field from Orders gives amount.
            if (!ds.equals(defaultDS)) csrc.setDataSource(ds);
            csrc.setField(field.getName());
            csrc.setText(ds.equals(defaultDS) ? field.getName() : (ds + ":" + field.getName()));

            ((Field)obj).setControlSource(csrc);

            AbstractShape shape = UiFactory.current().buildShape(obj);
            if (shape != null)
            {
                // New fields get a fixed 2000 by 400 rectangle at the scaled drop point.
                shape.setRect(new Rectangle(location.x, location.y, 2000, 400));

                ChunkManager cm = cp.getChunkManager();
                cm.add(parent, obj, false);
                // loaded runs only after the element has been added to the chunk manager.
                obj.loaded();
                return shape;
            }
        }
        // Null means either the bean or its shape could not be built, and in both cases nothing is
        // added.
        return null;
    }

    /**
     * One factory instance is shared by all DataFieldDNDTrigger objects.
     */
    private static UiElementBeanFactory m_Factory = new UiElementBeanFactory(Field.class);
}
