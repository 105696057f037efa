package com.alvator.data2;

import java.util.Collections;
import java.util.List;

/**
 * Base for data sources. Adapts to any type the source itself implements and has no parameters
 * unless a subclass says otherwise.
 */
public abstract class AbstractDataSource implements IDataSource {

	@Override
	public <T> T getAdapter(Class<T> cls) {
		if (cls != null && cls.isInstance(this)) {
			return cls.cast(this);
		}
		return null;
	}

	@Override
	public List<Parameter> getParameters() {
		return Collections.emptyList();
	}

	@Override
	public String toString() {
		return String.valueOf(getName());
	}
}
