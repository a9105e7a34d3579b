/*
 * Binds to the store's in-app billing service by explicit package and starts purchase flows. While
 * the client is not connected, launchPurchaseFlow queues (sku, request code) pairs and triggers
 * connect(). BillingServiceConnection fills in service and connected and then either replays the
 * queue or empties it through failPendingPurchases. Every outcome reaches the listener as a
 * billing event. pendingRequests records which SKU each launched request code belongs to.
 */
package app.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.tordelin.app.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;

import app.ui.MainActivityHandler;

import checks.KotlinChecks;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import tasks.TaggedRunnable;

public final class MyketBillingClient {
    public final MainActivity activity;
    public final MainActivityHandler listener;
    /**
     * Set by the connection callback and cleared on disconnect; launchPurchaseFlow reports
     * "service lost" if it is null while connected is true.
     */
    public IInAppBillingService service;

    /**
     * Set to true only after the service passed the billing support check in the connection
     * callback.
     */
    public boolean connected;

    /**
     * Stops connect() from binding a second time and stops launchPurchaseFlow from calling
     * connect() while a bind is in progress.
     */
    public boolean connecting;

    /**
     * Maps the request code of a started purchase flow to its SKU; an entry is written just before
     * the intent sender is started.
     */
    public final LinkedHashMap<Integer, String> pendingRequests = new LinkedHashMap<>();

    /**
     * Holds kotlin Pair(sku, Integer request code) entries in request order until they are
     * replayed or failed.
     */
    public final ArrayList queuedSkus = new ArrayList();

    /**
     * Runs on the main looper; connect() posts its delayed runnable here, and onServiceConnected
     * clears it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final BillingServiceConnection connection = new BillingServiceConnection(this);

    public MyketBillingClient(MainActivity mainActivity, MainActivityHandler mainActivityHandler) {
        this.activity = mainActivity;
        this.listener = mainActivityHandler;
    }

    public final void connect() {
        if (this.connecting) {
            return;
        }
        this.connecting = true;
        Intent intent = new Intent("ir.mservices.market.InAppBillingService.BIND");
        intent.setPackage("ir.mservices.market");
        // When the bind is refused, connecting is reset so a later call can retry, and every
        // queued purchase is failed before unavailable is reported.
        if (!this.activity.bindService(intent, this.connection, 1)) {
            Log.e("MyketBilling", "bindService returned false — Myket not installed or not visible");
            this.connecting = false;
            failPendingPurchases("Myket not available on this device");
            this.listener.invoke(ConnectionState.unavailable);
            return;
        }
        // The runnable runs 5000 ms after binding unless onServiceConnected has removed it first.
        this.handler.postDelayed(new TaggedRunnable(4, this), 5000L);
    }

    /**
     * Sends one PurchaseFailed with the same reason for each queued SKU, then leaves the queue
     * empty; an empty queue sends nothing.
     */
    public final void failPendingPurchases(String str) {
        ArrayList arrayList = this.queuedSkus;
        Iterable queued = CollectionsKt.toList(arrayList);
        arrayList.clear();
        for (Pair pair : (Iterable<Pair>) queued) {
            this.listener.invoke(new PurchaseFailed((String) pair.getFirst(), str));
        }
    }

    public final void launchPurchaseFlow(int requestCode, String str) {
        KotlinChecks.checkParameter("sku", str);
        // Every call made before connection adds its pair to the queue, but only a call made while
        // no bind is in progress starts connect().
        if (!this.connected) {
            Log.d("MyketBilling", "Not connected yet — queuing ".concat(str));
            this.queuedSkus.add(new Pair(str, Integer.valueOf(requestCode)));
            if (this.connecting) {
                return;
            }
            connect();
            return;
        }
        IInAppBillingService iInAppBillingService = this.service;
        if (iInAppBillingService == null) {
            this.listener.invoke(new PurchaseFailed(str, "service lost"));
            return;
        }
        try {
            // The developer payload joins a fixed prefix, the SKU and the current time in
            // milliseconds, separated by colons.
            String payload = "com.tordelin.app:" + str + ":" + System.currentTimeMillis();
            Bundle buyIntent = iInAppBillingService.getBuyIntent(3, this.activity.getPackageName(), str, "inapp", payload);
            int responseCode = buyIntent.getInt("RESPONSE_CODE");
            // A nonzero code ends the flow without adding a pendingRequests entry.
            if (responseCode != 0) {
                // 7: the item is already owned.
                if (responseCode == 7) {
                    this.listener.invoke(new AlreadyOwned(str));
                    return;
                } else {
                    this.listener.invoke(new PurchaseFailed(str, "getBuyIntent code " + responseCode));
                    return;
                }
            }
            Parcelable parcelable = buyIntent.getParcelable("BUY_INTENT");
            // If the bundle has no buy intent, the check throws, and the catch below turns that
            // into a PurchaseFailed.
            KotlinChecks.checkNotNull(parcelable);
            PendingIntent pendingIntent = (PendingIntent) parcelable;
            this.pendingRequests.put(Integer.valueOf(requestCode), str);
            this.activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            Log.e("MyketBilling", "launchPurchaseFlow error: " + e.getMessage());
            MainActivityHandler mainActivityHandler = this.listener;
            String message = e.getMessage();
            // An exception without a message is reported with the reason "error".
            if (message == null) {
                message = "error";
            }
            mainActivityHandler.invoke(new PurchaseFailed(str, message));
        }
    }

    /** Consumes a delivered purchase; the caller is already off the main thread. */
    public final void consumePurchase(String purchaseData) {
        // Runs the consume body synchronously on the calling thread rather than launching a
        // coroutine.
        new ConsumePurchaseJob(purchaseData, this, null).invokeSuspend(Unit.INSTANCE);
    }
}
