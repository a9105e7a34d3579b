/*
 * Tests in-app purchases against the Myket stub. A purchase made before the bind answers waits in
 * queuedSkus. Once its buy screen starts, pendingRequests holds it under its request code until
 * the result arrives. Every outcome reaches the page as a script, so each test idles the main
 * looper and then reads lastScript. The tests cover a missing store, an unsupported or silent
 * connection, buy-intent errors, result codes, ignored results and purchases recovered at
 * connection.
 */
package com.tordelin.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.MyketStub
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BillingTest : AppTest() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The main screen right after onCreate: Myket's answer to the bind is still queued. */
    private fun created() = Robolectric.buildActivity(MainActivity::class.java).create()

    private fun MainActivity.buy(sku: String, requestCode: Int) = jsInterface.purchaseItem(sku, requestCode)

    /**
     * Returns an empty string instead of null when no script has run yet, so contains checks
     * simply fail.
     */
    private fun MainActivity.event(): String = lastScript().orEmpty()

    /** Buys through the stand-in's buy screen and hands its result back as the system would. */
    private fun MainActivity.result(sku: String, code: Int, resultCode: Int, data: Intent?) {
        buy(sku, code)
        // Confirms the buy screen was started with this purchase's request code before handing a
        // result back for it.
        val screen = shadowOf(this).nextStartedActivityForResult
        assertEquals(code, screen.requestCode)
        shadowOf(this).receiveResult(screen.intent, resultCode, data)
        idle()
    }

    @Test
    fun myketMissingFailsPurchases() {
        Host.bindMyket(null)
        val main = startMain()
        main.buy("coins", 11)
        idle()
        assertTrue(main.event().contains("tordelin:purchase:failed"))
        assertTrue(main.event().contains("\"reason\":\"Myket not available on this device\""))
        // A missing store ends the attempt without leaving a connection in progress.
        assertFalse(main.billingHelper!!.connecting)
    }

    @Test
    fun purchasesWaitForTheConnection() {
        val main = created().get()
        main.buy("gems", 21)
        // The bind's answer is still queued, so the sku waits. Idling delivers the answer, which
        // flushes the queue and starts the buy screen with code 21.
        assertEquals(1, main.billingHelper!!.queuedSkus.size)
        idle()
        assertEquals(21, shadowOf(main).nextStartedActivityForResult.requestCode)
        assertEquals("gems", main.billingHelper!!.pendingRequests[21])

        // With support code 3, the queued purchase fails once the screen resumes and the looper
        // runs.
        myket.billingSupportedCode = 3
        val unsupported = created()
        unsupported.get().buy("gems", 22)
        unsupported.start().resume().visible()
        idle()
        assertTrue(unsupported.get().event().contains("billing not supported on this device"))
    }

    @Test
    fun aConnectionThatNeverAnswersEndsAfterFiveSeconds() {
        myket.billingSupportedCode = 0
        val controller = created()
        // Myket never answers: drop its queued onServiceConnected.
        val head = MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }
        val next = Message::class.java.getDeclaredField("next").apply { isAccessible = true }
        val queue = Looper.getMainLooper().queue
        var previous: Message? = null
        var message = head.get(queue) as Message?
        while (message != null && message.callback?.javaClass?.name?.startsWith("org.robolectric") != true) {
            previous = message
            message = next.get(message) as Message?
        }
        if (previous == null) head.set(queue, next.get(message)) else next.set(previous, next.get(message))
        val main = controller.start().resume().visible().get()

        main.buy("gems", 31)
        // At 4.9 s the purchase is still queued and at 5.1 s it has failed, so the timeout falls
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertEquals(1, main.billingHelper!!.queuedSkus.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(main.event().contains("Myket connection timed out"))
        assertFalse(main.billingHelper!!.connecting)

        // After the timeout, a new purchase still reaches a buy screen.
        main.buy("gems", 32)
        idle()
        assertEquals(32, shadowOf(main).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun buyIntentAnswers() {
        val main = startMain()
        // Response 7 reports the item as owned. Other codes fail with the code in the reason, and
        // a thrown error becomes the reason itself. None of the three leaves a pending request.
        myket.buyResponseCode = 7
        main.buy("vip", 41)
        idle()
        assertTrue(main.event().contains("tordelin:purchase:alreadyOwned"))
        myket.buyResponseCode = 5
        main.buy("vip", 42)
        idle()
        assertTrue(main.event().contains("getBuyIntent code 5"))
        myket.buyError = "Myket crashed"
        main.buy("vip", 43)
        idle()
        assertTrue(main.event().contains("\"reason\":\"Myket crashed\""))
        assertTrue(main.billingHelper!!.pendingRequests.isEmpty())
    }

    @Test
    fun buyResultsReachThePageAndSuccessIsConsumed() {
        val main = startMain()
        // The buy screen's own result, read right after creation, counts as a cancel.
        val screen = Robolectric.buildActivity(MyketStub.BuyScreen::class.java).create().get()
        main.result("vip", 51, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue(main.event().contains("tordelin:purchase:cancelled"))
        main.result("vip", 52, Activity.RESULT_CANCELED, null)
        assertTrue(main.event().contains("tordelin:purchase:cancelled"))
        main.result("vip", 53, Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 7))
        assertTrue(main.event().contains("tordelin:purchase:alreadyOwned"))
        // An unknown response code fails, with the code as the reason.
        main.result("vip", 54, Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 9))
        assertTrue(main.event().contains("\"reason\":\"response 9\""))

        val data = """{"productId":"vip","purchaseToken":"tok-55"}"""
        main.result("vip", 55, Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 0)
            .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "sig"))
        assertTrue(main.event().contains("tordelin:purchase:success"))
        assertTrue(main.event().contains("\"signature\":\"sig\""))
        // A success reaches the page with its signature, and the purchase token is then consumed.
        assertTrue(Host.runUntil { myket.consumed == listOf("tok-55") })
    }

    @Test
    fun unknownOrRepeatedResultsAreIgnored() {
        val main = startMain()
        main.result("vip", 61, Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 1))
        // Request 61 has already been answered and request 99 was never made, so neither result
        // adds a script.
        val delivered = main.event()
        val success = Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{}")
        shadowOf(main).callOnActivityResult(61, Activity.RESULT_OK, success)
        shadowOf(main).callOnActivityResult(99, Activity.RESULT_OK, success)
        idle()
        assertEquals(delivered, main.event())
    }

    @Test
    fun ownedPurchasesAreRecoveredAtConnection() {
        myket.owned["""{"productId":"coins","purchaseToken":"tok-old"}"""] = "sig-old"
        // The entry that is not JSON is skipped. Only the valid purchase is consumed and announced
        // with its sku and signature.
        myket.owned["not json"] = "x"
        val main = startMain()
        assertTrue(Host.runUntil { myket.consumed == listOf("tok-old") })
        idle()
        assertTrue(main.event().contains("tordelin:purchase:success"))
        assertTrue(main.event().contains("\"sku\":\"coins\""))
        assertTrue(main.event().contains("\"signature\":\"sig-old\""))
    }
}
