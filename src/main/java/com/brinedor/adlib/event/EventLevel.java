/*
 * Importance tag passed with each event to the app's EventLog.
 */
package com.brinedor.adlib.event;

public enum EventLevel {
    local, important
}
