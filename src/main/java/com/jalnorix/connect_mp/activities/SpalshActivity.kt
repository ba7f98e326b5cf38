/*
 * Runs the launch screen. It checks the storage-write permission and then the phone-call
 * permission, requesting whichever is missing one at a time under a shared request code. Each
 * grant result either requests the next missing permission or, once both are held, schedules a
 * delayed move to the home screen. A denial shows a blocking alert that closes the screen, and
 * back presses are ignored while this flow runs.
 */
package com.jalnorix.connect_mp.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.util.Log

import com.jalnorix.connect_mp.R
import com.jalnorix.connect_mp.utils.Utils

class SpalshActivity : AbstractActivity() {

    private val delayMillis = 2000
    /**
     * One code serves both permission requests, and results with any other code are ignored.
     */
    private val permissionRequestCode = 8364

    private fun openHome() {
        // A no-argument Handler posts to the current thread's looper, which is the main thread
        // here. Finishing after startActivity keeps back from returning to the splash.
        Handler().postDelayed({
            val intent = Intent(this@SpalshActivity, HomeActivity::class.java)
            startActivity(intent)
            finish()
        }, delayMillis.toLong())
    }

    /**
     * Requests at most one permission per call, storage first, and only goes home when both are
     * already held. For example, storage granted and phone missing leads to a CALL_PHONE request.
     */
    private fun checkPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.v("Permission", Manifest.permission.WRITE_EXTERNAL_STORAGE + "  Permission is revoked")
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionRequestCode)
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Log.v("Permission", Manifest.permission.CALL_PHONE + "  Permission is revoked")
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), permissionRequestCode)
        } else {
            openHome()
        }
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-runs the permission chain whenever a started activity returns.
        checkPermissions()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on the splash screen.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spalsh)
        checkPermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty grantResults array, as delivered when a request is interrupted, is skipped with
        // no action.
        if (requestCode == permissionRequestCode && grantResults.size > 0) {
            for (i in grantResults.indices) {
                val permission = permissions[i]
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permission) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // After storage is granted, phone is requested next if it's missing.
                        // Returning here keeps openHome from running until that second result
                        // arrives.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            Log.v("Permission", Manifest.permission.CALL_PHONE + "  Permission is revoked")
                            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), permissionRequestCode)
                            return
                        }
                        openHome()
                    } else {
                        val alertTitle = Utils.getString(R.string.alert_lbl)
                        val alertMessage = Utils.getString(R.string.write_on_sd_card_permission_required_msg)
                        // finishOnClose is true, so tapping OK closes the splash without ever
                        // reaching home.
                        showAlertDialog(alertTitle, alertMessage, true)
                    }
                }
                if (Manifest.permission.CALL_PHONE == permission) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Reached only from the phone request, which is made only when storage is
                        // already held, so both permissions are now granted.
                        openHome()
                    } else {
                        val alertTitle = Utils.getString(R.string.alert_lbl)
                        val alertMessage = Utils.getString(R.string.phone_permission_required_msg)
                        showAlertDialog(alertTitle, alertMessage, true)
                    }
                }
            }
        }
    }

}
