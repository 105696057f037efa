package com.alvator.data2;

/**
 * Reads single records from a data source.
 */
public final class RecordExtractor {

	/**
	 * The record at the given position, or null if the source has fewer records. The source is
	 * pushed with an empty context and asked to stop once the record is reached.
	 */
	public static DataRecord getRecord(IDataSource src, final int idx) throws DataException {
		final DataRecord[] ret = new DataRecord[1];
		src.pushTo(new DefaultPushContext(), new DataListener() {

			@Override
			public void startData(IDataSource ds) {
			}

			@Override
			public void startGroup(DataGroup group) {
			}

			@Override
			public boolean processRecord(DataRecord record) {
				if (m_Count == idx) {
					// sources may reuse their value arrays
					ret[0] = new DataRecord(record.getSchema(), record.getData().clone());
					return false;
				}
				m_Count++;
				return true;
			}

			@Override
			public void endGroup(DataGroup group) {
			}

			@Override
			public void endData(IDataSource ds) {
			}

			private int m_Count;
		});
		return ret[0];
	}

	private RecordExtractor() {
	}
}
