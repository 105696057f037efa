/*
 * Sets the tick label angle of the domain axis. The panel holds one AnglePanel that shows either a
 * degree field with up/down rotation buttons or a single vertical check box, depending on the mode
 * passed to build. setAxis loads the Tick's angle, stored in radians, and its rotation string, and
 * updateAxis writes both back. Both methods dereference domainAxis.getTick(), so the Axis must
 * carry a Tick.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.Tick;
import com.alvator.ui.NumberDocument;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class AxisTickLabelAnglePanel extends JPanel
{
    public static String UNIT_DEGREE = "degree"; //$NON-NLS-1$

    private AnglePanel m_AngleX;

    public AxisTickLabelAnglePanel()
    {
        ArchLayout layout = new ArchLayout();
        setLayout(layout);

        // Starts in angle mode (false); setDomainTickVertical rebuilds it in the other mode.
        add("domain", m_AngleX = new AnglePanel("X",false)); //$NON-NLS-1$//$NON-NLS-2$

        layout.stickTop("domain"); //$NON-NLS-1$
        layout.stickLeft("domain"); //$NON-NLS-1$

    }

    public void setDomainTickVisible(boolean visible)
    {
        m_AngleX.setVisible(visible);
    }

    public void setDomainTickVertical(boolean vertical)
    {
        // This only swaps which controls are shown. The field text and the check box state carry
        // over as they are, so the shown value belongs to the previous mode until setAxis runs
        // again.
        m_AngleX.build(vertical);
    }

    /**
     * @param domainAxis
     */
    public void setAxis(Axis domainAxis)
    {
        m_AngleX.setTickAngle(domainAxis.getTick());
    }

    /**
     * @param domainAxis
     */
    public void updateAxis(Axis domainAxis)
    {
        // getRadianAngle parses the field text, so a parse failure here throws before either value
        // is written.
        domainAxis.getTick().setLabelAngle(m_AngleX.getRadianAngle());
        domainAxis.getTick().setLabelRotation(m_AngleX.getOrientation());
    }

    static class AnglePanel extends JPanel
    {
        private JRadioButton m_Up;
        private JRadioButton m_Down;

        private boolean m_UseVerticalTick;
        private JCheckBox m_Vertical;
        private JTextField m_Angle;

        private String m_Name;

        /**
         * The controls are created once here and reused by every later build call.
         */
        AnglePanel(String name, boolean verticalTick)
        {
            m_Name = name;

            setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));

            m_Angle = new JTextField(6);

            m_Angle.setDocument(new NumberDocument());

            m_Vertical = new JCheckBox();

            m_Up = new JRadioButton(Messages.getString("AxisTickLabelAnglePanel.ROTATE_UP")); //$NON-NLS-1$
            m_Down = new JRadioButton(Messages.getString("AxisTickLabelAnglePanel.ROTATE_DOWN")); //$NON-NLS-1$
            // m_Up starts selected, and the ButtonGroup keeps exactly one of the two radio buttons
            // on.
            m_Up.setSelected(true);

            ButtonGroup bg = new ButtonGroup();

            bg.add(m_Up);

            bg.add(m_Down);

            build(verticalTick);
        }

        public void build(boolean verticalTick)
        {
            m_UseVerticalTick = verticalTick;

            // removeAll lets build run repeatedly without stacking duplicate controls.
            removeAll();

            JLabel lbl = null;

            if (m_UseVerticalTick)
            {
                lbl = new JLabel(Messages.getString("AxisTickLabelAnglePanel.VERTICAL_TICK")); //$NON-NLS-1$
            }
            else
            {
                lbl = new JLabel(Messages
                        .getString("AxisTickLabelAnglePanel.LABEL_ANGLE") + " "); //$NON-NLS-1$ //$NON-NLS-2$
            }

            add(lbl);

            // FlowLayout ignores the BorderLayout.CENTER constraint, so the check box is just
            // added after the label.
            if (m_UseVerticalTick)
                add(m_Vertical,BorderLayout.CENTER);
            else
            {
                add(m_Angle);
                add(m_Up);
                add(m_Down);
            }
        }

        public void setTickAngle(Tick tick)
        {
            if (m_UseVerticalTick)
            {
                // Any non-zero stored angle shows as checked, e.g. 0.3 rad checks the box, and
                // getRadianAngle then returns π/2 rather than 0.3.
                m_Vertical.setSelected(tick.getLabelAngle() != 0.0);
            }
            else
            {
                double rad = tick.getLabelAngle();

                // Radians to degrees: π/2 gives 90.0, which Double.toString shows as "90.0".
                double degree = (rad / Math.PI) * 180.0;

                m_Angle.setText(Double.toString(degree));
            }

            // Only the exact string "down" selects Down; null or any other value selects Up.
            if ("down".equals(tick.getLabelRotation())) //$NON-NLS-1$
            {
                m_Down.setSelected(true);
            }
            else
            {
                m_Up.setSelected(true);
            }
        }

        public double getRadianAngle()
        {
            if (m_UseVerticalTick)
            {
                // Vertical mode returns π/2 when checked and 0.0 otherwise, which is consistent
                // with setTickAngle's non-zero test.
                if (m_Vertical.isSelected())
                    return Math.PI / 2;
                else
                    return 0.0;
            }
            else
            {
                String val = m_Angle.getText();

                // Empty text counts as 0 radians; the boxed Double is unboxed back to double.
                if (StringUtil.isEmpty(val))
                    return Double.valueOf(0.0);

                // Double.parseDouble throws NumberFormatException for text it can't parse.
                double degree = Double.parseDouble(val);
                // Degrees to radians, e.g. "45" gives π/4 ≈ 0.785.
                double rad = (degree / 180) * Math.PI;

                return rad;
            }
        }

        /**
         * Returns only "up" or "down", the two values setTickAngle tells apart.
         */
        public String getOrientation()
        {
            if (m_Up.isSelected())
            {
                return "up"; //$NON-NLS-1$
            }

            return "down"; //$NON-NLS-1$
        }
    }

}
