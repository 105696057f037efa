package com.alvator.data2.datasource.cache2;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes caching data sources: the shared parts and a ds:cache element naming the data
 * source cached, with the time-to-live in seconds (0 for until reset).
 */
public class CacheDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		CacheDataSource ret = new CacheDataSource(dsm);
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element cache = e.getChild("cache", Data2Constants.NS_DATASOURCE);
		if (cache == null) {
			throw new DataException("No cache settings in " + ret.getName());
		}
		ret.setReference(cache.getAttributeValue("datasource"));
		try {
			ret.setTimeToLive(Long.parseLong(cache.getAttributeValue("time-to-live", "0").trim()));
		} catch (NumberFormatException ex) {
			throw new DataException("Invalid time to live in " + ret.getName(), ex);
		}
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof CacheDataSource)) {
			throw new DataException("Not a cache data source: " + ds.getName());
		}
		CacheDataSource cds = (CacheDataSource) ds;
		Element e = defineDataSource(cds);
		saveSecurity(cds.getSecurity(), e);
		Element cache = new Element("cache", Data2Constants.NS_DATASOURCE);
		if (cds.getReference() != null) {
			cache.setAttribute("datasource", cds.getReference());
		}
		cache.setAttribute("time-to-live", String.valueOf(cds.getTimeToLive()));
		e.addContent(cache);
		return e;
	}
}
