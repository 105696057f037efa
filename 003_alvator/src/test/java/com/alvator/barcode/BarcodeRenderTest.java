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
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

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
            BufferedImage img = render(c[0], c[1]);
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
        BufferedImage img = render("EAN13", "00756781641A");
        assertEquals(0, dark(img));
        try {
            read(img, BarcodeFormat.EAN_13);
            fail("read an invalid EAN-13");
        } catch (NotFoundException expected) {
            // nothing to read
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

    /** A barcode element of the type, 400 x 100 pixels (2D: 150 x 150, PDF417 600 x 200), rendered with the data. */
    private static BufferedImage render(String type, String data)
    {
        Barcode barcode = new Barcode();
        barcode.setType(type);
        boolean matrix = type.equals("QRCode") || type.equals("PDF417") || type.equals("DataMatrix")
            || type.equals("Aztec");
        boolean pdf = type.equals("PDF417");
        barcode.setWidth(pdf ? 12000 : matrix ? 3000 : 8000);
        barcode.setHeight(pdf ? 4000 : matrix ? 3000 : 2000);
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
