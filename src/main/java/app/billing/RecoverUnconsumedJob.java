/*
 * Coroutine body that recovers purchases the service still reports as owned. It makes a single
 * purchases query for in-app items. For each purchase record whose JSON has a productId, it sends
 * PurchaseSuccess to the listener and then launches a ConsumePurchaseJob on the IO dispatcher.
 * Signatures are matched to purchase records by list position. A failed query is logged and ends
 * the job, while a record that fails to parse skips only that record.
 */
package app.billing;

import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.MainActivityHandler;

import checks.KotlinChecks;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import lambdas.SuspendBody;
import support.HelperBase;

import org.json.JSONObject;

public final class RecoverUnconsumedJob extends SuspendBody implements Function2<Object, Object, Object> {
    public final MyketBillingClient owner;

    public RecoverUnconsumedJob(MyketBillingClient myketBillingClient, Continuation continuation) {
        super(continuation);
        this.owner = myketBillingClient;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new RecoverUnconsumedJob(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RecoverUnconsumedJob job = (RecoverUnconsumedJob) create((Continuation) obj2, (CoroutineScope) obj);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MyketBillingClient myketBillingClient = this.owner;
        Unit unit = Unit.INSTANCE;
        HelperBase.throwOnFailure(obj);
        try {
            IInAppBillingService iInAppBillingService = myketBillingClient.service;
            // With no bound service, the job ends without querying or logging.
            if (iInAppBillingService == null) {
                return unit;
            }
            // The query passes null as its last argument and is made once, so only the records in
            // this one bundle are processed.
            Bundle purchases = iInAppBillingService.getPurchases(3, myketBillingClient.activity.getPackageName(), "inapp", null);
            // A null bundle or a nonzero response code ends the job without any event or log.
            if (purchases != null && purchases.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> stringArrayList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (stringArrayList == null) {
                    return unit;
                }
                // A missing signature list is replaced by an empty list, so every record then gets
                // an empty signature.
                List signatures = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if (signatures == null) {
                    signatures = CollectionsKt.emptyList();
                }
                Iterator it = stringArrayList.iterator();
                int index = 0;
                while (it.hasNext()) {
                    Object next = it.next();
                    int nextIndex = index + 1;
                    // The index can only go negative after more than Integer.MAX_VALUE items, when
                    // the increment overflows.
                    if (index < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    String str = (String) next;
                    String string;
                    try {
                        // getString throws when productId is missing, which skips the record. The
                        // index still advances, so later records keep their matching signature
                        // position.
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
                    // A missing signature falls back to empty; for example, with three records and
                    // two signatures, the third record gets an empty signature.
                    if (index >= 0 && index < signatures.size()) {
                        signature = signatures.get(index);
                    } else {
                        signature = "";
                    }
                    KotlinChecks.checkExpression("getOrElse(...)", signature);
                    // When the job is launched as in the connection callback, the listener is
                    // called on an IO worker thread, not the main thread.
                    mainActivityHandler.invoke(new PurchaseSuccess(string, str, (String) signature));
                    // Consume the recovered purchase on the IO dispatcher.
                    ConsumePurchaseJob consumeJob = new ConsumePurchaseJob(str, myketBillingClient, null);
                    // Each recovered record gets its own independently launched consume job,
                    // started after the success event was sent, so consumes can overlap each other
                    // and the rest of the loop.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, consumeJob);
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
