package com.alvator.data2.datasource.processor;

import com.alvator.data2.DataException;
import com.alvator.data2.IDataSource;

/**
 * Carries out processing steps of one type: gives the data source of a parent's records
 * processed as a node says.
 */
public interface IProcessor {

	public IDataSource process(String name, IDataSource parent, ProcessorNode node) throws DataException;
}
