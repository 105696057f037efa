package com.alvator.perspective.sax;

import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.Perspective;

import org.apache.log4j.Logger;

/**
 * Migration from previous versions to the current version. This class is
 * called when a Perspective file with an older version is loaded.
 */
public class Migrator {

    /**
     * Upgrade to current version - i.e. {@link PerspectiveLoader#VERSION}.
     * @param p is the Perspective being read.
     * @param version is the Perspective file version number that we are
     *        migrating from. Patch the Perspective that's being read when
     *        it is called.
     */
    public Migrator(Perspective p, int version) {
        // The work is done in the constructor. Only version 1 is migrated; any other version
        // passes through unchanged.
        if (version == 1) {
            m_Log.info("Migrating Perspective file format from version " + version);
            migrateCubeKeepTotals(p);
        }
    }
    
    /**
     * Turn on keeping of row and column totals for every cube table.
     */
    private static void migrateCubeKeepTotals(Perspective p) {
        // Content of every kind is visited; only cube tables are changed.
        for (Content c : p.getContentList()) {

            if (c instanceof CubeTable) {
                CubeTable ct = (CubeTable)c;
                ct.setKeepColumnTotals(true);
                ct.setKeepRowTotals(true);
            }
        }
    }
    
    private final static Logger m_Log = Logger.getLogger(Migrator.class);
}
