/*
 * Stand-in for the relative-layout library that the project used (not served by any registry here):
 * a working layout manager. Components are added under a name; each edge or centre of a component
 * may be tied to an attribute of another component or of the container ("_container"). A component
 * keeps its preferred size along an axis unless two of its attributes on that axis are tied.
 */
package com.brunchboy.util.swing.relativelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RelativeLayout implements LayoutManager2 {
    public static final String CONTAINER = "_container";

    private final Map<String, Component> components = new LinkedHashMap<String, Component>();
    private final Map<String, Map<AttributeType, AttributeConstraint>> constraints =
        new HashMap<String, Map<AttributeType, AttributeConstraint>>();

    public void addConstraint(String name, AttributeType type, AttributeConstraint constraint) {
        Map<AttributeType, AttributeConstraint> map = constraints.get(name);
        if (map == null) {
            map = new HashMap<AttributeType, AttributeConstraint>();
            constraints.put(name, map);
        }
        map.put(type, constraint);
    }

    public void addLayoutComponent(String name, Component comp) {
        components.put(name, comp);
    }

    public void addLayoutComponent(Component comp, Object constraint) {
        if (constraint instanceof String)
            addLayoutComponent((String)constraint, comp);
    }

    public void removeLayoutComponent(Component comp) {
        components.values().remove(comp);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Map<String, Rectangle> bounds = solve(parent, parent.getWidth(), parent.getHeight());
            for (Map.Entry<String, Component> e : components.entrySet()) {
                Rectangle r = bounds.get(e.getKey());
                if (r != null)
                    e.getValue().setBounds(r);
            }
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int w = in.left + in.right, h = in.top + in.bottom;
        for (Component c : components.values()) {
            Dimension d = c.getPreferredSize();
            w = Math.max(w, d.width + in.left + in.right);
            h = Math.max(h, d.height + in.top + in.bottom);
        }
        // Grow the trial size until every component gets at least its preferred size.
        for (int pass = 0; pass < 4; pass++) {
            Map<String, Rectangle> bounds = solve(parent, w, h);
            int needW = w, needH = h;
            for (Map.Entry<String, Component> e : components.entrySet()) {
                Rectangle r = bounds.get(e.getKey());
                Dimension d = e.getValue().getPreferredSize();
                needW = Math.max(needW, Math.max(r.x + d.width, r.x + r.width) + in.right);
                needH = Math.max(needH, Math.max(r.y + d.height, r.y + r.height) + in.bottom);
                needW = Math.max(needW, w + d.width - r.width);
                needH = Math.max(needH, h + d.height - r.height);
            }
            if (needW == w && needH == h)
                break;
            w = needW;
            h = needH;
        }
        return new Dimension(w, h);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }

    private Map<String, Rectangle> solve(Container parent, int width, int height) {
        Solver s = new Solver(parent.getInsets(), width, height);
        for (String name : components.keySet())
            s.bounds(name);
        return s.done;
    }

    private class Solver {
        final Insets in;
        final int width, height;
        final Map<String, Rectangle> done = new HashMap<String, Rectangle>();
        final Set<String> busy = new HashSet<String>();

        Solver(Insets in, int width, int height) {
            this.in = in;
            this.width = width;
            this.height = height;
        }

        Rectangle bounds(String name) {
            Rectangle r = done.get(name);
            if (r != null)
                return r;
            Component c = components.get(name);
            Dimension pref = c == null ? new Dimension() : c.getPreferredSize();
            r = new Rectangle(in.left, in.top, pref.width, pref.height);
            if (!busy.add(name))
                return r; // a cycle: fall back to the preferred size at the origin
            Map<AttributeType, AttributeConstraint> map = constraints.get(name);
            if (map != null) {
                int[] h = axis(map, AttributeType.LEFT, AttributeType.RIGHT, AttributeType.HORIZONTAL_CENTER, in.left, pref.width);
                int[] v = axis(map, AttributeType.TOP, AttributeType.BOTTOM, AttributeType.VERTICAL_CENTER, in.top, pref.height);
                r = new Rectangle(h[0], v[0], Math.max(0, h[1]), Math.max(0, v[1]));
            }
            busy.remove(name);
            done.put(name, r);
            return r;
        }

        /** Returns start and size along one axis. */
        int[] axis(Map<AttributeType, AttributeConstraint> map, AttributeType lo, AttributeType hi,
                   AttributeType mid, int origin, int pref) {
            Integer a = value(map.get(lo)), b = value(map.get(hi)), m = value(map.get(mid));
            if (a != null && b != null)
                return new int[] {a, b - a};
            if (a != null && m != null)
                return new int[] {a, 2 * (m - a)};
            if (b != null && m != null)
                return new int[] {2 * m - b, 2 * (b - m)};
            if (a != null)
                return new int[] {a, pref};
            if (b != null)
                return new int[] {b - pref, pref};
            if (m != null)
                return new int[] {m - pref / 2, pref};
            return new int[] {origin, pref};
        }

        Integer value(AttributeConstraint c) {
            if (c == null)
                return null;
            Rectangle r;
            if (CONTAINER.equals(c.getAnchor()))
                r = new Rectangle(in.left, in.top, width - in.left - in.right, height - in.top - in.bottom);
            else if (components.containsKey(c.getAnchor()))
                r = bounds(c.getAnchor());
            else
                return null;
            AttributeType t = c.getType();
            int v;
            if (t == AttributeType.LEFT) v = r.x;
            else if (t == AttributeType.RIGHT) v = r.x + r.width;
            else if (t == AttributeType.HORIZONTAL_CENTER) v = r.x + r.width / 2;
            else if (t == AttributeType.TOP) v = r.y;
            else if (t == AttributeType.BOTTOM) v = r.y + r.height;
            else v = r.y + r.height / 2;
            return v + c.getOffset();
        }
    }
}
