/*
 * Receives the platform's bind callbacks for the billing client. On connect it stores the service
 * interface on the owner and checks billing support. If billing is unsupported, it fails the
 * queued purchases and reports unavailable. Otherwise it reports ready, starts recovery of
 * unconsumed purchases on the IO dispatcher, and replays the queued purchase requests. On
 * disconnect it only clears the owner's service and flag, and sends no event to the listener.
 */
package app.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import app.ui.MainActivityHandler;

import checks.KotlinChecks;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class BillingServiceConnection implements ServiceConnection {
    public final MyketBillingClient owner;

    public BillingServiceConnection(MyketBillingClient myketBillingClient) {
        this.owner = myketBillingClient;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        KotlinChecks.checkParameter("name", componentName);
        KotlinChecks.checkParameter("binder", iBinder);
        MyketBillingClient myketBillingClient = this.owner;
        // Removes every pending callback on the owner's main-looper handler, which cancels the
        // runnable that connect() posted with a 5000 ms delay before it can run after a successful
        // bind.
        myketBillingClient.handler.removeCallbacksAndMessages(null);
        IInAppBillingService iInAppBillingService = IInAppBillingService.Stub.asInterface(iBinder);
        myketBillingClient.service = iInAppBillingService;
        myketBillingClient.connected = true;
        MainActivityHandler mainActivityHandler = myketBillingClient.listener;
        boolean supported;
        try {
            // Billing counts as supported only when the support query returns 0; a null interface
            // or any exception from the call counts as unsupported.
            supported = iInAppBillingService != null
                    && iInAppBillingService.isBillingSupported(3, myketBillingClient.activity.getPackageName(), "inapp") == 0;
        } catch (Exception unused) {
            supported = false;
        }
        if (!supported) {
            Log.w("MyketBilling", "Myket connected but billing not supported");
            // Clearing connected keeps launchPurchaseFlow from using the bound service after the
            // failed support check.
            myketBillingClient.connected = false;
            myketBillingClient.failPendingPurchases("billing not supported on this device");
            mainActivityHandler.invoke(ConnectionState.unavailable);
            return;
        }
        Log.d("MyketBilling", "Myket connected and ready");
        mainActivityHandler.invoke(ConnectionState.ready);
        // Launch the recovery of unconsumed purchases on the IO dispatcher.
        RecoverUnconsumedJob recoverJob = new RecoverUnconsumedJob(myketBillingClient, null);
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, recoverJob);
        // Replay the purchases requested before the service was connected.
        ArrayList arrayList = myketBillingClient.queuedSkus;
        // A copy is taken and the list is cleared before the replay, so the loop never iterates a
        // list that launchPurchaseFlow can modify.
        Iterable queued = CollectionsKt.toList(arrayList);
        arrayList.clear();
        // Each pair is (sku, request code), and replay keeps the order in which the requests were
        // queued.
        for (Pair pair : (Iterable<Pair>) queued) {
            String str = (String) pair.getFirst();
            myketBillingClient.launchPurchaseFlow(((Number) pair.getSecond()).intValue(), str);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        KotlinChecks.checkParameter("name", componentName);
        Log.w("MyketBilling", "Myket service disconnected");
        MyketBillingClient myketBillingClient = this.owner;
        myketBillingClient.service = null;
        // With connected false, later purchase requests take the queuing path in
        // launchPurchaseFlow again.
        myketBillingClient.connected = false;
    }
}
