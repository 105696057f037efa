package com.alvator.ui;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page navigation controls: first, previous, a page number field, next and last, and the page
 * count. Typing a number and pressing Enter goes to that page. Call {@link #refresh()} and
 * {@link #setStatus()} after the pages change.
 */
@SuppressWarnings("serial")
public class JNavigationPanel extends JPanel
{
    public JNavigationPanel(INavigation nav)
    {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        m_Nav = nav;
        m_First = button("first", "|<", "First page");
        m_Previous = button("previous", "<", "Previous page");
        m_Page = new JTextField(4);
        m_Page.setName("page");
        m_Page.setHorizontalAlignment(JTextField.RIGHT);
        m_Page.setDocument(new NonNegativeIntegerDocument());
        m_Page.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                String s = m_Page.getText().trim();
                if (s.length() > 0) {
                    try {
                        m_Nav.gotoPage(Integer.parseInt(s));
                    } catch (NumberFormatException ex) {
                        // too long for an int: no such page
                    }
                }
                update();
            }
        });
        m_Count = new JLabel();
        m_Count.setName("count");
        m_Next = button("next", ">", "Next page");
        m_Last = button("last", ">|", "Last page");
        add(m_First);
        add(m_Previous);
        add(m_Page);
        add(m_Count);
        add(m_Next);
        add(m_Last);
        update();
    }

    /**
     * Enables the buttons that can move from the page shown.
     */
    public void refresh()
    {
        int count = m_Nav.getPageCount();
        int page = m_Nav.getPageNo();
        boolean on = isEnabled();
        m_First.setEnabled(on && page > 1);
        m_Previous.setEnabled(on && page > 1);
        m_Next.setEnabled(on && page < count);
        m_Last.setEnabled(on && page < count);
        m_Page.setEnabled(on && count > 0);
    }

    /**
     * Shows the page number and count.
     */
    public void setStatus()
    {
        int count = m_Nav.getPageCount();
        int page = m_Nav.getPageNo();
        m_Page.setText(count > 0 ? String.valueOf(page) : "");
        m_Count.setText("/ " + count);
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        refresh();
    }

    private JButton button(String name, String text, String tip)
    {
        final String cmd = name;
        JButton b = new JButton(text);
        b.setName(name);
        b.setToolTipText(tip);
        b.setMargin(new Insets(1, 3, 1, 3));
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                if ("first".equals(cmd)) {
                    m_Nav.first();
                } else if ("previous".equals(cmd)) {
                    m_Nav.previous();
                } else if ("next".equals(cmd)) {
                    m_Nav.next();
                } else {
                    m_Nav.last();
                }
                update();
            }
        });
        return b;
    }

    private void update()
    {
        refresh();
        setStatus();
    }

    private final INavigation m_Nav;
    private final JButton m_First, m_Previous, m_Next, m_Last;
    private final JTextField m_Page;
    private final JLabel m_Count;
}
