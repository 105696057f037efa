package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A modal dialog to choose a font: family, style and size, with a sample. After it closes,
 * {@link #isOk()} tells whether the user pressed OK and {@link #getSelectedFont()} gives the font.
 */
@SuppressWarnings("serial")
public class FontChooserDialog extends EscapableDialog
{
    private static final String[] STYLES = { "Plain", "Bold", "Italic", "Bold Italic" };
    private static final int[] STYLE_VALUES = { Font.PLAIN, Font.BOLD, Font.ITALIC,
                                                Font.BOLD | Font.ITALIC };

    public FontChooserDialog(Frame owner, Font font)
    {
        super(owner, true);
        m_Font = (font != null) ? font : new Font("SansSerif", Font.PLAIN, 12);

        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getAvailableFontFamilyNames();
        m_Family = new JList<String>(families);
        m_Family.setName("family");
        m_Family.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_Family.setSelectedValue(m_Font.getFamily(), true);
        m_Style = new JComboBox<String>(STYLES);
        m_Style.setName("style");
        for (int i = 0; i < STYLE_VALUES.length; i++) {
            if (STYLE_VALUES[i] == m_Font.getStyle()) {
                m_Style.setSelectedIndex(i);
            }
        }
        m_Size = new JSpinner(new SpinnerNumberModel(Math.max(1, m_Font.getSize()), 1, 999, 1));
        m_Size.setName("size");
        m_Sample = new JLabel("AaBbYyZz 0123", SwingConstants.CENTER);
        m_Sample.setPreferredSize(new Dimension(260, 60));
        m_Sample.setBorder(BorderFactory.createEtchedBorder());

        m_Family.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent ev)
            {
                update();
            }
        });
        m_Style.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                update();
            }
        });
        m_Size.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ev)
            {
                update();
            }
        });

        JPanel center = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 3;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        JScrollPane sp = new JScrollPane(m_Family);
        sp.setPreferredSize(new Dimension(200, 180));
        center.add(sp, c);
        c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.gridx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        center.add(m_Style, c);
        center.add(m_Size, c);
        c.weighty = 1.0;
        center.add(new JPanel(), c);
        c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        center.add(m_Sample, c);

        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = SwingFactory.newOkButton(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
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

        getContentPane().add(center, BorderLayout.CENTER);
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
     * The font as chosen; the initial font if nothing was changed.
     */
    public Font getSelectedFont()
    {
        String family = m_Family.getSelectedValue();
        if (family == null) {
            family = m_Font.getFamily();
        }
        int idx = m_Style.getSelectedIndex();
        int style = (idx >= 0) ? STYLE_VALUES[idx] : m_Font.getStyle();
        int size = ((Number) m_Size.getValue()).intValue();
        return new Font(family, style, size);
    }

    public void cancel()
    {
        m_Ok = false;
        dispose();
    }

    private void update()
    {
        m_Sample.setFont(getSelectedFont());
    }

    private final Font m_Font;
    private final JList<String> m_Family;
    private final JComboBox<String> m_Style;
    private final JSpinner m_Size;
    private final JLabel m_Sample;
    private boolean m_Ok;
}
