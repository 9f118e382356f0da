/*
 * Stand-in for the ksoap2 class of this name, which no registry here serves: only the members the
 * program calls, written from those calls (a SOAP 1.1 client, see HttpTransportSE).
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public final int version;
	/** The body of the answer. */
	public Object bodyIn;
	/** The body of the request. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
