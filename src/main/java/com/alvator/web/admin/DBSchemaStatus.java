/*
 * Shows an admin report comparing the content databases against a reference schema directory. get
 * takes that directory from the request, or from the config folder. It reports a message when the
 * directory is missing or is not a directory. Otherwise RepertoireDBSchemaVerifier fills one map
 * of differences and one of errors, both keyed by database name. Each database then gets a section
 * holding a "no change" note, a table built by getDBDiffTable and addRow, or an error line. All
 * labels come from server I18N keys under a single prefix.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.ers2.db.DBSchemaDiff;
import com.alvator.ers2.db.RepertoireDBSchemaVerifier;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.util.StringUtil;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * To show the status of the content database schema.
 */
public class DBSchemaStatus
   extends AbstractRenderer
{
   /**
    * Prefix for every server message key used here; difference type names are looked up under it
    * as well.
    */
   private static final String I18N_PREFIX = "Admin.Database.SchemaDiff.";

   @Override
   public void get(WebContext cxt, String name) throws IOException
   {
      HTMLElement div = new HTMLElement("div");
      HTMLElement reportTitleDiv = new HTMLElement("div");
      HTMLElement h2 = new HTMLElement("h2");
      h2.addRawText(I18N.SERVER.getString(I18N_PREFIX + "RESULT"));
      reportTitleDiv.addChild(h2);
      div.addChild(reportTitleDiv);

      String referenceSchema = cxt.getParameter("reference-schema");
      // Only the exact value "yes" turns this on, and it then overrides any reference-schema
      // parameter.
      boolean compareWithCurrentSchema = "yes".equals(cxt.getParameter("current-schema"));
      if (compareWithCurrentSchema) {
         referenceSchema = new File(Elixir.getConfigDir(), "db/schema").getAbsolutePath();
      }
      if (StringUtil.isEmpty(referenceSchema)) {
         div.addRawText(I18N.SERVER.getString(I18N_PREFIX + "MISSING_REFERENCE_SCHEMA"));
      }
      else {
         File schemaDir = new File(referenceSchema);
         if (!schemaDir.exists()) {
            // The path comes from the request, so it is escaped before it goes into the page.
            div.addRawText(
               I18N.SERVER.getString(I18N_PREFIX + "MISSING_REFERENCE_SCHEMA") + HTMLUtil.safeOutput(
                  referenceSchema));
         } else if (!schemaDir.isDirectory()) {
            div.addRawText(
               I18N.SERVER.getString(I18N_PREFIX + "REFERENCE_SCHEMA_DIRECTORY_EXPECTED") + HTMLUtil.safeOutput(
                  referenceSchema));
         } else {
            Map<String, List<DBSchemaDiff>> schemaDiff = new HashMap<String, List<DBSchemaDiff>>();
            Map<String, Throwable> errors = new HashMap<String, Throwable>();
            // Both maps are passed in empty and filled in place by the verifier.
            RepertoireDBSchemaVerifier.verifyAll(schemaDir, schemaDiff, errors);
            // HashMap iteration order is unspecified, so database sections appear in no fixed
            // order; all difference sections come before all error sections.
            for (String db : schemaDiff.keySet()) {
               List<DBSchemaDiff> diff = schemaDiff.get(db);
               HTMLElement dbDiv = getDBDiffDiv(db, diff);
               div.addChild(dbDiv);
            }
            for (String db : errors.keySet()) {
               Throwable error = errors.get(db);
               HTMLElement dbDiv = getDBErrorDiv(db, error);
               div.addChild(dbDiv);
            }
         }
      }
      Writer w = cxt.getWriter();
      div.write(w);
   }

   private HTMLElement getDBErrorDiv(String dbName, Throwable error)
   {
      HTMLElement div = new HTMLElement("div");
      HTMLElement h3 = new HTMLElement("h3");
      h3.addRawText(dbName);
      div.addChild(h3);
      div.addRawText(
         I18N.SERVER.getString(I18N_PREFIX + "ERROR") + ":" + error.getMessage());
      return div;
   }

   private HTMLElement getDBDiffDiv(String dbName, List<DBSchemaDiff> diffList)
   {
      HTMLElement div = new HTMLElement("div");
      HTMLElement h3 = new HTMLElement("h3");
      h3.addRawText(dbName);
      div.addChild(h3);
      // An empty list means the database matched the reference schema.
      if (diffList.size() == 0) {
         div.addRawText(I18N.SERVER.getString(I18N_PREFIX + "NO_CHANGE"));
      } else {
         div.addChild(getDBDiffTable(diffList));
      }
      return div;
   }

   private HTMLTable getDBDiffTable(List<DBSchemaDiff> diffList)
   {
      HTMLTable table = new HTMLTable();
      // The first row holds the four column headers, so data rows start after it.
      table.addRow();
      table.addHeader(new HTMLText(I18N.SERVER.getString(I18N_PREFIX + "DIFFERENCE")));
      table.addHeader(new HTMLText(I18N.SERVER.getString(I18N_PREFIX + "LOCATION")));
      table.addHeader(new HTMLText(I18N.SERVER.getString(I18N_PREFIX + "EXPECTED_SETTING")));
      table.addHeader(new HTMLText(I18N.SERVER.getString(I18N_PREFIX + "REAL_SETTING")));
      for (int i = 0; i < diffList.size(); i++) {
         DBSchemaDiff diff = diffList.get(i);
         // The difference type is translated, falling back to the raw type name.
         String errMsg = getMessage(diff.getType());
         addRow(
            i, table, errMsg, diff.getLocation().toString(), diff.getExpectedValue(), diff.getRealValue());
      }
      return table;
   }

   /**
    * A missing key is swallowed, so an unknown difference type still shows under its raw name
    * instead of failing the whole page.
    */
   private String getMessage(String type)
   {
      try {
         return I18N.SERVER.getString(I18N_PREFIX + type);
      }
      catch (MissingResourceException e) {
      }
      return type;
   }

   private void addRow(
      int idx, HTMLTable table, String errMsg, String location, String expectedValue, String realValue)
   {
      HTMLElement row = table.addRow();
      table.addCell(new HTMLText(errMsg));
      table.addCell(new HTMLText(location));
      // Multi-line values have their newlines replaced with <br>, so each line shows on its own
      // line in the cell.
      table.addCell(new HTMLText(expectedValue.replaceAll("\n", "<br>")));
      table.addCell(new HTMLText(realValue.replaceAll("\n", "<br>")));
      // Even indexes get row-1 and odd ones get row-2, for example idx 0 is row-1 and idx 1 is
      // row-2, giving alternating stripes; the class is set after the cells on the row element
      // that addRow returned.
      row.setAttribute("class", idx % 2 == 0 ? "row-1" : "row-2");
   }
}
