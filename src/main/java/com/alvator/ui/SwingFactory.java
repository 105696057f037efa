package com.alvator.ui;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.SpinnerModel;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;

/**
 * Creates the standard Swing components. Each component gets the given name, so that
 * {@link com.alvator.i18n.ResourceMap#injectComponents} can fill in its texts from the keys
 * <code>prefix + name + ".text"</code>, <code>".toolTipText"</code> and so on.
 * The OK and Cancel buttons are named {@link #OK} and {@link #CANCEL} and carry the
 * framework's texts from the start.
 */
public class SwingFactory
{
    /** Name of the buttons made by newOkButton. */
    public static final String OK = "SwingFactory.Ok";
    /** Name of the buttons made by newCancelButton. */
    public static final String CANCEL = "SwingFactory.Cancel";

    public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

    private static final Insets DOTS_INSETS = new Insets(0, 2, 0, 2);

    private SwingFactory()
    {
    }

    // Labels and buttons -----------------------------------------------------

    public static JLabel newLabel(String name)
    {
        return named(new JLabel(), name);
    }

    public static JButton newButton(String name)
    {
        return named(new JButton(), name);
    }

    public static JButton newButton(String name, ActionListener l)
    {
        JButton b = newButton(name);
        if (l != null)
            b.addActionListener(l);
        return b;
    }

    public static JButton newOkButton()
    {
        return newOkButton(null);
    }

    public static JButton newOkButton(ActionListener l)
    {
        JButton b = newButton(OK, l);
        b.setText(text(OK + ".text", "OK"));
        return b;
    }

    public static JButton newCancelButton()
    {
        return newCancelButton(null);
    }

    public static JButton newCancelButton(ActionListener l)
    {
        JButton b = newButton(CANCEL, l);
        b.setText(text(CANCEL + ".text", "Cancel"));
        return b;
    }

    /**
     * A small "..." button, as put beside a field to open a chooser.
     */
    public static JButton newDotsButton()
    {
        JButton b = new JButton("...");
        b.setMargin(DOTS_INSETS);
        return b;
    }

    public static JButton newDotsButton(ActionListener l)
    {
        JButton b = newDotsButton();
        if (l != null)
            b.addActionListener(l);
        return b;
    }

    public static JButton newDotsButton(String name, ActionListener l)
    {
        return named(newDotsButton(l), name);
    }

    public static JCheckBox newCheckBox(String name)
    {
        return named(new JCheckBox(), name);
    }

    public static JRadioButton newRadioButton(String name)
    {
        return named(new JRadioButton(), name);
    }

    // Text -------------------------------------------------------------------

    public static JTextField newTextField(String name)
    {
        return named(new JTextField(), name);
    }

    public static JTextField newTextField(String name, int columns)
    {
        return named(new JTextField(columns), name);
    }

    public static JTextField newTextField(String name, String text, int columns)
    {
        return named(new JTextField(text, columns), name);
    }

    public static JTextArea newTextArea(String name)
    {
        return named(new JTextArea(), name);
    }

    // Choices ----------------------------------------------------------------

    public static <E> JComboBox<E> newComboBox(String name)
    {
        return named(new JComboBox<E>(), name);
    }

    public static <E> JComboBox<E> newComboBox(String name, E[] items)
    {
        return named(new JComboBox<E>(new DefaultComboBoxModel<E>(items)), name);
    }

    public static <E> JComboBox<E> newComboBox(String name, Vector<E> items)
    {
        return named(new JComboBox<E>(new DefaultComboBoxModel<E>(items)), name);
    }

    public static <E> JComboBox<E> newComboBox(String name, ComboBoxModel<E> model)
    {
        return named(new JComboBox<E>(model), name);
    }

    public static I18NComboBox newI18NComboBox(String name, I18NName[] names)
    {
        return named(new I18NComboBox(names), name);
    }

    public static <E> JList<E> newList()
    {
        return new JList<E>();
    }

    public static <E> JList<E> newList(String name)
    {
        return named(new JList<E>(), name);
    }

    public static <E> JList<E> newList(E[] items)
    {
        return new JList<E>(items);
    }

    public static <E> JList<E> newList(ListModel<E> model)
    {
        return new JList<E>(model);
    }

    public static <E> JList<E> newList(String name, ListModel<E> model)
    {
        return named(new JList<E>(model), name);
    }

    public static <E> JList<E> newList(String name, Vector<E> items)
    {
        return named(new JList<E>(items), name);
    }

    public static JSpinner newSpinner(String name, SpinnerModel model)
    {
        return named(new JSpinner(model), name);
    }

    // Containers -------------------------------------------------------------

    public static JTable newTable()
    {
        JTable t = new JTable();
        t.setFillsViewportHeight(true);
        return t;
    }

    public static JScrollPane newScrollPane(String name, Component view)
    {
        return named(new JScrollPane(view), name);
    }

    public static JScrollPane newScrollPane(String name, Component view, int vsbPolicy, int hsbPolicy)
    {
        return named(new JScrollPane(view, vsbPolicy, hsbPolicy), name);
    }

    public static JTabbedPane newTabbedPane(String name)
    {
        return named(new JTabbedPane(), name);
    }

    public static JToolBar newToolBar()
    {
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        tb.setRollover(true);
        return tb;
    }

    /**
     * A split pane with left beside right.
     */
    public static JSplitPane newHorizontalSplit(Component left, Component right)
    {
        return newSplit(JSplitPane.HORIZONTAL_SPLIT, left, right);
    }

    /**
     * A split pane with top above bottom.
     */
    public static JSplitPane newVerticalSplit(Component top, Component bottom)
    {
        return newSplit(JSplitPane.VERTICAL_SPLIT, top, bottom);
    }

    private static JSplitPane newSplit(int orientation, Component a, Component b)
    {
        JSplitPane sp = new JSplitPane(orientation, true, a, b);
        sp.setOneTouchExpandable(true);
        sp.setResizeWeight(0.5);
        sp.setBorder(null);
        return sp;
    }

    // Helpers ----------------------------------------------------------------

    private static <T extends Component> T named(T c, String name)
    {
        c.setName(name);
        return c;
    }

    private static String text(String key, String fallback)
    {
        try {
            return Bundle.ARCH.getString(key);
        } catch (RuntimeException ex) {
            return fallback;
        }
    }
}
