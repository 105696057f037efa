package com.alvator.data2.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataType;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.google.spreadsheet.GoogleSpreadsheetDataSource;
import com.alvator.data2.google.data.spreadsheet.SpreadsheetManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reads a worksheet through the spreadsheet data source from a small spreadsheet service on the
 * loopback address, standing in for the online one.
 */
public class GoogleSpreadsheetDataSourceTest {

	private HttpServer m_Server;

	@Before
	public void start() throws Exception {
		m_Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_Server.createContext("/spreadsheets", (HttpExchange ex) -> {
			String path = ex.getRequestURI().getPath();
			String body;
			int code = 200;
			if (path.equals("/spreadsheets")) {
				body = "<spreadsheets><spreadsheet name=\"Sales\"/></spreadsheets>";
			} else if (path.equals("/spreadsheets/Sales")) {
				body = "<worksheets spreadsheet=\"Sales\"><worksheet name=\"Q1\"/></worksheets>";
			} else if (path.equals("/spreadsheets/Sales/Q1")) {
				body = "<spreadsheet name=\"Sales\"><worksheet name=\"Q1\"><column>region</column><column>amount</column>"
					+ "<row><cell>North</cell><cell>10</cell></row><row><cell>South</cell><cell></cell></row>"
					+ "</worksheet></spreadsheet>";
			} else {
				code = 404;
				body = "<error/>";
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(code, b.length);
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		});
		m_Server.start();
		System.setProperty(SpreadsheetManager.SERVICE_PROPERTY,
			"http://127.0.0.1:" + m_Server.getAddress().getPort() + "/spreadsheets");
	}

	@After
	public void stop() {
		System.clearProperty(SpreadsheetManager.SERVICE_PROPERTY);
		m_Server.stop(0);
	}

	private static GoogleSpreadsheetDataSource source(String worksheet) {
		GoogleSpreadsheetDataSource ds = new GoogleSpreadsheetDataSource();
		ds.setName("sales");
		ds.setUser("user");
		ds.setPassword("secret");
		ds.setSpreadsheetName("Sales");
		ds.setWorksheetName(worksheet);
		return ds;
	}

	@Test
	public void readsWorksheet() throws Exception {
		SpreadsheetManager sm = new SpreadsheetManager();
		sm.setConnection("user", "secret", GoogleSpreadsheetDataSource.DEFAULT_SPREADSHEET_URL,
			GoogleSpreadsheetDataSource.DEFAULT_DOCUMENT_URL, true);
		assertEquals("[Sales]", sm.getSpreadsheetNames().toString());
		assertEquals("[Q1]", sm.getWorksheetNames("Sales").toString());

		GoogleSpreadsheetDataSource ds = source("Q1");
		ds.setSchema(ds.inferSchema(new DefaultPushContext()));
		assertEquals(DataType.STRING, ds.getSchema().getColumnType(0));
		assertEquals(DataType.LONG, ds.getSchema().getColumnType(1));
		final List<DataRecord> recs = new ArrayList<DataRecord>();
		ds.pushTo(null, new DataListener() {
			public void startData(IDataSource src) {
			}

			public void startGroup(DataGroup group) {
			}

			public boolean processRecord(DataRecord record) {
				recs.add(record);
				return true;
			}

			public void endGroup(DataGroup group) {
			}

			public void endData(IDataSource src) {
			}
		});
		assertEquals(2, recs.size());
		assertEquals("North", recs.get(0).getData(0));
		assertEquals(Long.valueOf(10), recs.get(0).getData(1));
		assertNull(recs.get(1).getData(1));
	}

	@Test(expected = DataException.class)
	public void missingWorksheetFails() throws Exception {
		source("Q9").inferSchema(new DefaultPushContext());
	}

	@Test(expected = DataException.class)
	public void remoteServiceIsNotUsed() throws Exception {
		System.clearProperty(SpreadsheetManager.SERVICE_PROPERTY);
		source("Q1").inferSchema(new DefaultPushContext());
	}
}
