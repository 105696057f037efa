package com.alvator.adhoc.report

object Test_Report {
  val report = {
    <report version="1" display="Sample Fruit Sales">
    <datasource id="Fruit" ds="/ElixirSamples/DataSource/fruit.ds">
      <param name="name">value</param>
      <group id="Fruit">
        <field id="CompanyName" dsId="CompanyName" display="Company" format="">
          <value>A</value>
          <value>B</value>
          <value>C</value>
        </field>
        <field id="Fruit" format="" dsId="Fruit" allValues="true"/>
      </group>
      <group id="Sales">
        <field id="2000" align="right" format="" dsId="2000"/>
      </group>
    
    </datasource>
    
    <predef id="Sample1">
      <filters></filters>
      <groups><item id="CompanyName"/></groups>
      <fields></fields>
    </predef>
  </report>
  }

  val request = {
    <request report="Sample Fruit Sales" mode="skeleton" version="1">
      <filters></filters>
      <groups><group id="Company"/></groups>
      <fields><field id="Fruit"/><field id="2000"/></fields>
      <operations><operation id="2000 Sales Total"/></operations>
    </request>
  }

  val fruit = {
    <ds:datasource xmlns:ds="http://ns.example/DataSource" name="FruitSales" type="Data">
    <ds:schema case-sensitive="Yes" date-format="yyyy-MM-dd" time-format="HH:mm:ss" timestamp-format="yyyy-MM-dd HH:mm:ss">
    <ds:column name="Company" type="String">
    </ds:column><ds:column name="Fruit" type="String"></ds:column>
    <ds:column name="2000" type="Double"></ds:column>
    <ds:column name="1999" type="Double"></ds:column>
    <ds:column name="1998" type="Double"></ds:column>
    <ds:column name="1997" type="Double"></ds:column>
    </ds:schema>
    <ds:data>
    <ds:record><ds:field>A</ds:field><ds:field>Apple</ds:field><ds:field>201.0</ds:field><ds:field>102.0</ds:field><ds:field>199.0</ds:field><ds:field>232.0</ds:field></ds:record>
    <ds:record><ds:field>A</ds:field><ds:field>Orange</ds:field><ds:field>323.0</ds:field><ds:field>32.0</ds:field><ds:field>55.0</ds:field><ds:field>23.0</ds:field></ds:record>
    <ds:record><ds:field>A</ds:field><ds:field>Strawberry</ds:field><ds:field>99.0</ds:field><ds:field>20.0</ds:field><ds:field>39.0</ds:field><ds:field>23.0</ds:field></ds:record>
    <ds:record><ds:field>B</ds:field><ds:field>Apple</ds:field><ds:field>201.0</ds:field><ds:field>102.0</ds:field><ds:field>199.0</ds:field><ds:field>232.0</ds:field></ds:record>
    <ds:record><ds:field>B</ds:field><ds:field>Orange</ds:field><ds:field>323.0</ds:field><ds:field>32.0</ds:field><ds:field>55.0</ds:field><ds:field>23.0</ds:field></ds:record>
    <ds:record><ds:field>B</ds:field><ds:field>Strawberry</ds:field><ds:field>99.0</ds:field><ds:field>20.0</ds:field><ds:field>39.0</ds:field><ds:field>70.0</ds:field></ds:record>
    <ds:record><ds:field>B</ds:field><ds:field>Berry</ds:field><ds:field>23.0</ds:field><ds:field>32.0</ds:field><ds:field>34.0</ds:field><ds:field>76.0</ds:field></ds:record>
    <ds:record><ds:field>C</ds:field><ds:field>Apple</ds:field><ds:field>120.0</ds:field><ds:field>232.0</ds:field><ds:field>232.0</ds:field><ds:field>322.0</ds:field></ds:record>
    <ds:record><ds:field>C</ds:field><ds:field>Orange</ds:field><ds:field>323.0</ds:field><ds:field>32.0</ds:field><ds:field>43.0</ds:field><ds:field>787.0</ds:field></ds:record>
    <ds:record><ds:field>C</ds:field><ds:field>Strawberry</ds:field><ds:field>122.0</ds:field><ds:field>2.0</ds:field><ds:field>2.0</ds:field><ds:field>70.0</ds:field></ds:record>
    <ds:record><ds:field>C</ds:field><ds:field>Berry</ds:field><ds:field>343.0</ds:field><ds:field>232.0</ds:field><ds:field>23.0</ds:field><ds:field>332.0</ds:field></ds:record>
    </ds:data>
    </ds:datasource>
  }
}
