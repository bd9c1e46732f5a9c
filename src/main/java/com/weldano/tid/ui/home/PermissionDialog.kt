/*
 * Shows a full-screen permission prompt over a half-dimmed backdrop and reports the user's choice
 * to an OnPermissionListener. The style is set in onCreate and the layout is inflated in
 * onCreateView. The window size, title text and confirm handler are set in onStart, once the view
 * exists. Confirm and back press both dismiss first and then notify the listener. A fragment built
 * through the no-argument constructor, as the framework does when it recreates one, has no
 * listener, so both callbacks are skipped in that case.
 */
package com.weldano.tid.ui.home

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import logging.core.Logger
import com.weldano.tid.R
import com.weldano.tid.ResourceIds
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setSafeOnClickListener

/**
 * The empty primary constructor leaves permissionListener unset; only the secondary constructor
 * supplies one.
 */
class PermissionDialog() : DialogFragment() {

    /**
     * Set only by the secondary constructor; both reads check isInitialized first, so a missing
     * listener silently drops the callback.
     */
    private lateinit var permissionListener: OnPermissionListener

    constructor(permissionListener: OnPermissionListener) : this() {
        this.permissionListener = permissionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onCreateDialog, because the Dialog built there takes its theme from this
        // style.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val view = inflater.inflate(R.layout.activity_permission, container, false)

        dialog?.window?.setDimAmount(0.5f)

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press dismisses and reports a cancel, so every way out of the dialog reaches the
        // listener when one is set.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                dismiss()
                if (::permissionListener.isInitialized) permissionListener.onPermissionCanceled()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        try {
            if (dialog != null) {

                // Stretches the dialog window to fill the screen in both directions.
                dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                val txt1 = resources.getString(R.string.home_permission_title)

                val title: CharSequence = Utils.fromHtml(txt1)
                // If either view lookup fails, the !! throws, the catch below logs it, and the
                // confirm handler on the next line is never attached.
                view?.findViewById<TextView>(ResourceIds.ViewIds.permissionText)!!.text = title

                view?.findViewById<View>(ResourceIds.ViewIds.popToConfirm)!!.setSafeOnClickListener {
                    // Dismisses before notifying, the same order as the back-press path.
                    dismiss()
                    if (::permissionListener.isInitialized) permissionListener.onPermissionConfirmed()
                }
            }
        } catch (e: Exception) {
            // Setup failures are logged and not rethrown, so the dialog stays on screen.
            Logger.error(e)
        }
    }

    interface OnPermissionListener {

        fun onPermissionConfirmed()

        fun onPermissionCanceled()
    }
}
