package com.alvator.canvas.demo;

import com.alvator.awt.BitmapIcon;
import com.alvator.canvas.corego.PolylineConnectorGO;
import com.alvator.canvas.diagram.ConnectorTool;
import com.alvator.canvas.diagram.DiagramPolicy;
import com.alvator.canvas.diagram.SelectionTool;
import com.alvator.canvas.toolbox.IChoice;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The shapes and tools of the canvas demo.
 */
public class DemoPolicy extends DiagramPolicy {

    public IChoice[] getToolboxChoices() {
        if (m_Choices == null) {
            m_Choices = new IChoice[] {
                newToolChoice("Selection", new BitmapIcon(16, 16, ARROW), new SelectionTool()),
                newToolChoice("Connector", CONNECTOR_ICON, new ConnectorTool(this)),
                newToolChoice("Labelled Connector", CONNECTOR_ICON, new ConnectorTool(new LabelledPolicy())),
                newShapeChoice("Event", EventGO.getIcon(), EventGO.class, false),
                newShapeChoice("Condition", ConditionGO.getIcon(), ConditionGO.class, false),
                newShapeChoice("Decision", DecisionGO.getIcon(), DecisionGO.class, false),
                newShapeChoice("Engine", EngineGO.getIcon(), EngineGO.class, false),
                newShapeChoice("Comment", CommentGO.getIcon(), CommentGO.class, false),
                newShapeChoice("Standard Route", StandardRoute.getIcon(), StandardRoute.class, false),
                newShapeChoice("Non-standard Route", NonStandardRoute.getIcon(), NonStandardRoute.class, false),
            };
        }
        return m_Choices;
    }

    protected Class<? extends PolylineConnectorGO> getConnectorClass() {
        return ArrowConnector.class;
    }

    /** Draws labelled connectors; used only by the second connector tool. */
    private static class LabelledPolicy extends DemoPolicy {
        protected Class<? extends PolylineConnectorGO> getConnectorClass() {
            return LabelledConnector.class;
        }
    }

    private static final Icon CONNECTOR_ICON = new Icon() {
        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.black);
            g.drawLine(x + 2, y + 13, x + 13, y + 2);
            g.fillPolygon(new int[] { x + 14, x + 9, x + 13 }, new int[] { y + 1, y + 3, y + 6 }, 3);
        }
    };

    private IChoice[] m_Choices;
}
