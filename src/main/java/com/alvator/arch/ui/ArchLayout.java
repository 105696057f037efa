package com.alvator.arch.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;
import com.brunchboy.util.swing.relativelayout.RelativeLayout;

/**
 * A layout that places components by name relative to each other and to the container. A
 * component's name is the string it was added with, else its Component name (for an unnamed
 * button, its text); a component without a name keeps its preferred size at the origin. Each
 * edge or centre of a component can be tied to an attribute of one or more other components (the
 * furthest one wins: the rightmost for putRight, the lowest for putBelow, the leftmost for
 * putLeft, the highest for putAbove) or of the container ("_container"), plus an offset. Its
 * width or height can be taken from another component. Along an axis a component keeps its
 * preferred (or borrowed) size unless two of its attributes on that axis are tied.
 */
public class ArchLayout implements LayoutManager2
{
    /** The name that stands for the container itself. */
    public static final String CONTAINER = RelativeLayout.CONTAINER;

    /** The gap between two components placed side by side unless given. */
    public static final int DEFAULT_HGAP = 5;

    /** The gap between two components placed one below the other unless given. */
    public static final int DEFAULT_VGAP = 2;

    /** How much larger a trial layout is made to find the components that stretch. */
    private static final int STRETCH_TEST = 100;

    /** The suffix of the name of a field's label. */
    public static final String LABEL_SUFFIX = "-label";

    /** The suffix of the name of a field's "..." button. */
    public static final String DOTS_SUFFIX = "-dots";

    public ArchLayout()
    {
    }

    // Tying edges ------------------------------------------------------------

    /**
     * Ties one attribute of the named component to an attribute of another named component (or
     * of "_container"), as the relative layout does.
     */
    public void addConstraint(String name, AttributeType type, AttributeConstraint constraint)
    {
        tie(name, type, new Tie(new String[] {constraint.getAnchor()}, constraint.getType(),
                                constraint.getOffset(), false));
    }

    public void stickLeft(String name)
    {
        stickLeft(name, 0);
    }

    public void stickLeft(String name, int gap)
    {
        tie(name, AttributeType.LEFT, new Tie(CONTAINER, AttributeType.LEFT, gap));
    }

    public void stickRight(String name)
    {
        stickRight(name, 0);
    }

    public void stickRight(String name, int gap)
    {
        tie(name, AttributeType.RIGHT, new Tie(CONTAINER, AttributeType.RIGHT, -gap));
    }

    public void stickTop(String name)
    {
        stickTop(name, 0);
    }

    public void stickTop(String name, int gap)
    {
        tie(name, AttributeType.TOP, new Tie(CONTAINER, AttributeType.TOP, gap));
    }

    public void stickBottom(String name)
    {
        stickBottom(name, 0);
    }

    public void stickBottom(String name, int gap)
    {
        tie(name, AttributeType.BOTTOM, new Tie(CONTAINER, AttributeType.BOTTOM, -gap));
    }

    /**
     * Puts the component's left edge gap pixels right of the right edge of the named components
     * (a comma-separated list; the rightmost one counts).
     */
    public void putRight(String name, String anchors)
    {
        putRight(name, anchors, DEFAULT_HGAP);
    }

    public void putRight(String name, String anchors, int gap)
    {
        tie(name, AttributeType.LEFT, new Tie(split(anchors), AttributeType.RIGHT, gap, false));
    }

    /**
     * Puts the component's right edge at the left edge of the named components (the leftmost
     * counts) plus offset; a negative offset leaves a gap.
     */
    public void putLeft(String name, String anchors)
    {
        putLeft(name, anchors, -DEFAULT_HGAP);
    }

    public void putLeft(String name, String anchors, int offset)
    {
        tie(name, AttributeType.RIGHT, new Tie(split(anchors), AttributeType.LEFT, offset, true));
    }

    /**
     * Puts the component's top edge gap pixels below the bottom of the named components (the
     * lowest counts).
     */
    public void putBelow(String name, String anchors)
    {
        putBelow(name, anchors, DEFAULT_VGAP);
    }

    public void putBelow(String name, String anchors, int gap)
    {
        tie(name, AttributeType.TOP, new Tie(split(anchors), AttributeType.BOTTOM, gap, false));
    }

    /**
     * Puts the component's bottom edge gap pixels above the top of the named components (the
     * highest counts).
     */
    public void putAbove(String name, String anchors)
    {
        putAbove(name, anchors, DEFAULT_VGAP);
    }

    public void putAbove(String name, String anchors, int gap)
    {
        tie(name, AttributeType.BOTTOM, new Tie(split(anchors), AttributeType.TOP, -gap, true));
    }

    /**
     * Puts the component below the anchor, with their left edges lined up.
     */
    public void alignBelow(String name, String anchor)
    {
        alignBelow(name, anchor, DEFAULT_VGAP);
    }

    public void alignBelow(String name, String anchor, int gap)
    {
        putBelow(name, anchor, gap);
        tie(name, AttributeType.LEFT, new Tie(anchor, AttributeType.LEFT, 0));
    }

    /**
     * Lines up the vertical centre of the component with that of the anchor.
     */
    public void vCenter(String name, String anchor)
    {
        tie(name, AttributeType.VERTICAL_CENTER, new Tie(anchor, AttributeType.VERTICAL_CENTER, 0));
    }

    /**
     * Centres the component horizontally in the container.
     */
    public void hCenter(String name)
    {
        tie(name, AttributeType.HORIZONTAL_CENTER,
            new Tie(CONTAINER, AttributeType.HORIZONTAL_CENTER, 0));
    }

    /**
     * Gives the component the width of the anchor.
     */
    public void setWidth(String name, String anchor)
    {
        m_Widths.put(name, anchor);
    }

    /**
     * Gives the component the height of the anchor.
     */
    public void setHeight(String name, String anchor)
    {
        m_Heights.put(name, anchor);
    }

    // Adding components ------------------------------------------------------

    /**
     * Adds a label named labelName at the left edge, centred on the row of the field whose name
     * is labelName less "-label".
     */
    public JLabel addLabel(Container c, String labelName)
    {
        JLabel label = new JLabel();
        label.setName(labelName);
        String field = labelName.endsWith(LABEL_SUFFIX)
            ? labelName.substring(0, labelName.length() - LABEL_SUFFIX.length()) : labelName;
        addLabel(c, field, label);
        return label;
    }

    /**
     * Adds the label at the left edge, centred on the row of the named field. A label without a
     * name is named after the field plus "-label".
     */
    public JLabel addLabel(Container c, String field, JLabel label)
    {
        if (label.getName() == null)
        {
            label.setName(field + LABEL_SUFFIX);
        }
        c.add(label);
        stickLeft(label.getName());
        vCenter(label.getName(), field);
        return label;
    }

    /**
     * Same as addLabel(c, field, label), with the label before the field's name.
     */
    public JLabel addLabel(Container c, JLabel label, String field)
    {
        return addLabel(c, field, label);
    }

    /**
     * Adds the component and its label, the label at the left edge on the component's row.
     */
    public void addLabelComponent(Container c, JLabel label, Component comp)
    {
        addLabel(c, comp.getName(), label);
        c.add(comp);
    }

    /**
     * Adds a combo box named name with the label at the left edge of its row.
     */
    public JComboBox addCombo(Container c, String name, JLabel label)
    {
        JComboBox<Object> combo = new JComboBox<Object>();
        combo.setName(name);
        addLabel(c, name, label);
        c.add(combo);
        return combo;
    }

    /**
     * Adds a text field named name with the label at the left edge of its row.
     */
    public JTextField addField(Container c, String name, JLabel label)
    {
        JTextField field = new JTextField();
        field.setName(name);
        addLabel(c, name, label);
        c.add(field);
        return field;
    }

    /**
     * Adds a combo box of the given choices, named name, with the label at the left edge of its
     * row.
     */
    public I18NComboBox addI18NCombo(Container c, String name, JLabel label, I18NName[] choices)
    {
        I18NComboBox combo = new I18NComboBox(choices);
        combo.setName(name);
        addLabel(c, name, label);
        c.add(combo);
        return combo;
    }

    /**
     * Adds a spinner named name with the label at the left edge of its row.
     */
    public JSpinner addSpinner(Container c, String name, JLabel label)
    {
        JSpinner spinner = new JSpinner();
        spinner.setName(name);
        addLabel(c, name, label);
        c.add(spinner);
        return spinner;
    }

    /**
     * Adds a text field named name, reaching to the right edge, with its label ("name-label") at
     * the left edge of its row.
     */
    public JTextField addLabelledField(Container c, String name)
    {
        JTextField field = new JTextField();
        field.setName(name);
        addLabel(c, name + LABEL_SUFFIX);
        c.add(field);
        stickRight(name);
        return field;
    }

    /**
     * As addLabelledField, with a "..." button ("name-dots") at the right edge that calls the
     * listener; the field ends just left of it.
     */
    public JTextField addLabelledFieldWithDots(Container c, String name, ActionListener l)
    {
        JTextField field = new JTextField();
        field.setName(name);
        addLabel(c, name + LABEL_SUFFIX);
        c.add(field);
        JButton dots = new JButton("...");
        dots.setMargin(new Insets(0, 2, 0, 2));
        String dotsName = name + DOTS_SUFFIX;
        dots.setName(dotsName);
        if (l != null)
        {
            dots.addActionListener(l);
        }
        c.add(dots);
        stickRight(dotsName);
        tie(dotsName, AttributeType.TOP, new Tie(name, AttributeType.TOP, 0));
        setHeight(dotsName, name);
        putLeft(name, dotsName, -2);
        return field;
    }

    // LayoutManager2 ---------------------------------------------------------

    public void addLayoutComponent(String name, Component comp)
    {
        if (name != null)
        {
            m_Names.put(comp, name);
        }
    }

    public void addLayoutComponent(Component comp, Object constraint)
    {
        if (constraint instanceof String)
        {
            m_Names.put(comp, (String) constraint);
            if (comp.getName() == null) comp.setName((String) constraint); // found by name for localized text
        }
    }

    public void removeLayoutComponent(Component comp)
    {
        m_Names.remove(comp);
    }

    public void layoutContainer(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            Solver s = new Solver(parent, parent.getWidth(), parent.getHeight());
            for (Map.Entry<String, Component> e : s.m_Components.entrySet())
            {
                int[] h = s.axis(e.getKey(), true);
                int[] v = s.axis(e.getKey(), false);
                e.getValue().setBounds(h[0], v[0], Math.max(0, h[1]), Math.max(0, v[1]));
            }
            Insets in = parent.getInsets();
            for (Component c : s.m_Unnamed)
            {
                Dimension d = c.getPreferredSize();
                c.setBounds(in.left, in.top, d.width, d.height);
            }
        }
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            Insets in = parent.getInsets();
            int w = in.left + in.right;
            int h = in.top + in.bottom;
            for (Component c : parent.getComponents())
            {
                Dimension d = c.getPreferredSize();
                w = Math.max(w, d.width + in.left + in.right);
                h = Math.max(h, d.height + in.top + in.bottom);
            }
            // Grows the trial size until every component has room for its preferred size; a
            // component whose size follows the container's must reach its preferred size.
            for (int pass = 0; pass < 6; pass++)
            {
                Solver s = new Solver(parent, w, h);
                Solver bigger = new Solver(parent, w + STRETCH_TEST, h + STRETCH_TEST);
                int needW = w;
                int needH = h;
                for (Map.Entry<String, Component> e : s.m_Components.entrySet())
                {
                    Dimension d = e.getValue().getPreferredSize();
                    int[] ha = s.axis(e.getKey(), true);
                    int[] va = s.axis(e.getKey(), false);
                    needW = Math.max(needW, ha[0] + ha[1] + in.right);
                    needH = Math.max(needH, va[0] + va[1] + in.bottom);
                    if (ha[1] < d.width && bigger.axis(e.getKey(), true)[1] > ha[1])
                    {
                        needW = Math.max(needW, w + d.width - ha[1]);
                    }
                    if (va[1] < d.height && bigger.axis(e.getKey(), false)[1] > va[1])
                    {
                        needH = Math.max(needH, h + d.height - va[1]);
                    }
                }
                if (needW == w && needH == h)
                {
                    break;
                }
                w = needW;
                h = needH;
            }
            return new Dimension(w, h);
        }
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    public void invalidateLayout(Container target)
    {
    }

    // Internals --------------------------------------------------------------

    /**
     * The name a component is known by: the name it was added with, else its Component name,
     * else (for a button) its text.
     */
    private String nameOf(Component c)
    {
        String name = m_Names.get(c);
        if (name == null)
        {
            name = c.getName();
        }
        if (name == null && c instanceof AbstractButton)
        {
            name = ((AbstractButton) c).getText();
        }
        return name;
    }

    private void tie(String name, AttributeType type, Tie t)
    {
        Map<AttributeType, Tie> map = m_Ties.get(name);
        if (map == null)
        {
            map = new HashMap<AttributeType, Tie>();
            m_Ties.put(name, map);
        }
        map.put(type, t);
    }

    private static String[] split(String anchors)
    {
        List<String> list = new ArrayList<String>();
        for (String s : anchors.split(","))
        {
            s = s.trim();
            if (s.length() > 0)
            {
                list.add(s);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /** One attribute of a component tied to an attribute of one or more anchors. */
    private static final class Tie
    {
        Tie(String anchor, AttributeType type, int offset)
        {
            this(new String[] {anchor}, type, offset, false);
        }

        Tie(String[] anchors, AttributeType type, int offset, boolean least)
        {
            m_Anchors = anchors;
            m_Type = type;
            m_Offset = offset;
            m_Least = least;
        }

        final String[] m_Anchors;
        final AttributeType m_Type;
        final int m_Offset;
        /** Whether the smallest anchor value counts, else the largest. */
        final boolean m_Least;
    }

    /** Works out the start and size of every component along each axis, on demand. */
    private final class Solver
    {
        Solver(Container parent, int width, int height)
        {
            m_In = parent.getInsets();
            m_Width = width;
            m_Height = height;
            for (Component c : parent.getComponents())
            {
                String name = nameOf(c);
                if (name != null && !m_Components.containsKey(name))
                {
                    m_Components.put(name, c);
                }
                else
                {
                    m_Unnamed.add(c);
                }
            }
        }

        /** Returns {start, size} of the named component along one axis. */
        int[] axis(String name, boolean horizontal)
        {
            Map<String, int[]> done = horizontal ? m_DoneH : m_DoneV;
            int[] r = done.get(name);
            if (r != null)
            {
                return r;
            }
            Component c = m_Components.get(name);
            Dimension pref = c == null ? new Dimension() : c.getPreferredSize();
            int origin = horizontal ? m_In.left : m_In.top;
            int size = horizontal ? pref.width : pref.height;
            String key = (horizontal ? "h:" : "v:") + name;
            if (!m_Busy.add(key))
            {
                // A cycle: fall back to the preferred size at the origin.
                return new int[] {origin, size};
            }
            String sizeFrom = (horizontal ? m_Widths : m_Heights).get(name);
            if (sizeFrom != null && m_Components.containsKey(sizeFrom))
            {
                size = axis(sizeFrom, horizontal)[1];
            }
            Map<AttributeType, Tie> map = m_Ties.get(name);
            if (map == null)
            {
                r = new int[] {origin, size};
            }
            else if (horizontal)
            {
                r = solve(map, AttributeType.LEFT, AttributeType.RIGHT,
                          AttributeType.HORIZONTAL_CENTER, origin, size);
            }
            else
            {
                r = solve(map, AttributeType.TOP, AttributeType.BOTTOM,
                          AttributeType.VERTICAL_CENTER, origin, size);
            }
            m_Busy.remove(key);
            done.put(name, r);
            return r;
        }

        private int[] solve(Map<AttributeType, Tie> map, AttributeType lo, AttributeType hi,
                            AttributeType mid, int origin, int size)
        {
            Integer a = value(map.get(lo));
            Integer b = value(map.get(hi));
            Integer m = value(map.get(mid));
            if (a != null && b != null)
            {
                return new int[] {a, b - a};
            }
            if (a != null && m != null)
            {
                return new int[] {a, 2 * (m - a)};
            }
            if (b != null && m != null)
            {
                return new int[] {2 * m - b, 2 * (b - m)};
            }
            if (a != null)
            {
                return new int[] {a, size};
            }
            if (b != null)
            {
                return new int[] {b - size, size};
            }
            if (m != null)
            {
                return new int[] {m - size / 2, size};
            }
            return new int[] {origin, size};
        }

        private Integer value(Tie t)
        {
            if (t == null)
            {
                return null;
            }
            Integer best = null;
            for (String anchor : t.m_Anchors)
            {
                Integer v = value(anchor, t.m_Type);
                if (v != null && (best == null || (t.m_Least ? v < best : v > best)))
                {
                    best = v;
                }
            }
            return best == null ? null : best + t.m_Offset;
        }

        private Integer value(String anchor, AttributeType type)
        {
            boolean horizontal = type.isHorizontal();
            int start;
            int size;
            if (CONTAINER.equals(anchor))
            {
                start = horizontal ? m_In.left : m_In.top;
                size = horizontal ? m_Width - m_In.left - m_In.right
                    : m_Height - m_In.top - m_In.bottom;
            }
            else if (m_Components.containsKey(anchor))
            {
                int[] r = axis(anchor, horizontal);
                start = r[0];
                size = r[1];
            }
            else
            {
                return null;
            }
            if (type == AttributeType.LEFT || type == AttributeType.TOP)
            {
                return start;
            }
            if (type == AttributeType.RIGHT || type == AttributeType.BOTTOM)
            {
                return start + size;
            }
            return start + size / 2;
        }

        final Insets m_In;
        final int m_Width;
        final int m_Height;
        final Map<String, Component> m_Components = new LinkedHashMap<String, Component>();
        /** Components without a (free) name: they keep their preferred size at the origin. */
        final List<Component> m_Unnamed = new ArrayList<Component>();
        final Map<String, int[]> m_DoneH = new HashMap<String, int[]>();
        final Map<String, int[]> m_DoneV = new HashMap<String, int[]>();
        final Set<String> m_Busy = new HashSet<String>();
    }

    private final Map<Component, String> m_Names = new HashMap<Component, String>();
    private final Map<String, Map<AttributeType, Tie>> m_Ties =
        new HashMap<String, Map<AttributeType, Tie>>();
    private final Map<String, String> m_Widths = new HashMap<String, String>();
    private final Map<String, String> m_Heights = new HashMap<String, String>();
}
