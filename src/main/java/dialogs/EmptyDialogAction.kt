package dialogs

/** A dialog button that only closes the dialog. */
class EmptyDialogAction : () -> Unit {
    override fun invoke() {}
}
