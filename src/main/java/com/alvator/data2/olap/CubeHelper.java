package com.alvator.data2.olap;

import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;

/**
 * Builds the measures of a cube from their descriptions.
 */
public final class CubeHelper {

	/** The type cube functions are offered and chosen for: measures are numbers. */
	public static final DataType CUBE_DATA_TYPE = DataType.DOUBLE;

	/**
	 * Describes the measures of a cube: per measure the field name, the function name and the
	 * column name pattern.
	 */
	public interface MeasureInfoSet {
		public int getCount();

		/** { field name, function name, column name pattern } of the measure. */
		public String[] getFunctionInfo(int i);

		public Cube getCube();
	}

	/**
	 * The measures described, in order, with their functions made for the type of their field.
	 *
	 * @throws DataException if a field is not in the cube or a function is unknown
	 */
	public static Measure[] buildMeasures(MeasureInfoSet info) throws DataException {
		Cube cube = info.getCube();
		DataSchema schema = cube.getSchema();
		Measure[] ret = new Measure[info.getCount()];
		for (int i = 0; i < ret.length; i++) {
			String[] fi = info.getFunctionInfo(i);
			String name = fi[0];
			int idx = schema.getColumnIndex(name);
			if (idx < 0) {
				throw new DataException("Measure field not found: " + name);
			}
			DataType type = schema.getColumnType(idx);
			Function fn = FunctionFactory.newFunction(type, fi[1]);
			if (fn == null) {
				// numeric functions skip values that are not numbers
				fn = FunctionFactory.newFunction(CUBE_DATA_TYPE, fi[1]);
			}
			if (fn == null) {
				throw new DataException("Unknown function " + fi[1] + " for measure " + name);
			}
			String pattern = (fi.length > 2) ? fi[2] : null;
			ret[i] = new Measure(name, idx, type, fn, pattern);
		}
		return ret;
	}

	private CubeHelper() {
	}
}
