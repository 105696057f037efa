/*
 * Packages a raw report and every repository resource it depends on into a zip archive written to
 * the result's stream. process first walks the report to collect data source definitions, the
 * members of composite data sources, repository images and SVGs, and subreports with their own
 * resources. During that walk, view: and temp: data source names in the model are rewritten to
 * archive paths, so the RML written next already points at them. Each resource then gets its own
 * entry, holding either generated XML data or a byte copy of the file. A closing iml.xml entry
 * records the read-only flag and the Allow_ permissions from the interactive render details.
 */
package com.alvator.report2.engine;

import com.alvator.arch.Elixir;
import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.output.XMLDataStore;
import com.alvator.ensemble.canvas.CompositeDiagram;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.graphics.font.AWTFontMeasurerFactory;
import com.alvator.graphics.font.IFontMeasurerFactory;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.SAXOutputter;
import com.alvator.report2.RenderConstants;
import com.alvator.report2.RenderException;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.raw.model.SVG;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.XMLWriter;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * InteractivePipeline.
 */
public class InteractivePipeline implements Pipeline 
{
    /**
     * Constructor.
     */
    public InteractivePipeline() 
	{
	// Seeding this key is what lets setFeature accept it, because setFeature only changes names
	// already in the map.
	m_Features.put("DefaultFileExtension", ".iml");
    }

	@Override
	public void process(Source in, Result out) throws RenderException 
	{
		// The resource-collecting helpers read this field, so it must be set before
		// getDependentResources runs.
		m_Repository = Elixir.get(Repository.class);
		try 
		{
			ZipOutputStream zos = new ZipOutputStream(out.getOutputStream());
			DataSourceManager dsm = Elixir.get(DataSourceManager.class);
			RawReport rml = in.getRawReport();
			// This must run before writeRML because it renames view: and temp: data sources in the
			// model, and the written RML has to carry the archive paths.
			Set<FileObject> fos = getDependentResources(rml);
			
			// Write the original RML
			newZipEntry(zos, rml.getFileObject());
			// The report's own path is the first entry, and getDependentResources removes it from
			// the set so it is not written twice.
			ReportLoader.writeRML(rml, zos);
			zos.closeEntry();
			Iterator<FileObject> foIt = fos.iterator();
			while(foIt.hasNext()) 
			{
				FileObject fo = foIt.next();
				String path = fo.getPath();
				// write all the dependent files
				newZipEntry(zos, fo);
				// The prefix tests come before the extension branch because the generated view and
				// temp paths also end in .ds; the prefix is stripped back off to find the live
				// data source whose rows are pushed as XML.
				if(path.startsWith(VIEW_PREFIX)) 
				{
					// generate data from view
					String dsName = convertFOToView(path);
					try 
					{
						IDataSource ds = dsm.getDataSource(dsm, dsName);
						// The writer is flushed but not closed, because closing an
						// OutputStreamWriter closes zos and would end the whole archive.
						OutputStreamWriter writer = new OutputStreamWriter(zos, "UTF-8");
						XMLDataStore store = new XMLDataStore(writer);
						DefaultPushContext cxt = new DefaultPushContext();
						ds.pushTo(cxt, store);
						writer.flush();
					}
					catch(DataException ex) 
					{
						m_Log.error("Can't generate data for " + dsName);
					}
				}
				else if(path.startsWith(TEMP_PREFIX)) 
				{
					// generate data from a temp: resource
					String dsName = convertFOToTemp(path);
					try 
					{
						IDataSource ds = dsm.getDataSource(dsm, dsName);
						OutputStreamWriter writer = new OutputStreamWriter(zos, "UTF-8");
						XMLDataStore store = new XMLDataStore(writer);
						DefaultPushContext cxt = new DefaultPushContext();
						ds.pushTo(cxt, store);
						writer.flush();
					} 
					catch(DataException ex) 
					{
						m_Log.error("Can't generate data for " + dsName);
					}
				}
				else if("ds".equals(fo.getExtension())) 
				{
					// generate data from the datasource
					try 
					{
						// Ordinary .ds files are looked up by their repository path; if none is
						// found, the entry is closed with no content.
						IDataSource ds = dsm.getDataSource(dsm, path);
						if(ds != null) 
						{
							// Composite sources keep their definition file, and the sources they
							// reference were already added to the set as separate entries.
							if(ds instanceof CompositeDataSource) 
							{
								// For a composite datasource, just copy the
								// datasource definition rather than its data
								InputStream is = fo.getInputStream();
								try 
								{
									FileUtil.copyStream(is, zos);
								} 
								finally 
								{
									if(is != null) is.close();
								}
							}
							else 
							{
								OutputStreamWriter writer = new OutputStreamWriter(zos, "UTF-8");
								XMLDataStore store = new XMLDataStore(writer);
								DefaultPushContext cxt = new DefaultPushContext();
								ds.pushTo(cxt, store);
								writer.flush();
							}
						}
					} 
					catch(DataException ex) 
					{
						m_Log.error("Can't generate data for " + fo.getPath());
					}
				}
				else 
				{
					// just copy the input stream into the zip file
					InputStream is = fo.getInputStream();
					try 
					{
						FileUtil.copyStream(is, zos);
					} 
					finally 
					{
						if(is != null) is.close();
					}
				}
				zos.closeEntry();
			}
			// This manifest entry comes last, after every resource entry has been closed.
			ZipEntry imlEntry = new ZipEntry("iml.xml");
			zos.putNextEntry(imlEntry);
			Element root = new Element("interactive", RenderConstants.NS_RML);
			Element report = new Element("report", RenderConstants.NS_RML);
			RenderDetails rd = in.getRawReport().getRenderDetails("application/x-rml-interactive");
			// Without interactive render details, or without a ReadOnly parameter, the report is
			// marked "No".
			String readOnly = rd == null ? "No" : rd.getParameterValue("ReadOnly", "No");
			report.setAttribute("read-only", readOnly);
			report.setAttribute("name", rml.getFileObject().getPath());
			// Insert the permissions
			if(rd != null) 
			{
			    Element params = new Element("parameters");
			    Iterator<Parameter> it = rd.getParameterIterator();
			    while(it.hasNext()) 
				{
				Parameter p =it.next();
				// Only parameters named with the Allow_ prefix become permissions, and the
				// 6-character prefix is dropped, so "Allow_Export" gives an allow element named
				// "Export".
				if(p.getKey().startsWith("Allow_")) 
				{
				    Element allow = new Element("allow");
				    allow.setAttribute("name", p.getKey().substring(6));
				    params.addContent(allow);
				}
			    }
			    report.addContent(params);
			}
			root.addContent(report);
			Document doc = new Document(root);
			// As with the data entries, this writer is flushed and not closed so that zos stays
			// open for closeEntry and close.
			XMLWriter xmlw = new XMLWriter(new OutputStreamWriter(zos, "UTF-8"));
			SAXOutputter outputter = new SAXOutputter(xmlw);
			outputter.output(doc);
			xmlw.flush();
			zos.closeEntry();
			// Closing the zip writes its central directory and also closes the result's output
			// stream.
			zos.close();
		} 
		catch(JDOMException ex) 
		{
			throw new RenderException("Can't write: " + ex);
		} 
		catch(IOException ex) 
		{
			throw new RenderException("Can't write: " + ex);
		}
	}

    /**
     * The entry is named after the resource's repository path, so archive paths match the paths
     * that the RML refers to.
     */
    private static ZipEntry newZipEntry(ZipOutputStream zos, FileObject fo) throws IOException 
	{
		ZipEntry entry = new ZipEntry(fo.getPath());
		zos.putNextEntry(entry);
		return entry;
    }

    /**
     * @see Pipeline#process(Source[], Result)
     */
    public void process(Source[] in, Result out) throws RenderException 
	{
    }

    /**
     * @see Pipeline#supportsFeature(String)
     */
    public boolean supportsFeature(String name) 
	{
		// Only names already in the map count as supported, and currently that is
		// DefaultFileExtension alone.
		return m_Features.containsKey(name);
    }

    /**
     * @see Pipeline#setFeature(String, String)
     */
    public void setFeature(String name, String value) 
	{
		if(supportsFeature(name)) 
		{
			m_Features.put(name, value);
		}
    }

    /**
     * @see Pipeline#getFeature(String)
     */
    public String getFeature(String name) 
	{
		return m_Features.get(name);
    }

    /**
     * Dispose of the pipeline.
     */
    public void dispose() 
	{
		m_Features = null;
    }

    /**
     * @see Pipeline#getFontMeasurerFactory()
     */
    public IFontMeasurerFactory getFontMeasurerFactory() 
	{
		// A new AWT-based factory is built on each call.
		return new AWTFontMeasurerFactory();
    }
	
	/**
	 * Return a set containing the file objects representing the resources
	 * referenced by the Raw Report Model.
	 * @param rml The RawReport
	 * @return A Set of FileObjects
	 */
	private Set<FileObject> getDependentResources(RawReport rml) 
	{
		Set<FileObject> set = new HashSet<FileObject>();
		// The report itself is held in the set while walking, so a subreport that includes it is
		// not visited again. It is removed afterwards because process writes it separately.
		set.add(rml.getFileObject());
		addReportResources(set, rml);
		set.remove(rml.getFileObject());
		return set;
	}

	/**
	 * The model is changed here: each view: or temp: data source is renamed to its archive path
	 * after its dependencies are gathered. The same walk also runs on subreports.
	 */
	private void addReportResources(Set<FileObject> set, RawReport rml)
	{
		Iterator<DataSource> it = rml.getDataSourceIterator();
		while(it.hasNext()) 
		{
			DataSource ds = it.next();
			// we use the Composite DataSource model, so if this DS references
			// any others, they will be copied as well
			String dsName = ds.getDataSourceName();
			getDependentDS(set, dsName);
			// The test uses the original name kept in dsName, because getDependentDS needed that
			// name before the model entry was renamed.
			if(dsName.startsWith("view:")) 
			{
				// Import the view as a temp file into the RML.
				ds.setDataSourceName(convertViewToFO(dsName));
			}
			if(dsName.startsWith("temp:")) 
			{
				ds.setDataSourceName(convertTempToFO(dsName));
			}
        }
		Iterator<Section> sectionIt = rml.getSectionIterator();
		while(sectionIt.hasNext()) 
		{
			Section s = sectionIt.next();
			getDependentResources(set, s);
		}
    }
	
	/**
	 * Resolution order: a real repository file comes first, and it is loaded to check whether it
	 * is composite; otherwise the name is read as a view: or temp: reference; anything else is
	 * only logged.
	 */
	private void getDependentDS(Set<FileObject> set, String dsName) 
	{
		// find the actual DataSource
		FileObject fo = m_Repository.getFile(dsName);
		if(fo != null) 
		{
			// this is a real (non-view) DataSource
			try 
			{
				IDataSource src = DSUtil.load(fo);
				set.add(fo);
				if(src instanceof CompositeDataSource) 
				{
					getDependentCompositeResources(set, (CompositeDataSource)src);
				}
			} 
			catch(IOException ex) 
			{
				m_Log.error("Can't load datasource " + dsName);
			}
		} 
		else if(dsName.startsWith("view:")) 
		{
			// it's a view
			String tempPath = convertViewToFO(dsName);
			// A view has no repository file, so a placeholder that carries only the archive path
			// is added; process later recognises it by its prefix.
			set.add(new FakeFileObject(tempPath));
		} 
		else if(dsName.startsWith("temp:")) 
		{
			// it's a temp resource
			String tempPath = convertTempToFO(dsName);
			set.add(new FakeFileObject(tempPath));
		} 
		else 
		{
			m_Log.error("Can't find datasource " + dsName);
		}
    }
	
	private String convertViewToFO(String dsName) 
	{
		assert dsName.startsWith("view:");
		// The 5-character scheme is swapped for the folder prefix and .ds is appended, so
		// "view:sales" becomes "/elx.view/sales.ds".
		return VIEW_PREFIX + dsName.substring(5) + ".ds";
    }
	
	private String convertTempToFO(String dsName) 
	{
		assert dsName.startsWith("temp:");
		return TEMP_PREFIX + dsName.substring(5) + ".ds";
    }
	
	private String convertFOToView(String dsName) 
	{
		assert dsName.startsWith(VIEW_PREFIX);
		// This reverses convertViewToFO by dropping the prefix and the 3-character ".ds", so
		// "/elx.view/sales.ds" becomes "view:sales".
		return "view:" + dsName.substring(VIEW_PREFIX.length(), dsName.length() - 3);
    }
	
	private String convertFOToTemp(String dsName) 
	{
		assert dsName.startsWith(TEMP_PREFIX);
		return "temp:" + dsName.substring(TEMP_PREFIX.length(), dsName.length() - 3);
    }
	
	/**
	 * Each diagram shape that is a data source node and has a non-empty DataSource user property
	 * is resolved through getDependentDS, which recurses again when that member is itself
	 * composite.
	 */
	private void getDependentCompositeResources(Set<FileObject> set, CompositeDataSource src) 
	{
		CompositeDiagram diagram = src.getDiagram();
		Iterator<Node> it = diagram.shapes().iterator();
		while(it.hasNext()) 
		{
			Node node = it.next();
			if((Object)node instanceof DataSourceGO) 
			{
				DataSourceGO go = (DataSourceGO)(Object)node;
				String name = go.getUserProperty("DataSource");
				if(StringUtil.notEmpty(name)) 
				{
					getDependentDS(set, name);
				}
			}
		}
    }
	/**
	 * Every band of the section is visited: page and section headers, each group's header and
	 * footer, the detail, then the section and page footers.
	 */
	private void getDependentResources(Set<FileObject> set, Section s) 
	{
		getDependentResources(set, s.getPageHeader());
		getDependentResources(set, s.getSectionHeader());
		int count = s.getGroupCount();
		for(int i = 0; i < count; i++) 
		{
			Group g = s.getGroup(i);
			getDependentResources(set, g.getGroupHeader());
			getDependentResources(set, g.getGroupFooter());
		}
		getDependentResources(set, s.getDetail());
		getDependentResources(set, s.getSectionFooter());
		getDependentResources(set, s.getPageFooter());
    }
	
	/**
	 * Containers recurse into their children. Images and SVGs are added only when they point at
	 * the repository, and the 11-character "repository:" scheme is stripped before lookup.
	 * Subreports are loaded and walked for their own resources.
	 */
	private void getDependentResources(Set<FileObject> set, RawModelElement e) 
	{
		if(e instanceof IRawElementHolder) 
		{
			IRawElementHolder holder = (IRawElementHolder)e;
			int count = holder.getRawElementCount();
			for(int i = 0; i < count; i++) 
			{
				getDependentResources(set, holder.getRawElement(i));
			}
		} 
		else if(e instanceof Image) 
		{
			Image img = (Image)e;
			ControlSource csrc = img.getControlSource();
			// Only URL-type image sources are checked, and URLs without the repository: scheme are
			// left as external references.
			if("URL".equals(csrc.getType())) 
			{
				String url = csrc.getURL();
				if(url.startsWith("repository:")) 
				{
					url = url.substring(11);
					FileObject fo = m_Repository.getFile(url);
					if(fo != null) 
					{
						set.add(fo);
					} 
					else 
					{
						m_Log.error("Can't load image " + url);
					}
				}
			}
		} 
		else if(e instanceof SVG) 
		{
			SVG svg = (SVG)e;
			String url = svg.getLocation();
			if(StringUtil.notEmpty(url) && url.startsWith("repository:")) 
			{
				url = url.substring(11);
				FileObject fo = m_Repository.getFile(url);
				if(fo != null) 
				{
					set.add(fo);
				}
				else 
				{
					m_Log.error("Can't load SVG " + url);
				}
			}
		} 
		else if(e instanceof SubReport) 
		{
			SubReport sub = (SubReport)e;
			String report = sub.getReportName();
			if(StringUtil.notEmpty(report)) 
			{
				FileObject fo = m_Repository.getFile(report);
				// The nested report's resources are collected into this same set, so a report
				// already in it is not visited again.
				if((fo != null) && !set.contains(fo)) 
				{
					set.add(fo);
					try 
					{
						// The subreport is read fresh from the repository, and its data sources
						// and sections feed into the same set.
						RawReport raw = ReportLoader.readRML(fo);
						addReportResources(set, raw);
					}
					catch(IOException ex) 
					{
						m_Log.error("Can't load subreport " + report);
					}
				}
			}
		}
    }
	
	
	// ------------------------------
	// Private attributes
	// ------------------------------
    
    /** Current feature map. */
    protected Map<String, String> m_Features = new HashMap<String, String>();

	/**
	 * Folder prefix for the archive paths of generated view data, such as "/elx.view/sales.ds".
	 */
	private static final String VIEW_PREFIX = "/elx.view/";

	private static final String TEMP_PREFIX = "/elx.temp/";

    /** Logger instance. */
    private static final Logger m_Log = Logger.getLogger(InteractivePipeline.class);

	/**
	 * Assigned at the start of each process call and read by all the resource lookups.
	 */
	private Repository m_Repository;

}
