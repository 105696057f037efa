/*
 * Writes the navigation support files into an HTML report zip. First comes pageList.js, which maps
 * page numbers to page file names and lists any recorded page totals. Then comes each resource
 * named in an XML files spec. getFilesSpec must run before addResource, because it sets either
 * m_RootDir (spec found under the home directory) or m_ClassLoader (classpath), and that decides
 * where addResource reads from. Page totals are recorded in order, and getNextPageTotalId gives
 * the index that the next addPageTotal will take.
 */
package com.alvator.report2.html;

import com.alvator.arch.Elixir;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HTMLNavigator {

	/**
	 * Render the global navigation for the HTML report.  Writes the page
	 * list script and every file listed in the files spec ("html-files.xml"
	 * unless a sub-class names another), which is read from resources/navigation
	 * in the Elixir home directory or, failing that, from the CLASSPATH.
	 * 
	 * @param zos A ZipStream onto which any needed files are written
	 * @param pageCount The number of pages generated for the report.
	 */
	public void render(ZipOutputStream zos, int pageCount)	throws IOException {
		genPageList(zos,pageCount);
		
		Document doc = getFilesSpec();
		Element files = doc.getRootElement();
		// Each file element is read from dir/name and stored in the zip under the bare name. For
		// example, dir "js" with text "nav.js" is read from "js/nav.js" and stored as "nav.js".
		Iterator<Element> it = files.getChildren("file").iterator();
		while (it.hasNext()) {
			Element file = it.next();
			String dir = file.getAttributeValue("dir");
			String name = file.getText();
			addResource(zos,dir+"/"+name,name);
		}
	}
	
	public boolean supportsPageTotalScripts() { return true; }
	
	/**
	 * The list size is the index that the next total will get. That index is the n written into
	 * totals[n] in pageList.js.
	 */
	public int getNextPageTotalId() { return m_PageTotals.size(); }
	
	public void addPageTotal(int total) {
		m_PageTotals.add(total);
	}
	
	protected String getFilesSpecName() { return "html-files.xml"; }
	
	protected Document getFilesSpec() throws IOException {
		String specName = getFilesSpecName();
		File resources = new File(Elixir.getHomeDir(),"resources");
		File navigation = new File(resources,"navigation");
		File html = new File(navigation,specName);
		
		// A spec in the home directory wins over the classpath. Finding it there also makes every
		// listed file load from that same directory.
		if (html.exists()) {
			m_RootDir = navigation;
			SAXBuilder sb = new SAXBuilder();
			try {
				return  sb.build(html);
			} catch (Exception ex) {
				throw new IOException("Unable to read from file "+specName+": "+ex);
			}
		} else {
			SAXBuilder sb = new SAXBuilder();
			try {
				// The class loader is kept so that addResource reads the listed files from the
				// same classpath location. Any failure here is rethrown as an IOException naming
				// the spec.
				m_ClassLoader = Thread.currentThread().getContextClassLoader();
				InputStream is = m_ClassLoader.getResourceAsStream("resources/navigation/"+specName);
				return  sb.build(is);
			} catch (Exception ex) {
				throw new IOException("Unable to read from classpath "+specName+": "+ex);
			}
		}
		
	}
	
	protected String getContentsExtension() { return ".html"; }
	protected String getHTMLExtension() { return ".html"; }
	
	/**
	 * With pageCount 2 and totals [5], this writes pages[1]='page1.html', pages[2]='page2.html'
	 * and totals[0] = 5. Page indexes start at 1 and total indexes at 0.
	 */
	protected void genPageList(ZipOutputStream zos, int pageCount) {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("var pages = new Array();"+NL);
		for (int x=1; x<=pageCount; x++) {
			strBuff.append("pages["+x+"]"+" = '"+"page"+x+getContentsExtension()+"';"+NL);
		}
		if (m_PageTotals.size()>0) {
			strBuff.append(NL);
			strBuff.append("var totals = new Array();"+NL);
			for (int i=0; i<m_PageTotals.size(); i++) {
				strBuff.append("totals["+i+"]"+" = "+m_PageTotals.get(i)+";"+NL);
			}
		}
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The writer uses the platform default charset.
			OutputStreamWriter osw = new OutputStreamWriter(baos);
			osw.write(strBuff.toString());
			osw.flush();
			osw.close();
		
			ZipEntry ze = new ZipEntry("pageList.js");
			zos.putNextEntry(ze);
			zos.write(baos.toByteArray());
			zos.closeEntry();				
		} catch (IOException ie) {
			// Errors here are printed and not passed on, so render still goes on to copy the
			// listed files.
			ie.printStackTrace();				
		}
	}


	protected void addResource(ZipOutputStream zos, String resourceName, 
                                    String entryName) {
		try {
            InputStream is;
			if (m_RootDir!=null) {
				File src = new File(m_RootDir,resourceName);
				is = new FileInputStream(src);
			} else {
				is = m_ClassLoader.getResourceAsStream("resources/navigation/"+resourceName);
			}

            ZipEntry ze = new ZipEntry(entryName);
            try {
            zos.putNextEntry(ze);
            // Copies the resource one byte at a time until read returns -1.
            while (true) {
                int read = is.read();
                if (read==-1) { break; }
                zos.write(read);
            }
            } finally {
                // The input is closed even when the copy fails partway.
                is.close();
            }
            zos.flush();
            zos.closeEntry();
        } catch (IOException ex) {
            // A failure for one resource is reported through Elixir.error, and render moves on to
            // the next file.
            Elixir.error(com.alvator.report2.I18N.ERD.getString("HTMLNavigator.error-zipping")+ex,ex);
        }
	}	
	private List<Integer> m_PageTotals = new ArrayList<>();
	private File m_RootDir;
	private ClassLoader m_ClassLoader;
	protected static final String NL = System.getProperty("line.separator");
}
