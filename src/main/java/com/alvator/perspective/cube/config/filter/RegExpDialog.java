/*
 * Lets the user enter a regular expression as the filter value and preview which distinct values
 * of the filter column it matches. The left half holds a Test button and a disabled list of unique
 * values, and selectMatches recomputes that list's selection from the value field text. The right
 * half holds a list of regex tokens, and selecting one shows its localized description. The
 * preview runs once when the left panel is built and again on each Test click.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.arch.Elixir;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Filter;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class RegExpDialog extends FilterValueDialog implements ActionListener {

    public RegExpDialog(JFrame f, IDataHolder holder, Filter filter) {
        super(f, holder, filter);
        buildUI();
    }

    @Override
    protected JPanel buildCenter() {
        JPanel panel = new JPanel(new GridLayout(1, 2));

        panel.add(buildLeft());
        panel.add(buildRight());

        return panel;
    }

    //////////////////// LEFT ////////////////////

    private JList m_List;
    /**
     * Help list of regex tokens; its selection drives the text shown in m_Description.
     */
    private JList m_Options;
    private JTextArea m_Description;

    // build left panel
    protected JPanel buildLeft() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel top = new JPanel(new FlowLayout());

        JButton test = new JButton(
                I18N.PERSPECTIVE.getString("RegExpDialog.Test"));
        test.addActionListener(this);
        top.add(test);

        panel.add(top, BorderLayout.NORTH);

        m_List = SwingFactory.newList(buildListModel());
        m_List.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m_List.setVisibleRowCount(10);
        // Disabled so the user cannot change the selection by hand; the list only shows which
        // values match. Selecting rows from code still works.
        m_List.setEnabled(false);
        // selectMatches runs right after this and clears the selection first, so this selection
        // never survives.
        m_List.setSelectedValue(m_Filter.getCondition(), true);

        panel.add(new JScrollPane(m_List), BorderLayout.CENTER);

        selectMatches();

        return panel;
    }

    // action listener
    public void actionPerformed(ActionEvent e) {
        selectMatches();
    }

    // select matches
    protected void selectMatches() {
        try {
            // matches() needs the whole value to match. For example, "A.*" matches "Apple" but not
            // "Banana", and "pp" does not match "Apple".
            Pattern p = Pattern.compile(m_ValueField.getText());
            ListModel model = m_List.getModel();
            ListSelectionModel lsm = m_List.getSelectionModel();

            // Clearing happens after a successful compile, so rows matched by an earlier test do
            // not stay selected. An invalid pattern leaves the previous selection as it was.
            lsm.clearSelection();

            for (int i = 0, count = model.getSize(); i < count; i++) {
                // The cast holds because buildListModel adds only Strings.
                String value = (String) model.getElementAt(i);

                if (p.matcher(value).matches()) {
                    lsm.addSelectionInterval(i, i);
                }
            }
        } catch (PatternSyntaxException ex) {
            // On a syntax error the user sees the message from the exception, and the list keeps
            // its last valid preview.
            Elixir.userError(ex.getMessage());
        }
    }

    // build list model
    protected ListModel buildListModel() {
        DefaultListModel model = new DefaultListModel();
        String name = m_Filter.getName();
        List<String> list = m_DataHolder.getUniqueValues(name);

        for (String s : list) {
            model.addElement(s);
        }

        return model;
    }

    //////////////////// RIGHT ////////////////////

    // build right panel
    protected JPanel buildRight() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createTitledBorder(
                I18N.PERSPECTIVE.getString("RegExpDialog.Help")));

        // The list shows each Option through toString, so the rows display the tokens and not the
        // descriptions.
        m_Options = SwingFactory.newList(OPTIONS);
        m_Options.setVisibleRowCount(5);

        m_Description = new JTextArea();
        m_Description.setLineWrap(true);
        m_Description.setWrapStyleWord(true);

        panel.add(new JScrollPane(m_Options), BorderLayout.NORTH);
        panel.add(new JScrollPane(m_Description), BorderLayout.CENTER);

        m_Options.addListSelectionListener(new CodeBlock(this, "optionSelected"));

        return panel;
    }

    // options listener
    public void optionSelected() {
        // The cast holds because the list is built only from OPTIONS. A null value means nothing
        // is selected, and the description is then cleared.
        Option opt = (Option) m_Options.getSelectedValue();

        if (opt != null) {
            m_Description.setText(opt.description);
        } else {
            m_Description.setText(null);
        }
    }

    //////////////////// OPTION ////////////////////

    private static class Option {
        public final String name;
        public final String description;

        public Option(String name, String key) {
            this.name = name;
            // The description comes from the bundle key "RegExpOption." plus key. For example, the
            // "\\d" entry reads "RegExpOption.Digit".
            description = I18N.PERSPECTIVE.getString("RegExpOption." + key);
        }

        public String toString() {
            return name;
        }
    }

    /**
     * The token strings are Java literals, so "\\d" shows as \d, and "\\\\" shows as \\, the
     * pattern for one literal backslash.
     */
    private static final Option[] OPTIONS = {
            new Option(".", "Dot"),
            new Option("\\d", "Digit"),
            new Option("\\D", "NonDigit"),
            new Option("\\s", "Whitespace"),
            new Option("\\S", "NonWhitespace"),
            new Option("\\w", "WordChar"),
            new Option("\\W", "NonWordChar"),
            new Option("[ABC]", "Set"),
            new Option("[^ABC]", "NotSet"),
            new Option("[a-z]", "Range"),
            new Option("[a-zA-Z]", "Ranges"),
            new Option("[^a-z]", "NotRange"),
            new Option("\\\\", "Slash"),
            new Option("\\.", "SlashDot"),
            new Option("^", "Beginning"),
            new Option("$", "End"),
            new Option("?", "Optional"),
            new Option("*", "ZeroOrMore"),
            new Option("*?", "ZeroOrMoreLazy"),
            new Option("+", "OneOrMore"),
            new Option("+?", "OneOrMoreLazy"),
            new Option("|", "Or")
    };
}
