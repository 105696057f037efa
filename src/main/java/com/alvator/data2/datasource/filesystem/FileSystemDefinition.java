package com.alvator.data2.datasource.filesystem;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes file system data sources: the shared parts and a ds:filesystem element with
 * the folder, pattern and recursive (Yes/No) settings.
 */
public class FileSystemDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		FileSystemDataSource ret = new FileSystemDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element fs = e.getChild("filesystem", Data2Constants.NS_DATASOURCE);
		if (fs == null) {
			throw new DataException("No filesystem settings in " + ret.getName());
		}
		ret.setFolder(fs.getAttributeValue("folder"));
		ret.setPattern(fs.getAttributeValue("pattern"));
		ret.setRecursive("Yes".equals(fs.getAttributeValue("recursive")));
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof FileSystemDataSource)) {
			throw new DataException("Not a file system data source: " + ds.getName());
		}
		FileSystemDataSource fds = (FileSystemDataSource) ds;
		Element e = defineDataSource(fds);
		saveSecurity(fds.getSecurity(), e);
		Element fs = new Element("filesystem", Data2Constants.NS_DATASOURCE);
		if (fds.getFolder() != null) {
			fs.setAttribute("folder", fds.getFolder());
		}
		if (fds.getPattern() != null) {
			fs.setAttribute("pattern", fds.getPattern());
		}
		fs.setAttribute("recursive", fds.isRecursive() ? "Yes" : "No");
		e.addContent(fs);
		return e;
	}
}
