/*
 * Stand-in for the SOAP client library: the envelope of one call, holding the outgoing and the
 * incoming body objects.
 */
package a.a.a;

public class j {

	/** The SOAP version: 110 is SOAP 1.1, the only one the transport writes. */
	public final int version;

	/** The outgoing body object, an h. */
	public Object b;

	/** The incoming body object, set by the transport: the first element inside the body, as an h. */
	public Object a_3;

	public j(int version) {
		this.version = version;
	}

	/** The incoming body object's first property value, e.g. the "return" object of a reply. */
	public Object a() {
		g info = new g();
		((h) a_3).a(0, info);
		return info.d();
	}
}
