/*
 * Turns a report's barcode definition into a painted image. getBarcode picks a bean builder from
 * the definition's type string. The builders cover Aztec, DataMatrix, PDF417, QR, RSS, RM4SCC and
 * the linear types in the strategy map, and they copy settings such as angle, bar size, background
 * and text display onto the bean. render gives the bean its code value and shrinks the box by
 * borders and padding. It then paints the bean into a BufferedImage and stores that image on the
 * definition. getSampleData returns a preset value for each type.
 */
package com.alvator.barcode;

import com.dragontechnology.barcode.BarcodeException;
import com.dragontechnology.barcode.BarcodeStrategy;
import com.dragontechnology.barcode.Code128;
import com.dragontechnology.barcode.Code39;
import com.dragontechnology.barcode.Code39_2to1;
import com.dragontechnology.barcode.Codebar;
import com.dragontechnology.barcode.ExtendedCode39;
import com.dragontechnology.barcode.ExtendedCode39_2to1;
import com.dragontechnology.barcode.Interleaved25;
import com.dragontechnology.barcode.Interleaved25_2to1;
import com.dragontechnology.barcode.JBarcodeBean;
import com.dragontechnology.barcode.MSI;
import com.alvator.barcode.strategy.EAN13;
import com.alvator.barcode.strategy.EAN8;
import com.alvator.barcode.strategy.UPCA;
import com.alvator.barcode.strategy.UPCE;
import com.alvator.report2.raw.model.AztecCode;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.DataMatrixCode;
import com.alvator.report2.raw.model.PDF417Code;
import com.alvator.report2.raw.model.QRCode;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class BasicBarcodeRenderer {
    /**
     * Maps type names to strategy classes; getStrategy creates a new instance from the class on
     * every call, so strategies are never shared between beans.
     */
    public static Map<String, Class<? extends BarcodeStrategy>> BARCODE_STRATEGIES = new HashMap<String, Class<? extends BarcodeStrategy>>();
    /**
     * Preset values returned by getSampleData; DEFAULTTEXT is used for a null type and for any
     * type not matched below.
     */
    private static String DEFAULTTEXT = "1234";
    private static String EAN8TEXT = "5512345";
    private static String EAN13TEXT = "007567816412";
    private static String UPCA = "05100003137";
    private static String UPCE = "025300000208";
    private static String RM4SCC = "SO316XY1A";
    private static String RSS = "0950110153000";
    private static String RSS_Limited = "1501234567890";
    private static String RSS_Expanded = "(01)90614141000015(3202)000150";
    static {
        // These keys are the type strings that getDragonBarcode passes to getStrategy; a type
        // missing here, or misspelled, renders as Code39.
        BARCODE_STRATEGIES.put("Code39", Code39.class);
        BARCODE_STRATEGIES.put("Code39_2to1", Code39_2to1.class);
        BARCODE_STRATEGIES.put("EAN8", EAN8.class);
        BARCODE_STRATEGIES.put("EAN13", EAN13.class);
        BARCODE_STRATEGIES.put("ExtendedCode39", ExtendedCode39.class);
        BARCODE_STRATEGIES.put("ExtendedCode39_2to1", ExtendedCode39_2to1.class);
        BARCODE_STRATEGIES.put("Code128", Code128.class);
        BARCODE_STRATEGIES.put("Codebar", Codebar.class);
        BARCODE_STRATEGIES.put("InterleavedCode25", Interleaved25.class);
        BARCODE_STRATEGIES.put("InterleavedCode25_2to1", Interleaved25_2to1.class);
        BARCODE_STRATEGIES.put("MSI", MSI.class);
        BARCODE_STRATEGIES.put("UPC-A", UPCA.class);
        BARCODE_STRATEGIES.put("UPC-E", UPCE.class);
    }

    /**
     * An unknown or null name makes get return null, so newInstance throws a NullPointerException;
     * that exception is caught along with any instantiation failure, logged, and replaced by a new
     * Code39.
     */
    public static BarcodeStrategy getStrategy(final String name) {
        final Class<? extends BarcodeStrategy> cls = BARCODE_STRATEGIES.get(name);
        BarcodeStrategy bs = null;
        try {
            bs = cls.newInstance();
        } catch (final Exception ex) {
            m_Logger.error("Get Barcode Strategy exception, return code 39 as default ", ex);
            return new Code39();
        }

        return bs;
    }

    /**
     * Type strings are compared with the literal first, so a null type passes every check and
     * reaches getDragonBarcode, which falls back to Code39. The RSS- test is a prefix match, so
     * every RSS variant goes to getDataBar.
     */
    public IBarcodeBean getBarcode(final Barcode barcode) {
        if ("RM4SCC".equals(barcode.getType())) {
            return getElixirBarcode(barcode);
        } else if ("QRCode".equals(barcode.getType())) {
            return getQRCode(barcode);
        } else if ("PDF417".equals(barcode.getType())) {
            return getPDF417Code(barcode);
        } else if ("DataMatrix".equals(barcode.getType())) {
            return getDataMatrix(barcode);
        } else if ("Aztec".equals(barcode.getType())) {
            return getAztec(barcode);
        } else if (barcode.getType() != null && barcode.getType().startsWith("RSS-")) {
            return getDataBar(barcode);
        } else {
            return getDragonBarcode(barcode);
        }
    }

    /**
     * The assert only runs when assertions are enabled; a null BarcodeBasic casts to null and gets
     * a default AztecBean plus a warning.
     */
    private IBarcodeBean getAztec(final Barcode barcode) {
        final BarcodeBasic bb = barcode.getBarcodeBasic();
        assert (bb instanceof AztecCode);
        final AztecCode at = (AztecCode) bb;
        final AztecBean atBean = new AztecBean();
        if (at != null) {
            atBean.setLayers(at.getLayers());
        } else {
            m_Logger.warn("Unable able to get Aztech data.");
        }
        return atBean;
    }

    /**
     * Same pattern as getAztec: a null DataMatrixCode leaves the bean's default shape and logs a
     * warning.
     */
    private IBarcodeBean getDataMatrix(final Barcode barcode) {
        final BarcodeBasic bb = barcode.getBarcodeBasic();
        assert (bb instanceof DataMatrixCode);
        final DataMatrixCode dm = (DataMatrixCode) bb;
        final DataMatrixBean dmBean = new DataMatrixBean();
        if (dm != null) {
            dmBean.setSymbolShape(dm.getShape());
        } else {
            m_Logger.warn("Unable able to get DataMatrix data.");
        }
        return dmBean;
    }

    /**
     * Copies both the compaction flag and the compact mode, but only when PDF417 settings are
     * present.
     */
    private IBarcodeBean getPDF417Code(final Barcode barcode) {
        final BarcodeBasic bb = barcode.getBarcodeBasic();
        assert (bb instanceof PDF417Code);
        final PDF417Code pdf417 = (PDF417Code) bb;
        final PDF417Bean pdf417Bean = new PDF417Bean();
        if (pdf417 != null) {
            pdf417Bean.setCompaction(pdf417.isCompaction());
            pdf417Bean.setCompactMode(pdf417.getCompactMode());
        } else {
            m_Logger.warn("Unable able to get PDF417Code data.");
        }
        return pdf417Bean;
    }

    /**
     * Unlike the other two-dimensional builders, a missing QRCode section logs nothing and returns
     * a bean with its defaults.
     */
    private IBarcodeBean getQRCode(final Barcode barcode) {
        final BarcodeBasic bb = barcode.getBarcodeBasic();
        assert (bb instanceof QRCode);
        final QRCode qr = (QRCode) bb;
        final QRCodeBean qRCodeBean = new QRCodeBean();
        if (qr != null) {
            qRCodeBean.setErrorCorrectionLevelValue(qr.getErrorCorrectionLevel());
            qRCodeBean.setCharacterSet(qr.getCharacterSet());
        }
        return qRCodeBean;
    }

    /**
     * Settings are copied only when present and non-zero, so unset values keep the DataBarBarCode
     * defaults.
     */
    private IBarcodeBean getDataBar(final Barcode barcode) {
        final BarcodeBasic bb = barcode.getBarcodeBasic();
        assert (bb != null);
        final DataBarBarCode bc = new DataBarBarCode();
        bc.setType(barcode.getType());

        final Double angle = bb.getBarcodeAngle();
        if (angle != null) {
            bc.setAngleDegrees(angle);
        }

        final Integer barHeight = bb.getHeight();
        if (barHeight != null && barHeight.intValue() != 0) {
            // Divides by 20 and clamps to at least 2; for example 100 becomes 5, while 30 becomes
            // 1 and is raised to 2.
            bc.setBarHeight(Math.max(2, barHeight.intValue() / 20));
        }

        final Integer barWidth = bb.getBarWidth();
        if (barWidth != null && barWidth.intValue() != 0) {
            // Divides by 20 and clamps to at least 1, so 10 gives 0, which is raised to 1.
            bc.setBarWidth(Math.max(1, barWidth.intValue() / 20));
        }

        // A null showText flag is treated as false instead of being unboxed.
        bc.setPaintText(bb.isShowText() == null ? false : bb.isShowText());

        // A non-empty color name goes through StandardColor.lookup; an empty or null name gives
        // white.
        Color bkColor = null;
        final String bgString = barcode.getBackgroundColor();
        if (StringUtil.notEmpty(bgString)) {
            bkColor = StandardColor.lookup(bgString);
        } else {
            bkColor = Color.WHITE;
        }
        bc.setBackground(bkColor);
        return bc;
    }

    /**
     * The RM4SCC bean only receives the background and angle; height, bar width and text settings
     * are not copied.
     */
    private IBarcodeBean getElixirBarcode(final Barcode barcode) {
        final BarcodeBean barcodeBean = new BarcodeBean();
        final BarcodeBasic bb = barcode.getBarcodeBasic();
        assert (bb != null);

        Color bkColor = null;
        final String bgString = barcode.getBackgroundColor();
        if (StringUtil.notEmpty(bgString)) {
            bkColor = StandardColor.lookup(bgString);
        } else {
            bkColor = Color.WHITE;
        }
        barcodeBean.setBackground(bkColor);
        if (bb.getBarcodeAngle() != null) {
            barcodeBean.setAngleDegrees(bb.getBarcodeAngle());
        }
        return barcodeBean;
    }

    /**
     * Builds the bean for every type not handled by the earlier branches, using the strategy
     * looked up by the type name.
     */
    private IBarcodeBean getDragonBarcode(final Barcode barcode) {
        final JBarcodeBean barcodeBean = new JBarcodeBean();
        final BarcodeStrategy strategy = getStrategy(barcode.getType());
        Color bkColor = null;
        final String bgString =barcode.getBackgroundColor();
        if (StringUtil.notEmpty(bgString)) {
            bkColor =StandardColor.lookup(bgString);
        } else {
            bkColor = Color.WHITE;
        }
        barcodeBean.setBarcodeBackground(bkColor);
        // Both the barcode background and the component background get the same color, so the area
        // around the bars matches.
        barcodeBean.setBackground(bkColor);
        barcodeBean.setCodeType(strategy);

        final BarcodeBasic bb = barcode.getBarcodeBasic();
        assert (bb != null);
        // Unlike getDataBar there is no minimum and no null check. Both Integers are unboxed, so a
        // null value throws, and heights below 20 give 0.
        barcodeBean.setBarcodeHeight(bb.getHeight()/20);
        barcodeBean.setNarrowestBarWidth(bb.getBarWidth()/20);

        if (bb.getBarcodeAngle() != null) {
            barcodeBean.setAngleDegrees(bb.getBarcodeAngle());
        }

        try {
            // requiresChecksum works as three states: 1 forces the check digit on, 0 forces it
            // off, and any other value keeps the definition's own choice.
            final int check =strategy.requiresChecksum();
            if (check ==1) {
                barcodeBean.setCheckDigit(true);
            } else if (check ==0) {
                barcodeBean.setCheckDigit(false);
            } else {
                barcodeBean.setCheckDigit(bb.isCheckDigit());
            }
        } catch (final BarcodeException e) {
            m_Logger.error("setCheckDigit Barcode exception, check digit is set to true." + e);
            try {
                barcodeBean.setCheckDigit(true);
            } catch (final BarcodeException e1) {
                // Ignore
            }
        }
        barcodeBean.setShowText(bb.isShowText());
        return barcodeBean;
    }

    /**
     * Render barcode
     *
     * @param barcode
     *            The barcode definition
     * @param code
     *            The value of the barcode
     */
    public void render(final Barcode barcode, final String code) {
        // The bean is chosen and given its code before sizing, so every bean type goes through the
        // same layout below.
        final IBarcodeBean barcodeBean = getBarcode(barcode);
        barcodeBean.setCode(code);

        int height = barcode.getHeight();
        int width = barcode.getWidth();
        int borderWidth = barcode.getBorderWidth();
        // Border style "None" makes every border width count as zero, whatever the border flags
        // say.
        if ("None".equals(barcode.getBorderStyle())) {
            borderWidth = 0;
        }
        if (barcode.isBorderTop()) {
            height -= borderWidth;
        }
        if (barcode.isBorderBottom()) {
            height -= borderWidth;
        }
        if (barcode.isBorderLeft()) {
            width -= borderWidth;
        }
        if (barcode.isBorderRight()) {
            width -= borderWidth;
        }

        // For example, height 2000 with 20-wide top and bottom borders and 40 padding at top and
        // bottom gives 2000 - 40 - 80 = 1880, then 1880 / 20 = 94.
        width -= barcode.getPaddingLeft() + barcode.getPaddingRight();
        height -= barcode.getPaddingTop() + barcode.getPaddingBottom();
        width /= 20;
        height /= 20;
        // If borders and padding leave no positive size, the stored image is cleared to null
        // rather than kept from an earlier render.
        if (width > 0 && height > 0) {
            final double resolution = barcode.getImageResolution();
            // Above 72 dpi the image is enlarged and the painting scaled to match
            if (resolution > 72) {
                m_Logger.debug("Scale Barcode image resolution " + resolution);
                // At 144 dpi the factor is 2, so a 94-wide box gets a 188-pixel image. The bean
                // stays 94 wide, and the graphics scale makes it fill the larger image.
                final double scaleFactor = resolution / 72;
                final int imageWidth = (int) (width * scaleFactor);
                final int imageHeight = (int) (height * scaleFactor);
                final BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
                final Graphics2D g2 = (Graphics2D) image.getGraphics();
                g2.scale(scaleFactor, scaleFactor);

                barcodeBean.setSize(new Dimension(width, height));
                barcodeBean.paint(g2);
                g2.dispose();
                image.flush();
                barcode.setImage(image);
            } else {
                m_Logger.debug("Use default behaviour " + resolution);
                barcodeBean.setSize(new Dimension(width, height));
                final BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                final Graphics2D g = (Graphics2D) im.getGraphics();
                // The clip keeps painting inside the width by height box at the default
                // resolution.
                g.clipRect(0, 0, width, height);
                barcodeBean.paint(g);
                g.dispose();
                barcode.setImage(im);
            }
        } else {
            barcode.setImage(null);
        }
    }


    /**
     * Checks run from specific to general. RSS-Limited is an exact match, RSS-Expanded is a prefix
     * match, and only then does the generic RSS- prefix apply.
     */
    public static String getSampleData(final Barcode barcode) {
        if (barcode.getType() == null) {
            return DEFAULTTEXT;
        }
        if (barcode.getType().equals("EAN8")) {
            return EAN8TEXT;
        }
        if (barcode.getType().equals("EAN13")) {
            return EAN13TEXT;
        }
        if (barcode.getType().equals("UPC-A")) {
            return UPCA;
        }
        if (barcode.getType().equals("UPC-E")) {
            return UPCE;
        }
        if (barcode.getType().equals("RM4SCC")) {
            return RM4SCC;
        }
        if (barcode.getType().equals("RSS-Limited")) {
            return RSS_Limited;
        }
        if (barcode.getType().startsWith("RSS-Expanded")) {
            return RSS_Expanded;
        }
        if (barcode.getType().startsWith("RSS-")) {
            return RSS;
        }
        return DEFAULTTEXT;
    }


    
    /**
     * Static and initialized when the class loads, before the static methods that log through it
     * can run; the static block above does not use it.
     */
    public static Logger m_Logger = Logger.getLogger(BasicBarcodeRenderer.class);
}
