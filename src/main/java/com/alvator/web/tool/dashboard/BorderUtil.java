/*
 * Builds decorative frames for dashboard content from a repository folder of PNG images, and
 * renders them as absolutely positioned HTML divs. buildBorder reads the folder the content names.
 * It turns each edge and corner image into a BorderPart (a URL plus the pixel size) and an
 * optional title.xml into a Title. constructHTMLElement then lays those parts around a rectangle:
 * the corners come first, so the edges fill only the space between them, and the title text is
 * added last. Title fields are strings passed through ArgumentMap substitution at render time, and
 * a missing image or title leaves its field null, so that piece is not drawn.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import com.alvator.perspective.model.Content;
import com.alvator.ui.StandardColor;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.view.CellRenderer;
import com.alvator.web.tool.dashboard2.DashboardEngine;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class BorderUtil
{
    /**
     * Returns null when the content names no border, or when the name resolves to nothing or to a
     * data file rather than a folder; a warning is logged only in those last two cases. Each of
     * the eight pieces is looked up as its name plus .png inside the folder, so any subset of them
     * may be present.
     */
    public static Border buildBorder(Content c)
    {
        String borderName = c.getBorderName();

        if (StringUtil.isEmpty(borderName))
            return(null);

        Repository r = Elixir.get(Repository.class);
        FileObject borderFolder = r.getFile(borderName);

        if (borderFolder != null && !borderFolder.isData())
        {
            Border b = new Border();

            b.top = defineBorder(borderFolder, "top");
            b.left = defineBorder(borderFolder, "left");
            b.bottom = defineBorder(borderFolder, "bottom");
            b.right = defineBorder(borderFolder, "right");

            b.topleft = defineBorder(borderFolder, "topleft");
            b.topright = defineBorder(borderFolder, "topright");
            b.bottomleft = defineBorder(borderFolder, "bottomleft");
            b.bottomright = defineBorder(borderFolder, "bottomright");

            // The title definition is optional; if it fails to parse, getTitle returns null and
            // the border is drawn without a title.
            FileObject titleFO = borderFolder.getChild("title.xml");

            if (titleFO != null)
                b.title = getTitle(titleFO);

            return(b);
        }
        else
        {
            m_Log.warn("border folder " + borderName + " not found");
            return(null);
        }
    }

    /**
     * Lays the border out in the coordinates of rc, with each piece an absolutely positioned div
     * inside one wrapper div. The eight running X/Y values start at the rect corners and are moved
     * inward by each corner image present, so the edges drawn afterwards span only the gap between
     * corners. Example: rc (10,20,300,200) with 8x8 top corners gives topleftX 18 and toprightX
     * 302, so the top edge starts at x 18 and is 284 wide.
     */
    public static HTMLElement constructHTMLElement(Border b, Content c, Rectangle rc, ArgumentMap.ICallback callback)
    {
        String borderTip = c.getToolTip();
        boolean hasTip = StringUtil.notEmpty(borderTip);
        HTMLElement border = new HTMLElement("div");
        border.setAttribute("class", "border");

        int topleftX = rc.x;
        int toprightX = rc.x + rc.width;
        int bottomleftX = rc.x;
        int bottomrightX = rc.x + rc.width;
        int topleftY = rc.y;
        int bottomleftY = rc.y + rc.height;
        int toprightY = rc.y;
        int bottomrightY = rc.y + rc.height;

        // Corners must be handled before the edges, because they adjust the running coordinates
        // that the edge widths and heights are computed from.
        if (b.topleft != null)
        {
            topleftX += b.topleft.width;
            topleftY += b.topleft.height;
            HTMLElement topleft = add(border, b.topleft, "topleft");
            Style s = new Style();
            s.addRect(new Rectangle(rc.x, rc.y, b.topleft.width, b.topleft.height));
            s.add("position", "absolute");
            s.add("background-image", CSSUtil.url(b.topleft.url));
            topleft.addStyle(s);

            // The tooltip goes only on the top corners, the top edge and the title; the bottom
            // pieces and side edges carry none.
            if (hasTip)
                topleft.setAttribute("title", borderTip);
        }

        if (b.topright != null)
        {
            // The top-right corner sits flush with the right side, so its left is the rect's right
            // minus the image width, and that value also becomes the end of the top edge.
            toprightX -= b.topright.width;
            toprightY += b.topright.height;
            HTMLElement topright = add(border, b.topright, "topright");
            Style s = new Style();
            s.addRect(new Rectangle(
                    toprightX,
                    rc.y,
                    b.topright.width,
                    b.topright.height));
            s.add("position", "absolute");
            s.add("background-image", CSSUtil.url(b.topright.url));
            topright.addStyle(s);

            if (hasTip)
                topright.setAttribute("title", borderTip);
        }

        if (b.bottomleft != null)
        {
            bottomleftX += b.bottomleft.width;
            // Moving bottomleftY up by the corner height makes the left edge end above this corner
            // and the bottom edge start after it.
            bottomleftY -= b.bottomleft.height;
            HTMLElement bottomleft = add(border, b.bottomleft, "bottomleft");
            Style s = new Style();
            s.addRect(new Rectangle(
                    rc.x,
                    bottomleftY,
                    b.bottomleft.width,
                    b.bottomleft.height));
            s.add("position", "absolute");
            s.add("background-image", CSSUtil.url(b.bottomleft.url));
            bottomleft.addStyle(s);
        }

        if (b.bottomright != null)
        {
            bottomrightX -= b.bottomright.width;
            bottomrightY -= b.bottomright.height;
            HTMLElement bottomright = add(border, b.bottomright, "bottomright");
            Style s = new Style();
            s.addRect(new Rectangle(
                    bottomrightX,
                    bottomrightY,
                    b.bottomright.width,
                    b.bottomright.height));
            s.add("position", "absolute");
            s.add("background-image", CSSUtil.url(b.bottomright.url));
            bottomright.addStyle(s);
        }

        if (b.top != null)
        {
            HTMLElement e = add(border, b.top, "top");
            Style s = new Style();
            // Horizontal edges tile their image along x; the height is the image's own height, not
            // the gap between the corners.
            s.addRect(new Rectangle(topleftX, rc.y, toprightX - topleftX, b.top.height));
            s.add("background-repeat", "repeat-x");
            s.add("position", "absolute");
            s.add("background-image", CSSUtil.url(b.top.url));
            e.addStyle(s);

            if (hasTip)
                e.setAttribute("title", borderTip);
        }

        if (b.left != null)
        {
            HTMLElement e = add(border, b.left, "left");
            Style s = new Style();
            s.addpx("top", topleftY);
            s.addpx("left", rc.x);
            s.addpx("width", b.left.width);
            // The height runs from below the top-left corner to above the bottom-left corner; with
            // no corners it is the full rect height.
            s.addpx("height", bottomleftY - topleftY);
            s.add("background-repeat", "repeat-y");
            s.add("position", "absolute");
            s.add("background-image", CSSUtil.url(b.left.url));
            e.addStyle(s);
        }

        if (b.bottom != null)
        {
            HTMLElement e = add(border, b.bottom, "bottom");
            Style s = new Style();
            // The bottom edge is anchored to the rect's bottom by its own image height,
            // independent of the corner heights.
            s.addpx("top", rc.y + rc.height - b.bottom.height);
            s.addpx("left", bottomleftX);
            s.addpx("width", bottomrightX - bottomleftX);
            s.addpx("height", b.bottom.height);
            s.add("background-repeat", "repeat-x");
            s.add("position", "absolute");
            s.add("background-image", CSSUtil.url(b.bottom.url));
            e.addStyle(s);
        }

        if (b.right != null)
        {
            HTMLElement e = add(border, b.right, "right");
            Style s = new Style();
            s.addpx("top", toprightY);
            // The right edge is flush with the rect's right side, and its left is derived from its
            // own image width.
            s.addpx("left", rc.x + rc.width - b.right.width);
            s.addpx("width", b.right.width);
            s.addpx("height", bottomrightY - toprightY);
            s.add("background-repeat", "repeat-y");
            s.add("position", "absolute");
            s.add("background-image", CSSUtil.url(b.right.url));
            e.addStyle(s);
        }

        // The title is built last, so it is appended after every border piece and follows them in
        // document order.
        HTMLElement title = buildHTMLTitle(b, c.getBorderTitle(), rc, callback, border);

        if (title != null && hasTip) 
            title.setAttribute("title", borderTip);

        return(border);
    }

    /**
     * Produces a title div only when the border has a title definition and the content supplies
     * non-empty title text; otherwise it returns null and adds nothing. Every Title field passes
     * through ArgumentMap.substitute, so values resolved through the callback drive the layout and
     * font.
     */
    private static HTMLElement buildHTMLTitle(
        Border b, String borderTitle, Rectangle rc, ArgumentMap.ICallback callback, HTMLElement border)
    {
        if (b.title != null && StringUtil.notEmpty(borderTitle))
        {
            //
            //  x and y are pixels (or a percentage of the rect) from the upper
            //  left corner.  A negative value counts from the right (or bottom)
            //  edge instead.
            //
            //  For centred text, the anchor is x, or the rect width + x when x
            //  is negative, and the title spans |x| pixels either side of the
            //  anchor.  An x of zero centres the title across the whole rect.
            //
            HTMLElement e = new HTMLElement("div");
            e.setAttribute("class", "border-title");

            String x = ArgumentMap.substitute(b.title.x, callback);
            String y = ArgumentMap.substitute(b.title.y, callback);
            String textAlign = ArgumentMap.substitute(b.title.textAlign, callback);

            // Percent values are resolved against the rect width for x and the rect height for y;
            // values that do not parse become 0.
            int ix = getInt(x, rc.width);
            int iy = getInt(y, rc.height);

            // A negative y counts up from the bottom: a y of -20 on a 200-high rect puts the title
            // top at 180.
            if (iy < 0)
                iy = rc.height + iy;

            Style s = new Style();
            s.add("position", "absolute");

            if ("Right".equals(textAlign))
            {
                //
                //  a negative x counts from the right edge of the frame.
                //
                if (ix < 0)
                    ix = rc.width + ix;

                //
                //  the title occupies the area from the left edge up to x.
                //
                s.addpx("left", rc.x);
                // Example: width 300 and x -50 give ix 250, so the title spans 250 pixels from the
                // rect's left edge.
                s.addpx("width", ix);
            }

            else if ("Left".equals(textAlign))
            {
                //
                //  a negative x counts from the right edge of the frame.
                //
                if (ix < 0)
                    ix = rc.width + ix;

                //
                //  the title occupies the area from x to the right edge.
                //
                s.addpx("left", rc.x + ix);
                // After the wrap, ix is normally non-negative: with width 300 and x -50, ix
                // becomes 250, left is rc.x + 250 and width is 50.
                int width = rc.width - Math.abs(ix);
                s.addpx("width", width);
            }

            else
            {
                // Any text-align other than Right or Left, including null, takes this centred
                // branch.
                if (ix == 0)
                {
                    s.addpx("left", rc.x);
                    s.addpx("width", rc.width);
                }
                else
                {
                   //
                   //  'acti' is the anchor the title is centred on.
                   //
                   int acti = ix < 0 ? (rc.width + ix) : ix;

                   // The span is the anchor plus or minus |x|: width 300 and x 40 give 0..80,
                   // while x -40 gives anchor 260 and a span of 220..300.
                   int start = acti - Math.abs(ix);
                   int stop = acti + Math.abs(ix);

                   s.addpx("left", rc.x + start);
                   s.addpx("width", stop - start);
                }
            }

            s.addpx("top", rc.y + iy);
            String fontName = PMLUtil.fontName(b.title.fontName);
            s.add("font-family", ArgumentMap.substitute(fontName, callback));
            s.add("font-size", ArgumentMap.substitute(b.title.fontSize, callback) + "px");
            // Only the exact string Yes turns bold, italic, underline or strikethrough on; any
            // other value, including null, means off.
            s.add("font-weight", "Yes".equals(ArgumentMap.substitute(b.title.isFontBold, callback))
                ? "bold" : "normal");
            s.add("font-style", "Yes".equals(ArgumentMap.substitute(b.title.isFontItalic, callback))
                ? "italic" : "normal");

            boolean underline = "Yes".equals(ArgumentMap.substitute(b.title.isFontUnderline, callback));
            boolean strikethrough = "Yes".equals(ArgumentMap.substitute(b.title.isFontStrikethrough, callback));
            String td = null;

            // Underline and strikethrough are merged into one text-decoration value, because CSS
            // takes a space-separated list there.
            if (underline)
                td = strikethrough ? "underline line-through" : "underline";

            else if (strikethrough)
                td = "line-through";

            else
                td = "none";

            s.add("text-decoration", td);
            s.add("font-underline", ArgumentMap.substitute(b.title.isFontUnderline, callback));
            s.add("font-strikethrough", ArgumentMap.substitute(b.title.isFontStrikethrough, callback));
            // The colour name is resolved through StandardColor and converted to an HTML colour
            // string by CellRenderer.
            Color fg = StandardColor.lookup(ArgumentMap.substitute(b.title.fontColor, callback));
            s.add("color", CellRenderer.htmlColor(fg));
            s.add("text-align", textAlign);
            e.addStyle(s);
            e.addText(ArgumentMap.substitute(borderTitle, callback));
            border.addChild(e);
            return(e);
        }

        else
            return(null);
    }

    /**
     * Builds a PML-namespaced element named after the piece and appends it to the given parent.
     * The element records the image URL and the pixel size as attributes.
     */
    public static Element add(Element border, BorderPart part, String name)
    {
        Element e = new Element(name, PMLUtil.NS_PML);
        e.setAttribute("url", part.url);
        e.setAttribute("img-width", String.valueOf(part.width));
        e.setAttribute("img-height", String.valueOf(part.height));
        border.addContent(e);
        return(e);
    }

    /**
     * Creates a div whose class is the piece name and whose background is the image, then appends
     * it to border; callers add the position and size style afterwards.
     */
    public static HTMLElement add(HTMLElement border, BorderPart part, String name)
    {
        HTMLElement e = new HTMLElement("div");
        e.setAttribute("class", name);
        Style style = new Style();
        style.add("background-image", CSSUtil.url(part.url));
        e.addStyle(style);
        border.addChild(e);
        return(e);
    }

    /**
     * Returns null when the .png for this name is absent from the folder or cannot be read; a read
     * failure is logged as a warning. The URL points at the image under its repository path, and
     * the width and height come from decoding the image.
     */
    public static BorderPart defineBorder(FileObject folder, String name)
    {
        FileObject img = folder.getChild(name + ".png");

        if (img != null)
        {
            InputStream is = null;

            try
            {
                BufferedImage bim = ImageIO.read(is = img.getInputStream());

                BorderPart part = new BorderPart();
                part.url = DashboardEngine.buildURL("/repository" + folder.getPath() + "/" + name + ".png");
                part.width = bim.getWidth();
                part.height = bim.getHeight();
                return(part);
            }

            catch (IOException ex)
            {
                m_Log.warn("Can't read border image " + img.getPath() + ": " + ex);
            }

            finally
            {
                // Closed in finally, so the stream is released on both the success and the failure
                // path.
                FileUtil.close(is);
            }
        }

        return(null);
    }

    /**
     * Reads the attributes of the XML root element into a Title. Only x and y fall back to the
     * Title defaults when absent; the other fields take whatever getAttributeValue returns. Any
     * exception, whether from parsing or from IO, is logged and yields null.
     */
    public static Title getTitle(FileObject titleFo)
    {
        SAXBuilder sb = new SAXBuilder();
        // External general and parameter entities are turned off, so the parser does not fetch
        // content referenced from the title file.
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        InputStream is = null;

        try
        {
            Document doc = sb.build(is = titleFo.getInputStream());
            Element title = doc.getRootElement();
            Title t = new Title();
            t.x = title.getAttributeValue("x", t.x);
            t.y = title.getAttributeValue("y", t.y);
            t.fontName = PMLUtil.fontName(title.getAttributeValue("font-name"));
            t.fontSize = title.getAttributeValue("font-size");
            t.isFontBold = title.getAttributeValue("font-bold");
            t.isFontItalic = title.getAttributeValue("font-italic");
            t.isFontUnderline = title.getAttributeValue("font-underline");
            t.isFontStrikethrough = title.getAttributeValue("font-strikethrough");
            t.fontColor = title.getAttributeValue("font-color");
            t.textAlign = title.getAttributeValue("text-align");
            return(t);
        }

        catch (Exception ex)
        {
            m_Log.error("Error loading title: " + ex);
            return(null);
        }

        finally
        {
            FileUtil.close(is);
        }
    }

    /**
     * Trims the text and parses an integer, which may end in %. A percentage is scaled by max with
     * integer division: 50% of 300 is 150 and -10% of 300 is -30. Text that does not parse as an
     * int, including a bare %, gives 0. intString must not be null, since it is trimmed before any
     * check.
     */
    protected static int getInt(String intString, int max)
    {
        boolean percent = false;
        String value = intString.trim();

        if (value.endsWith("%"))
        {
            value = value.substring(0, value.length() - 1);
            percent = true;
        }

        int ret = 0;

        try
        {
            ret = Integer.parseInt(value);
        }

        catch (NumberFormatException e)
        {
            //
            //  ignore (just return zero)
            //
        }

        if (percent)
            ret = ret * max / 100;

        return(ret);
    }

    /**
     * One border image: its URL and its decoded pixel size.
     */
    public static class BorderPart
    {
        public String url;
        public int width;
        public int height;
    }

    /**
     * The nine optional parts of a border; any field may be null, meaning that part is not drawn.
     */
    public static class Border
    {
        public BorderPart top;
        public BorderPart left;
        public BorderPart bottom;
        public BorderPart right;

        public BorderPart topleft;
        public BorderPart topright;
        public BorderPart bottomleft;
        public BorderPart bottomright;

        public Title title;

        /**
         * The insets come from the edge images only: top and bottom use the edge heights, left and
         * right the edge widths, and a missing edge counts as 0. Corner sizes are not considered.
         */
        public Insets getInsets()
        {
            return(new Insets(getTopInset(), getLeftInset(), getBottomInset(), getRightInset()));
        }

        public int getTopInset()
        {
            return(top != null ? top.height : 0);
        }

        public int getLeftInset()
        {
            return(left != null ? left.width : 0);
        }

        public int getBottomInset()
        {
            return(bottom != null ? bottom.height : 0);
        }

        public int getRightInset()
        {
            return(right != null ? right.width : 0);
        }
    }

    /**
     * Title layout and font settings held as strings and substituted at render time. The
     * initializers are defaults, but getTitle keeps only x and y of them when the attributes are
     * absent.
     */
    public static class Title
    {
        public String x = "6";
        public String y = "2";

        public String fontName = "Arial";
        public String fontSize = "12";
        public String isFontBold = "No";
        public String isFontItalic = "No";
        public String isFontUnderline = "No";
        public String isFontStrikethrough = "No";
        public String fontColor = "Black";
        public String textAlign = "Left";
    }

    private static final Logger m_Log = Logger.getLogger(BorderUtil.class);
}
