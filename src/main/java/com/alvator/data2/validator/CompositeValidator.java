package com.alvator.data2.validator;

import com.alvator.data2.IDataSource;
import com.alvator.repository.IValidator;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;

import java.io.InputStream;

import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Checks the files and data sources a composite data source uses: every "url" setting in its
 * definition must name an existing repository file (when it is a repository URL), and every
 * "datasource" setting an existing repository data source.
 */
public class CompositeValidator extends BasicDSValidator {

	@Override
	public void validate(FileObject fo, IDataSource ds, IValidator.IssueCollector collector) {
		InputStream is = null;
		try {
			is = fo.getInputStream();
			Document doc = new SAXBuilder().build(is);
			check(fo, doc.getRootElement(), collector);
		} catch (Exception ex) {
			// The file loaded as a data source just before; a second read failing leaves it unchecked.
			m_Log.debug("Can't re-read " + fo.getPath() + ": " + ex);
		} finally {
			FileUtil.close(is);
		}
	}

	private void check(FileObject fo, Element e, IValidator.IssueCollector collector) {
		for (Attribute a : e.getAttributes()) {
			String v = a.getValue();
			if (v == null || v.length() == 0) {
				continue;
			}
			if ("url".equals(a.getName())) {
				validateURL(fo, v, collector);
			} else if ("datasource".equals(a.getName())) {
				validatePath(fo, v, collector);
			}
		}
		for (Element child : e.getChildren()) {
			check(fo, child, collector);
		}
	}

	private static final Logger m_Log = Logger.getLogger(CompositeValidator.class);
}
