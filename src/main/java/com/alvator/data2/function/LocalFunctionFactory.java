package com.alvator.data2.function;

import com.alvator.data2.DataType;

/**
 * The function factory of a running application: serves the functions of FunctionFactory.
 */
public class LocalFunctionFactory implements IFunctionFactory {

	public LocalFunctionFactory() {
	}

	@Override
	public Function getFunction(DataType type, String name) {
		return FunctionFactory.newFunction(type, name);
	}

	/** The functions for charts and fields, over double values. */
	@Override
	public Function[] getAll() {
		return new Function[] { new Sum(), new Average(), new Count(), new Min(), new Max(),
			new First(), new Median(), new Variance(), new StandardDeviation() };
	}

	/** The functions for cube measures, over decimal values, percentages included. */
	@Override
	public Function[] getAllCube() {
		return new Function[] { new DecimalSum(), new DecimalAverage(), new Count(), new Min(),
			new Max(), new First(), new DecimalMedian(), new DecimalVariance(),
			new DecimalStandardDeviation(), new DecimalProduct(), new DecimalPercent(),
			new DecimalPercent100(), new DecimalPercentCount(), new DecimalPercentCount100(),
			new DecimalNestedPercent(), new DecimalNestedPercent100(),
			new DecimalNestedPercentCount(), new DecimalNestedPercentCount100() };
	}

	/** The functions that reduce a set of records to one, joined lists included. */
	@Override
	public Function[] getAllWithRecord() {
		return new Function[] { new Sum(), new Average(), new Count(), new Min(), new Max(),
			new First(), new Median(), new Variance(), new StandardDeviation(),
			new CommaSeparatedList(), new CommaSeparatedSet() };
	}

	@Override
	public Function[] getUserFunctions() {
		return getAll();
	}
}
