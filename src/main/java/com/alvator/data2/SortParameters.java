package com.alvator.data2;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders parameters so that one whose type or default refers to another ("${other}") comes
 * after it, as a lookup that uses another parameter's value must be asked for later.
 */
public final class SortParameters {

	/**
	 * A new list in dependency order; parameters without dependencies keep their relative order.
	 *
	 * @throws IllegalArgumentException if parameters refer to each other in a cycle
	 */
	public static List<Parameter> sort(List<Parameter> params) {
		List<Parameter> todo = new ArrayList<Parameter>(params);
		List<Parameter> ret = new ArrayList<Parameter>(params.size());
		while (!todo.isEmpty()) {
			Parameter next = null;
			for (Parameter p : todo) {
				if (!dependsOnAny(p, todo)) {
					next = p;
					break;
				}
			}
			if (next == null) {
				throw new IllegalArgumentException("Parameters refer to each other: " + todo);
			}
			todo.remove(next);
			ret.add(next);
		}
		return ret;
	}

	private static boolean dependsOnAny(Parameter p, List<Parameter> others) {
		for (Parameter other : others) {
			if (other != p && !other.getName().equals(p.getName()) && refersTo(p, other.getName())) {
				return true;
			}
		}
		return false;
	}

	private static boolean refersTo(Parameter p, String name) {
		for (Parameter ref : ArgumentMap.extractListofParameters(p.getType())) {
			if (ref.getName().equals(name)) {
				return true;
			}
		}
		for (Parameter ref : ArgumentMap.extractListofParameters(p.getDefaultValue())) {
			if (ref.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	private SortParameters() {
	}
}
