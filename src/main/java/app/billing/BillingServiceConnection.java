package app.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import app.ui.MainActivityHandler;

import basics.PairValue;
import checks.KotlinChecks;
import collections.CollectionUtils;
import context.ContextInterceptor;
import context.EmptyExecutionContext;
import context.ExecutionContext;
import contextutil.ContextCombiner;
import coroutines.BaseCoroutine;
import coroutines.ContextBuilder;
import coroutines.CoroutineDispatchers;
import coroutines.CoroutineJob;
import coroutines.LaunchedCoroutine;
import coroutines.ScopeJob;
import coroutines.StartMode;
import schedulers.IoScheduler;
import schedulers.SharedScheduler;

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
        myketBillingClient.handler.removeCallbacksAndMessages(null);
        IInAppBillingService iInAppBillingService = IInAppBillingService.Stub.asInterface(iBinder);
        myketBillingClient.service = iInAppBillingService;
        myketBillingClient.connected = true;
        MainActivityHandler mainActivityHandler = myketBillingClient.listener;
        boolean supported;
        try {
            supported = iInAppBillingService != null
                    && iInAppBillingService.isBillingSupported(3, myketBillingClient.activity.getPackageName(), "inapp") == 0;
        } catch (Exception unused) {
            supported = false;
        }
        if (!supported) {
            Log.w("MyketBilling", "Myket connected but billing not supported");
            myketBillingClient.connected = false;
            myketBillingClient.failPendingPurchases("billing not supported on this device");
            mainActivityHandler.invoke(ConnectionState.unavailable);
            return;
        }
        Log.d("MyketBilling", "Myket connected and ready");
        mainActivityHandler.invoke(ConnectionState.ready);
        // Launch the recovery of unconsumed purchases on the IO dispatcher.
        IoScheduler ioDispatcher = CoroutineDispatchers.ioDispatcher;
        ExecutionContext scopeContext = ioDispatcher.get(CoroutineJob.KEY) == null ? ContextCombiner.combine(ioDispatcher, new ScopeJob()) : ioDispatcher;
        RecoverUnconsumedJob recoverJob = new RecoverUnconsumedJob(myketBillingClient, null);
        EmptyExecutionContext emptyContext = EmptyExecutionContext.INSTANCE;
        StartMode startMode = StartMode.DEFAULT;
        ExecutionContext newContext = ContextBuilder.newCoroutineContext(scopeContext, emptyContext, true);
        SharedScheduler sharedDispatcher = CoroutineDispatchers.defaultDispatcher;
        ExecutionContext launchContext = newContext != sharedDispatcher && newContext.get(ContextInterceptor.KEY) == null ? newContext.plus(sharedDispatcher) : newContext;
        BaseCoroutine coroutine = new LaunchedCoroutine(launchContext, true);
        coroutine.start(startMode, coroutine, recoverJob);
        // Replay the purchases requested before the service was connected.
        ArrayList arrayList = myketBillingClient.queuedSkus;
        Iterable queued = CollectionUtils.toList(arrayList);
        arrayList.clear();
        for (PairValue pair : (Iterable<PairValue>) queued) {
            String str = (String) pair.first;
            myketBillingClient.launchPurchaseFlow(((Number) pair.second).intValue(), str);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        KotlinChecks.checkParameter("name", componentName);
        Log.w("MyketBilling", "Myket service disconnected");
        MyketBillingClient myketBillingClient = this.owner;
        myketBillingClient.service = null;
        myketBillingClient.connected = false;
    }
}
