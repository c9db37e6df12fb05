/*
 * Keeps the new value of each FilterOutput notification it executes on, in arrival order; the
 * copy-on-write list lets a test read the values with no lock even if notifications arrive on
 * another thread.
 */
package net.syralia.monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.Notification;

import net.syralia.monitor.action.BaseDataPointAction;
import net.syralia.monitor.filter.FilterOutput;

/** An action that records the new values that reach it. */
class Recorder extends BaseDataPointAction {
    final List<Object> values = new CopyOnWriteArrayList<>();

    Recorder(String name) {
        super(name);
    }

    public void execute(Notification notification, Object handback) {
        values.add(((FilterOutput) notification.getUserData()).getNewValue());
    }
}
