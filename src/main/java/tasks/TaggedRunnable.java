package tasks;

import app.billing.ConnectionState;
import app.billing.MyketBillingClient;

/** Delayed work of the billing client; the tag selects the action for the target. */
public final class TaggedRunnable implements Runnable {
    /** 4 ends a Myket connection that has not answered: queued purchases fail and a later one may connect again. */
    public final int tag;
    public final Object target;

    public TaggedRunnable(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (tag) {
            case 4:
                MyketBillingClient client = (MyketBillingClient) target;
                client.connecting = false;
                client.failPendingPurchases("Myket connection timed out");
                client.listener.invoke(ConnectionState.unavailable);
                return;
        }
    }
}
