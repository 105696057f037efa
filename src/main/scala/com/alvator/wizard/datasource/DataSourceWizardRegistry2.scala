/*
 * Registers the wizard pages for each data-source class and the list of data-source types shown
 * for choosing one. `PageHoldersByType` maps a source class to its ordered `PageHolder` list, and
 * `getPageHolders` looks a class up there. `AllPageHolders` puts the common type-chooser page
 * before every type-specific page. `DataSources` builds one `DSType` per class, with a localized
 * name and icon, sorted by that name.
 */
package com.alvator.wizard.datasource

import com.alvator.data2.IDataSource
import com.alvator.data2.datasource._
import com.alvator.data2.datasource.arff.ARFFDataSource
import com.alvator.data2.datasource.binary.BinaryDataSource
import com.alvator.data2.datasource.cache2.CacheDataSource
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.data2.datasource.excel.ExcelDataSource
import com.alvator.data2.datasource.filesystem.FileSystemDataSource
import com.alvator.data2.datasource.google.spreadsheet.GoogleSpreadsheetDataSource
import com.alvator.data2.datasource.jdbc.JDBCDataSource
import com.alvator.data2.datasource.ldap.LDAPDataSource
import com.alvator.data2.datasource.`object`.ObjectDataSource
import com.alvator.data2.datasource.properties.PropertiesDataSource
import com.alvator.data2.datasource.rnd.RndDataSource
import com.alvator.data2.datasource.text.TextDataSource
import com.alvator.data2.datasource.xbase.XBaseDataSource
import com.alvator.data2.datasource.xml.XMLDataSource
import com.alvator.ensemble.I18N
import com.alvator.icons.DatasourceIcons
import com.alvator.ui.wizard.PageHolder
import com.alvator.wizard.datasource.arff.{ARFFPage, ARFFSchemaPage}
import com.alvator.wizard.datasource.binary.{BinaryPage, BinarySchemaPage}
import com.alvator.wizard.datasource.cache2.{CachePage, CachePropertyPage}
import com.alvator.wizard.datasource.composite.CompositePage
import com.alvator.wizard.datasource.excel.{ExcelPage, ExcelSchemaPage}
import com.alvator.wizard.datasource.filesystem.FileSystemPage
import com.alvator.wizard.datasource.googlespreadsheet.{GoogleSpreadsheetPage, GoogleSpreadsheetSchemaPage}
import com.alvator.wizard.datasource.jdbc._
import com.alvator.wizard.datasource.ldap._
import com.alvator.wizard.datasource.`object`.{JavaObjectPage, JavaObjectScriptPage}
import com.alvator.wizard.datasource.properties.PropertiesPage
import com.alvator.wizard.datasource.rnd.RandomPage
import com.alvator.wizard.datasource.tabular.{TabularPage, TabularValuesPage}
import com.alvator.wizard.datasource.text.{TextFixedWidthPage, TextPage, TextRegExpPage, TextSeparatorPage}
import com.alvator.wizard.datasource.xbase.{XBasePage, XBaseSchemaPage}
import com.alvator.wizard.datasource.xml.{XMLPage, XMLSchemaPage}

import javax.swing.Icon

/**
 * The keys of `PageHoldersByType` and the `dsClass` values in `buildTypes` are the same 17
 * classes, so a `DSType` picked from `DataSources` can be passed to `getPageHolders`. Adding a
 * source type means adding it to both.
 */
object DataSourceWizardRegistry2 {
  /**
   * Returns the same list instance on every call, so callers share the `PageHolder` objects held
   * in `PageHoldersByType`.
   */
  def getAllPageHolders(): List[PageHolder] = {
    AllPageHolders
  }

  /**
   * Uses `Map.apply`, so the match is on the exact class, not a subclass. An unregistered class,
   * or null, throws `NoSuchElementException` instead of returning an empty list.
   */
  def getPageHolders(cls: Class[_]): List[PageHolder] = PageHoldersByType(cls)

  /**
   * Lazy because it reads `CommonPageHolders` and `PageHoldersByType`, which are declared below
   * it. A strict val here would run before those fields are set and see null. The type pages
   * follow the map's iteration order, which for a map this size is not the order the entries are
   * written.
   */
  lazy val AllPageHolders: List[PageHolder] =
    CommonPageHolders ::: PageHoldersByType.values.flatten.toList

  /**
   * Pages every source type needs. The data-source-type chooser comes first in `AllPageHolders`.
   */
  val CommonPageHolders: List[PageHolder] =
    List(new PageHolder(classOf[ChooseDataSourceTypePage]))

  /**
   * Each list gives one type's pages in the order written. For example, `JDBCDataSource` has five
   * pages, from `JDBCPage` through `JDBCSchemaPage`. Every holder is created once, when the object
   * initializes.
   */
  val PageHoldersByType = Map[Class[_], List[PageHolder]](
    classOf[XMLDataSource] -> List(
      new PageHolder(classOf[XMLPage]),
      new PageHolder(classOf[XMLSchemaPage])
    ),

    classOf[JDBCDataSource] -> List(
      new PageHolder(classOf[JDBCPage]),
      new PageHolder(classOf[JDBCPropertiesPage]),
      new PageHolder(classOf[JDBCSQLPage]),
      new PageHolder(classOf[JDBCOptionsPage]),
      new PageHolder(classOf[JDBCSchemaPage])
    ),

    classOf[TextDataSource] -> List(
      new PageHolder(classOf[TextPage]),
      new PageHolder(classOf[TextRegExpPage]),
      new PageHolder(classOf[TextSeparatorPage]),
      new PageHolder(classOf[TextFixedWidthPage])
    ),
    classOf[CompositeDataSource] -> List(new PageHolder(classOf[CompositePage]))
    ,
    classOf[RefDataSource] -> List(
      new PageHolder(classOf[RefPage]),
      new PageHolder(classOf[RefPropertyPage])
    ),
    classOf[ExcelDataSource] -> List(
      new PageHolder(classOf[ExcelPage]),
      new PageHolder(classOf[ExcelSchemaPage])
    ),
    classOf[ObjectDataSource] -> List(
      new PageHolder(classOf[ClassPathPage]),
      new PageHolder(classOf[JavaObjectPage]),
      new PageHolder(classOf[JavaObjectScriptPage])
    ),
    classOf[PropertiesDataSource] -> List(new PageHolder(classOf[PropertiesPage])),

    classOf[RawDataSource] -> List(
      new PageHolder(classOf[TabularPage]),
      new PageHolder(classOf[TabularValuesPage])
    ),
    classOf[FileSystemDataSource] -> List(
      new PageHolder(classOf[FileSystemPage])
    ),

    classOf[LDAPDataSource] -> List(
      new PageHolder(classOf[LDAPPage]),
      new PageHolder(classOf[LDAPSecurityPage]),
      new PageHolder(classOf[LDAPDefinitionPage])
    ),
    classOf[ARFFDataSource] -> List(
      new PageHolder(classOf[ARFFPage]),
      new PageHolder(classOf[ARFFSchemaPage])
    ),
    classOf[RndDataSource] -> List(new PageHolder(classOf[RandomPage])),
    classOf[CacheDataSource] -> List(
      new PageHolder(classOf[CachePage]),
      new PageHolder(classOf[CachePropertyPage])
    ),
    classOf[XBaseDataSource] -> List(
      new PageHolder(classOf[XBasePage]),
      new PageHolder(classOf[XBaseSchemaPage])
    ),
    classOf[BinaryDataSource] -> List(
      new PageHolder(classOf[BinaryPage]),
      new PageHolder(classOf[BinarySchemaPage])
    ),
    classOf[GoogleSpreadsheetDataSource] -> List(
      new PageHolder(classOf[GoogleSpreadsheetPage]),
      new PageHolder(classOf[GoogleSpreadsheetSchemaPage])
    )
  )

  /**
   * `nameKey` selects the localized display name. `dsType` is a separate identifier and can differ
   * from it: the Tabular entry uses "Data", and the Cache entry uses "Cache2".
   */
  case class DSType(nameKey: String, dsType: String, icon: Icon, dsClass: Class[_ <: IDataSource]) {

    /**
     * Resolved once, when the instance is built. For example, nameKey "Reference" looks up
     * "DSType.Reference" in the `ENSEMBLE` bundle.
     */
    val name: String = I18N.ENSEMBLE.getString("DSType." + nameKey)
  }

  /**
   * Built on first access, so the I18N lookups for every `DSType` happen then and not at object
   * initialization.
   */
  lazy val DataSources: Array[DSType] = buildTypes()

  private def buildTypes(): Array[DSType] = {
    // The entries are written in no particular order. The sort below fixes the order users see,
    // from each entry's localized name.
    Array[DSType](
      DSType("Binary", "Binary", DatasourceIcons.BINARY, classOf[BinaryDataSource]),
      DSType("JDBC", "JDBC", DatasourceIcons.JDBC, classOf[JDBCDataSource]),
      DSType("Text", "Text", DatasourceIcons.CSV, classOf[TextDataSource]),
      DSType("XML", "XML", DatasourceIcons.XML, classOf[XMLDataSource]),
      DSType("Composite", "Composite", DatasourceIcons.COMPOSITE, classOf[CompositeDataSource]),
      DSType("Reference", "Ref", DatasourceIcons.REFERENCE, classOf[RefDataSource]),
      DSType("Excel", "Excel", DatasourceIcons.EXCEL, classOf[ExcelDataSource]),
      DSType("Properties", "Properties", DatasourceIcons.PROPERTIES, classOf[PropertiesDataSource]),
      DSType("Tabular", "Data", DatasourceIcons.TABULAR, classOf[RawDataSource]),
      DSType("FileSystem", "FileSystem", DatasourceIcons.FILESYSTEM, classOf[FileSystemDataSource]),
      DSType("LDAP", "LDAP", DatasourceIcons.LDAP, classOf[LDAPDataSource]),
      DSType("Object", "Java", DatasourceIcons.JAVA, classOf[ObjectDataSource]),
      DSType("ARFF", "ARFF", DatasourceIcons.JAVA, classOf[ARFFDataSource]),
      DSType("Random", "Random", DatasourceIcons.RANDOM, classOf[RndDataSource]),
      DSType("Cache", "Cache2", DatasourceIcons.REFERENCE, classOf[CacheDataSource]),
      DSType("XBase", "XBase", DatasourceIcons.XBASE, classOf[XBaseDataSource]),
      DSType("GoogleSpreadsheet", "GoogleSpreadsheet", DatasourceIcons.TABULAR, classOf[GoogleSpreadsheetDataSource])
    )
      .sortBy(dst => sortable(dst.name))
  }

  /** Drops a leading "<html>" so HTML-formatted names sort by their text. */
  private def sortable(name: String): String = {
    // The check is case-sensitive and looks only at the start, so "<HTML>Foo" is left whole.
    if (name.startsWith("<html>")) {
      // 6 is the length of "<html>", so "<html>Excel" sorts as "Excel". Any closing tags remain
      // part of the key.
      name.substring(6)
    } else {
      // Plain names sort as they are, by ordinary case-sensitive `String` ordering.
      name
    }
  }
}
