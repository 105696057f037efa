/*
 * Second wizard page, which builds a text expression such as "Top 5% Level 2" from radio buttons,
 * two spinners and a checkbox, and hands it to the owning wizard. setWizard creates and lays out
 * every control, so it must run before setVisible, setValue, stateChanged or performFinish, which
 * all read the fields it fills. The "set" button is wired through a CodeBlock to setValue, which
 * writes the expression into an editable text field. performFinish copies that field's text to the
 * wizard through the ExtractWizard interface. Each time the page is shown, the level spinner's
 * upper bound is refreshed from the wizard's group count.
 */
package com.alvator.ensemble.wizard.sort;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StrBuffer;

import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ExtractPage
    extends RelativeLayoutWizardPage
    implements ChangeListener
{
    public ExtractPage()
    {
        super(PAGE_NAME, null);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "SortPage");
    }

    @Override
    public boolean canFlipToNextPage()
    {
        // Next is enabled only when the wizard reports a page after this one.
        return getNextPage() != null;
    }

    @Override
    public boolean isPageComplete()
    {
        // Completion follows the page named "Sort", so Finish here waits on the sort list page;
        // with no such page this page counts as complete.
        IWizardPage page = m_Wizard.getPage("Sort");
        if (page != null) return page.isPageComplete();

        return true;
    }

    /**
     * Stores whatever the text field holds, including hand edits made without pressing "set".
     */
    public void performFinish()
    {
        ((ExtractWizard)m_Wizard).setExtractValue(m_Value.getText());
    }

    /**
     * Example: Top selected, amount 5, percent checked and level 2 give "Top 5% Level 2"; Bottom,
     * 3, unchecked and level 0 give "Bottom 3 Level 0". Any text already in the field is replaced.
     */
    public void setValue()
    {
        StrBuffer sb = new StrBuffer();
        if (m_Top.isSelected()) sb.append("Top ");
        else sb.append("Bottom ");

        sb.append(m_Amount.getValue());

        if (m_Percent.isSelected()) sb.append("%");

        sb.append(" Level ");
        sb.append(m_Level.getValue());

        m_Value.setText(sb.toString());
    }

    public void stateChanged(ChangeEvent e)
    {
        // With percent on, the amount is clamped to 100 first and then capped, so the model never
        // holds a value above its maximum: 150 becomes 100. With percent off, a null maximum
        // removes the upper bound.
        if (m_Percent.isSelected())
        {
            Number no = (Number) m_AmountModel.getValue();
            if (no.intValue() > 100) m_AmountModel.setValue(new Integer(100));

            m_AmountModel.setMaximum(new Integer(100));
        }
        else
        {
            m_AmountModel.setMaximum(null);
        }
    }

    @Override
    public void setVisible(boolean b)
    {
        // Hiding the page changes nothing. On showing, a group count of 3 turns a level of 5 into
        // 3, and a count of 0 forces the level to 0 because the minimum is zero.
        super.setVisible(b);
        if (b)
        {
            int max = ((ExtractWizard)m_Wizard).getGroupCount();
            Number no = (Number) m_LevelModel.getValue();
            if (no.intValue() > max) m_LevelModel.setValue(new Integer(max));

            m_LevelModel.setMaximum(new Integer(max));
        }
    }

    @Override
    public void setWizard(IWizard wizard)
    {
        // super.setWizard runs first because the code below reads m_Wizard for the initial extract
        // value.
        super.setWizard(wizard);

        m_Top = SwingFactory.newRadioButton("top");
        m_Bottom = SwingFactory.newRadioButton("bottom");
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_Top);
        bg.add(m_Bottom);
        m_Top.setSelected(true);

        Integer zero = new Integer(0);
        Integer one = new Integer(1);
        // Amount starts at 0 with a minimum of 0, no maximum and a step of 1.
        m_AmountModel = new SpinnerNumberModel(zero, zero, null, one);
        m_Amount = SwingFactory.newSpinner("amount", m_AmountModel);
        Dimension spinSize = m_Amount.getPreferredSize();
        // The same doubled size is passed to the level spinner below, so both spinners match.
        spinSize.width *= 2;
        m_Amount.setPreferredSize(spinSize);
        m_Percent = SwingFactory.newCheckBox("percent");
        m_Percent.addChangeListener(this);

        // Level starts with a maximum of 0 until setVisible sets it from the group count.
        m_LevelModel = new SpinnerNumberModel(zero, zero, zero, one);
        m_Level = SwingFactory.newSpinner("level", m_LevelModel);
        m_Level.setPreferredSize(spinSize);

        JPanel panel = buildPanel();

        JButton setButton = SwingFactory.newButton("set");
        setButton.addActionListener(new CodeBlock(this, "setValue"));
        m_Value = SwingFactory.newTextField("value", 25);

        // These names are the ids positionComponents uses to place each component.
        m_Component.add("panel", panel);
        m_Component.add("set", setButton);
        m_Component.add(SwingFactory.newLabel("value-label"));
        m_Component.add("value", m_Value);

        positionComponents();
        // The field starts with the wizard's stored value, so reopening the wizard shows the
        // previous expression.
        m_Value.setText(((ExtractWizard)m_Wizard).getExtractValue());
        // Localisation runs last, after every component it names has been added.
        I18N.ENSEMBLE_MAP.injectComponents("ExtractPage.", m_Component);
    }

    /**
     * Lays all controls out in one row under a titled border. The ids in the layout calls are the
     * names passed to SwingFactory above.
     */
    private JPanel buildPanel()
    {
        ArchLayout layout = new ArchLayout();
        JPanel panel = new JPanel(layout);
        panel.setBorder(new TitledBorder(I18N.ENSEMBLE.getString("ExtractPage.ExpressionBuilder")));
        panel.add(SwingFactory.newLabel("amount-label"));
        panel.add(SwingFactory.newLabel("level-label"));
        panel.add(m_Top);
        panel.add(m_Bottom);
        panel.add(m_Amount);
        panel.add(m_Percent);
        panel.add(m_Level);

        // The "top" radio button anchors the row. Every other control is vertically centred on it
        // and placed to the right of its neighbour, 5 or 10 pixels apart.
        layout.stickTop("top");
        layout.stickLeft("top");

        layout.stickTop("bottom");
        layout.putRight("bottom", "top", 5);

        layout.putRight("amount-label", "bottom", 10);
        layout.vCenter("amount-label", "top");

        layout.vCenter("amount", "top");
        layout.putRight("amount", "amount-label", 10);

        layout.vCenter("percent", "top");
        layout.putRight("percent", "amount", 10);

        layout.putRight("level-label", "percent", 10);
        layout.vCenter("level-label", "top");

        layout.vCenter("level", "top");
        layout.putRight("level", "level-label", 10);
        return panel;
    }

    private void positionComponents()
    {
        // The panel spans the full width at the top, the "set" button is centred 20 pixels below
        // it, and the value field sits 20 pixels under the button, stretched to the right edge
        // with its label on the left.
        stickLeft("panel");
        stickTop("panel");
        stickRight("panel");

        hCenter("set");
        putBelow("set", "panel", 20);

        stickLeft("value-label");
        vCenter("value-label", "value");
        putRight("value", "value-label", 10);
        stickRight("value");
        putBelow("value", "set", 20);
    }

    private JRadioButton m_Top;
    private JRadioButton m_Bottom;
    private JSpinner m_Amount;
    private SpinnerNumberModel m_AmountModel;
    private JCheckBox m_Percent;
    private JSpinner m_Level;
    private SpinnerNumberModel m_LevelModel;
    private JTextField m_Value;

    /** The page name */
    public static final String PAGE_NAME = "Extract";

    /**
     * Contract the owning wizard must meet: getGroupCount bounds the level spinner,
     * getExtractValue fills the field when the page is built, and setExtractValue receives it on
     * finish.
     */
    public interface ExtractWizard
    {
        public int getGroupCount();
        public String getExtractValue();
        public void setExtractValue(String value);
    }
}
