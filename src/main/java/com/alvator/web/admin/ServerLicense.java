/*
 * Writes the current licence's properties as a two-column name/value table, with keys sorted and
 * rows striped row-1/row-2. The licence comes from the ILicenceHolder that Elixir provides.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceException;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

public class ServerLicense extends AbstractRenderer {

    @Override
    public void get(WebContext cxt, String name) throws IOException
    {
        HTMLElement div = new HTMLElement("div");
        HTMLTable table = new HTMLTable();
        
        ILicence license = Elixir.get(ILicenceHolder.class).getLicence();
        try {
            String[] keys = license.getKeys();
            // Sorts in natural String order, so uppercase keys come before lowercase ones and the
            // display order is the same on every request.
            Arrays.sort(keys);
            for (int i=0; i < keys.length; i++) {
                String value = license.getProperty(keys[i]);
                addRow(i, table, keys[i], value);
            }
        }
        catch (LicenceException ex) {
            // A LicenceException adds a single Error row holding its message. Rows added before
            // the failure stay in the table.
            addRow(0, table, "Error", ex.getMessage());
        }
        div.addChild(table);
        
        Writer w = cxt.getWriter();
        div.write(w);
    }
    
    private void addRow(int idx, HTMLTable table, String name, String value)
    {
        HTMLElement row = table.addRow();
        table.addCell(new HTMLText(name));
        table.addCell(new HTMLText(value));
        row.setAttribute("class", (idx % 2 == 0) ? "row-1" : "row-2");
    }
}
