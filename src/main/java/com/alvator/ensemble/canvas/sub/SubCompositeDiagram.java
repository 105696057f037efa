package com.alvator.ensemble.canvas.sub;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.CompositeDiagram;

/**
 * The diagram inside a sub-flow node. It always holds one InputGO and one OutputGO.
 */
public class SubCompositeDiagram extends CompositeDiagram {

    public SubCompositeDiagram() {
        super(null, new SubEnsemblePolicy());
    }

    /** A new sub-flow diagram with its input and output in place. */
    public static SubCompositeDiagram create(String name) {
        SubCompositeDiagram d = new SubCompositeDiagram();
        d.setName(name);
        InputGO in = new InputGO();
        in.setRect(new RectangleEx(20, 60, 100, 50));
        d.add(in);
        OutputGO out = new OutputGO();
        out.setRect(new RectangleEx(320, 60, 100, 50));
        d.add(out);
        return d;
    }

    public InputGO getInput() {
        for (GO go : getChildGOs()) {
            if (go instanceof InputGO) {
                return (InputGO) go;
            }
        }
        return null;
    }

    public OutputGO getOutput() {
        for (GO go : getChildGOs()) {
            if (go instanceof OutputGO) {
                return (OutputGO) go;
            }
        }
        return null;
    }

    /** The schema the sub-flow produces. */
    public DataSchema getOutputSchema() {
        OutputGO out = getOutput();
        return out == null ? null : out.getSchema();
    }
}
