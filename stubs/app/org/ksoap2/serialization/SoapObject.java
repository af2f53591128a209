/*
 * Stand-in for the SOAP client library: a SOAP object, an element with a namespace, a name and
 * named properties in order. Outgoing requests are built from one; the transport turns every
 * incoming element with child elements into one.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	public final String namespace;
	public final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Adds a property; the value is sent as its text, or as nil when null. */
	public void addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	/** The first property of that name as text, or null when missing or nil. */
	public String getPropertyAsString(String name) {
		int index = names.indexOf(name);
		if (index < 0 || values.get(index) == null) {
			return null;
		}
		return values.get(index).toString();
	}

	/** The number of properties. */
	public int getPropertyCount() {
		return values.size();
	}

	/** Fills info with the name and value of the property at index. */
	public void getPropertyInfo(int index, PropertyInfo info) {
		info.name = names.get(index);
		info.value = values.get(index);
	}
}
