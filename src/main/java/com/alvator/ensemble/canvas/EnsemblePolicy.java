package com.alvator.ensemble.canvas;

import com.alvator.awt.BitmapIcon;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.PolylineConnectorGO;
import com.alvator.canvas.diagram.ConnectorTool;
import com.alvator.canvas.diagram.DiagramPolicy;
import com.alvator.canvas.diagram.SelectionTool;
import com.alvator.canvas.toolbox.IChoice;
import com.alvator.ensemble.EnsembleOptions;
import com.alvator.ensemble.canvas.images.Icons;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The nodes and tools of the data flow designer. Flows run from an output port of one node to an
 * input port of another.
 */
public class EnsemblePolicy extends DiagramPolicy {

    /** The sub-flow node lives beside the designer and is looked up by name. */
    static final String SUB_GO = "com.alvator.ensemble.canvas.sub.SubGO";

    public IChoice[] getToolboxChoices() {
        if (m_Choices == null) {
            boolean remote = EnsembleOptions.allowDataStores();
            List<IChoice> choices = new ArrayList<IChoice>();
            choices.add(newToolChoice("Selection", new BitmapIcon(16, 16, ARROW), new SelectionTool()));
            choices.add(newToolChoice("Flow", DataFlowGO.getIcon(), new ConnectorTool(this)));
            choices.add(newShapeChoice("DataSource", DataSourceGO.getIcon(), DataSourceGO.class, false));
            choices.add(newShapeChoice("Join", JoinGO.getIcon(), JoinGO.class, false));
            choices.add(newShapeChoice("Sort", SortGO.getIcon(), SortGO.class, false));
            choices.add(newShapeChoice("Derivative", DerivativeGO.getIcon(), DerivativeGO.class, false));
            choices.add(newShapeChoice("Filter", FilterGO.getIcon(), FilterGO.class, false));
            choices.add(newShapeChoice("Concat", ConcatGO.getIcon(), ConcatGO.class, false));
            Class<? extends GO> sub = subClass();
            if (sub != null) {
                choices.add(newShapeChoice("SubFlow", Icons.SUB, sub, false));
            }
            choices.add(newShapeChoice("Parameters", ParametersGO.getIcon(), ParametersGO.class, false));
            choices.add(newShapeChoice("Processor", ProcessorGO.getIcon(), ProcessorGO.class, false));
            choices.add(newShapeChoice("Cache", CacheGO.getIcon(), CacheGO.class, false));
            choices.add(newShapeChoice("Cube", CubeGO.getIcon(), CubeGO.class, false));
            choices.add(newShapeChoice("DataStore", DataStoreGO.getIcon(), DataStoreGO.class, false));
            if (remote) {
                choices.add(newShapeChoice("DataDrop", DataDropGO.getIcon(), DataDropGO.class, false));
            }
            choices.add(newShapeChoice("Result", ResultGO.getIcon(), ResultGO.class, false));
            choices.add(newShapeChoice("Note", NoteGO.getIcon(), NoteGO.class, false));
            m_Choices = choices.toArray(new IChoice[choices.size()]);
        }
        return m_Choices;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends GO> subClass() {
        try {
            return (Class<? extends GO>) Class.forName(SUB_GO);
        } catch (ClassNotFoundException ex) {
            m_Log.debug("No sub-flow node: " + SUB_GO);
            return null;
        }
    }

    protected Class<? extends PolylineConnectorGO> getConnectorClass() {
        return DataFlowGO.class;
    }

    /** Flows need an output on the first node and an input on the second. */
    public boolean canConnect(GO from, GO to) {
        return super.canConnect(from, to) && from instanceof InOutGO && to instanceof InOutGO
            && !((InOutGO) from).getOuts().isEmpty() && !((InOutGO) to).getIns().isEmpty();
    }

    /** A flow from the output nearest fromPt to the input nearest toPt. */
    public PolylineConnectorGO createConnector(GO from, Point fromPt, GO to, Point toPt) {
        if (!canConnect(from, to)) {
            return null;
        }
        InOutGO src = (InOutGO) from;
        InOutGO dst = (InOutGO) to;
        InOutGO.Out out = (InOutGO.Out) src.getNearestIO(fromPt, false);
        InOutGO.In in = (InOutGO.In) dst.getNearestIO(toPt, true);
        for (DataFlowGO flow : dst.getFlowGOs(in)) {
            if (flow.getStartGO() == src) {
                return null;
            }
        }
        DataFlowGO flow = new DataFlowGO();
        flow.attach(src, out, dst, in);
        return flow;
    }

    private IChoice[] m_Choices;
    private static final Logger m_Log = Logger.getLogger(EnsemblePolicy.class);
}
