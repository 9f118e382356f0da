/*
 * Stand-in for the feedback web service, which cannot be had here. A small working SOAP 1.1
 * server: it answers doEmailforAndroid at /emailServer/emailService, keeps each message it
 * receives (subject, content, contact) as one line of tab-separated fields in the given file, and
 * answers result 0 when kept, 1 otherwise.
 *
 * Start: java stubs/feedback-server/FeedbackServer.java PORT FILE   (port 0 takes a free one; the
 * port is printed on the first line). Bound to 127.0.0.1 only.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class FeedbackServer {

	public static void main(String[] args) throws IOException {
		String file = args[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/emailServer/emailService", exchange -> answer(exchange, file));
		server.start();
		System.out.println(server.getAddress().getPort());
	}

	private static void answer(HttpExchange exchange, String file) throws IOException {
		int result = 1;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
			if (request.getElementsByTagNameNS("*", "doEmailforAndroid").getLength() == 1) {
				String line = field(request, "subject") + "\t" + field(request, "content") + "\t" + field(request, "contact") + "\n";
				synchronized (FeedbackServer.class) {
					try (FileOutputStream out = new FileOutputStream(file, true)) {
						out.write(line.getBytes(StandardCharsets.UTF_8));
					}
				}
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><ns2:doEmailforAndroidResponse xmlns:ns2=\"http://webservice.vendor.example/\"><result>" + result
				+ "</result></ns2:doEmailforAndroidResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The text of the named element, with tabs and line ends turned to spaces so one message stays one line. */
	private static String field(Document request, String name) {
		NodeList nodes = request.getElementsByTagNameNS("*", name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().replaceAll("[\t\r\n]", " ");
	}
}
