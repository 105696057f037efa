package com.alvator.adhoc.cube

import scala.xml._
import java.sql.{Date, Connection}
import java.util.Calendar
import java.text.DateFormatSymbols

import com.alvator.adhoc.cube.config.ConnectionInfo
import com.alvator.v2.crypt.CryptUtil

object Test_Snowflake1 {
  val encUser = CryptUtil.encrypt("USER_PLACEHOLDER")
  val encPass = CryptUtil.encrypt("PASSWORD_PLACEHOLDER")

  val cubeXML =
            <cube home-dir="C:/Temp/Java" version="1">
              <connection driver="com.mysql.jdbc.Driver" url="jdbc:mysql://localhost/snowflake" encUser={encUser} encPass={encPass} />
				<dim name="dim_date" key="id"/>
				<dim name="dim_dayofweek" key="id"/>
				<dim name="dim_product" key="id"/>
				<dim name="dim_store" key="id"/>
				<dim name="dim_city" key="id"/>
				<dim name="dim_state" key="id"/>
				<dim name="dim_country" key="id"/>
				<dim name="dim_customer" key="id"/>
                <table name="snowflake_1000" sql="select * from facts_1000">
                    <index id="date" groupField="date">
                        <join dim="dim_date" foreignKey="date_id"/>
                    </index>
                    <index id="month" groupField="date" groupOn="Month (Name)">
                        <join dim="dim_date" foreignKey="date_id"/>
                    </index>
                    <index id="year" groupField="date" groupOn="Year">
                        <join dim="dim_date" foreignKey="date_id"/>
                    </index>
                    <index id="day of month" groupField="date" groupOn="Day of Month">
                        <join dim="dim_date" foreignKey="date_id"/>
                    </index>
                    <index id="day of week" groupField="name" groupOn="Original Order">
                        <join dim="dim_date" foreignKey="date_id"/>
                        <join dim="dim_dayofweek" foreignKey="dayofweek_id"/>
                    </index>

					<index id="product" groupField="name">
                        <join dim="dim_product" foreignKey="product_id"/>
                    </index>
					<index id="product-category" groupField="category">
                        <join dim="dim_product" foreignKey="product_id"/>
                    </index>
					<index id="store" groupField="name">
                        <join dim="dim_store" foreignKey="store_id"/>
                    </index>
					<index id="city" groupField="name">
                        <join dim="dim_store" foreignKey="store_id"/>
                        <join dim="dim_city" foreignKey="city_id"/>
                    </index>
					<index id="state" groupField="name">
                        <join dim="dim_store" foreignKey="store_id"/>
                        <join dim="dim_city" foreignKey="city_id"/>
                        <join dim="dim_state" foreignKey="state_id"/>
                    </index>
					<index id="country" groupField="name">
                        <join dim="dim_store" foreignKey="store_id"/>
                        <join dim="dim_city" foreignKey="city_id"/>
                        <join dim="dim_state" foreignKey="state_id"/>
                        <join dim="dim_country" foreignKey="country_id"/>
                    </index>
					<index id="customer-city" groupField="city">
                        <join dim="dim_customer" foreignKey="customer_id"/>
                    </index>
					<index id="customer-country" groupField="country">
                        <join dim="dim_customer" foreignKey="customer_id"/>
                    </index>
                </table>
                <measure id="CountUnitSales" field="unit_sales" fn="Count"/>
                <measure id="SumUnitSales" field="unit_sales" fn="Sum"/>
                <measure id="SumDollar_Sales" field="dollar_sales" fn="Sum"/>
                  
                <!-- ideas:
                <measure id="Average" expression="SumUnitSales/CountUnitSales"/>
                <measure id="DeltaMonth" expression="SumUnitSales"/>
                <measure id="DeltaYear" expression="SumUnitSales"/>
                -->
            </cube>

  val requestXML =
    <request version="1">
        <filters/>
        <cols>
	      <levels hide-empty="false" totals-after="true">
	        <level type="root" label="All">
	          <measure-exp label="Count" visible="true">CountUnitSales</measure-exp>
	        </level>
	      </levels>
         </cols>
         <rows>
           <levels hide-empty="false" totals-after="true">
	        <level type="root" label="All">
	          <measure-exp label="Count" visible="true"/>
	        </level>
           </levels>
         </rows>
       </request>

  val config = CubeConfig.build(cubeXML, null)

  def main(args: Array[String]) {
    buildCubeData()

    val cube = new Cube(config)

    cube.buildIndexes
  }

  def buildCubeData(): Unit = {
    val cinfo = ConnectionInfo.build((cubeXML \ "connection")(0))
    val c = cinfo.connect

    try {
      writeDateHierarchy(c)
      writeProduct(c)
      writeStoreHierarchy(c)
      writeCustomer(c)
    }
    finally {
      c.close
    }
  }

  def writeDateHierarchy(c:Connection): Unit = {
    val cal = Calendar.getInstance

    cal.set(Calendar.DAY_OF_MONTH, 1)
    cal.set(Calendar.MONTH, Calendar.DECEMBER)
    cal.set(Calendar.YEAR, 2007)

    truncate(c, "dim_date")
    truncate(c, "dim_dayofweek")

    val s1 = c.prepareStatement("INSERT INTO dim_date(date,dayofweek_id) values(?,?)")
    for(day <- 1 to 61) {
      s1.setDate(1, new Date(cal.getTime.getTime))
      s1.setObject(2, cal.get(Calendar.DAY_OF_WEEK))

      s1.executeUpdate

      cal.add(Calendar.DATE, 1)
    }
    s1.close

    val s2 = c.prepareStatement("INSERT INTO dim_dayofweek(name) values(?)")

    val symbols = new DateFormatSymbols()
    val weekdays = symbols.getWeekdays
    for(day <- 1 to 7) {
      s2.setObject(1, weekdays(day))
      s2.executeUpdate
    }
    s2.close
  }
  def writeProduct(c:Connection): Unit = {
    val products:List[Tuple2[String,String]] = List[Tuple2[String,String]](
      ("A","Book")
      ,("B","Book")
      ,("C","Book")
      ,("D","DVD")
      ,("E","DVD")
      ,("F","CD")
      ,("G","CD")
      ,("H","Electronics")
    )

    truncate(c, "dim_product")

    val s = c.prepareStatement("INSERT INTO dim_product(name,category) values(?,?)")
    for((name,category) <- products) {
      s.setString(1, name)
      s.setString(2, category)
      s.executeUpdate
    }
    s.close
  }

  val storeHierarchy:Elem =
    <root>
       <country name="UK">
         <state name="Greater London">
           <city name="London">
             <store name="Regent Street"/>
             <store name="Hammersmith"/>
           </city>
         </state>
         <state name="West Midlands">
           <city name="Birmingham">
             <store name="Bull Ring"/>
           </city>
           <city name="Coventry">
             <store name="Cathedral Lanes"/>
           </city>
         </state>
         <state name="Pembrokeshire">
           <city name="Haverfordwest">
             <store name="City Road"/>
           </city>
           <city name="St. Davids">
             <store name="High Street"/>
           </city>
         </state>
       </country>
       <country name="USA">
         <state name="California">
           <city name="San Franscisco">
             <store name="Union Square"/>
             <store name="Fresno Street"/>
           </city>
           <city name="Stanford">
             <store name="Stanford Shopping Center"/>
           </city>
         </state>
         <state name="Oregon">
           <city name="Portland">
             <store name="Pioneer Place"/>
           </city>
           <city name="Oak Ridge">
             <store name="Oak Ridge Shopping Center"/>
           </city>
         </state>
         <state name="Washington">
           <city name="Seattle">
             <store name="Pacific Place"/>
             <store name="University Village"/>
           </city>
           <city name="Cosmopolis">
             <store name="2nd Street"/>
           </city>
         </state>
       </country>
     </root>

  def writeStoreHierarchy(c:Connection): Unit = {

    truncate(c, "dim_country")
    truncate(c, "dim_state")
    truncate(c, "dim_city")
    truncate(c, "dim_store")

    // 1 = Statement.RETURN_GENERATED_KEYS, so the new ids can be used as foreign keys
    val countryS = c.prepareStatement("INSERT INTO dim_country(name) values(?)", 1)
    val stateS = c.prepareStatement("INSERT INTO dim_state(name,country_id) values(?,?)", 1)
    val cityS = c.prepareStatement("INSERT INTO dim_city(name,state_id) values(?,?)", 1)
    val storeS = c.prepareStatement("INSERT INTO dim_store(name,city_id) values(?,?)")

    for(country <- (storeHierarchy \ "country")) {
      countryS.setString(1, (country \ "@name").text)
      countryS.executeUpdate

      val rs = countryS.getGeneratedKeys
      if(rs.next) {
        val idCountry = rs.getInt(1)

        for(state <- (country \ "state")) {
          stateS.setString(1, (state \ "@name").text)
          stateS.setInt(2, idCountry)
          stateS.executeUpdate

          val rs = stateS.getGeneratedKeys
          if(rs.next) {
            val idState = rs.getInt(1)

            for(city <- (state \ "city")) {
              cityS.setString(1, (city \ "@name").text)
              cityS.setInt(2, idState)
              cityS.executeUpdate

              val rs = cityS.getGeneratedKeys
              if(rs.next) {
                val idCity = rs.getInt(1)

                for(store <- (city \ "store")) {
                  storeS.setString(1, (store \ "@name").text)
                  storeS.setInt(2, idCity)
                  storeS.executeUpdate
                }
              }
            }
          }
        }
      }
    }
    countryS.close
    stateS.close
    cityS.close
    storeS.close
  }

  def writeCustomer(c:Connection): Unit = {
    val customers:List[Tuple3[String,String,String]] = {
      ("Bill","A","UK") :: ("Ben","A","UK") ::       ("Colin","B","UK") ::       ("Charlie","C","UK") :: 
        ("Dennis","D","USA") :: ("Derek","E","USA") :: ("Eric","E","USA") :: ("Fred","E","USA") ::
        ("George", "F", "USA") :: ("Gregory", "F", "USA") ::
        ("Hank", "G", "USA") :: ("Ian", "G", "USA") :: 
        Nil
    }

    truncate(c, "dim_customer")

    val s = c.prepareStatement("INSERT INTO dim_customer(name,city,country) values(?,?,?)")
    for((name,city,country) <- customers) {
      s.setString(1, name)
      s.setString(2, city)
      s.setString(3, country)
      s.executeUpdate
    }
    s.close
  }

  private def truncate(c:Connection, table:String): Unit = {
    val s = c.createStatement
    s.executeUpdate("TRUNCATE TABLE " + table)
    s.close
  }
}
