/*
 * A relative resolver that looks up report resources by name, namely data sources, styles, page
 * setups, files, sections and string properties, and converts repository URLs between resolved and
 * relative forms.
 */
package com.alvator.report2.raw.model;

import com.alvator.arch.repository.IRelativeResolver;
import com.alvator.v2.repository.FileObject;

public interface IResourceProvider extends IRelativeResolver{
	public DataSource getDataSource(String name);
	public Style getStyle(String name);
	public PageSetup getPageSetup(String name);
	public FileObject getFile(String name);	
	public Section getSection(String name);
	public String getProperty(String name);
	public String resolveRepositoryURL(String url);
	public String getRelativeRepositoryURL(String url);

}
