package com.alvator.ensemble;

import com.alvator.arch.licence.LicenceUtil;

/**
 * Licence driven options of the data source designer. Every answer comes from the registered
 * licence, so without a valid licence the designer is neither licensed nor editable.
 */
public class EnsembleOptions {
  /** The licence feature of the data source designer. */
  public static final String FEATURE = "Ensemble";

  private EnsembleOptions() {
  }

  /**
   * True when the licence allows data sources to be opened and run.
   */
  public static boolean isLicensed() {
    return LicenceUtil.isLicensed(FEATURE);
  }

  /**
   * True when the licence also allows data sources to be created and edited.
   */
  public static boolean isEditable() {
    return LicenceUtil.isEditable(FEATURE);
  }

  /**
   * True when data stores (nodes that write data out) may be placed on the canvas. A licence that
   * does not mention "Ensemble_DataStore" allows them, as long as the designer itself is licensed.
   */
  public static boolean allowDataStores() {
    return isLicensed() && LicenceUtil.isLicensedDefaultYes(FEATURE + "_DataStore");
  }
}
