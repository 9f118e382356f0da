/*
 * Stand-in for the ksoap2 class of this name, which no registry here serves: only the members the
 * program calls, written from those calls. It posts a SOAP 1.1 envelope over HTTP and reads the
 * first element of the answer's Body into a SoapObject.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpTransportSE {
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapObject request = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(SOAP_ENV).append("\"><v:Body>")
				.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		for (Map.Entry<String, Object> property : request.properties.entrySet()) {
			xml.append('<').append(property.getKey()).append('>').append(escape(String.valueOf(property.getValue())))
					.append("</").append(property.getKey()).append('>');
		}
		xml.append("</n0:").append(request.name).append("></v:Body></v:Envelope>");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
		OutputStream out = connection.getOutputStream();
		out.write(xml.toString().getBytes("UTF-8"));
		out.close();

		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new InputStreamReader(connection.getResponseCode() < 400
				? connection.getInputStream() : connection.getErrorStream(), "UTF-8"));
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
				parser.nextTag();
				// A SOAP Fault leaves the plain string "Fault" in bodyIn in this stub, where
				// ksoap2 puts a SoapFault object there.
				envelope.bodyIn = "Fault".equals(parser.getName()) ? parser.getName() : readObject(parser);
				break;
			}
		}
		connection.disconnect();
	}

	/** Reads the element the parser stands on, with its child elements as properties. */
	private static SoapObject readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			// Each child's text is stored as a String in this stub, where ksoap2 gives
			// SoapPrimitive values; a nested child element makes nextText throw here, while ksoap2
			// reads it as a SoapObject.
			object.addProperty(name, parser.nextText());
		}
		return object;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
