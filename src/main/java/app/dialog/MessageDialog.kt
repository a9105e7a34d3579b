package app.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.tordelin.app.R

/** The app's own dialog: three texts, a confirm button and an optional second button. */
object MessageDialog {
    /**
     * The confirm button hands [detail] to [onConfirm]; the second button shows only with
     * [cancelText] and runs [onCancel]. Both close the dialog first.
     */
    @JvmStatic
    fun show(
        activity: Activity,
        title: String,
        message: String,
        detail: String,
        confirmText: String,
        cancelText: String?,
        cancelable: Boolean,
        onConfirm: (String) -> Any?,
        onCancel: (() -> Any?)?,
    ): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialog_app)
        dialog.setCancelable(cancelable)
        dialog.findViewById<TextView>(R.id.dialog_title).text = title
        dialog.findViewById<TextView>(R.id.dialog_message).text = message
        dialog.findViewById<TextView>(R.id.dialog_detail).text = detail
        dialog.findViewById<MaterialButton>(R.id.dialog_confirm).apply {
            text = confirmText
            setOnClickListener { dialog.dismiss(); onConfirm(detail) }
        }
        if (cancelText != null) {
            dialog.findViewById<MaterialButton>(R.id.dialog_cancel).apply {
                text = cancelText
                visibility = View.VISIBLE
                setOnClickListener { dialog.dismiss(); onCancel?.invoke() }
            }
        }
        dialog.show()
        return dialog
    }
}
