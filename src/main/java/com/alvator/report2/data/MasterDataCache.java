package com.alvator.report2.data;

import com.alvator.data2.Data;
import com.alvator.data2.GroupNode;

/**
 * Shares the Data's table. The group always comes from the Data, so it follows the Data's current
 * group.
 */
public class MasterDataCache
    extends DataCache
{
    public MasterDataCache(Data data)
    {
	super(data.getDataSourceName(), data.getDataTable());
	m_Data = data;
	// start at the current record of the data object
	m_RecordIndex = m_Data.getRecordIndex();
    }

    /**
     * No bounds check is made; the caller keeps the index valid.
     */
    public void setRecordIndex(int idx)
    {
	// allow the record index to be updated externally
	m_RecordIndex = idx;
    }

    public GroupNode getGroup()
    {
	// return the group of the same data object
	return m_Data.getGroup();
    }

    private Data m_Data;
}
