/*
 * Stand-in for the SOAP client library: a text value, what an incoming element without child
 * elements becomes.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String text;

	public SoapPrimitive(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
