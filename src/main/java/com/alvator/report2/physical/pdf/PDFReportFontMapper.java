/*
 * Extends iText's DefaultFontMapper so that fonts passed to insertTTCNames are registered under
 * one main name with Identity-H encoding and are recorded in a name set. Every parameter entry
 * returned by a lookup carries a non-null encoding. mapFontEncoding then overwrites encodings from
 * a name-to-encoding map only once, until setPDFEncodingMapped(false) allows another pass.
 */
package com.alvator.report2.physical.pdf;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class PDFReportFontMapper extends DefaultFontMapper implements
		Cloneable {

	public PDFReportFontMapper() {
		super();
	}

	/**
	 * clone font mapper parameter
	 */
	@Override public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	  /**
	   * The main name is the fourth column of the first entry whose third column is "1033", or
	   * else that of the first entry, so names must hold at least one entry; every name then
	   * aliases to main.
	   */
	  protected void insertTTCNames(String[][] names, String path) {
	    String main = null;
	    for (int k = 0; k < names.length; ++k) {
	      String[] name = names[k];
	      if (name[2].equals("1033")) {
	        main = name[3];
	        break;
	      }
	    }
	    if (main == null) {
	      main = names[0][3];
	    }
	    BaseFontParameters p = new BaseFontParameters(path);
	    getMapper().put(main, p);
	    m_TTCList.add(main);
	    for (int k = 0; k < names.length; ++k) {
	      getAliases().put(names[k][3], main);
	    }
		// This is set after the put; it still takes effect because the mapper holds the same
		// parameter object.
		p.encoding = BaseFont.IDENTITY_H;
	  }

	/**
	 * Returns the live set, not a copy; PDFRenderContext.setFontMapper keeps this reference, so
	 * names added later are seen there too.
	 */
	public Set<String> getTTCList() {
		return m_TTCList;
	}
	
	@Override
	public BaseFontParameters getBaseFontParameters(String name) {
		BaseFontParameters bfp = super.getBaseFontParameters(name);
		if (bfp != null) {
			// This writes into the mapper's stored object, so the empty encoding stays for later
			// lookups.
			if (bfp.encoding == null) {
				bfp.encoding = "";
			}
		}
		return bfp;
	}
	
	public synchronized void mapFontEncoding(Map<String, String> fontEncodes) {
		// Synchronized so that concurrent first calls do not both apply the map; later calls
		// return at once.
		if (m_bMap) return;
		
		Set<Map.Entry<String,String>> set = fontEncodes.entrySet();
		for (Iterator<Map.Entry<String,String>> iter = set.iterator() ; iter.hasNext() ;) {
			Map.Entry<String,String> fontencode = iter.next();
			String logicalFontName = fontencode.getKey();
			String encode = fontencode.getValue();
			if (encode == null) {
				encode = "";
			}
			
			// The lookup goes through the override above. Names with no parameters are only
			// logged, and a mapped encoding replaces the Identity-H encoding set for collection
			// fonts.
			BaseFontParameters bfp = getBaseFontParameters(logicalFontName);
			
			m_Log.debug("map font encoding info, Font name:" + logicalFontName
						+ ", encode:" + encode);

			if (bfp != null) {
				bfp.encoding = encode;
			}
		}
		m_bMap = true;
	}

	public void setPDFEncodingMapped(boolean b) {
		m_bMap = b;
	}
	
	// TTC font names
	protected final Set<String> m_TTCList = new HashSet<String>();
	
	/**
	 *  the log object
	 */
	static private Logger
		m_Log = Logger.getLogger(PDFReportFontMapper.class);
	
	private boolean m_bMap;

}
