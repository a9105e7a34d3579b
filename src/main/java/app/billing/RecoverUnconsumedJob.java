package app.billing;

import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.MainActivityHandler;

import basics.UnitValue;
import checks.KotlinChecks;
import collections.EmptyLists;
import context.ContextInterceptor;
import context.EmptyExecutionContext;
import context.ExecutionContext;
import context.SuspendContinuation;
import contextutil.ContextCombiner;
import coroutines.BaseCoroutine;
import coroutines.ContextBuilder;
import coroutines.CoroutineDispatchers;
import coroutines.CoroutineJob;
import coroutines.LaunchScope;
import coroutines.LaunchedCoroutine;
import coroutines.ScopeJob;
import coroutines.StartMode;
import functions.TwoArgFunction;
import lambdas.SuspendBody;
import schedulers.IoScheduler;
import schedulers.SharedScheduler;
import support.HelperBase;

import org.json.JSONObject;

public final class RecoverUnconsumedJob extends SuspendBody implements TwoArgFunction {
    public final MyketBillingClient owner;

    public RecoverUnconsumedJob(MyketBillingClient myketBillingClient, SuspendContinuation continuation) {
        super(continuation);
        this.owner = myketBillingClient;
    }

    @Override
    public final SuspendContinuation create(SuspendContinuation continuation, Object obj) {
        return new RecoverUnconsumedJob(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RecoverUnconsumedJob job = (RecoverUnconsumedJob) create((SuspendContinuation) obj2, (LaunchScope) obj);
        UnitValue unit = UnitValue.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MyketBillingClient myketBillingClient = this.owner;
        UnitValue unit = UnitValue.INSTANCE;
        HelperBase.throwOnFailure(obj);
        try {
            IInAppBillingService iInAppBillingService = myketBillingClient.service;
            if (iInAppBillingService == null) {
                return unit;
            }
            Bundle purchases = iInAppBillingService.getPurchases(3, myketBillingClient.activity.getPackageName(), "inapp", null);
            if (purchases != null && purchases.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> stringArrayList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (stringArrayList == null) {
                    return unit;
                }
                List signatures = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if (signatures == null) {
                    signatures = EmptyLists.EMPTY;
                }
                Iterator it = stringArrayList.iterator();
                int index = 0;
                while (it.hasNext()) {
                    Object next = it.next();
                    int nextIndex = index + 1;
                    if (index < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    String str = (String) next;
                    String string;
                    try {
                        string = new JSONObject(str).getString("productId");
                    } catch (Exception e) {
                        // Purchase data that cannot be parsed is skipped.
                        index = nextIndex;
                        continue;
                    }
                    Log.d("MyketBilling", "Recovering unconsumed: " + string);
                    MainActivityHandler mainActivityHandler = myketBillingClient.listener;
                    KotlinChecks.checkNotNull(string);
                    KotlinChecks.checkNotNull(str);
                    Object signature;
                    if (index >= 0 && index < signatures.size()) {
                        signature = signatures.get(index);
                    } else {
                        signature = "";
                    }
                    KotlinChecks.checkExpression("getOrElse(...)", signature);
                    mainActivityHandler.invoke(new PurchaseSuccess(string, str, (String) signature));
                    // Consume the recovered purchase on the IO dispatcher.
                    IoScheduler ioDispatcher = CoroutineDispatchers.ioDispatcher;
                    ExecutionContext scopeContext = ioDispatcher;
                    if (ioDispatcher.get(CoroutineJob.KEY) == null) {
                        scopeContext = ContextCombiner.combine(ioDispatcher, new ScopeJob());
                    }
                    ConsumePurchaseJob consumeJob = new ConsumePurchaseJob(str, myketBillingClient, null);
                    EmptyExecutionContext emptyContext = EmptyExecutionContext.INSTANCE;
                    StartMode startMode = StartMode.DEFAULT;
                    ExecutionContext newContext = ContextBuilder.newCoroutineContext(scopeContext, emptyContext, true);
                    SharedScheduler sharedDispatcher = CoroutineDispatchers.defaultDispatcher;
                    if (newContext != sharedDispatcher && newContext.get(ContextInterceptor.KEY) == null) {
                        newContext = newContext.plus(sharedDispatcher);
                    }
                    BaseCoroutine coroutine = new LaunchedCoroutine(newContext, true);
                    coroutine.start(startMode, coroutine, consumeJob);
                    index = nextIndex;
                }
                return unit;
            }
            return unit;
        } catch (Exception e2) {
            Log.w("MyketBilling", "recoverUnconsumed: " + e2.getMessage());
            return unit;
        }
    }
}
