/*
 * Runs showBusy on the fragment reached through the BusyRunnable that posted this to the UI
 * thread.
 */
package com.garbezo.ehaildriverapp.driver;

class PostBusyRunnable implements Runnable {
    final BusyRunnable task;

    PostBusyRunnable(BusyRunnable busyRunnable) {
        this.task = busyRunnable;
    }

    public void run() {
        this.task.fragment.showBusy();
    }
}
