/*
 * Filter page of the table wizard that leads to TableDiscardPage. It gets its data source path
 * from TableContentPage.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.perspective.I18N;

public class TableFilterPage extends AbstractFilterPage {
	
   public TableFilterPage() { 
      super(NAME, TableDiscardPage.NAME);
      I18N.PERSPECTIVE_MAP.injectObject(null, this, "TableFilterPage");
   }

   public String getDataSourcePath() {
      TableContentPage page = (TableContentPage) m_Wizard.getPage(TableContentPage.NAME);
      return page.getDataSourcePath();
   }

   static final String NAME = "TableFilter";
}
