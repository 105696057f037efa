/*
 * Builds the designer's UI shapes for raw report-model elements and acts as the shape builder that
 * ShapeBuilder calls back into. The first current() call creates a single instance and installs it
 * with ShapeBuilder. The exact class of each element is looked up in a map to a shape class, which
 * is created reflectively and given the element as its model. Raw elements with no mapping get a
 * generic element shape, and elements that hold children are walked recursively.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.erd.reportdesigner.shape.CellShape;
import com.alvator.erd.reportdesigner.shape.ChunkShape;
import com.alvator.erd.reportdesigner.shape.CubeHeaderShape;
import com.alvator.erd.reportdesigner.shape.CubeMeasureShape;
import com.alvator.erd.reportdesigner.shape.CubeTableShape;
import com.alvator.erd.reportdesigner.shape.GroupShape;
import com.alvator.erd.reportdesigner.shape.HBoxShape;
import com.alvator.erd.reportdesigner.shape.LineShape;
import com.alvator.erd.reportdesigner.shape.PageBreakShape;
import com.alvator.erd.reportdesigner.shape.TableSectionShape;
import com.alvator.erd.reportdesigner.shape.TableShape;
import com.alvator.erd.reportdesigner.shape.UiElementShape;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.erd.reportdesigner.shape.VBoxShape;
import com.alvator.report2.I18N;
import com.alvator.report2.ShapeBuilder;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.CubeColumn;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.CubeRow;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.PageBreak;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Shape;
import com.alvator.report2.raw.model.ShapeGroup;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableFooter;
import com.alvator.report2.raw.model.TableHeader;
import com.alvator.report2.raw.model.VBox;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class UiFactory implements ShapeBuilder.IShapeBuilder{
    public static UiFactory current(){
        // The first call creates the instance and registers it with ShapeBuilder; later calls
        // return that same instance.
        if (m_Current == null){
            m_Current = new UiFactory();
            ShapeBuilder.setShapeBuilder(m_Current);
        }
        return m_Current;
    }

    public static String getI18NString(String name){
        return I18N.ERD.getString(name);
    }

    protected UiFactory() {
        initMap();
    }

    /**
     * Creates the chunk's shape, then runs buildShape over each top-level raw element of the
     * chunk, which in turn descends into nested holders; the value returned is the ChunkShape made
     * from the chunk.
     */
    public ChunkShape buildShapes(Chunk chunk){
        ChunkShape cs = new ChunkShape(chunk);
        Iterator it = chunk.getRawElementIterator();
        while(it.hasNext()){
            RawModelElement e = (RawModelElement)it.next();
            buildShape(e);
        }
        return cs;
    }

    @Override
	public Shape buildCoreShape(RawModelElement e){
        return buildShape(e);
    }

    public UiModelElementShape buildShape(RawModelElement e) {
        UiModelElementShape ret = null;
        // The lookup uses the exact runtime class, so a subclass of a mapped model class finds no
        // entry and falls to the branch below; for example, a TableBody yields a new
        // TableSectionShape.
        Class cls = m_Map.get(e.getClass());
        if (cls != null) {
            try {
                ret = (UiModelElementShape) cls.newInstance();
                ret.setModel(e);
            } catch (Exception ex) {
                m_Log.error("Can't instantiate shape for : " + e.getClass().getName(),
                            ex);
            }
        } else {
            if((Object) e instanceof RawElement){
                ret = new UiElementShape();
                ret.setModel(e);
            }
        }
        // Children are visited only when a shape was built for the holder; each child goes through
        // the same lookup and fallback.
        if((ret != null) && (e instanceof IRawElementHolder)){
            IRawElementHolder ree = (IRawElementHolder)e;
            Iterator it = ree.getRawElementIterator();
            while(it.hasNext()){
                buildShape((RawModelElement)it.next());
            }
        }

        return ret;
    }

    private void initMap() {
        m_Map = new HashMap<Class, Class>();
        // Several model classes share one shape class: the three table sections map to
        // TableSectionShape, and cube rows and columns map to CubeHeaderShape.
        m_Map.put(ShapeGroup.class, GroupShape.class);
        m_Map.put(Table.class, TableShape.class);

        m_Map.put(TableHeader.class, TableSectionShape.class);
        m_Map.put(TableBody.class, TableSectionShape.class);
        m_Map.put(TableFooter.class, TableSectionShape.class);

        m_Map.put(HBox.class, HBoxShape.class);
        m_Map.put(VBox.class, VBoxShape.class);
        m_Map.put(Cell.class, CellShape.class);

        m_Map.put(PageBreak.class, PageBreakShape.class);
        m_Map.put(Line.class, LineShape.class);

        m_Map.put(CubeTable.class, CubeTableShape.class);
        m_Map.put(CubeRow.class, CubeHeaderShape.class);
        m_Map.put(CubeColumn.class, CubeHeaderShape.class);
        m_Map.put(CubeMeasure.class, CubeMeasureShape.class);
    }

    private Map<Class, Class> m_Map;
    private static UiFactory m_Current;
    private static Logger m_Log = Logger.getLogger(UiFactory.class);
}
