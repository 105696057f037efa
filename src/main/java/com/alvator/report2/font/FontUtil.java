/*
 * Turns a report Text's font settings into the graphics library's Font, and that Font into a
 * java.awt.Font built from a TextAttribute map.
 */
package com.alvator.report2.font;

import com.alvator.graphics.font.Font;
import com.alvator.report2.logical.model.Text;
import com.alvator.util.StringUtil;

import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

public class FontUtil {

    /**
     * The name must be non-empty, which is checked only by an assert. Bold, italic and size are
     * copied unchanged.
     */
    public static Font getFont(Text text) {
        String name = text.getFontName();
        assert StringUtil.notEmpty(name) : "Font with no name";
        return new Font(name, text.isFontBold(),
            text.isFontItalic(), text.getFontSize());
    }

    public static java.awt.Font getAWTFont(Font font) {
	    Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
	    map.put(TextAttribute.FAMILY, font.getName());
	    // The stored size is divided by 20 to give the AWT point size, so a size of 240 becomes
	    // 12.0f.
	    map.put(TextAttribute.SIZE, new Float(font.getSize() / 20.0f));
	    map.put(TextAttribute.WEIGHT, font.isBold()
                    ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
	    map.put(TextAttribute.POSTURE, font.isItalic()
                    ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
	    return new java.awt.Font(map);
	}
}
