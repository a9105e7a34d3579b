/*
 * Holds two shared instances, unavailable and ready, which the billing code sends to the listener
 * to report whether purchases can proceed.
 */
package app.billing;

public final class ConnectionState extends BillingEvent {
    public static final ConnectionState unavailable = new ConnectionState();
    public static final ConnectionState ready;

    static {
        ConnectionState connectionState = new ConnectionState();
        ready = connectionState;
    }
}
