/*
 * Stand-in for the bank's web service and web site, run on this machine: the SOAP 1.1 endpoint
 * the app's ApiClient calls, the flag images of the rate screen over HTTP, and the web pages the
 * app shows over HTTPS with the self-signed localhost certificate in localhost.p12. Addresses,
 * ports and the api key come from the app's settings file; every answer is made from the data
 * files (.tsv, a header row, UTF-8) beside this class.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BankService {

	/** The SOAP operation names received, in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The parameters of the last SOAP call. */
	public static volatile Map<String, String> lastParams;

	private static final String NS = "http://webservice.mobile.bank.example";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String DIR = "stubs/service/";
	private static final String SETTINGS = "src/main/res/raw/settings.properties";
	private static final char[] KEY_PASSWORD = "standin".toCharArray();

	private static HttpServer http;
	private static HttpsServer https;
	private static String apiKey;

	/** Starts the HTTP and HTTPS servers on the loopback address, unless they run already. */
	public static synchronized void start() {
		if (http != null) {
			return;
		}
		try {
			Properties settings = new Properties();
			FileInputStream in = new FileInputStream(SETTINGS);
			settings.load(in);
			in.close();
			apiKey = settings.getProperty("api_key");
			InetAddress loopback = InetAddress.getLoopbackAddress();

			URL service = new URL(settings.getProperty("webservice_url"));
			http = HttpServer.create(new InetSocketAddress(loopback, service.getPort()), 0);
			http.createContext(service.getPath(), new SoapHandler());
			// The rate screen asks for rate_icon_url + the image link, which ApiClient starts with "img_200x/".
			http.createContext(new URL(settings.getProperty("rate_icon_url")).getPath() + "img_200x/", new FileHandler(DIR + "img_200x"));
			http.start();

			URL page = new URL(settings.getProperty("promotion_url_en"));
			KeyStore keys = KeyStore.getInstance("PKCS12");
			in = new FileInputStream(DIR + "localhost.p12");
			keys.load(in, KEY_PASSWORD);
			in.close();
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, KEY_PASSWORD);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keyManagers.getKeyManagers(), null, null);
			// Sets up the JDK's TLS classes now: Robolectric later puts Conscrypt first, which they cannot start with.
			ssl.createSSLEngine();
			https = HttpsServer.create(new InetSocketAddress(loopback, page.getPort()), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			// Every page the settings name lies in the same folder as the first one.
			https.createContext(page.getPath().substring(0, page.getPath().lastIndexOf('/') + 1), new FileHandler(DIR + "pages"));
			https.start();
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("Cannot start the bank service stand-in", e);
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (https != null) {
			https.stop(0);
			https = null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Bank service stand-in running; stop with Ctrl-C");
		Thread.currentThread().join();
	}

	/** Reads a SOAP call, records its operation and answers it, or answers a Fault. */
	private static class SoapHandler implements HttpHandler {
		public void handle(HttpExchange exchange) throws IOException {
			int status = 200;
			String reply;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
						.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
				Element call = next(body.getFirstChild());
				String operation = call.getLocalName();
				requests.add(operation);
				Map<String, String> params = new HashMap<String, String>();
				for (Element param = next(call.getFirstChild()); param != null; param = next(param.getNextSibling())) {
					params.put(param.getLocalName(), "true".equals(param.getAttributeNS(XSI_NS, "nil")) ? null : param.getTextContent());
				}
				lastParams = params;
				reply = "<ns:" + operation + "Response xmlns:ns=\"" + NS + "\">" + answer(operation, params)
						+ "</ns:" + operation + "Response>";
			} catch (Exception e) {
				status = 500;
				reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
						+ "</faultstring></soap:Fault>";
			}
			send(exchange, status, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
					+ SOAP_NS + "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes("UTF-8"));
		}
	}

	/** Serves the files of one folder under the context's path. */
	private static class FileHandler implements HttpHandler {
		private final String dir;

		FileHandler(String dir) {
			this.dir = dir;
		}

		public void handle(HttpExchange exchange) throws IOException {
			File file = new File(dir, exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length()));
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "text/html; charset=utf-8", Files.readAllBytes(file.toPath()));
		}
	}

	/** The content of the operation's response element. */
	private static String answer(String operation, Map<String, String> params) throws Exception {
		if (operation.equals("checkVersionLanguageDevice")) {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((params.get("app_token") + apiKey).getBytes("UTF-8"));
			if (!String.format("%064x", new BigInteger(1, digest)).equals(params.get("secret_code"))) {
				throw new IllegalArgumentException("Invalid secret_code");
			}
			return toXml("return", read("version"));
		} else if (operation.equals("checkUpdate")) {
			// Only annotations have a filter, "region,type"; the other tables have one row each.
			String[] filter = { "", "" };
			if ("annotation".equals(params.get("table"))) {
				filter = params.get("filterString").split(",");
			}
			List<Map<String, String>> rows = select(read("updates"), "table", params.get("table"), "region", filter[0], "type", filter[1]);
			// Sent as a timestamp's text, e.g. "2024-03-01 09:00:00.0".
			return "<return>" + Timestamp.valueOf(rows.get(0).get("update_time")) + "</return>";
		} else if (operation.equals("getAlertMsg")) {
			return toXml("return", read("alert"));
		} else if (operation.equals("getAnnotation")) {
			return toXml("item", select(read("annotation"), "region", params.get("region"), "type", params.get("type")));
		} else if (operation.equals("getNation") || operation.equals("getCurrency") || operation.equals("getDistrict")) {
			return toXml("item", read(operation.substring(3).toLowerCase()));
		}
		throw new IllegalArgumentException("Unknown operation " + operation);
	}

	/** The rows of a data file, each a map from the header's column names to the cells. */
	private static List<Map<String, String>> read(String table) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(DIR + "standin/" + table + ".tsv"), "UTF-8"));
		try {
			String[] columns = reader.readLine().split("\t");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] cells = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int k = 0; k < columns.length; k++) {
					row.put(columns[k], cells[k]);
				}
				rows.add(row);
			}
			return rows;
		} finally {
			reader.close();
		}
	}

	/** The rows whose cells equal the given values, given as column, value pairs. */
	private static List<Map<String, String>> select(List<Map<String, String>> rows, String... columnValues) {
		List<Map<String, String>> selected = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			boolean match = true;
			for (int k = 0; k < columnValues.length; k += 2) {
				match &= row.get(columnValues[k]).equals(columnValues[k + 1]);
			}
			if (match) {
				selected.add(row);
			}
		}
		return selected;
	}

	/** One element of the given name per row, with one child element per column. */
	private static String toXml(String element, List<Map<String, String>> rows) {
		StringBuilder xml = new StringBuilder();
		for (Map<String, String> row : rows) {
			xml.append('<').append(element).append('>');
			for (Map.Entry<String, String> cell : row.entrySet()) {
				xml.append('<').append(cell.getKey()).append('>').append(escape(cell.getValue())).append("</").append(cell.getKey()).append('>');
			}
			xml.append("</").append(element).append('>');
		}
		return xml.toString();
	}

	private static Element next(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
