package com.android.vending.billing;

import android.os.Bundle;

/** Myket's in-app billing service (v3 protocol): the four calls the app makes, at their usual transaction numbers. */
interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) = 0;
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) = 2;
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) = 3;
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) = 4;
}
