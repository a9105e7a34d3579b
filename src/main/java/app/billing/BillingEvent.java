package app.billing;

/** What the Myket billing client reports to its listener: a purchase outcome or the connection state. */
public abstract class BillingEvent {
}
