/*
 * Combo box as tall as one AbstractLabel row, so it lines up with the measure labels. Every
 * constructor sets the table font. Width comes from the superclass, while height comes from one
 * shared LabelMeasurement instance. The minimum size equals the preferred size so layouts cannot
 * shrink it.
 */
package com.alvator.perspective.cube.config;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.UIManager;

public class ThinCombo extends JComboBox
{
    public ThinCombo() {
        setFont(UIManager.getFont("Table.font"));
    }

    public ThinCombo(ComboBoxModel aModel) {
        super(aModel);
        setFont(UIManager.getFont("Table.font"));
    }

    public ThinCombo(Object[] items) {
        super(items);
        setFont(UIManager.getFont("Table.font"));
    }

    public ThinCombo(Vector items) {
        super(items);
        setFont(UIManager.getFont("Table.font"));
    }

    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Only the height is replaced, so the width still fits the combo's items.
        dim.height = MEASURE.getPreferredSize().height;
        return dim;
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * One static sample label is made when the class loads and reused for every height
     * measurement.
     */
    private static final LabelMeasurement MEASURE = new LabelMeasurement();

    /**
     * Bare label with a fixed name, no icon and no action handling, used only to measure a label's
     * height.
     */
    private static class LabelMeasurement extends AbstractLabel
    {
        public LabelMeasurement() {
            super(null, false);
        }

        public String getName() {
            return "Sample";
        }

        public Icon getIcon() {
            return null;
        }

        public void actionPerformed(ActionEvent ev) {
        }
    }
}
