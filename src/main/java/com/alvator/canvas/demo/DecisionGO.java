/*
 * Draws the diamond with an inner oval and replaces the inherited property pages with one panel
 * that edits the text. The panel reads the current text when it is built, and verify rejects empty
 * text. apply writes the text back, then on a later turn of the event queue rebuilds the diagram's
 * selection cache and redraws this shape.
 */
package com.alvator.canvas.demo;

import com.alvator.awt.PropertyPanel;
import com.alvator.awt.UIManager;
import com.alvator.canvas.corego.Diagram;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DecisionGO extends ConditionGO {
    @Override
    public void draw(Graphics2D g) {
        super.draw(g);

        // The oval is centred and half the rectangle's size. For a 100 by 60 rectangle it is 50 by
        // 30, starting 25 left of and 15 above the centre.
        Point center = m_Rect.center();
        int w = m_Rect.width();
        int h = m_Rect.height();
        g.drawOval(center.x - w/4, center.y - h/4,
                   w/2, h/2);
    }

    @Override
    public void buildPropertyPages(List<PropertyPanel> list) {
        // The base pages are not added, so this panel is the only one offered.
        list.add(new MyPropertyPanel());
    }

    private class MyPropertyPanel extends PropertyPanel {
        private JTextArea m_PanelName;
        public MyPropertyPanel() {
            setLayout(new GridBagLayout());
            addLabel("Name:");
                m_PanelName = addTextArea(4, false);
            m_PanelName.setText(DecisionGO.this.getText());
        }
        public String getPanelName() {
            return "Decision";
        }
        public void apply() {
            DecisionGO.this.setText(m_PanelName.getText());
            // invokeLater runs the cache rebuild and redraw after apply returns, with the new text
            // already set.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Diagram d = DecisionGO.this.getDiagram();
                    d.getSelectionManager().buildSelectionCache();
                    d.drawShape(DecisionGO.this);
                }
            });
        }
        public boolean verify() {
            if (m_PanelName.getText().length() > 0)
                return true;

            JOptionPane.showMessageDialog(UIManager.getFrame(),
                                          "Text length must be greater than zero");
            return false;
        }
    }

    /**
     * An icon displayed in the toolbox.
     */
    public static Icon getIcon() {
        return new Icon() {
            public int getIconWidth() { return 16; }
            public int getIconHeight() { return 16; }
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // Reuses the diamond icon and adds a small circle near its middle.
                ConditionGO.getIcon().paintIcon(c, g, x, y);
                g.drawOval(x+5, y+5, 4, 4);
            }
        };
    }
}
