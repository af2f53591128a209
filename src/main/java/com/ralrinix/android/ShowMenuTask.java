/*
 * A Runnable that shows the home screen's top menu with a 1000 ms animation.
 */
package com.ralrinix.android;

class ShowMenuTask implements Runnable {
    final HomeActivity activity;

    ShowMenuTask(HomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.showTopMenu(1000);
    }
}
