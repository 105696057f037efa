/*
 * Draws the stored text as a QR code inside a Swing component. Setters store the text, error
 * correction letter and character set in fields, and paint reads them on every repaint. Each paint
 * lazily creates the writer, fills the visible area with the background, and then encodes into a
 * bitmap m_Resolution times larger than the component. It copies that bitmap pixel by pixel into
 * an ARGB image and draws it scaled back down. The hints table persists across paints.
 */
package com.alvator.barcode;

import com.alvator.util.StringUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class QRCodeBean extends JComponent implements IBarcodeBean {
	public static Logger m_Logger = Logger.getLogger(QRCodeBean.class);

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void paint(Graphics g) {
		// The writer is created on first paint, not at construction.
		if (m_Writer == null) {
			m_Writer = new com.google.zxing.qrcode.QRCodeWriter();
		}
		Graphics2D g2 = (Graphics2D) g;

		Dimension sz = getSize();
		Color bg = getBackground();
		if (bg == null) {
			bg = Color.WHITE;
		}
		g2.setColor(bg);
		g2.fill(getVisibleRect());
		try {
			// For a 100x50 component at resolution 2, the code encodes a 200x100 matrix, which is
			// later drawn into the 100x50 area.
			int width = sz.width * m_Resolution;
			int height = sz.height * m_Resolution;

			// make sure the error correction level is set

			m_Hints.put(EncodeHintType.ERROR_CORRECTION, getErrorCorrectionLevel());
			String encoding = getCharacterSet();
			// An empty character set leaves any earlier CHARACTER_SET hint in the shared table.
			if (StringUtil.notEmpty(encoding)) {
				m_Hints.put(EncodeHintType.CHARACTER_SET, encoding);
			}
			// With no text, only the background fill shows.
			if (m_Value == null || m_Value.length() == 0) {
				return;
			}
			BitMatrix bm = m_Writer.encode(m_Value, BarcodeFormat.QR_CODE, width, height, m_Hints);
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// A set matrix bit marks a dark module.
					boolean light = !bm.get(x, y);
					int color = light ? WHITE : BLACK;
					image.setRGB(x, y, color);
				}
			}
			// draw the oversampled image scaled down to the component size
			g2.drawImage(image, 0, 0, width / m_Resolution, height / m_Resolution, 0, 0, width, height, this);
			image.flush();
		} catch (WriterException e) {
			// On failure, only the background remains painted.
			m_Logger.error("Unable to generate QRCode, " + e.getMessage(), e);
		}

	}

	@Override
	public void setAngleDegrees(double angleDegrees) {
	}

	@Override
	public void setCode(String code) {
		m_Value = code;
		// A null code throws NullPointerException here. Longer text only logs a warning and is
		// still stored.
		if (m_Value.length() > 1817) {
			m_Logger.warn("Max size for Kanji is 1817");
		}
	}

	public void setErrorCorrectionLevelValue(String level) {
		m_ErrorCorrection = level;
	}

	/**
	 * A null or unrecognised letter falls back to L, although the field defaults to M.
	 */
	private ErrorCorrectionLevel getErrorCorrectionLevel() {
		if ("L".equals(m_ErrorCorrection)) {
			return ErrorCorrectionLevel.L;
		}
		if ("M".equals(m_ErrorCorrection)) {
			return ErrorCorrectionLevel.M;
		}
		if ("Q".equals(m_ErrorCorrection)) {
			return ErrorCorrectionLevel.Q;
		}
		if ("H".equals(m_ErrorCorrection)) {
			return ErrorCorrectionLevel.H;
		}
		return ErrorCorrectionLevel.L;
	}

	public String getCharacterSet() {
		return m_Encoding;
	}

	public void setCharacterSet(String encoding) {
		m_Encoding = encoding;
	}

	/**
	 * Both colours are fully opaque ARGB values.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	private int m_Resolution = 2;
	private Hashtable<EncodeHintType, Object> m_Hints = new Hashtable<EncodeHintType, Object>();
	private String m_ErrorCorrection = "M";
	private QRCodeWriter m_Writer;
	private String m_Value;
	private String m_Encoding;
}
