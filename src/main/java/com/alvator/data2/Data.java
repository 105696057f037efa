package com.alvator.data2;

/**
 * The data a report or chart is evaluated against: a current record of a data source and, when
 * the data is tabulated, the table and the current group.
 */
public interface Data {

	public String getDataSourceName();

	/** The value of the named field in the current record, or null. */
	public Object getObject(String name);

	/** The text of the named field in the current record; "" for null or an unknown field. */
	public String getString(String name);

	public DataRecord getDataRecord();

	/** The table holding all records, or null when the data is not tabulated. */
	public DataTable getDataTable();

	/** The group the current record belongs to. */
	public GroupNode getGroup();

	public int getRecordIndex();

	public int getRecordCount();
}
