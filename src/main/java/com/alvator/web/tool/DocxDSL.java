package com.alvator.web.tool;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.ParameterUtil;
import com.alvator.opc.docprocessor.Processor;

/**
 * Used to lookup property data sources of DOCX file.
 */
public class DocxDSL implements ParameterUtil.DSLookup {
    private Processor m_Processor;

    /**
     * Create new instance of data source lookup.
     * 
     * @param p
     *            DOCX processor.
     */
    public DocxDSL(
            Processor p
    ) {
        m_Processor = p;
    }

    @Override
    public IDataSource getDataSource(
            String name
    ) throws DataException {

        String ds = m_Processor.getDataSource(name);
        if (ds != null) {

            DataSourceManager dsm = Elixir.get(DataSourceManager.class);
            try {
                return dsm.getDataSource(dsm, ds);
            }
            catch (DataException ex) {
                throw ex;
            }
        }
        return null;
    }
}
