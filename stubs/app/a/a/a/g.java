/*
 * Stand-in for the SOAP client library: property info, the name and value of one property of a
 * SOAP object, filled by h.a(index, info).
 */
package a.a.a;

public class g {

	public String name;
	public Object value;

	public g() {
	}

	/** The value: a nested h, an i, or null for nil. */
	public Object d() {
		return value;
	}
}
