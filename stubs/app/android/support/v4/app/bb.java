/*
 * Stand-in for the support library's big-text notification style, under the short name the app
 * calls. It hands on to the framework's Notification.BigTextStyle.
 */
package android.support.v4.app;

import android.app.Notification;

public class bb {

	final Notification.BigTextStyle style = new Notification.BigTextStyle();

	/** Big content title. */
	public bb a(CharSequence title) {
		style.setBigContentTitle(title);
		return this;
	}

	/** Big text. */
	public bb b(CharSequence text) {
		style.bigText(text);
		return this;
	}
}
