package com.alvator.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.arch.Elixir;
import com.alvator.property.IMasterPropertyList;
import com.alvator.report2.raw.model.AztecCode;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.DataMatrixCode;
import com.alvator.report2.raw.model.PDF417Code;
import com.alvator.report2.raw.model.QRCode;
import com.alvator.report2.raw.property.HeadlessPropertyTypeList;
import com.alvator.report2.raw.property.IPropertyTypeList;
import com.alvator.report2.raw.property.MasterPropertyList;
import com.dragontechnology.barcode.BarcodeException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.org.okapibarcode.backend.DataBarLimited;
import uk.org.okapibarcode.graphics.Rectangle;

/**
 * Every symbology of the barcode wizard's registry drawn through BasicBarcodeRenderer, as a report
 * draws a barcode element, and read back with zxing where zxing reads that symbology (EAN/UPC
 * numbers come back with their check digit); invalid data draws no bars.
 */
public class BarcodeRenderTest
{
    /** Type, data, zxing format (null: zxing has no reader), what zxing reads. */
    private static final String[][] CASES = {
        { "Code128", "ALV-2024/x", "CODE_128", "ALV-2024/x" },
        { "Code39", "ALV 2024", "CODE_39", "ALV 2024" },
        { "Code39_2to1", "ALV-39", "CODE_39", "ALV-39" },
        { "ExtendedCode39", "ALV", "CODE_39", "ALV" },
        { "ExtendedCode39_2to1", "ALV", "CODE_39", "ALV" },
        { "Codebar", "40156", "CODABAR", "40156" },
        { "EAN8", "5512345", "EAN_8", "55123457" },
        { "EAN13", "007567816412", "EAN_13", "0075678164125" },
        { "UPC-A", "05100003137", "UPC_A", "051000031372" },
        { "UPC-E", "025300000208", "UPC_E", "02532038" },
        { "InterleavedCode25", "12345670", "ITF", "12345670" },
        { "InterleavedCode25_2to1", "12345670", "ITF", "12345670" },
        { "MSI", "123456", null, null },
        { "RM4SCC", "SO316XY1A", null, null },
        { "RSS-14", "0950110153000", "RSS_14", "09501101530003" },
        { "RSS-Limited", "1501234567890", null, null },
        { "RSS-Expanded", "(01)90614141000015(3202)000150", "RSS_EXPANDED", "(01)90614141000015(3202)000150" },
        { "QRCode", "Alvator QR 2024", "QR_CODE", "Alvator QR 2024" },
        { "PDF417", "Alvator PDF417", "PDF_417", "Alvator PDF417" },
        { "DataMatrix", "Alvator DM 2024", "DATA_MATRIX", "Alvator DM 2024" },
        { "Aztec", "Alvator Aztec", "AZTEC", "Alvator Aztec" },
    };

    @BeforeClass
    public static void setUp()
    {
        System.setProperty("java.awt.headless", "true");
        Elixir.register(IPropertyTypeList.class, HeadlessPropertyTypeList.class);
        Elixir.register(IMasterPropertyList.class, MasterPropertyList.class);
    }

    @Test
    public void everySymbologyIsReadBack() throws Exception
    {
        Set<String> types = new HashSet<String>();
        for (String[] c : CASES) {
            types.add(c[0]);
            BufferedImage img = render(c[0], c[1], 0, 72);
            assertTrue(c[0] + " draws no bars", dark(img) > 100);
            if (c[2] != null) {
                try {
                    assertEquals(c[0], c[3], read(img, BarcodeFormat.valueOf(c[2])));
                } catch (NotFoundException ex) {
                    fail(c[0] + " not read");
                }
            }
        }
        // Every type the wizard offers is among the cases.
        for (String category : BarcodeRegistry.BARCODE_REGISTRY.getCategories()) {
            for (String type : BarcodeRegistry.BARCODE_REGISTRY.getTypes(category)) {
                assertTrue(type, types.contains(type));
            }
        }
    }

    @Test
    public void invalidEAN13DrawsNoBars() throws Exception
    {
        // A letter, and a thirteenth digit that is not the check digit, are refused by the
        // strategy; the renderer still gives an image, with the error instead of bars.
        refused("EAN13", "00756781641A", "'A'");
        refused("EAN13", "0075678164120", "check digit");
        refused("EAN8", "551234", "digits");
        BufferedImage img = render("EAN13", "00756781641A", 0, 72);
        assertEquals(0, dark(img));
        try {
            read(img, BarcodeFormat.EAN_13);
            fail("read an invalid EAN-13");
        } catch (NotFoundException expected) {
            // nothing to read
        }
    }

    @Test
    public void emptyQRCodeDrawsNoBars() throws Exception
    {
        // a report field with no value
        assertEquals(0, dark(render("QRCode", "", 0, 72)));
    }

    @Test
    public void shrunkDataBarKeepsItsPattern() throws Exception
    {
        // Elements narrower than the symbol at its bar width of 40 twips, drawn at 300 dpi: the
        // bars shrink in proportion.
        assertEquals("09501101530003", read(render("RSS-14", "0950110153000", 3000, 300), BarcodeFormat.RSS_14));
        assertEquals("(01)90614141000015(3202)000150",
            read(render("RSS-Expanded", "(01)90614141000015(3202)000150", 5000, 300), BarcodeFormat.RSS_EXPANDED));
        // zxing reads no RSS-Limited: each edge along a line through the bars is where the symbol has it.
        BufferedImage img = render("RSS-Limited", "1501234567890", 2000, 300);
        DataBarLimited s = new DataBarLimited();
        s.setContent("1501234567890");
        double module = 2000 / 20 * 300 / 72.0 / s.getWidth();
        List<Integer> edges = new ArrayList<Integer>();
        for (int x = 0; x < img.getWidth(); x++) {
            if ((dark(img.getSubimage(x, 10, 1, 1)) > 0) != (edges.size() % 2 == 1)) {
                edges.add(x);
            }
        }
        // The last bar ends at the right side of the image.
        assertEquals(2 * s.getRectangles().size() - 1, edges.size());
        for (int i = 0; i < edges.size(); i++) {
            Rectangle r = s.getRectangles().get(i / 2);
            assertEquals("edge " + i, (r.x + i % 2 * r.width) * module, edges.get(i), 1);
        }
    }

    private static void refused(String type, String data, String reason)
    {
        try {
            BasicBarcodeRenderer.getStrategy(type).encode(data, true);
            fail(type + " took " + data);
        } catch (BarcodeException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains(reason));
        }
    }

    /**
     * A barcode element of the type, the width in twips (0: 400 x 100 points, 2D: 150 x 150, PDF417
     * 600 x 200), rendered with the data at the resolution in dpi.
     */
    private static BufferedImage render(String type, String data, int width, int resolution)
    {
        Barcode barcode = new Barcode();
        barcode.setType(type);
        boolean matrix = type.equals("QRCode") || type.equals("PDF417") || type.equals("DataMatrix")
            || type.equals("Aztec");
        boolean pdf = type.equals("PDF417");
        barcode.setWidth(width > 0 ? width : pdf ? 12000 : matrix ? 3000 : 8000);
        barcode.setHeight(pdf ? 4000 : matrix ? 3000 : 2000);
        barcode.setImageResolution(resolution);
        BarcodeBasic basic = type.equals("QRCode") ? new QRCode() : type.equals("PDF417") ? new PDF417Code()
            : type.equals("DataMatrix") ? new DataMatrixCode() : type.equals("Aztec") ? new AztecCode()
            : new BarcodeBasic();
        basic.setHeight(Integer.valueOf(1600));
        basic.setBarWidth(Integer.valueOf(40));
        basic.setCheckDigit(Boolean.FALSE);
        basic.setShowText(Boolean.TRUE);
        barcode.setBarcodeBasic(basic);

        new BasicBarcodeRenderer().render(barcode, data);
        assertNotNull(type, barcode.getImage());
        return (BufferedImage) barcode.getImage();
    }

    /** Reads the barcode drawn on a white page (a quiet zone around the image). */
    private static String read(BufferedImage img, BarcodeFormat format) throws Exception
    {
        BufferedImage page = new BufferedImage(img.getWidth() + 80, img.getHeight() + 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.drawImage(img, 40, 40, null);
        g.dispose();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result r = new MultiFormatReader().decode(
            new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(page.getWidth(), page.getHeight(),
                page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth())))), hints);
        assertEquals(format, r.getBarcodeFormat());
        return r.getText();
    }

    /** Dark (bar) pixels. */
    private static int dark(BufferedImage img)
    {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y);
                if ((rgb >>> 24) > 128 && (rgb & 0xFF) < 80 && ((rgb >> 8) & 0xFF) < 80 && ((rgb >> 16) & 0xFF) < 80) {
                    n++;
                }
            }
        }
        return n;
    }
}
