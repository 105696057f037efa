package com.alvator.rtf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lays out and paints the text of a parsed RTF document into a rectangle of a Graphics2D. One unit
 * of the graphics is taken as one point: font sizes (half-points) and indents/spacing (twips) are
 * converted to points. Paragraphs are wrapped to the rectangle's width; drawing stops below the
 * rectangle. In measuring mode nothing is drawn and getBottom gives the height needed.
 */
public class RtfGraphicsWalker implements RtfWalker
{
    public RtfGraphicsWalker(Rectangle rc, Graphics2D g)
    {
        this(rc, g, false);
    }

    /**
     * @param measureOnly true to lay out without drawing
     */
    public RtfGraphicsWalker(Rectangle rc, Graphics2D g, boolean measureOnly)
    {
        m_Rect = rc;
        m_G = g;
        m_MeasureOnly = measureOnly;
        m_Y = rc.y;
        m_Bottom = rc.y;
    }

    /**
     * The bottom of the laid-out text, in the rectangle's units.
     */
    public float getBottom()
    {
        return m_Bottom;
    }

    // RtfWalker

    public boolean startGroup(RtfGroup group)
    {
        String dest = group.getDestination();
        if ("fonttbl".equals(dest)) {
            readFontTable(group);
            return false;
        }
        if ("colortbl".equals(dest)) {
            readColorTable(group);
            return false;
        }
        if (group.isIgnorable() || (dest != null && SKIPPED.contains(dest))) {
            return false;
        }
        m_Stack.push(m_State.copy());
        return true;
    }

    public void endGroup(RtfGroup group)
    {
        if (group.getParent() == null || m_Stack.size() == 1) {
            // end of the document: the last paragraph need not end with \par
            flushParagraph(true);
        }
        if (!m_Stack.isEmpty()) {
            m_State = m_Stack.pop();
        }
    }

    public void control(RtfControl c)
    {
        String w = c.getWord();
        State s = m_State;
        switch (w) {
            // paragraphs
            case "par":
            case "sect":
            case "page":
            case "row":
                flushParagraph(false);
                break;
            case "line":
                addText("\n");
                break;
            case "pard":
                s.align = 'l';
                s.leftIndent = 0;
                s.rightIndent = 0;
                s.firstIndent = 0;
                s.spaceBefore = 0;
                s.spaceAfter = 0;
                break;
            case "ql": s.align = 'l'; break;
            case "qr": s.align = 'r'; break;
            case "qc": s.align = 'c'; break;
            case "qj": s.align = 'j'; break;
            case "li": s.leftIndent = c.getParam(0) / 20f; break;
            case "ri": s.rightIndent = c.getParam(0) / 20f; break;
            case "fi": s.firstIndent = c.getParam(0) / 20f; break;
            case "sb": s.spaceBefore = c.getParam(0) / 20f; break;
            case "sa": s.spaceAfter = c.getParam(0) / 20f; break;
            // characters
            case "plain":
                s.font = m_DefaultFont;
                s.halfPoints = 24;
                s.bold = false;
                s.italic = false;
                s.underline = false;
                s.strike = false;
                s.color = 0;
                break;
            case "deff": m_DefaultFont = c.getParam(0); s.font = m_DefaultFont; break;
            case "f": s.font = c.getParam(0); break;
            case "fs": s.halfPoints = Math.max(1, c.getParam(24)); break;
            case "b": s.bold = c.getParam(1) != 0; break;
            case "i": s.italic = c.getParam(1) != 0; break;
            case "ul": s.underline = c.getParam(1) != 0; break;
            case "uld": case "uldb": case "ulw": case "uldash": case "ulth": s.underline = true; break;
            case "ulnone": s.underline = false; break;
            case "strike": s.strike = c.getParam(1) != 0; break;
            case "cf": s.color = c.getParam(0); break;
            // special characters
            case "tab": addText("    "); break;
            case "cell": addText("  "); break;
            case "~": addText("\u00a0"); break;
            case "_": addText("-"); break;
            case "emdash": addText("\u2014"); break;
            case "endash": addText("\u2013"); break;
            case "bullet": addText("\u2022"); break;
            case "lquote": addText("\u2018"); break;
            case "rquote": addText("\u2019"); break;
            case "ldblquote": addText("\u201c"); break;
            case "rdblquote": addText("\u201d"); break;
            default:
                break;
        }
    }

    public void text(String text)
    {
        addText(text);
    }

    // text collection

    private void addText(String text)
    {
        if (text.isEmpty()) {
            return;
        }
        if (m_Runs.isEmpty()) {
            m_ParaState = m_State.copy();
        }
        State s = m_State;
        Run last = m_Runs.isEmpty() ? null : m_Runs.get(m_Runs.size() - 1);
        if (last != null && last.sameStyle(s)) {
            last.text.append(text);
        } else {
            Run r = new Run(s.copy());
            r.text.append(text);
            m_Runs.add(r);
        }
    }

    private Font getFont(State s)
    {
        String name = m_Fonts.get(s.font);
        if (name == null) {
            name = "Serif";
        }
        int style = (s.bold ? Font.BOLD : 0) | (s.italic ? Font.ITALIC : 0);
        String key = name + "/" + style + "/" + s.halfPoints;
        Font f = m_FontCache.get(key);
        if (f == null) {
            f = new Font(name, style, 1).deriveFont(s.halfPoints / 2f);
            m_FontCache.put(key, f);
        }
        return f;
    }

    private Color getColor(State s)
    {
        if (s.color > 0 && s.color < m_Colors.size()) {
            Color c = m_Colors.get(s.color);
            if (c != null) {
                return c;
            }
        }
        return Color.BLACK;
    }

    // layout

    /**
     * Lays out (and draws) the collected paragraph. An empty paragraph still takes one line of
     * the current font, except at the end of the document.
     */
    private void flushParagraph(boolean atEnd)
    {
        State ps = m_Runs.isEmpty() ? m_State : m_ParaState;
        if (m_Runs.isEmpty()) {
            if (!atEnd) {
                Font f = getFont(m_State);
                LineMetrics lm = f.getLineMetrics("X", frc());
                m_Y += ps.spaceBefore + lm.getAscent() + lm.getDescent() + lm.getLeading() + ps.spaceAfter;
                m_Bottom = Math.max(m_Bottom, m_Y);
            }
            return;
        }
        m_Y += ps.spaceBefore;

        // split at explicit line breaks
        List<List<Run>> segments = new ArrayList<List<Run>>();
        List<Run> seg = new ArrayList<Run>();
        for (Run r : m_Runs) {
            String t = r.text.toString();
            int from = 0;
            int nl;
            while ((nl = t.indexOf('\n', from)) >= 0) {
                if (nl > from) {
                    seg.add(r.part(t.substring(from, nl)));
                }
                segments.add(seg);
                seg = new ArrayList<Run>();
                from = nl + 1;
            }
            if (from < t.length()) {
                seg.add(r.part(t.substring(from)));
            }
        }
        segments.add(seg);

        boolean first = true;
        for (List<Run> s : segments) {
            layoutSegment(s, ps, first);
            first = false;
        }
        m_Y += ps.spaceAfter;
        m_Bottom = Math.max(m_Bottom, m_Y);
        m_Runs.clear();
    }

    private void layoutSegment(List<Run> runs, State ps, boolean firstLine)
    {
        if (runs.isEmpty()) {
            Font f = getFont(ps);
            LineMetrics lm = f.getLineMetrics("X", frc());
            m_Y += lm.getAscent() + lm.getDescent() + lm.getLeading();
            return;
        }
        StringBuilder all = new StringBuilder();
        for (Run r : runs) {
            all.append(r.text);
        }
        String text = all.toString();
        AttributedString as = new AttributedString(text);
        int pos = 0;
        int[] starts = new int[runs.size()];
        for (int k = 0; k < runs.size(); k++) {
            Run r = runs.get(k);
            int end = pos + r.text.length();
            starts[k] = pos;
            as.addAttribute(TextAttribute.FONT, getFont(r.state), pos, end);
            pos = end;
        }
        float left = m_Rect.x + ps.leftIndent;
        float fullWidth = Math.max(1f, m_Rect.width - ps.leftIndent - ps.rightIndent);
        LineBreakMeasurer lbm = new LineBreakMeasurer(as.getIterator(), frc());
        boolean firstOfSegment = true;
        while (lbm.getPosition() < text.length()) {
            float indent = (firstLine && firstOfSegment) ? ps.firstIndent : 0f;
            float width = Math.max(1f, fullWidth - indent);
            int start = lbm.getPosition();
            TextLayout layout = lbm.nextLayout(width);
            if (layout == null) {
                break;
            }
            int end = lbm.getPosition();
            float ascent = layout.getAscent();
            float baseline = m_Y + ascent;
            float visible = layout.getVisibleAdvance();
            float x = left + indent;
            if (ps.align == 'r') {
                x += width - visible;
            } else if (ps.align == 'c') {
                x += (width - visible) / 2f;
            }
            if (!m_MeasureOnly && m_Y < m_Rect.y + m_Rect.height) {
                drawLine(runs, starts, text, start, end, x, baseline);
            }
            m_Y = baseline + layout.getDescent() + layout.getLeading();
            firstOfSegment = false;
        }
    }

    /**
     * Draws the characters start..end of the segment run by run, so that each run keeps its font,
     * colour and decoration and text stays text on vector devices.
     */
    private void drawLine(List<Run> runs, int[] starts, String text, int start, int end, float x, float baseline)
    {
        Font oldFont = m_G.getFont();
        Color oldColor = m_G.getColor();
        for (int k = 0; k < runs.size(); k++) {
            int rs = Math.max(start, starts[k]);
            int re = Math.min(end, starts[k] + runs.get(k).text.length());
            if (rs >= re) {
                continue;
            }
            Run r = runs.get(k);
            String piece = text.substring(rs, re);
            Font f = getFont(r.state);
            m_G.setFont(f);
            m_G.setColor(getColor(r.state));
            m_G.drawString(piece, x, baseline);
            float w = (float) f.getStringBounds(piece, frc()).getWidth();
            if (r.state.underline || r.state.strike) {
                LineMetrics lm = f.getLineMetrics(piece, frc());
                float thick = Math.max(0.5f, lm.getUnderlineThickness());
                if (r.state.underline) {
                    float uy = baseline + lm.getUnderlineOffset();
                    m_G.fill(new java.awt.geom.Rectangle2D.Float(x, uy, w, thick));
                }
                if (r.state.strike) {
                    float sy = baseline + lm.getStrikethroughOffset();
                    m_G.fill(new java.awt.geom.Rectangle2D.Float(x, sy, w, thick));
                }
            }
            x += w;
        }
        m_G.setFont(oldFont);
        m_G.setColor(oldColor);
    }

    private FontRenderContext frc()
    {
        return m_G.getFontRenderContext();
    }

    // tables

    private void readFontTable(RtfGroup table)
    {
        readFontEntries(table.getChildren());
    }

    private void readFontEntries(List<Object> children)
    {
        int num = -1;
        StringBuilder name = new StringBuilder();
        for (Object o : children) {
            if (o instanceof RtfControl) {
                RtfControl c = (RtfControl) o;
                if ("f".equals(c.getWord())) {
                    num = c.getParam(0);
                    name.setLength(0);
                }
            } else if (o instanceof String) {
                String t = (String) o;
                int semi = t.indexOf(';');
                if (semi >= 0) {
                    name.append(t, 0, semi);
                    defineFont(num, name.toString());
                    name.setLength(0);
                } else {
                    name.append(t);
                }
            } else if (o instanceof RtfGroup) {
                RtfGroup g = (RtfGroup) o;
                if (!g.isIgnorable()) {
                    readFontEntries(g.getChildren());
                }
            }
        }
        if (name.length() > 0) {
            defineFont(num, name.toString());
        }
    }

    private void defineFont(int num, String name)
    {
        name = name.trim();
        if (num >= 0 && !name.isEmpty()) {
            m_Fonts.put(num, name);
        }
    }

    private void readColorTable(RtfGroup table)
    {
        m_Colors.clear();
        int r = 0, gr = 0, b = 0;
        boolean any = false;
        for (Object o : table.getChildren()) {
            if (o instanceof RtfControl) {
                RtfControl c = (RtfControl) o;
                switch (c.getWord()) {
                    case "red": r = c.getParam(0); any = true; break;
                    case "green": gr = c.getParam(0); any = true; break;
                    case "blue": b = c.getParam(0); any = true; break;
                    default: break;
                }
            } else if (o instanceof String) {
                String t = (String) o;
                for (int k = 0; k < t.length(); k++) {
                    if (t.charAt(k) == ';') {
                        // an entry with no colour words is the "auto" colour
                        m_Colors.add(any ? new Color(clamp(r), clamp(gr), clamp(b)) : null);
                        r = gr = b = 0;
                        any = false;
                    }
                }
            }
        }
    }

    private static int clamp(int v)
    {
        return Math.max(0, Math.min(255, v));
    }

    // state

    private static final class State
    {
        int font;
        int halfPoints = 24;
        boolean bold;
        boolean italic;
        boolean underline;
        boolean strike;
        int color;
        char align = 'l';
        float leftIndent;
        float rightIndent;
        float firstIndent;
        float spaceBefore;
        float spaceAfter;

        State copy()
        {
            State s = new State();
            s.font = font;
            s.halfPoints = halfPoints;
            s.bold = bold;
            s.italic = italic;
            s.underline = underline;
            s.strike = strike;
            s.color = color;
            s.align = align;
            s.leftIndent = leftIndent;
            s.rightIndent = rightIndent;
            s.firstIndent = firstIndent;
            s.spaceBefore = spaceBefore;
            s.spaceAfter = spaceAfter;
            return s;
        }
    }

    private static final class Run
    {
        Run(State state)
        {
            this.state = state;
        }

        boolean sameStyle(State s)
        {
            return state.font == s.font && state.halfPoints == s.halfPoints && state.bold == s.bold
                && state.italic == s.italic && state.underline == s.underline && state.strike == s.strike
                && state.color == s.color;
        }

        Run part(String t)
        {
            Run r = new Run(state);
            r.text.append(t);
            return r;
        }

        final State state;
        final StringBuilder text = new StringBuilder();
    }

    private static final Set<String> SKIPPED = new HashSet<String>(Arrays.asList(
        "stylesheet", "info", "pict", "object", "header", "headerl", "headerr", "headerf",
        "footer", "footerl", "footerr", "footerf", "footnote", "fldinst", "listtable",
        "listoverridetable", "rsidtbl", "generator", "xmlnstbl", "themedata", "colorschememapping",
        "latentstyles", "datastore", "filetbl", "revtbl", "pgdsctbl", "nonshppict", "shp", "bkmkstart",
        "bkmkend", "annotation", "atnid", "atnauthor", "comment", "private"));

    private final Rectangle m_Rect;
    private final Graphics2D m_G;
    private final boolean m_MeasureOnly;
    private float m_Y;
    private float m_Bottom;

    private State m_State = new State();
    private State m_ParaState;
    private final Deque<State> m_Stack = new ArrayDeque<State>();
    private final List<Run> m_Runs = new ArrayList<Run>();
    private int m_DefaultFont;
    private final Map<Integer, String> m_Fonts = new HashMap<Integer, String>();
    private final Map<String, Font> m_FontCache = new HashMap<String, Font>();
    private final List<Color> m_Colors = new ArrayList<Color>();
}
