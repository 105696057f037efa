package com.alvator.data2;

/**
 * One column of a DataSchema: its name, type and attributes.
 */
public class SchemaItem implements Comparable<SchemaItem> {

	public SchemaItem(String name, DataType type) {
		this(name, type, new DataAttributes());
	}

	public SchemaItem(String name, DataType type, DataAttributes attrs) {
		this.name = name;
		this.type = (type == null) ? DataType.UNKNOWN : type;
		this.attrs = (attrs == null) ? new DataAttributes() : attrs;
	}

	public String getName() {
		return name;
	}

	public DataType getType() {
		return type;
	}

	public DataAttributes getAttributes() {
		return attrs;
	}

	/** Orders items by name. */
	@Override
	public int compareTo(SchemaItem o) {
		return name.compareTo(o.name);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SchemaItem)) {
			return false;
		}
		SchemaItem si = (SchemaItem) o;
		return name.equals(si.name) && type.equals(si.type);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + type.hashCode();
	}

	@Override
	public String toString() {
		return name + " (" + type + ")";
	}

	public final String name;
	public final DataType type;
	public final DataAttributes attrs;
}
