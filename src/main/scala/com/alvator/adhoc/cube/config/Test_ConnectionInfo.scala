package com.alvator.adhoc.cube.config

import com.alvator.v2.crypt.CryptUtil
import org.junit.{Assert, Test}

@Test
class Test_ConnectionInfo {

  @Test
  def createConnectionInfoDriver: Unit = {
    val ci = ConnectionInfo build {
      <connection driver="D"
                  url="U"
                  encUser="EU"
                  encPass="EP"/>
    }

    Assert.assertTrue(ci.isInstanceOf[ConnectionInfoDriver])
    val test = ci.asInstanceOf[ConnectionInfoDriver]
    Assert.assertEquals("D", test.driver)
    Assert.assertEquals("U", test.url)
    Assert.assertEquals("EU", test.encUser)
    Assert.assertEquals("EP", test.encPass)
  }

  @Test
  def createConnectionInfoPool: Unit = {
    val ci = ConnectionInfo build {
      <connection pool="P"/>
    }

    Assert.assertTrue(ci.isInstanceOf[ConnectionInfoPool])
    val test = ci.asInstanceOf[ConnectionInfoPool]
    Assert.assertEquals("P", test.pool)
  }

  @Test (expected = classOf[IllegalArgumentException])
  def createConnectionInfoNoDriver: Unit = {
    ConnectionInfo build {
      <connection url="U"
                  encUser="EU"
                  encPass="EP"/>
    }
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test (expected = classOf[IllegalArgumentException])
  def createConnectionInfoNoURL: Unit = {
    ConnectionInfo build {
      <connection driver="D"
                  encUser="EU"
                  encPass="EP"/>
    }
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test (expected = classOf[IllegalArgumentException])
  def createConnectionInfoNoEncUser: Unit = {
    ConnectionInfo build {
      <connection driver="D"
                  url="U"
                  encPass="EP"/>
    }
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test (expected = classOf[IllegalArgumentException])
  def createConnectionInfoNoEncPass: Unit = {
    ConnectionInfo build {
      <connection driver="D"
                  url="U"
                  encUser="EU"/>
    }
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test (expected = classOf[IllegalArgumentException])
  def createConnectionInfoBadElementName: Unit = {
    ConnectionInfo build {
      <xxx driver="D"
           url="U"
           encUser="EU"
           encPass="EP"/>
    }
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test
  def connectThroughJDBC: Unit = {
    val encUser = CryptUtil.encrypt("benchmark")
    val encPass = CryptUtil.encrypt("benchmark")
    val ci = ConnectionInfo build {
      <connection driver="com.mysql.jdbc.Driver"
                  url="jdbc:mysql://localhost/cubetest"
                  encUser={encUser}
                  encPass={encPass}/>
    }
    val c = ci.connect
    Assert.assertTrue(isValid(c))
    c close()
  }

  private def isValid(c: java.sql.Connection): Boolean = try {
    val s = c createStatement()
    s executeQuery "SELECT COUNT(*) FROM FACTS_10 WHERE 1 = -1"
    true
  } catch {case e: Throwable => println(e); false}
}
