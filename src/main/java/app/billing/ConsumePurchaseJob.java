package app.billing;

import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import basics.UnitValue;
import checks.KotlinChecks;
import context.SuspendContinuation;
import coroutines.LaunchScope;
import functions.TwoArgFunction;
import lambdas.SuspendBody;
import strings.StringChecks;
import support.HelperBase;

import org.json.JSONObject;

public final class ConsumePurchaseJob extends SuspendBody implements TwoArgFunction {
    public final String purchaseData;
    public final MyketBillingClient owner;

    public ConsumePurchaseJob(String str, MyketBillingClient myketBillingClient, SuspendContinuation continuation) {
        super(continuation);
        this.purchaseData = str;
        this.owner = myketBillingClient;
    }

    @Override
    public final SuspendContinuation create(SuspendContinuation continuation, Object obj) {
        return new ConsumePurchaseJob(this.purchaseData, this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ConsumePurchaseJob job = (ConsumePurchaseJob) create((SuspendContinuation) obj2, (LaunchScope) obj);
        UnitValue unit = UnitValue.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        HelperBase.throwOnFailure(obj);
        try {
            String optString = new JSONObject(this.purchaseData).optString("purchaseToken");
            KotlinChecks.checkNotNull(optString);
            if (!StringChecks.isBlank(optString)) {
                MyketBillingClient myketBillingClient = this.owner;
                IInAppBillingService iInAppBillingService = myketBillingClient.service;
                if (iInAppBillingService != null) {
                    new Integer(iInAppBillingService.consumePurchase(3, myketBillingClient.activity.getPackageName(), optString));
                }
            }
        } catch (Exception e) {
            Log.w("MyketBilling", "Consume error: " + e.getMessage());
        }
        return UnitValue.INSTANCE;
    }
}
