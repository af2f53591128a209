/*
 * Stand-in for the SOAP client library: the envelope of one call, holding the outgoing and the
 * incoming body objects.
 */
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {

	/** The SOAP version: 110 is SOAP 1.1, the only one the transport writes. */
	public final int version;

	/** The outgoing body object, a SoapObject. */
	public Object bodyOut;

	/** The incoming body object, set by the transport: the first element inside the body, as a SoapObject. */
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	/** The incoming body object's first property value, e.g. the "return" object of a reply. */
	public Object getResponse() {
		PropertyInfo info = new PropertyInfo();
		((SoapObject) bodyIn).getPropertyInfo(0, info);
		return info.getValue();
	}
}
