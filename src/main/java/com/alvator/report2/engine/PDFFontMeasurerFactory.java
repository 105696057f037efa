/*
 * Hands out PDFFontMeasurer objects and keeps one for each distinct font per factory, so repeated
 * requests skip building the BaseFont and metrics again.
 */
package com.alvator.report2.engine;

import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.graphics.font.IFontMeasurerFactory;

import java.util.HashMap;

public class PDFFontMeasurerFactory implements IFontMeasurerFactory
{
	@Override
	public IFontMeasurer getInstance(Font f)
	{
		String key = key(f);
		IFontMeasurer ret = m_Cache.get(key);
		
		if (ret == null)
		{
			ret = new PDFFontMeasurer(f);
			
			m_Cache.put(key, ret);
		}
		
		return ret;
	}
	
	private String key(Font f)
	{
		// Fonts that differ only in another property share a measurer; e.g. a bold, non-italic
		// font of size 200 maps to name|200|true|false.
		return f.getName()+"|"+f.getSize()+"|"+f.isBold()+"|"+f.isItalic();
	}
	
	private HashMap<String, IFontMeasurer> m_Cache = new HashMap<String, IFontMeasurer>();
}
