// Stand-in for the Myket app's in-app billing service (ir.mservices.market), which is not rebuilt:
// it answers unpaid. Only a test's own call marks an item owned or changes an answer.
package stubs

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.android.vending.billing.IInAppBillingService

class MyketStub(private val context: Context) : IInAppBillingService.Stub() {
    /** isBillingSupported's answer: 0 is supported. */
    var billingSupportedCode = 0

    /** getBuyIntent's RESPONSE_CODE. */
    var buyResponseCode = 0

    /** When set, getBuyIntent fails with this message. */
    var buyError: String? = null

    /** Owned, unconsumed purchases: purchase data to signature. */
    val owned = LinkedHashMap<String, String>()

    /** The purchase tokens consumed. */
    val consumed = mutableListOf<String>()

    override fun isBillingSupported(apiVersion: Int, packageName: String, type: String) = billingSupportedCode

    override fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String): Bundle {
        buyError?.let { throw IllegalStateException(it) }
        val buyScreen = Intent(context, BuyScreen::class.java).putExtra("sku", sku)
        return Bundle().apply {
            putInt("RESPONSE_CODE", buyResponseCode)
            putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE))
        }
    }

    override fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?) = Bundle().apply {
        putInt("RESPONSE_CODE", 0)
        putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(owned.keys))
        putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(owned.values))
    }

    override fun consumePurchase(apiVersion: Int, packageName: String, purchaseToken: String): Int {
        consumed += purchaseToken
        return 0
    }

    /** Myket's buy screen: nothing is paid here, so it returns cancelled. */
    class BuyScreen : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setResult(RESULT_CANCELED, Intent().putExtra("RESPONSE_CODE", 1))
            finish()
        }
    }
}
