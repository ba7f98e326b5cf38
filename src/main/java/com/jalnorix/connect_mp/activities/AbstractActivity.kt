/*
 * Provides a base activity that stores itself as the application's current context on create,
 * start, restart and resume. It also offers a modal alert whose OK button can launch an intent and
 * close the activity. The alert builds its dialog from the context most recently stored by these
 * callbacks.
 */
package com.jalnorix.connect_mp.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View

import com.jalnorix.connect_mp.R
import com.jalnorix.connect_mp.application.MyApplication
import com.jalnorix.connect_mp.utils.Utils

abstract class AbstractActivity : AppCompatActivity() {
    fun showAlertDialog(title: String, msg: String, finishOnClose: Boolean) {
        showAlertDialog(title, msg, finishOnClose, null)
    }

    protected fun showAlertDialog(title: String, msg: String, finishOnClose: Boolean, intent: Intent?) {
        val builder = AlertDialog.Builder(MyApplication.getContext())
        builder.setTitle(if (TextUtils.isEmpty(title)) "" else title)
        builder.setMessage(msg)
        // The dialog can't be dismissed by back or by outside taps, so OK is its only exit.
        builder.setCancelable(false)
        builder.setPositiveButton(Utils.getString(R.string.ok_label)) { dialog, which ->
            dialog.dismiss()
            if (intent != null) {
                // The intent starts before finish runs, so the next screen opens as this one
                // closes.
                startActivity(intent)
            }
            if (finishOnClose) {
                finish()
            }
        }
        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.setContext(this)
    }

    /**
     * Takes a View so it matches the form of a layout onClick handler.
     */
    fun onMpConnectClick(view: View) {
        startActivity(Intent(this, AboutActivity::class.java))
    }

    override fun onRestart() {
        super.onRestart()
        MyApplication.setContext(this)
    }

    override fun onResume() {
        super.onResume()
        MyApplication.setContext(this)
    }

    override fun onStart() {
        super.onStart()
        MyApplication.setContext(this)
    }
}
