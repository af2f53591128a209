// Stand-in for the map library's MapActivity (com.google.android.maps): a plain Activity that
// asks its subclass whether a route is shown.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
