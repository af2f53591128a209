/*
 * Stand-in for the SOAP client library: a text value, what an incoming element without child
 * elements becomes.
 */
package a.a.a;

public class i {

	private final String text;

	public i(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
