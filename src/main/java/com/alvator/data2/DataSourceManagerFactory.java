package com.alvator.data2;

/**
 * Creates the DataSourceManager that resolves repository data sources. When secure row and column
 * filtering is switched on (system property elx.secure.rowcol=true), the manager applies the
 * stored row and column filters of the current user.
 * <p>
 * The managers live in application packages that depend on this one, so they are created by name.
 */
public final class DataSourceManagerFactory {

	/** The system property that switches secure row and column filtering on. */
	public static final String SECURE_ROWCOL_PROPERTY = "elx.secure.rowcol";

	private static final String PLAIN_MANAGER = "com.alvator.ensemble.EnsembleDSM";
	private static final String SECURE_MANAGER = "com.alvator.ers2.data.SecureRowColDataSourceManager";

	/**
	 * A wrapper whose underlying manager can be replaced.
	 */
	public interface ISettableDSM {
		public void setDSMImplementation(DataSourceManager dsm);
	}

	public static boolean isSecureRowColEnabled() {
		return Boolean.parseBoolean(System.getProperty(SECURE_ROWCOL_PROPERTY));
	}

	/**
	 * A new manager; it also implements TransientDataSourceManager.
	 *
	 * @throws IllegalStateException if the manager class cannot be created
	 */
	public static DataSourceManager createManager() {
		String name = isSecureRowColEnabled() ? SECURE_MANAGER : PLAIN_MANAGER;
		try {
			return (DataSourceManager) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new IllegalStateException("Can't create data source manager " + name + ": " + ex, ex);
		}
	}

	private DataSourceManagerFactory() {
	}
}
