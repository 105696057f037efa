/*
 * Supplies data tables and repository files to the document processor through services looked up
 * from the Elixir registry on each call. generateData builds a table from a named data source,
 * with the given properties as its parameters. The other two methods read a repository file as
 * text or as a stream.
 */
package com.alvator.opc.docprocessor;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.repository.FileUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class LocalResourceLoader implements ResourceLoader {
    public LocalResourceLoader() {
    }

    public DataTable generateData(String dataName, Map<String, String> props) throws DataException {
        DataSourceManager dsm =
            Elixir.get(DataSourceManager.class);
        IDataSource src = dsm.getDataSource(dsm, dataName);
        DefaultPushContext cxt = new DefaultPushContext();
        cxt.setParameters(props);
        return DataTable.build(cxt, src);
    }

    public String getStringResource(String name) throws IOException {
        Repository r = Elixir.get(Repository.class);
        FileObject fo;
        fo = r.getFile(name);
        return FileUtil.getString(fo);
    }

    /**
     * The stream is returned open, and the caller must close it.
     */
    public InputStream getInputStream(String name) throws IOException {
        Repository r = Elixir.get(Repository.class);
        FileObject fo;
        fo = r.getFile(name);
        return fo.getInputStream();
    }
}
