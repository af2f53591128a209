/*
 * Stand-in for the SOAP client library: property info, the name and value of one property of a
 * SOAP object, filled by SoapObject.getPropertyInfo(index, info).
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;
	public Object value;

	public PropertyInfo() {
	}

	/** The value: a nested SoapObject, a SoapPrimitive, or null for nil. */
	public Object getValue() {
		return value;
	}
}
