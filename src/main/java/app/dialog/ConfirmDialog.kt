/*
 * Each setter only stores its value in a field. onCreate runs on the first show, copies the texts
 * into the views and wires the clicks, so texts set after that don't reach the views, while the
 * listeners are read at each tap. The primary action goes on the view with id tv_cancel and the
 * secondary on tv_confirm. After super.show, show centres the window at full width with the height
 * of its content.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.valsato.privatespace.R

/**
 * A title, a message and two buttons; a tap on either button closes the dialog, then runs that
 * button's action.
 */
class ConfirmDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    fun interface OnPrimaryClickListener {
        fun onPrimaryClick()
    }

    fun interface OnSecondaryClickListener {
        fun onSecondaryClick()
    }

    private var title: String? = null
    private var message: String? = null
    private var primaryText: String? = null
    private var secondaryText: String? = null
    private var primaryListener: OnPrimaryClickListener? = null
    private var secondaryListener: OnSecondaryClickListener? = null

    fun setDialogTitle(title: String) {
        this.title = title
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setPrimaryAction(primary: String, listener: OnPrimaryClickListener) {
        primaryText = primary
        primaryListener = listener
    }

    fun setSecondaryAction(secondary: String, listener: OnSecondaryClickListener) {
        secondaryText = secondary
        secondaryListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_inputfiletip)
        // A text left unset is null, which shows as an empty view.
        findViewById<TextView>(R.id.tv_title)!!.text = title
        findViewById<TextView>(R.id.tv_folder_name)!!.text = message
        findViewById<TextView>(R.id.tv_cancel)!!.apply {
            text = primaryText
            setOnClickListener {
                // dismiss runs first, so the dialog closes even when no listener was set.
                dismiss()
                primaryListener?.onPrimaryClick()
            }
        }
        findViewById<TextView>(R.id.tv_confirm)!!.apply {
            text = secondaryText
            setOnClickListener {
                dismiss()
                secondaryListener?.onSecondaryClick()
            }
        }
    }

    override fun show() {
        super.show()
        // Attributes change only when the dialog has a window; assigning them back applies the new
        // layout.
        window?.let {
            val params = it.attributes
            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
    }
}
