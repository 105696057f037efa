package com.alvator.adhoc.cube

import org.junit.Test

@Test
class Test_CubeRequestDTD {
  val requestXML =
    <request version="1" table="sales_fact_1997" layout="tree" theme="Simple Blue">
	<filters/>
	<cols>
		<levels hide-empty="true" totals-after="false">
			<level type="root" label="Overall">
				<measure-exp label="%s ParentCol Percentage Comparsion" format="{&quot;type&quot;: &quot;CustomNumber&quot;, &quot;numType&quot;: &quot;Percent&quot;, &quot;pattern&quot;: &quot;##0%&quot;}" visible="true">[product_id_count]/[ParentCol:product_id_count]</measure-exp>
			</level>
			<level index="Year" label="%s" sort="ascending">
				<measure-exp label="%s ParentCol Percentage Comparsion" format="{&quot;type&quot;: &quot;CustomNumber&quot;, &quot;numType&quot;: &quot;Percent&quot;, &quot;pattern&quot;: &quot;##0%&quot;}" visible="true">[product_id_count]/[ParentCol:product_id_count]</measure-exp>
			</level>
			<level index="Quarter" label="%s" sort="ascending">
				<measure-exp label="%s ParentCol Percentage Comparsion" format="{&quot;type&quot;: &quot;CustomNumber&quot;, &quot;numType&quot;: &quot;Percent&quot;, &quot;pattern&quot;: &quot;##0%&quot;}" visible="true">[product_id_count]/[ParentCol:product_id_count]</measure-exp>
			</level>
			<level index="Month" label="%s" sort="ascending">
				<measure-exp label="ParentCol Percentage Comparsion" format="{&quot;type&quot;: &quot;CustomNumber&quot;, &quot;numType&quot;: &quot;Percent&quot;, &quot;pattern&quot;: &quot;##0%&quot;}" visible="true">[product_id_count]/[ParentCol:product_id_count]</measure-exp>
			</level>
		</levels>
	</cols>
	<rows>
		<levels hide-empty="true" totals-after="false">
			<level type="root" label="Overall">
				<measure-exp label="Overall Total" visible="true"/>
			</level>
			<level index="Store Type" label="%s" sort="ascending">
				<measure-exp label="%s Total" visible="true"/>
			</level>
			<level index="Store Name" label="%s" sort="ascending">
				<measure-exp label="%s Total" visible="true"/>
			</level>
		</levels>
	</rows>
</request>
}
