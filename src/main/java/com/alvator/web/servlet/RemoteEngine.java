/*
 * Accepts XML posted to the "/objectds/generate" sub-path and reads three root attributes into a
 * JavaScriptGenerator. It replies with an XML "result" element holding the generator's data schema
 * followed by a "script" child with the generated text. Any other sub-path receives a localized
 * 404.
 */
package com.alvator.web.servlet;

import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.data2.datasource.object.JavaScriptGenerator;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import com.alvator.web.ServletUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteEngine extends HttpServlet {

	public static final String GENERATE_JAVASCRIPT = "/objectds/generate";

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Per the servlet API, this must precede any reader or parameter access to take effect.
		request.setCharacterEncoding("UTF-8");

		String path = ServletUtil.getPathInfo(request);
		if (GENERATE_JAVASCRIPT.equals(path)) {
			generateJavaScript(request, response);
		} else {
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", path);
		}
	}

	private void generateJavaScript(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Document doc = ServletUtil.readDocument(request.getInputStream());
		if (doc == null) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		Element root = doc.getRootElement();

		JavaScriptGenerator gen = new JavaScriptGenerator();
		gen.setDataHolder(root.getAttributeValue("data-holder"));
		gen.setDataAccessMethod(root.getAttributeValue("data-access-method"));
		gen.setDataClass(root.getAttributeValue("data-class"));

		// The schema is fetched after generate() and saved into "result" first, so "script"
		// follows the schema content.
		String script = gen.generate();
		DataSchema schema = gen.getSchema();

		Element result = new Element("result");
		DataSourceDefinition.saveSchema(schema, result);

		Element scriptElement = new Element("script");
		scriptElement.setText(script);
		result.addContent(scriptElement);

		// The document is serialized to a buffer first so its exact byte count can be sent as
		// Content-Length before the body.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		XMLOutputter out = new XMLOutputter();
		out.output(new Document(result), baos);
		byte[] bytes = baos.toByteArray();

		response.setContentType("text/xml");
		response.setContentLength(bytes.length);
		OutputStream os = response.getOutputStream();
		os.write(bytes);
	}
}
