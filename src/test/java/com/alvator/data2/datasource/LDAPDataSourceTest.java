package com.alvator.data2.datasource;

import static com.alvator.data2.datasource.DataSourceFixture.load;
import static com.alvator.data2.datasource.DataSourceFixture.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.ldap.LDAPDataSource;
import com.alvator.ensemble.Configuration;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads the entries of an in-memory LDAP server (UnboundID's, a test dependency) through an LDAP
 * data source loaded from its .ds definition.
 */
public class LDAPDataSourceTest {

	@BeforeClass
	public static void register() {
		Configuration.registerDataSourceDefinitions();
	}

	@Test
	public void ldapEntries() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0,
			null));
		config.setSchema(null);
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		server.add("dn: uid=ann,ou=people,dc=example,dc=com", "objectClass: person", "uid: ann", "cn: Ann Lee",
			"sn: Lee", "employeeNumber: 7");
		server.add("dn: uid=bob,ou=people,dc=example,dc=com", "objectClass: person", "uid: bob", "cn: Bob Ray",
			"sn: Ray", "employeeNumber: 12");
		server.startListening();
		String settings = "<ds:ldap url=\"ldap://127.0.0.1:" + server.getListenPort()
			+ "\" base=\"ou=people,dc=example,dc=com\" scope=\"one\" user=\"cn=Directory Manager\" password=\"secret\">"
			+ "<ds:filter>(&amp;(objectClass=person)(uid=${who##*}))</ds:filter></ds:ldap>";
		LDAPDataSource ds = (LDAPDataSource) load("LDAP", settings);
		try {
			ds.inferSchema();
			DataSchema schema = ds.getSchema();
			assertEquals(LDAPDataSource.DN, schema.getColumnName(0));
			assertEquals(DataType.LONG, schema.getColumnType(schema.getColumnIndex("employeeNumber")));
			List<DataRecord> all = read(ds, null, null);
			assertEquals(2, all.size());
			List<DataRecord> one = read(ds, "who", "bob");
			assertEquals(1, one.size());
			assertEquals("uid=bob,ou=people,dc=example,dc=com", one.get(0).getData(0));
			assertEquals("Bob Ray", one.get(0).getData(schema.getColumnIndex("cn")));
			assertEquals(Long.valueOf(12), one.get(0).getData(schema.getColumnIndex("employeeNumber")));
		} finally {
			server.shutDown(true);
		}
		// the schema is known; the server is gone
		try {
			read(ds, null, null);
			fail("the search should fail");
		} catch (DataException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("LDAP"));
		}
	}
}
