/*
 * Reads and writes chart models as CML XML, against plain streams and writers, repository file
 * objects, or the JDOM documents held by raw report chart objects. Writing goes through CMLSAXOut;
 * reading feeds SAX events into a ChartSAX or CompositeChartSAX handler, takes the built object
 * and calls loaded() on it. A file object caches its parsed chart under the "Chart" attribute,
 * which writing refreshes and reading reuses.
 */
package com.alvator.chart2.sax;

import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartSAX;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.CompositeChartSAX;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.sax.SAXHandler;
import org.jdom2.output.SAXOutputter;
import com.alvator.v2.XMLWriter;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;

public class CMLSAXUtil {

	/**
	 * Closes w after flushing, so the caller cannot keep writing to it; a null writer is rejected
	 * before anything is built.
	 */
	public static void writeCML(Chart chartBean, Writer w) throws IOException {
		if (w == null) {
			throw new IllegalArgumentException("Writer is null");
		}

		XMLWriter xmlw = new XMLWriter(w);
		xmlw.setOutput(w);
		CMLSAXOut.process(xmlw, chartBean, true);
		xmlw.flush();
		w.close();
	}

	public static void writeToRML(Chart chartBean, com.alvator.report2.raw.model.Chart rawChart) throws IOException {
		SAXHandler handler = new SAXHandler();
		handler.setIgnoringElementContentWhitespace(true);
		// Non-indented output goes straight into a JDOM builder; only the handler's finished
		// document is used afterwards.
		new CMLSAXOut(handler, chartBean, false);
		rawChart.setDocument(handler.getDocument());
	}
	
	public static CompositeChart readCompositeChartFromRML(com.alvator.report2.raw.model.CompositeChart rawChart) throws IOException, JDOMException {
		
		Document doc = rawChart.getDocument();

		CompositeChartSAX handler = new CompositeChartSAX();
		
		// Replays the stored JDOM document as SAX events so the same handler used for files builds
		// the model.
		SAXOutputter out = new SAXOutputter(handler);
		
		out.output(doc);
		
		CompositeChart chart = (CompositeChart)handler.getObject();
		chart.loaded();

		return chart;
	}
	
	public static Chart readFromRML(com.alvator.report2.raw.model.Chart rawChart) throws IOException, JDOMException {
		
		Document doc = rawChart.getDocument();

		ChartSAX handler = new ChartSAX();
		
		SAXOutputter out = new SAXOutputter(handler);
		
		out.output(doc);
		
		Chart chart = (Chart)handler.getObject();
		chart.loaded();

		return chart;
	}

	public static void writeCML(Chart chart, FileObject fo) throws IOException {
		m_Log.debug("writeCML(" + fo.getName() + ")");

		Writer fw = null;
		// The lock is taken before the stream opens and released in the inner finally, so it is
		// freed even when closing the writer throws.
		FileLock lock = fo.lock();

		try {
			fw = new OutputStreamWriter(fo.getOutputStream(lock), "UTF-8");

			XMLWriter xmlw = new XMLWriter(fw);
			CMLSAXOut.process(xmlw, chart, true);
			xmlw.flush();

			// Caches the written chart so a later read of this file object returns it without
			// parsing.
			fo.setAttribute(CHART, chart);
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} finally {
				lock.releaseLock();
			}
		}
	}

	/**
	 * Any parse failure is logged and null returned instead of thrown; the stream is left open for
	 * the caller.
	 */
	public static Chart read(InputStream is) throws IOException {
		if (is == null) {
			throw new IllegalArgumentException("Input Stream is null");
		}
		Chart chart = null;

		try {
			// Use the default (non-validating) parser
			SAXParserFactory factory = newParserFactory();
			SAXParser parser = factory.newSAXParser();
			ChartSAX handler = new ChartSAX();
			parser.parse(is, handler);
			chart = (Chart) handler.getObject();
			chart.loaded();
		} catch (Exception ex) {
			m_Log.error("reading chart file object: " + ex.toString(), ex);
		}
		return chart;
	}

	public static Chart read(FileObject fo) throws IOException {
		if (fo == null) {
			throw new IOException("Chart FileObject not found.");
		}

		// A cached chart is reused unless its type is null, in which case the file is parsed
		// again; a fresh parse sets the file object before loaded() and replaces the cache.
		Object obj = fo.getAttribute(CHART);
		Chart chart = null;
		InputStream is = null;

		try {
			// Use the default (non-validating) parser
			if (obj == null) {
				SAXParserFactory factory = newParserFactory();
				SAXParser parser = factory.newSAXParser();
				ChartSAX handler = new ChartSAX();
				is = fo.getInputStream();
				parser.parse(is, handler);
				chart = (Chart) handler.getObject();
				chart.setFileObject(fo);
				chart.loaded();
				fo.setAttribute(CHART, chart);
			} else {
				chart = (Chart) obj;
				if (chart.getType() == null) {
					SAXParserFactory factory = newParserFactory();
					SAXParser parser = factory.newSAXParser();
					ChartSAX handler = new ChartSAX();
					is = fo.getInputStream();
					parser.parse(is, handler);
					chart = (Chart) handler.getObject();
					chart.setFileObject(fo);
					chart.loaded();
				}

				fo.setAttribute(CHART, chart);
			}
		} catch (Exception ex) {
			// On failure the error is logged and the method returns null, or the cached chart when
			// a re-parse was tried; the stream is still closed below.
			m_Log.error("reading chart file object: " + ex.toString(), ex);
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return chart;
	}

	// Parser factory that does not resolve external entities or DTDs
	private static SAXParserFactory newParserFactory() {
		// If the parser rejects a feature, a warning is logged and the factory is returned with
		// only the features set before that failure.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception ex) {
			m_Log.warn("cannot disable external entities: " + ex.toString());
		}
		return factory;
	}

	private static final Logger m_Log = Logger.getLogger(CMLSAXUtil.class);
	private static final String CHART = "Chart";
}
