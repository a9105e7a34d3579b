/*
 * Coroutine body that consumes one purchase. It reads purchaseToken from the purchase JSON and, if
 * the token is not blank and the owner still holds a service, asks the service to consume it.
 * Recovery launches it on the IO dispatcher, and consumePurchase runs it directly on the caller's
 * thread. create copies both fields onto a new continuation, and invoke runs such a copy
 * synchronously. Errors from parsing or the remote call are only logged, and the body always
 * returns Unit.
 */
package app.billing;

import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import checks.KotlinChecks;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import lambdas.SuspendBody;
import support.HelperBase;

import org.json.JSONObject;

public final class ConsumePurchaseJob extends SuspendBody implements Function2<Object, Object, Object> {
    public final String purchaseData;
    public final MyketBillingClient owner;

    public ConsumePurchaseJob(String str, MyketBillingClient myketBillingClient, Continuation continuation) {
        super(continuation);
        this.purchaseData = str;
        this.owner = myketBillingClient;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new ConsumePurchaseJob(this.purchaseData, this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ConsumePurchaseJob job = (ConsumePurchaseJob) create((Continuation) obj2, (CoroutineScope) obj);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        HelperBase.throwOnFailure(obj);
        try {
            // When the key is missing, optString returns an empty string, which the blank check
            // below skips without logging.
            String optString = new JSONObject(this.purchaseData).optString("purchaseToken");
            KotlinChecks.checkNotNull(optString);
            if (!StringsKt.isBlank(optString)) {
                MyketBillingClient myketBillingClient = this.owner;
                IInAppBillingService iInAppBillingService = myketBillingClient.service;
                // The service is read once here; if it is null because the connection dropped,
                // nothing is consumed.
                if (iInAppBillingService != null) {
                    // The consume response code is boxed and then dropped, so this code never
                    // inspects it.
                    new Integer(iInAppBillingService.consumePurchase(3, myketBillingClient.activity.getPackageName(), optString));
                }
            }
        } catch (Exception e) {
            Log.w("MyketBilling", "Consume error: " + e.getMessage());
        }
        return Unit.INSTANCE;
    }
}
