package com.alvator.report2.engine;

import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Style;
import com.alvator.v2.repository.FileObject;

/**
 * A combining resource provider. Providers are checked in
 * order.
 */
public class ResourceProviderStack implements IResourceProvider {

    /**
     * Constructor.
     * @param rp1 One resource provider.
     * @param rp2 Another resource provider.
     */
    public ResourceProviderStack(IResourceProvider rp1, IResourceProvider rp2) {
        // Asserts run only with -ea. Without it, null or identical providers are accepted.
        assert rp1 != rp2;
        assert rp1 != null;
        assert rp2 != null;
        m_ResourceProvider1 = rp1;
        m_ResourceProvider2 = rp2;
    }

    /**
     * Get a data source.
     * @param name The data source name.
     * @return The data source, null if not found.
     */
    public DataSource getDataSource(String name) {
        // The second provider is asked only when the first returns null.
        DataSource src = m_ResourceProvider1.getDataSource(name);
        if (src == null) {
            src = m_ResourceProvider2.getDataSource(name);
        }
        return src;
    }

    /**
     * Get a file.
     * @param name The file name.
     * @return The file, null if not found.
     */
    public FileObject getFile(String name) {
        FileObject fo = m_ResourceProvider1.getFile(name);
        if (fo == null) {
            fo = m_ResourceProvider2.getFile(name);
        }
        return fo;
    }

    /**
     * Get a page setup.
     * @param name The page setup name.
     * @return The page setup, null if not found.
     */
    public PageSetup getPageSetup(String name) {
        PageSetup ps = m_ResourceProvider1.getPageSetup(name);
        if (ps == null) {
            ps = m_ResourceProvider2.getPageSetup(name);
        }
        return ps;
    }

    /**
     * Get a property.
     * @param name The property name.
     * @return The property value, null if not found.
     */
    public String getProperty(String name) {
        String property = m_ResourceProvider1.getProperty(name);
        if (property == null) {
            property = m_ResourceProvider2.getProperty(name);
        }
        return property;
    }

    /**
     * Resolve a repository URL.
     * @param url Url to resolve.
     * @return resolved Url.
     */
    public String resolveRepositoryURL(String url) {
        // The first provider's resolution is used only if that provider can also load the file.
        // Otherwise the second provider resolves the original url.
        String fullURL = m_ResourceProvider1.resolveRepositoryURL(url);
        if (m_ResourceProvider1.getFile(fullURL) != null) {
            return fullURL;
        }
        return m_ResourceProvider2.resolveRepositoryURL(url);
    }

    /**
     * Try to create a repository relative URI.
     *
     * @param url the URL to make relative.
     * @return a repository relative URI, null if not possible.
     */
    public String getRelativeRepositoryURL(String url) {
        // Only the first provider is asked, with no fallback.
        return m_ResourceProvider1.getRelativeRepositoryURL(url);
    }

    /**
     * Get the section.
     * @param name The section name.
     * @return The section, null if not found.
     */
    public Section getSection(String name) {
        Section s = m_ResourceProvider1.getSection(name);
        if (s == null) {
            s = m_ResourceProvider2.getSection(name);
        }
        return s;
    }

    /**
     * Get the style.
     * @param name The style name.
     * @return The style, null if not found.
     */
    public Style getStyle(String name) {
        Style s = m_ResourceProvider1.getStyle(name);
        if (s == null) {
            s = m_ResourceProvider2.getStyle(name);
        }
        return s;
    }

    // State

    private IResourceProvider m_ResourceProvider1;
    private IResourceProvider m_ResourceProvider2;

}

/* end of class ResourceProviderStack */
