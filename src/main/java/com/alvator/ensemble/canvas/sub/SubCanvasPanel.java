package com.alvator.ensemble.canvas.sub;

import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.ensemble.canvas.CanvasPanel;
import com.alvator.ensemble.canvas.InOutGO;

/**
 * The designer of the diagram inside a sub-flow node.
 */
public class SubCanvasPanel extends CanvasPanel {

    public SubCanvasPanel(CompositeDataSource src, InOutGO go) {
        super(src, diagramOf(go));
        m_GO = go;
    }

    private static SubCompositeDiagram diagramOf(InOutGO go) {
        SubCompositeDiagram d = (SubCompositeDiagram) ((com.alvator.canvas.corego.INestedDiagramHolder) go).getNestedDiagram();
        if (d == null) {
            d = SubCompositeDiagram.create(go.getText());
            go.connectTo(d, com.alvator.canvas.graph.RelType.Owns);
        }
        return d;
    }

    public String getTitle() {
        return super.getTitle() + " / " + m_GO.getText();
    }

    private final InOutGO m_GO;
}
