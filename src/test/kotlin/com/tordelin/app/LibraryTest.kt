/*
 * Checks helpers used by the screens, each in isolation: clamped interpolation, the emoji filter
 * and transformation helper on a TextView, the end-icon click handlers of a text field, and the
 * splash's version check called through its continuation.
 */
package com.tordelin.app

import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.view.ContextThemeWrapper
import android.widget.EditText
import android.widget.TextView
import app.animation.InterpolationUtils
import app.emoji.widget.EmojiInputFilter
import app.emoji.widget.EmojiTextViewHelper
import app.emoji.widget.EmojiTransformationMethod
import app.ui.ClickHandler
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class LibraryTest : AppTest() {
    @Test
    fun lerpClampsToItsFractionRange() {
        // The fraction is clamped to 0.2..0.6 and rescaled. For example, 0.4 becomes (0.4-0.2)/0.4
        // = 0.5, giving 15. At or below 0.2 the result is the start value; at 0.6 it is the end
        // value.
        assertEquals(10f, InterpolationUtils.lerpClamped(10f, 20f, 0.2f, 0.6f, 0.1f))
        assertEquals(10f, InterpolationUtils.lerpClamped(10f, 20f, 0.2f, 0.6f, 0.2f))
        assertEquals(15f, InterpolationUtils.lerpClamped(10f, 20f, 0.2f, 0.6f, 0.4f), 1e-4f)
        assertEquals(20f, InterpolationUtils.lerpClamped(10f, 20f, 0.2f, 0.6f, 0.6f))
        // Halfway between 10 and 15 is 12.5, which is expected as 13.
        assertEquals(13, InterpolationUtils.lerpInt(10, 15, 0.5f))
    }

    @Test
    fun emojiHelperAddsAndRemovesItsFilterAndTransformation() {
        val view = TextView(Host.app)
        val other = InputFilter.LengthFilter(5)
        view.filters = arrayOf(other)
        view.transformationMethod = SingleLineTransformationMethod.getInstance()
        val helper = EmojiTextViewHelper(view)
        helper.setEnabled(true)
        // Enabling appends the emoji filter after the existing filters and wraps the current
        // transformation, keeping the original inside the wrapper.
        assertEquals(listOf(other, helper.emojiFilter), view.filters.toList())
        assertSame(SingleLineTransformationMethod.getInstance(), (view.transformationMethod as EmojiTransformationMethod).original)
        helper.setEnabled(true)
        // Enabling a second time adds no second filter.
        assertEquals(2, view.filters.size)

        helper.setEnabled(false)
        assertEquals(listOf<InputFilter>(other), view.filters.toList())
        assertSame(SingleLineTransformationMethod.getInstance(), view.transformationMethod)
        // getFilters also removes an emoji filter that is not the helper's own instance.
        assertTrue(helper.getFilters(arrayOf(EmojiInputFilter(view))).isEmpty())

        view.transformationMethod = PasswordTransformationMethod.getInstance()
        helper.setEnabled(true)
        // A password transformation is left as it is rather than wrapped.
        assertTrue(view.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun textFieldEndIcons() {
        val layout = TextInputLayout(ContextThemeWrapper(Host.app, R.style.Theme_Tordelin))
        layout.addView(EditText(layout.context))
        val field = layout.editText!!
        field.setText("secret")
        field.setSelection(3)
        // The first handler toggles the field between hidden and shown text, and the selection end
        // stays at 3.
        ClickHandler(5, s1.u_2(layout)).onClick(field)
        assertTrue(field.transformationMethod is PasswordTransformationMethod)
        assertEquals(3, field.selectionEnd)
        ClickHandler(5, s1.u_2(layout)).onClick(field)
        assertNull(field.transformationMethod)

        // The second handler clears the field's text.
        ClickHandler(3, s1.d_2(layout)).onClick(field)
        assertEquals("", field.text.toString())
    }

    @Test
    fun splashContinuationRunsTheCheckOnce() {
        Host.setOnline(false)
        val splash = startSplash()
        // While offline, the check runs once more directly, with a fresh continuation. After
        // idling, the splash has started the main screen once, not twice.
        runBlocking { suspendCoroutineUninterceptedOrReturn<Any?> { SplashActivity.runCheck(splash, it) } }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
