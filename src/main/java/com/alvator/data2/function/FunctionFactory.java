package com.alvator.data2.function;

import com.alvator.data2.DataType;

import java.awt.Component;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * The catalogue of functions: which implementation serves a function name for a data type, and
 * how function names are shown.
 */
public class FunctionFactory {

	/**
	 * A new function with the given name suited to the data type, or null if there is none.
	 * Decimal columns get BigDecimal arithmetic, long columns long sums and products, other
	 * numbers double arithmetic (there is no double product), and dates a date average.
	 */
	public static Function newFunction(DataType type, String name) {
		if (name == null) {
			return null;
		}
		// type independent functions
		if ("Count".equals(name)) {
			return new Count();
		} else if ("First".equals(name)) {
			return new First();
		} else if ("Min".equals(name)) {
			return new Min();
		} else if ("Max".equals(name)) {
			return new Max();
		} else if ("Comma Separated List".equals(name)) {
			return new CommaSeparatedList();
		} else if ("Comma Separated Set".equals(name)) {
			return new CommaSeparatedSet();
		} else if ("Collect".equals(name)) {
			return new Collect();
		}
		if (DataType.DECIMAL.equals(type)) {
			return newDecimalFunction(name);
		}
		if (DataType.DATE.equals(type) || DataType.TIME.equals(type)
				|| DataType.TIMESTAMP.equals(type)) {
			if ("Average".equals(name) || "DateAverage".equals(name)) {
				return new DateAverage();
			}
			return null;
		}
		boolean isLong = DataType.LONG.equals(type);
		if ("Sum".equals(name)) {
			return isLong ? (Function) new LongSum() : new Sum();
		} else if ("Product".equals(name) && isLong) {
			return new LongProduct();
		} else if ("Average".equals(name)) {
			return new Average();
		} else if ("Median".equals(name)) {
			return new Median();
		} else if ("Variance".equals(name)) {
			return new Variance();
		} else if ("StandardDeviation".equals(name)) {
			return new StandardDeviation();
		}
		return null;
	}

	private static Function newDecimalFunction(String name) {
		if ("Sum".equals(name)) {
			return new DecimalSum();
		} else if ("Product".equals(name)) {
			return new DecimalProduct();
		} else if ("Average".equals(name)) {
			return new DecimalAverage();
		} else if ("Median".equals(name)) {
			return new DecimalMedian();
		} else if ("Variance".equals(name)) {
			return new DecimalVariance();
		} else if ("StandardDeviation".equals(name)) {
			return new DecimalStandardDeviation();
		} else if ("Percent".equals(name)) {
			return new DecimalPercent();
		} else if ("Percent100".equals(name)) {
			return new DecimalPercent100();
		} else if ("PercentCount".equals(name)) {
			return new DecimalPercentCount();
		} else if ("PercentCount100".equals(name)) {
			return new DecimalPercentCount100();
		} else if ("Nested Percent".equals(name)) {
			return new DecimalNestedPercent();
		} else if ("Nested Percent100".equals(name)) {
			return new DecimalNestedPercent100();
		} else if ("Nested PercentCount".equals(name)) {
			return new DecimalNestedPercentCount();
		} else if ("Nested PercentCount100".equals(name)) {
			return new DecimalNestedPercentCount100();
		}
		return null;
	}

	/**
	 * The displayed name of a function, or of a function name. The text is looked up as
	 * "Function.&lt;name&gt;" with spaces as underscores, falling back to the name itself. Other
	 * values are returned as they are.
	 */
	public static Object getI18N(Object value) {
		String name;
		if (value instanceof Function) {
			name = ((Function) value).getName();
		} else if (value instanceof String) {
			name = (String) value;
		} else {
			return value;
		}
		if (name.length() == 0) {
			return name;
		}
		try {
			return ResourceBundle.getBundle("i18n.ensemble").getString(
				"Function." + name.replace(' ', '_'));
		} catch (MissingResourceException ex) {
			return name;
		}
	}

	/**
	 * Shows functions, or function names, by their displayed name.
	 */
	public static class FunctionLCR extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			return super.getListCellRendererComponent(list, getI18N(value), index, isSelected,
				cellHasFocus);
		}

		private static final long serialVersionUID = 1L;
	}
}
