/*
 * Modal dialog that edits one SWFFormat: a type combo at the top picks which card panel is shown
 * below it, and each card panel copies the format's fields into its controls and back. setFormat
 * stores the format, refreshes all three panels through updateFormatUI and shows the card for the
 * format's type. Pressing OK writes the chosen type to the format, and then only the panel for
 * that type writes its fields. OK and Cancel both dispose the dialog. The panels are inner
 * classes, so they all read and write the dialog's m_Format.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.SWFFormat;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NComboBox;
import com.alvator.perspective.I18N;
import com.alvator.ui.NumberDocument;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FormatDialog extends JDialog implements ActionListener
{
    /**
     * Rounding ids. NONE is also the name of the empty card and the default type selection, so its
     * text has to stay equal to the first entry of TYPES.
     */
    public static String NONE = "none";
    public static String UP = "up";
    public static String DOWN = "down";
    public static String NEAREST = "nearest";
    /**
     * Type ids double as card names: the combo's selected id is passed straight to
     * CardLayout.show, so each entry needs a card added under the same name.
     */
    public static String[] TYPES = { "none", "number", "date", "currency" };
    public static String[] ROUNDING = { NONE, UP, DOWN, NEAREST };
    
    public FormatDialog(JFrame parent, String title)
    {
        // Modal, so setVisible blocks the caller until OK or Cancel disposes the dialog.
        super(parent, true);
        
        setTitle(title);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout()); 
        // set up button panel 
        JButton cancel = SwingFactory.newCancelButton();
        m_Ok = SwingFactory.newOkButton();
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(m_Ok); 
        south.add(cancel);
        Bundle.ARCH_MAP.injectComponents("FormatDialog.", south);
        add(BorderLayout.SOUTH, south);
        // The dialog listens to both buttons, and actionPerformed tells them apart by the event
        // source.
        m_Ok.addActionListener(this);
        cancel.addActionListener(this); 

        JPanel north = new JPanel();
        ArchLayout layout = new ArchLayout();
        north.setLayout(layout);
        north.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        
        m_Choice = new I18NComboBox(I18NComboBox.buildModel(
            TYPES, I18N.SWF_CHART, TYPES));
        m_Choice.setSelectedId(NONE);
        JLabel lblFormat = new JLabel(I18N.SWF_CHART.getString("Format.text"));
        // The ArchLayout calls below find components by these names, so the names have to be set
        // before those calls.
        m_Choice.setName("type");
        lblFormat.setName("type-lbl");
        north.add(m_Choice);
        north.add(lblFormat);
            layout.stickLeft("type-lbl", 2);
            layout.stickTop("type-lbl", 5);
            layout.putRight("type", "type-lbl", 5);
            layout.stickRight("type", 5);
            layout.vCenter("type", "type-lbl");
        add("North", north);
	    
        // Cards are keyed by type id. The blank panel under NONE means no settings are shown for
        // type none.
        m_CardPanel = new JPanel(m_CardLayout = new CardLayout());
        m_CardPanel.add("number", m_NumberFormatPanel = new NumberFormatPanel());
        m_CardPanel.add(NONE, new JPanel());
        m_CardPanel.add("date", m_DateFormatPanel = new DateFormatPanel());
        m_CardPanel.add("currency", m_CurrencyFormatPanel = new CurrencyFormatPanel());
        add("Center", m_CardPanel);
        // The number card is shown first, and setFormat later switches to the card for the stored
        // type.
        m_CardLayout.show(m_CardPanel, "number");
        
        // Changing the type only flips the visible card. Nothing is written to the format until OK
        // is pressed.
        m_Choice.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    String item = m_Choice.getSelectedId();
                    m_CardLayout.show(m_CardPanel, item);
                }
            });
    
        pack();
        // The size is set after pack, so it replaces the packed preferred size with 300 by 325.
        setSize(new Dimension(300, 325));
    }

    /**
     * The format must be non-null and set before the dialog is shown, because OK writes into it.
     * Every panel is refreshed, not only the visible one, so switching the type afterwards still
     * shows the stored values.
     */
    public void setFormat(SWFFormat format)
    {
        m_Format = format;
        m_DateFormatPanel.updateFormatUI();
        m_CurrencyFormatPanel.updateFormatUI();
        m_NumberFormatPanel.updateFormatUI();
        String type = m_Format.getType();
        m_Choice.setSelectedId(type); 
        m_CardLayout.show(m_CardPanel, type);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Cancel skips all writes and only disposes. For OK the type is stored first, and then
        // only the matching panel copies its values. For type none no panel writes, so the old
        // pattern and number settings stay in the format.
        if (m_Ok == e.getSource()) {
            String type = m_Choice.getSelectedId();
            m_Format.setType(type);
            if ("number".equals(type)) {
                m_NumberFormatPanel.updateModel();
            } else if ("currency".equals(type)) {
                m_CurrencyFormatPanel.updateModel();
            } else if ("date".equals(type)) {
                m_DateFormatPanel.updateModel();
            }
        }
        dispose();
    }

    /**
     * Each card panel keeps this contract: updateFormatUI copies m_Format into the controls,
     * updateModel copies the controls back, and build creates and lays out the controls.
     */
    public interface Update
    {
        public void updateFormatUI();
        public void updateModel();
        public void build();
    }

    public class DateFormatPanel extends JPanel implements Update
    {
        public DateFormatPanel()
        {
            super();
            // The controls only exist once build has run, so the constructor calls it before
            // updateFormatUI can be used.
            build();
        }
        
        public void build()
        {
            setBorder(BorderFactory.createTitledBorder(
                          BorderFactory.createEtchedBorder(),
                          I18N.SWF_CHART.getString("date")));
            ArchLayout layout = new ArchLayout();
            setLayout(layout);
            m_DateFormat = new JComboBox();
            // The combo is editable, so the user can type any pattern besides the listed presets.
            // The presets are stored as written, without translation.
            m_DateFormat.setEditable(true);
            m_DateFormat.addItem("MM/DD/YYYY");
            m_DateFormat.addItem("MM-DD-YYYY");
            m_DateFormat.addItem("DD-MM-YYYY");
            m_DateFormat.addItem("DD/MM/YYYY");
            m_DateFormat.addItem("EEEE, MMM. D, YYYY at L:NN A");
            m_DateFormat.setName("date"); 
            JLabel lblFormat = new JLabel(I18N.SWF_CHART.getString("DateFormatPattern.text"));
            lblFormat.setName("date-lbl");
            add(lblFormat);
            add(m_DateFormat);
                layout.stickLeft("date-lbl", 2);
                layout.stickTop("date-lbl", 2);
                layout.putRight("date", "date-lbl", 5);
                layout.stickRight("date");
                layout.vCenter("date", "date-lbl");
        }
        
        public void updateFormatUI()
        {
            // A stored pattern that is not among the presets still shows, because the combo is
            // editable.
            m_DateFormat.setSelectedItem(m_Format.getPattern());
        }

        public void updateModel()
        {
            // On an editable combo, getSelectedItem returns the typed text, so free-form patterns
            // are saved.
            m_Format.setPattern(m_DateFormat.getSelectedItem().toString());
        }

        private JComboBox m_DateFormat;
    }

    public class NumberFormatPanel extends JPanel implements Update
    {
        public NumberFormatPanel()
        {
            super();
            setBorder(BorderFactory.createTitledBorder(
                          BorderFactory.createEtchedBorder(),
                          I18N.SWF_CHART.getString("number")));
            // Comma-separated names of all the left-hand labels. Every control is placed to the
            // right of this same list. CurrencyFormatPanel replaces it with a longer list.
            m_Left = "dec-sep-lbl,thousand-sep-lbl,rounding-lbl,precision-lbl,use-neg-lbl,use-thousands-lbl,";
            setLayout(m_Layout = new ArchLayout());
            build();
            // This is called after build, so every named component has already been added.
            I18N.SWF_CHART_MAP.injectComponents("", this);
        }

        public void build()
        {
            add(SwingFactory.newLabel("dec-sep-lbl"));
            add(SwingFactory.newLabel("thousand-sep-lbl"));
            add(SwingFactory.newLabel("rounding-lbl"));
            add(SwingFactory.newLabel("precision-lbl"));
            add(SwingFactory.newLabel("use-neg-lbl"));
            add(SwingFactory.newLabel("use-thousands-lbl"));
            
            m_Precision = SwingFactory.newTextField("precision", 5);
            m_Precision.setDocument(new NumberDocument());
            m_DecimalSeparatorTo = SwingFactory.newTextField("dec-sep", 5);
            m_ThousandsSeparatorTo = SwingFactory.newTextField("thousand-sep", 5);
            m_Rounding = new I18NComboBox(I18NComboBox.buildModel(
                ROUNDING, I18N.SWF_CHART, ROUNDING));
            m_Rounding.setName("rounding");
            m_UseNegativeSign = SwingFactory.newCheckBox("use-neg");
            m_UseThousandsSeparator = SwingFactory.newCheckBox("use-thousands");

            add(m_Precision);
            add(m_DecimalSeparatorTo);
            add(m_ThousandsSeparatorTo);
            add(m_Rounding);
            add(m_UseNegativeSign);
            add(m_UseThousandsSeparator);

            // Rows chain downward: thousands separator at the top, then decimal separator,
            // precision, rounding, negative sign and the thousands toggle. Each row is aligned
            // below the previous label with the gap given.
            m_Layout.stickTop("thousand-sep-lbl");
            m_Layout.stickLeft("thousand-sep-lbl");
            m_Layout.putRight("thousand-sep", m_Left, 5);
            m_Layout.vCenter("thousand-sep", "thousand-sep-lbl");
            alignComponent("thousand-sep-lbl", "dec-sep-lbl", "dec-sep", m_Left, 5);
            alignComponent("dec-sep-lbl", "precision-lbl", "precision", m_Left, 5);
            alignComponent("precision-lbl", "rounding-lbl", "rounding", m_Left, 10);
            alignComponent("rounding-lbl", "use-neg-lbl", "use-neg", m_Left, 10);
            alignComponent("use-neg-lbl", "use-thousands-lbl", "use-thousands", m_Left, 5);
        }

        /**
         * Puts lbl offsetBelow under toplbl, puts comp 5 to the right of the label list left, and
         * centers comp vertically on lbl. For example, ("dec-sep-lbl", "precision-lbl",
         * "precision", m_Left, 5) puts the precision row 5 below the decimal row.
         */
        protected void alignComponent(String toplbl, String lbl, String comp, String left, int offsetBelow)
        {
            m_Layout.alignBelow(lbl, toplbl, offsetBelow);
            m_Layout.putRight(comp, left, 5);
            m_Layout.vCenter(comp, lbl);
        }

        public void updateFormatUI()
        {
            // The assertion only checks when assertions are enabled. Otherwise a null format fails
            // on the next line.
            assert m_Format != null;
            // Precision is an int shown as text, so 2 becomes "2".
            m_Precision.setText(Integer.toString(m_Format.getPrecision()));
            m_DecimalSeparatorTo.setText(m_Format.getDecimalSeparatorTo());
            m_ThousandsSeparatorTo.setText(m_Format.getThousandsSeparatorTo());
            m_Rounding.setSelectedId(m_Format.getRounding());
            m_UseNegativeSign.setSelected(m_Format.isUseNegativeSign());
            m_UseThousandsSeparator.setSelected(m_Format.isUseThousandsSeparator());
        }

        
        public void updateModel()
        {
            // Integer.parseInt throws NumberFormatException on empty or non-numeric text; the
            // stored precision is then kept and the other settings are still written.
            try {
                m_Format.setPrecision(Integer.parseInt(m_Precision.getText()));
            } catch (NumberFormatException ex) {
                // keep the stored precision
            }
            // Both separators are written exactly as typed, including empty text.
            m_Format.setDecimalSeparatorTo(m_DecimalSeparatorTo.getText());
            m_Format.setThousandsSeparatorTo(m_ThousandsSeparatorTo.getText());
            m_Format.setRounding(m_Rounding.getSelectedId());
            m_Format.setUseNegativeSign(m_UseNegativeSign.isSelected());
            m_Format.setUseThousandsSeparator(m_UseThousandsSeparator.isSelected());
        }

        protected String m_Left;
        protected ArchLayout m_Layout;
        protected JTextField m_Precision;
        protected JTextField m_DecimalSeparatorTo;
        protected JTextField m_ThousandsSeparatorTo;
        protected I18NComboBox m_Rounding;
        protected JCheckBox m_UseNegativeSign;
        protected JCheckBox m_UseThousandsSeparator;
    }

    /**
     * Adds a currency symbol and its alignment to the number panel. updateFormatUI and updateModel
     * run the number versions first, so the shared fields are handled there.
     */
    public class CurrencyFormatPanel extends NumberFormatPanel implements Update
    {
        public CurrencyFormatPanel()
        {
            super();
            setBorder(BorderFactory.createTitledBorder(
                          BorderFactory.createEtchedBorder(),
                          I18N.SWF_CHART.getString("currency")));
            // Adds the two currency labels to the list, so every control is placed to the right of
            // all eight labels.
            m_Left = "dec-sep-lbl,thousand-sep-lbl,rounding-lbl,precision-lbl,use-neg-lbl,use-thousands-lbl,currency-symbol-lbl,align-symbol-lbl";
            setLayout(m_Layout = new ArchLayout());
            build();
            I18N.SWF_CHART_MAP.injectComponents("", this);
        }

        public void build()
        {
            add(SwingFactory.newLabel("currency-symbol-lbl"));
            add(SwingFactory.newLabel("align-symbol-lbl"));
            
            String[] align = { "left", "right" };
            m_AlignSymbol = new I18NComboBox(I18NComboBox.buildModel(
                align, I18N.SWF_CHART, align));
            m_AlignSymbol.setName("align-symbol");
            m_CurrencySymbol = SwingFactory.newTextField("currency-symbol", 5);
            add(m_CurrencySymbol);
            add(m_AlignSymbol);
            // The shared number controls are added after the currency ones. The two currency rows
            // are then chained below the use-thousands row, so they come after the number rows.
            super.build();
            
            alignComponent("use-thousands-lbl", "currency-symbol-lbl", "currency-symbol", m_Left, 5);
            alignComponent("currency-symbol-lbl", "align-symbol-lbl", "align-symbol", m_Left, 10); 
        }

        protected void alignComponent(String toplbl, String lbl, String comp, String left, int offsetBelow)
        {
            m_Layout.alignBelow(lbl, toplbl, offsetBelow);
            m_Layout.putRight(comp, left, 5);
            m_Layout.vCenter(comp, lbl);
        }

        public void updateFormatUI()
        {
            super.updateFormatUI();
            // Runs after super, so the number fields are already loaded when the currency fields
            // are filled in.
            m_AlignSymbol.setSelectedId(m_Format.getAlignSymbol());
            m_CurrencySymbol.setText(m_Format.getCurrencySymbol());
        }

        
        public void updateModel()
        {
            super.updateModel();
            m_Format.setAlignSymbol(m_AlignSymbol.getSelectedId());
            m_Format.setCurrencySymbol(m_CurrencySymbol.getText());
        }

        private I18NComboBox m_AlignSymbol;
        private JTextField m_CurrencySymbol;
    }

    /**
     * The card panels are kept as fields so setFormat and OK can reach them. All three share
     * m_Format.
     */
    private DateFormatPanel m_DateFormatPanel;
    private CurrencyFormatPanel m_CurrencyFormatPanel;
    private NumberFormatPanel m_NumberFormatPanel;
    private CardLayout m_CardLayout;
    private I18NComboBox m_Choice;
    private JPanel m_CardPanel;
    private JButton m_Ok;
    /**
     * Shared by the dialog and its inner panels, and null until setFormat is called.
     */
    private SWFFormat m_Format;
}
