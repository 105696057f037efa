package com.alvator.data2.datasource;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;

import java.util.Iterator;

/**
 * Pushes the rows of a reader to a listener, as the file and service data sources do: startData,
 * one record per row until the rows end or the listener stops (throbbing the context after each),
 * then endData and finally closing the rows.
 */
public final class RowPusher {

	/** The rows of a source, read one at a time. */
	public interface Rows {

		/** The values of the next row, in the pushed schema's column order; null at the end. */
		Object[] next() throws DataException;

		void close();
	}

	public static void push(IDataSource src, DataSchema schema, Rows rows, PushContext cxt, DataListener dl)
		throws DataException {
		try {
			dl.startData(src);
			try {
				Object[] data;
				while ((data = rows.next()) != null) {
					if (!dl.processRecord(new DataRecord(schema, data))) {
						break;
					}
					if (cxt != null) {
						cxt.throb();
					}
				}
			} finally {
				dl.endData(src);
			}
		} finally {
			rows.close();
		}
	}

	/** Reads the values of one record from an item a source has found. */
	public interface ItemReader<T> {

		/** The values of the item's record, in the pushed schema's column order. */
		Object[] values(T item) throws DataException;
	}

	/** Pushes one record for each of the items, read by the reader. */
	public static <T> void pushEach(IDataSource src, DataSchema schema, Iterable<T> items, final ItemReader<T> reader,
		PushContext cxt, DataListener dl) throws DataException {
		final Iterator<T> it = items.iterator();
		push(src, schema, new Rows() {

			@Override
			public Object[] next() throws DataException {
				return it.hasNext() ? reader.values(it.next()) : null;
			}

			@Override
			public void close() {
			}
		}, cxt, dl);
	}

	/**
	 * Pushes rows read in the file's schema as records of the declared schema (the file's when none
	 * is declared): columns are matched by name, a column the file has not is null, and each value
	 * is narrowed to its column's type.
	 */
	public static void pushMapped(IDataSource src, DataSchema declared, DataSchema fileSchema, final Rows fileRows,
		PushContext cxt, DataListener dl) throws DataException {
		final DataSchema schema = (declared != null) ? declared : fileSchema;
		final int[] map = new int[schema.getColumnCount()];
		for (int i = 0; i < map.length; i++) {
			map[i] = fileSchema.getColumnIndex(schema.getColumnName(i));
		}
		push(src, schema, new Rows() {

			@Override
			public Object[] next() throws DataException {
				Object[] row = fileRows.next();
				if (row == null) {
					return null;
				}
				Object[] data = new Object[map.length];
				for (int i = 0; i < map.length; i++) {
					data[i] = (map[i] < 0) ? null : schema.narrow(schema.getColumnType(i), row[map[i]]);
				}
				return data;
			}

			@Override
			public void close() {
				fileRows.close();
			}
		}, cxt, dl);
	}

	private RowPusher() {
	}
}
