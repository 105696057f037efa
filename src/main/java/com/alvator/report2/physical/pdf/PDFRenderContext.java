package com.alvator.report2.physical.pdf;

import com.alvator.report2.logical.model.Page;
import com.alvator.report2.physical.GraphicalRenderContext;
import com.alvator.report2.raw.model.PageSetup;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGraphics2D;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * PDF render context. Page setup and element sizes use 20 units per PDF point, so values are
 * divided by 20 before they reach iText.
 */
public class PDFRenderContext extends GraphicalRenderContext {

    /**
     * Constructor
     *
     * @param renderer the physical renderer
     * @param g        the graphic context
     * @param writer   the PDF document writer
     * @param hPageNo  the horizontal page number
     * @param page     the logical page
     * @param cache    the shared render cache
     */
    PDFRenderContext(PDFPhysicalRenderer renderer, Graphics g, PdfWriter writer, int hPageNo, Page page,
                     Map<String, Object> cache) {
        super(renderer, g, hPageNo, page, cache);
        m_Generator = renderer.getGenerator();
        m_Writer = writer;
        // With template page counting, "##" is dropped from this context's substitution map, so it
        // is left unreplaced here and the generator's template supplies the count.
        if (m_Generator.useTemplatePageCount())
            m_VariableSubstitution.getMap().remove("##");
    }

    /**
     * Checks if given name belongs to TTC font
     * @param postscriptName PostScript name for check
     */
    public boolean isPostscriptNameTTCFont(String postscriptName) {
        // Only filled when a PDFReportFontMapper is set; otherwise the set is empty and this
        // returns false.
        return m_TTCFontSet.contains(postscriptName);
    }
    /**
     * Answers if page count template is to be used.
     *
     * @return true if page count template is to be used, false otherwise
     */
    public boolean useTemplatePageCount() {
        return m_Generator.useTemplatePageCount();
    }

    /**
     * Obtains the PDF document writer.
     *
     * @return the PDF document writer
     */
    public PdfWriter getWriter() {
        return m_Writer;
    }

    /**
     * Answers if font selector is to be used
     *
     * @return true if font selector is to be used, false otherwise
     */
    public boolean isUseFontSelector() {
        return PDFGenerator.m_IsSelector;
    }

    /**
     * Adds one PDF font per configured selector font name, in list order. The AWT lookup font
     * takes the size truncated to int, but the PDF font keeps the float size (10.5 looks up a
     * size-10 AWT font and yields a 10.5 PDF font). Names the mapper cannot map are skipped. A
     * font mapper must be set first.
     */
    public void updateFontSelector(FontSelector fs, Font refFont) {
        float sz = refFont.getSize();
        for (String name : PDFGenerator.m_SelectorFontNames) {
            java.awt.Font f = new java.awt.Font(name, refFont.getStyle(), (int) sz);
            BaseFont bf = getFontMapper().awtToPdf(f);
            if (bf != null) {
                Font newFont = new Font(bf, sz);
                newFont.setColor(refFont.getColor());
                fs.addFont(newFont);
            }
        }
    }

    /**
     * Sets the font mapper.
     *
     * @param fm the font mapper
     */
    public void setFontMapper(FontMapper fm) {
        // Keeps the mapper's own set instead of a copy, so names it adds later are seen here.
        // Other mapper types leave the current set in place.
        if (fm instanceof PDFReportFontMapper) {
            m_TTCFontSet = ((PDFReportFontMapper) fm).getTTCList();
        }
        m_FontMapper = fm;
    }

    /**
     * Obtains the font mapper.
     *
     * @return the font mapper
     */
    public FontMapper getFontMapper() {
        return m_FontMapper;
    }


    /**
     * Obtains the direct content of the PDF writer.
     *
     * @return the direct content
     */
    public PdfContentByte getDirectContent() {
        return m_Writer.getDirectContent();
    }

    /**
     * Obtains the height of the page.
     *
     * @return the height of the page
     */
    public int getPageHeight() {
        PageSetup ps = m_Page.getPageSetup();
        return ps.getHeight();
    }

    /**
     * Obtains the left margin.
     *
     * @return the left margin
     */
    public int getLeftMargin() {
        PageSetup ps = m_Page.getPageSetup();
        return ps.getLeft();
    }

    /**
     * Obtains the right margin.
     *
     * @return the right margin
     */
    public int getRightMargin() {
        PageSetup ps = m_Page.getPageSetup();
        return ps.getRight();
    }

    /**
     * Obtains the top margin.
     *
     * @return the top margin
     */
    public int getTopMargin() {
        PageSetup ps = m_Page.getPageSetup();
        return ps.getTop();
    }

    /**
     * Obtains the bottom margin.
     *
     * @return the bottom margin
     */
    public int getBottomMargin() {
        PageSetup ps = m_Page.getPageSetup();
        return ps.getBottom();
    }

    /**
     * Obtains the PDF image from the cache.
     *
     * @param url the source url of the image
     * @return the PDF image
     */
    public Image getITextImage(String url) {
        return ((PDFPhysicalRenderer) m_Renderer).getITextImage(url);
    }

    /**
     * Draws the given AWT image.
     *
     * @param im   the image the be drawn
     * @param dstX the x-coord of the destination rectangle
     * @param dstY the y-coord of the destination rectangle
     * @param dstW the width of the destination rectangle
     * @param dstH the height of the destination rectangle
     * @param srcX the x-coord of the source rectangle
     * @param srcY the y-coord of the source rectangle
     * @param srcW the width of the source rectangle
     * @param srcH the height of the source rectangle
     */
    public void drawImage(java.awt.Image im, int dstX, int dstY, int dstW, int dstH,
                          int srcX, int srcY, int srcW, int srcH) {
        PdfContentByte cb = m_Writer.getDirectContent();
        PdfTemplate pdfTemplate = ((PDFPhysicalRenderer) m_Renderer).getImage(im);
        try {
            // Templates are cached per AWT image in the renderer, so each image is embedded once
            // and reused.
            if (pdfTemplate == null) {
                int imW = im.getWidth(null);
                int imH = im.getHeight(null);
                pdfTemplate = cb.createTemplate(imW, imH);
                Image image = Image.getInstance(im, null);
                // The matrix (imW, 0, 0, -imH, 0, imH) stores the image upside down. This cancels
                // the y-flip from getNormalizedMatrix. With imH = 50, image row 0 lands at
                // template y = 50.
                pdfTemplate.addImage(image, imW, 0, 0, -imH, 0, imH);
                ((PDFPhysicalRenderer) m_Renderer).setImage(im, pdfTemplate);
            }

            PageSetup ps = m_Page.getPageSetup();
            // Integer division to points, e.g. 15840 / 20 = 792.
            int pageHeight = ps.getHeight() / 20;
            double[] mx = new double[6];
            AffineTransform tx = getNormalizedMatrix(pageHeight);
            // The scale is concatenated after the translate, so it acts on points first.
            tx.concatenate(AffineTransform.getTranslateInstance(dstX - srcX, dstY - srcY));
            tx.concatenate(AffineTransform.getScaleInstance((float) dstW / srcW, (float) dstH / srcH));
            tx.getMatrix(mx);
            cb.addTemplate(pdfTemplate, (float) mx[0], (float) mx[1], (float) mx[2], (float) mx[3],
                    (float) mx[4], (float) mx[5]);
        } catch (Exception ex) {
            m_Log.error("PDF Shared image rendering failed, reverting to original rendering");
            m_Graphics.drawImage(im, dstX, dstY, dstX + dstW, dstY + dstH,
                            srcX, srcY, srcX + srcW, srcY + srcH, null);
        }
    }

    /**
     * Draws the given iText image at the given location.
     *
     * @param im  the image the be drawn
     * @param dst the area of the destination rectangle
     * @param src the area of the source rectangle
     */
    public void drawImage(Image im, Rectangle2D dst, Rectangle2D src) {
        PdfContentByte cb = m_Writer.getDirectContent();
        try {
            // m_Graphics must be a PdfGraphics2D; otherwise the cast fails, the error is logged
            // and the image is not drawn.
            AffineTransform at = ((PdfGraphics2D) (Object) m_Graphics).getTransform();
            // The graphics translation is in points, so ×20 puts it in the same units as dst and
            // src.
            double atx = at.getTranslateX() * 20d;
            double aty = at.getTranslateY() * 20d;
            PageSetup ps = m_Page.getPageSetup();
            float pageHeight = ps.getHeight();
            float absX = (float) (dst.getMinX() - src.getMinX() + atx);
            // Flips y against the page height, e.g. height 16000, dst minY 1000, height 2000, src
            // minY 0, aty 0 gives 16000 - 3000 - 19 = 12981, i.e. 649.05 points.
            float absY = (float) (pageHeight - (dst.getMinY() - src.getMinY() + dst.getHeight()) - aty) - 19f;
            cb.addImage(im, (float) dst.getWidth() / 20, 0, 0, (float) dst.getHeight() / 20, absX / 20, absY / 20);
        } catch (Exception ex) {
            m_Log.error("PDF Shared image rendering failed");
        }
    }

    /**
     * Obtains the absolute location of the given coordinate.
     *
     * @param x the x-coord of the location, relative to the graphic context
     * @param y the y-coord of the location, relative to the graphic context
     * @return the absolute coordinate
     */
    public Point2D transform(float x, float y) {
        PageSetup ps = m_Page.getPageSetup();
        int pageHeight = ps.getHeight() / 20;
        AffineTransform tx = getNormalizedMatrix(pageHeight);
        // Only the translation of the normalized matrix is added; y is subtracted because the
        // y-axis is flipped.
        double atx = tx.getTranslateX() + x;
        double aty = tx.getTranslateY() - y;
        return new Point2D.Float((float) atx, (float) aty);
    }

    //----------------------------------------------------------------------
    // Page count template management
    //----------------------------------------------------------------------

    /**
     * Answers if page count template exists
     *
     * @return true if page count template exists, false otherwise
     */
    public boolean hasPageCountTemplate() {
        return m_Generator.hasPageCountTemplate();
    }

    /**
     * Completes the page count template
     *
     * @param count the page count to be set to the template
     */
    public void completePageCountTemplate(int count) {
        m_Generator.completePageCountTemplate(count);
    }

    /**
     * Defines the page count template
     *
     * @param font the font used by the template
     * @param sz   the font size
     */
    public void definePageCountTemplate(BaseFont font, float sz) {
        m_Generator.definePageCountTemplate(font, sz);
    }

    /**
     * Obtains the page count template
     *
     * @return the page count template, <code>null</code> if not defined
     */
    public PdfTemplate getPageCountTemplate() {
        return m_Generator.getPageCountTemplate();
    }

    // -----------------------------------------------------------------
    // Private
    // -----------------------------------------------------------------

    // Flips the y-axis against the page height and applies the current graphics transform.
    private AffineTransform getNormalizedMatrix(int height) {
        double[] mx = new double[6];
        AffineTransform result = AffineTransform.getTranslateInstance(0, 0);
        result.getMatrix(mx);
        // The result is [1 0 0 -1 0 height]: with height 792, graphics point (0, 0) maps to PDF
        // (0, 792), the top-left corner.
        mx[3] = -1;
        mx[5] = height;
        result = new AffineTransform(mx);
        // Concatenating applies the graphics transform to a point before the flip.
        result.concatenate(((PdfGraphics2D) (Object) m_Graphics).getTransform());
        return result;
    }

    /**
     * Set of TTC fonts postscript name
     */
     private Set<String> m_TTCFontSet = new HashSet<String>();

    /*
     * the PDF writer
     */
    private PdfWriter m_Writer;
    /*
     * the font mapper
     */
    private FontMapper m_FontMapper;
    /*
     * the PDF generator
     */
    private PDFGenerator m_Generator;

    /*
     * the log object
     */
    private static Logger
            m_Log = Logger.getLogger(PDFRenderContext.class);
}
