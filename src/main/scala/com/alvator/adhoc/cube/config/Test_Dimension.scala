package com.alvator.adhoc.cube.config

import org.junit._
import com.alvator.v2.crypt.CryptUtil
import com.alvator.adhoc.cube.CubeConfig
import com.alvator.adhoc.cube.Dimension
import scala.collection.mutable.ListBuffer
import com.alvator.adhoc.cube.InMemoryDimension

@Test
class Test_Dimension {

  val encUser = CryptUtil.encrypt("DB_USER")
  val encPass = CryptUtil.encrypt("DB_PASSWORD")

  val config = CubeConfig.build(
    <cube version="1">
              <connection driver="com.mysql.jdbc.Driver" url="jdbc:mysql://localhost/btel" encUser={encUser} encPass={encPass}/>
               <dim name="dim_age_range" key="age_range_id" sql="select * from dim_age_range"/>
                <dim name="dim_balance" key="balance_id"/>
				<dim name="dim_channel" key="channel_id"/>
				<dim name="dim_cust_category" key="cust_category_id"/>
				<dim name="dim_last_1m_topup" key="last_1m_topup_id"/>
				<dim name="dim_last_1m_usage" key="last_1m_usage_id"/>
				<dim name="dim_last_3m_topup" key="last_3_mta_id"/>
				<dim name="dim_last_3m_usage" key="last_3m_usage_id"/>
				<dim name="dim_last_6m_topup" key="last_6m_topup_id"/>
				<dim name="dim_last_6m_usage" key="last_6m_usage_id"/>
                    
				<dim name="dim_late_payment" key="late_payment_freq_id"/>
				<dim name="dim_longevity" key="longevity_id"/>
				<dim name="dim_marketing_program" key="marketing_program_id"/>
				<dim name="dim_movement" key="movement_id"/>
				<dim name="dim_period" key="period_id"/>
				<dim name="dim_product" key="product_id"/>
				<dim name="dim_region" key="region_id"/>
				<dim name="dim_sales_item" key="sales_item_id"/>
				<dim name="dim_sales_package" key="sales_package_id"/>
				<dim name="dim_state" key="state_id"/>
				<dim name="dim_top_up_freq_1m" key="top_up_freq_1m_id"/>
				<dim name="dim_top_up_freq_3m" key="top_up_freq_3m_id"/>
				<dim name="dim_top_up_freq_6m" key="top_up_freq_6m_id"/>
				<dim name="dim_topup_freq_90d" key="topup_freq_90d_id"/>
				<dim name="dim_usage_range" key="usage_range_id"/>
                <table name="first" sql="SQL"/>
            </cube>, null)

  @Test
  def loadingADimension: Unit = {

    val dim = Dimension.build(config, DimensionInfo.build(<dim name="dim_movement" key="movement_id"/>))
    dim match {
      case d: InMemoryDimension => Assert.assertEquals(31l, d.records.size)
      case _                    => {}
    }
  }

  @Test
  def loadingConfigDimensions: Unit = {
    val list = ListBuffer.empty[Dimension]

    config.dimensions.foreach(dimInfo => {

      list += Dimension.build(config, dimInfo._2)
    })
    Assert.assertEquals(25, list.size)
  }
}
