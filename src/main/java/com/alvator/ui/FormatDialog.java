package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

import com.alvator.util.format.FormatUtil;
import com.alvator.util.format.IFormat;

/**
 * A modal dialog that edits format settings ({@link IFormat}): type, digits, grouping, custom
 * pattern and date / time styles, with a sample. On OK, {@link #getFormat()} gives a new object
 * of the format class passed in, filled through its bean setters (setType, setMinIntegerDigits
 * and so on); the format passed in is not changed.
 */
@SuppressWarnings("serial")
public class FormatDialog extends EscapableDialog
{
    private static final String[] TYPES = { "None", "Number", "Currency", "Percent", "Percent100",
                                            "Date/Time" };
    private static final String[] STYLES = { "None", "Short", "Medium", "Long", "Full" };
    private static final double SAMPLE_NUMBER = 12345.678;

    /**
     * @param format the settings to start from; null starts from a new formatClass object
     * @param formatClass the class of the format to build, with a public no-argument constructor
     */
    public FormatDialog(Frame owner, String title, IFormat format, Class<?> formatClass)
    {
        super(owner, title, true);
        m_Class = formatClass;
        IFormat f = (format != null) ? format : newFormat();

        m_Type = new JComboBox<String>(TYPES);
        m_Type.setName("type");
        m_MinInt = spinner("min-integer");
        m_MaxInt = spinner("max-integer");
        m_MinFraction = spinner("min-fraction");
        m_MaxFraction = spinner("max-fraction");
        m_Grouping = new JCheckBox("Use grouping");
        m_Grouping.setName("grouping");
        m_GroupingSize = spinner("grouping-size");
        m_DecimalShown = new JCheckBox("Always show decimal separator");
        m_DecimalShown.setName("decimal-shown");
        m_Pattern = new JTextField(20);
        m_Pattern.setName("pattern");
        m_DateStyle = new JComboBox<String>(STYLES);
        m_DateStyle.setName("date-style");
        m_TimeStyle = new JComboBox<String>(STYLES);
        m_TimeStyle.setName("time-style");
        m_Sample = new JLabel(" ");
        m_Sample.setName("sample");

        if (f != null) {
            m_Type.setSelectedItem(f.getType() == null ? "None" : f.getType());
            m_MinInt.setValue(Integer.valueOf(Math.max(0, f.getMinIntegerDigits())));
            m_MaxInt.setValue(Integer.valueOf(Math.max(0, f.getMaxIntegerDigits())));
            m_MinFraction.setValue(Integer.valueOf(Math.max(0, f.getMinFractionDigits())));
            m_MaxFraction.setValue(Integer.valueOf(Math.max(0, f.getMaxFractionDigits())));
            m_Grouping.setSelected(f.isGroupingUsed());
            m_GroupingSize.setValue(Integer.valueOf(Math.max(0, f.getGroupingSize())));
            m_DecimalShown.setSelected(f.isDecimalSeparatorAlwaysShown());
            m_Pattern.setText(f.getCustomPattern() == null ? "" : f.getCustomPattern());
            m_DateStyle.setSelectedItem(f.getDateFormat() == null ? "None" : f.getDateFormat());
            m_TimeStyle.setSelectedItem(f.getTimeFormat() == null ? "None" : f.getTimeFormat());
        }

        LabelledPanel p = new LabelledPanel();
        p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        p.addItem(new JLabel("Type:"), m_Type);
        p.addItem(new JLabel("Minimum integer digits:"), m_MinInt);
        p.addItem(new JLabel("Maximum integer digits:"), m_MaxInt);
        p.addItem(new JLabel("Minimum fraction digits:"), m_MinFraction);
        p.addItem(new JLabel("Maximum fraction digits:"), m_MaxFraction);
        p.addItem(new JLabel(""), m_Grouping);
        p.addItem(new JLabel("Grouping size:"), m_GroupingSize);
        p.addItem(new JLabel(""), m_DecimalShown);
        p.addItem(new JLabel("Custom pattern:"), m_Pattern);
        p.addItem(new JLabel("Date style:"), m_DateStyle);
        p.addItem(new JLabel("Time style:"), m_TimeStyle);
        p.addItem(new JLabel("Sample:"), m_Sample);

        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                update();
            }
        };
        ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent ev)
            {
                update();
            }
        };
        m_Type.addActionListener(al);
        m_Grouping.addActionListener(al);
        m_DecimalShown.addActionListener(al);
        m_DateStyle.addActionListener(al);
        m_TimeStyle.addActionListener(al);
        m_MinInt.addChangeListener(cl);
        m_MaxInt.addChangeListener(cl);
        m_MinFraction.addChangeListener(cl);
        m_MaxFraction.addChangeListener(cl);
        m_GroupingSize.addChangeListener(cl);
        m_Pattern.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e)
            {
                update();
            }

            public void removeUpdate(DocumentEvent e)
            {
                update();
            }

            public void changedUpdate(DocumentEvent e)
            {
                update();
            }
        });

        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = SwingFactory.newOkButton(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                m_Result = build();
                m_Ok = true;
                dispose();
            }
        });
        JButton cancel = SwingFactory.newCancelButton(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                cancel();
            }
        });
        south.add(ok);
        south.add(cancel);
        getRootPane().setDefaultButton(ok);
        getContentPane().add(p, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        update();
        pack();
    }

    /**
     * True if the dialog was closed with OK.
     */
    public boolean isOk()
    {
        return m_Ok;
    }

    /**
     * The format built on OK, or null if the dialog was cancelled or the format class cannot be
     * created.
     */
    public Object getFormat()
    {
        return m_Result;
    }

    public void cancel()
    {
        m_Ok = false;
        dispose();
    }

    private static JSpinner spinner(String name)
    {
        JSpinner s = new JSpinner(new SpinnerNumberModel(0, 0, 340, 1));
        s.setName(name);
        return s;
    }

    private IFormat newFormat()
    {
        try {
            Object o = m_Class.getDeclaredConstructor().newInstance();
            return (o instanceof IFormat) ? (IFormat) o : null;
        } catch (Exception ex) {
            m_Log.warn("Cannot create a " + m_Class.getName() + ": " + ex);
            return null;
        }
    }

    /**
     * A new format object holding the dialog's settings.
     */
    private IFormat build()
    {
        IFormat f = newFormat();
        if (f == null) {
            return null;
        }
        set(f, "setType", String.class, m_Type.getSelectedItem());
        set(f, "setMinIntegerDigits", int.class, m_MinInt.getValue());
        set(f, "setMaxIntegerDigits", int.class, m_MaxInt.getValue());
        set(f, "setMinFractionDigits", int.class, m_MinFraction.getValue());
        set(f, "setMaxFractionDigits", int.class, m_MaxFraction.getValue());
        set(f, "setGroupingUsed", boolean.class, Boolean.valueOf(m_Grouping.isSelected()));
        set(f, "setGroupingSize", int.class, m_GroupingSize.getValue());
        set(f, "setDecimalSeparatorAlwaysShown", boolean.class,
            Boolean.valueOf(m_DecimalShown.isSelected()));
        String pattern = m_Pattern.getText().trim();
        set(f, "setCustomPattern", String.class, pattern.length() == 0 ? null : pattern);
        set(f, "setDateFormat", String.class, m_DateStyle.getSelectedItem());
        set(f, "setTimeFormat", String.class, m_TimeStyle.getSelectedItem());
        return f;
    }

    private static void set(Object target, String setter, Class<?> type, Object value)
    {
        try {
            Method m = target.getClass().getMethod(setter, type);
            m.invoke(target, value);
        } catch (Exception ex) {
            m_Log.debug("Cannot call " + setter + " on " + target.getClass().getName() + ": " + ex);
        }
    }

    /**
     * Shows how the settings format a sample number or the current date.
     */
    private void update()
    {
        IFormat f = build();
        String text = " ";
        if (f != null && FormatUtil.notNone(f)) {
            try {
                java.text.Format jf = FormatUtil.buildFormatter(f, Locale.getDefault());
                if (jf != null) {
                    Object sample = "Date/Time".equals(f.getType()) ? (Object) new java.util.Date()
                        : (Object) Double.valueOf(SAMPLE_NUMBER);
                    text = jf.format(sample);
                }
            } catch (RuntimeException ex) {
                text = ex.getMessage() == null ? "?" : ex.getMessage();
            }
        }
        m_Sample.setText(text);
    }

    private final Class<?> m_Class;
    private final JComboBox<String> m_Type;
    private final JSpinner m_MinInt, m_MaxInt, m_MinFraction, m_MaxFraction, m_GroupingSize;
    private final JCheckBox m_Grouping, m_DecimalShown;
    private final JTextField m_Pattern;
    private final JComboBox<String> m_DateStyle, m_TimeStyle;
    private final JLabel m_Sample;
    private boolean m_Ok;
    private Object m_Result;
    private static final Logger m_Log = Logger.getLogger(FormatDialog.class);
}
