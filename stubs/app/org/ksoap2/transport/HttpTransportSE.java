/*
 * Stand-in for the SOAP client library's HTTP transport: posts the envelope's body object as
 * SOAP 1.1 XML to the URL and reads the reply into SOAP objects (SoapObject) and text values
 * (SoapPrimitive).
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Posts envelope.bodyOut and sets envelope.bodyIn to the reply's body object. A SOAP Fault,
	 * an HTTP error or an unreadable reply throws.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		SoapObject request = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(SOAP_NS).append("\" xmlns:xsi=\"").append(XSI_NS).append("\"><soap:Body>");
		xml.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		for (int k = 0; k < request.getPropertyCount(); k++) {
			PropertyInfo property = new PropertyInfo();
			request.getPropertyInfo(k, property);
			String name = property.name;
			Object value = property.value;
			if (value == null) {
				xml.append('<').append(name).append(" xsi:nil=\"true\"/>");
			} else {
				xml.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
		xml.append("</n0:").append(request.name).append("></soap:Body></soap:Envelope>");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
			OutputStream out = connection.getOutputStream();
			out.write(xml.toString().getBytes("UTF-8"));
			out.close();

			int code = connection.getResponseCode();
			// SOAP 1.1 sends a Fault with status 500; read it for its message.
			InputStream in = code == 500 ? connection.getErrorStream() : connection.getInputStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
			Element body = firstChild((Element) root.getElementsByTagNameNS(SOAP_NS, "Body").item(0));
			if (body == null) {
				throw new IOException("No body object in the reply");
			}
			if ("Fault".equals(body.getLocalName())) {
				throw new IOException("SOAP Fault: " + body.getTextContent());
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			envelope.bodyIn = readObject(body);
		} finally {
			connection.disconnect();
		}
	}

	/** An element with its child elements as properties, in order. */
	private static SoapObject readObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Element child = firstChild(element); child != null; child = next(child)) {
			object.addProperty(child.getLocalName(), readValue(child));
		}
		return object;
	}

	/** Null for nil, a SoapObject for an element with child elements, else its text as a SoapPrimitive. */
	private static Object readValue(Element element) {
		if ("true".equals(element.getAttributeNS(XSI_NS, "nil"))) {
			return null;
		}
		if (firstChild(element) != null) {
			return readObject(element);
		}
		return new SoapPrimitive(element.getTextContent());
	}

	private static Element firstChild(Element element) {
		return element == null ? null : elementFrom(element.getFirstChild());
	}

	private static Element next(Element element) {
		return elementFrom(element.getNextSibling());
	}

	private static Element elementFrom(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
