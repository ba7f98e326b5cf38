/*
 * Collects static helpers used across the app: reading string resources, showing toasts and
 * checking network state and permissions. Other helpers validate email addresses and launch the
 * SMS, email, dialer and in-app web screens. Many helpers act through MyApplication.getContext()
 * and do nothing when that context is null or their input is empty. The mappers call
 * isNetworkConnected and showNetworkUnavailable before each request. A nested timer writes a
 * remaining duration into a TextView.
 */
package com.jalnorix.connect_mp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.activities.WebActivity;
import com.jalnorix.connect_mp.application.MyApplication;

import java.util.regex.Pattern;

public class Utils {

    /**
     * Returns an empty string when context is null or resId is zero or negative, so callers can
     * test the result with TextUtils.isEmpty.
     */
    public static String getResourceString(@StringRes int resId, Context context) {
        String returnText = "";

        if (context != null) {
            if (resId > 0) {
                returnText = context.getResources().getString(resId);
            }
        }

        return returnText;
    }

    public static void showToastResource(@StringRes int resourceId) {
        // Unlike logAndToastResource this accepts zero, but getResourceString turns 0 into an
        // empty string, so no toast appears.
        if (resourceId >= 0) {
            String message = Utils.getString(resourceId);
            if (!TextUtils.isEmpty(message)) {
                showToastMessage(message);
            }
        }
    }

    /**
     * A null context falls back to the application context, the message is also logged, and any
     * exception while showing the toast is ignored.
     */
    public static void showToast(Context context, String message) {
        if (context == null) {
            context = MyApplication.getContext();
        }
        if (context != null) {
            try {
                Log.i(context.getClass().getName(), message);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } catch (Exception ignore) {
            }
        }
    }

    public static void showToastMessage(String message) {
        Utils.showToast(null, message);
    }

    /**
     * Does nothing for an empty phone or a null application context, and a null or empty message
     * is sent as an empty body.
     */
    public static void sendSms(String phone, String message) {
        if (!TextUtils.isEmpty(phone) && MyApplication.getContext() != null) {
            if (TextUtils.isEmpty(message)) {
                message = "";
            }
            // On KitKat and later, a plain-text ACTION_SEND carries the text in EXTRA_TEXT and in
            // the sms_body and address extras, aimed at the default SMS app when one is set. Older
            // versions use ACTION_VIEW on an sms: URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // At least KitKat
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(MyApplication.getContext());
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.putExtra("sms_body", message);
                sendIntent.putExtra("address", phone);

                if (defaultSmsPackageName != null) { // Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                MyApplication.getContext().startActivity(sendIntent);

            } else {
                Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                smsIntent.setData(Uri.parse("sms:"));
                smsIntent.putExtra("sms_body", message); // This text will be automatically in the SMS
                smsIntent.putExtra("address", phone); // Number to send to
                MyApplication.getContext().startActivity(smsIntent);
            }
        }
    }

    public static void sendEmail(String to, String subject, String message) {
        // Without an active network only a toast is shown, and no mail screen opens.
        if (!Utils.isNetworkConnected(MyApplication.getContext())) {
            Utils.showToastMessage(Utils.getString(R.string.internet_connection_not_available_msg));
        } else {
            Intent email_intent = new Intent(Intent.ACTION_SENDTO);
            email_intent.setType("message/rfc822");
            email_intent.setType("plain/text");
            email_intent.setData(Uri.parse("mailto:"));
            // A null or empty recipient becomes a single empty address in the recipient array.
            email_intent.putExtra(Intent.EXTRA_EMAIL, new String[]{TextUtils.isEmpty(to) ? "" : to});
            email_intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            email_intent.putExtra(Intent.EXTRA_TEXT, message);
            try {
                MyApplication.getContext().startActivity(Intent.createChooser(email_intent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Utils.logAndToast(Utils.getString(R.string.email_send_error_msg));
            }
        }
    }

    /**
     * Returns true whenever any active network exists, takes no context argument and returns false
     * when the application context is null.
     */
    public static boolean isNetworkAvailable() {
        boolean isNetworkAvailable = false;
        Context context = MyApplication.getContext();
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isNetworkAvailable = activeNetworkInfo != null;
        }
        return isNetworkAvailable;
    }

    /**
     * Reports true as soon as an active network is present, without checking its connected state,
     * and a null context falls back to the application context.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isNetworkConnected = false;

        if (context == null) {
            context = MyApplication.getContext();
        }

        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                isNetworkConnected = true;
            }
        }

        return isNetworkConnected;
    }

    /**
     * Returns false for a null context or array, true for an empty array, and otherwise stops at
     * the first permission not granted. For example, CALL_PHONE granted and CAMERA denied gives
     * false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static String getString(@StringRes int resId) {
        return getResourceString(resId, MyApplication.getContext());
    }

    public static void showNetworkUnavailable() {
        if (MyApplication.getContext() != null) {
            Utils.showToast(MyApplication.getContext(), "Network not available");
        }
    }

    public static boolean isValidEmail(final String email) {
        String pattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return Pattern.compile(pattern).matcher(email).matches();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void logAndToastResource(@StringRes int resourceId) {
        // Zero and negative ids are ignored, as are ids whose string resolves to empty.
        if (resourceId > 0) {
            String message = Utils.getString(resourceId);
            if (!TextUtils.isEmpty(message)) {
                logAndToast(message);
            }
        }

    }

    /**
     * Logs under the package name, then toasts, and does nothing for a null message or a null
     * application context.
     */
    public static void logAndToast(final String message) {
        if (message != null && MyApplication.getContext() != null) {
            Log.i(MyApplication.getContext().getPackageName(), message);
            Utils.showToast(MyApplication.getContext(), message);
        }
    }

    public static void dialPhone(String phone) {
        if (!TextUtils.isEmpty(phone) && MyApplication.getContext() != null) {
            String PERMISSIONS[] = {Manifest.permission.CALL_PHONE};
            // Without CALL_PHONE this only requests it with request code 1 and returns, so the
            // dialer opens only on a later call that finds the permission granted.
            if (!hasPermissions(MyApplication.getContext(), PERMISSIONS)) {
                ActivityCompat.requestPermissions((Activity) MyApplication.getContext(), PERMISSIONS, 1);
            } else {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phone));
                    // On large or extra-large screens the intent is pinned to the telecom package.
                    if (Utils.isTablet()) {
                        callIntent.setPackage("com.android.server.telecom");
                    }
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getContext().startActivity(callIntent);
                } catch (Exception ignore) {
                    Utils.logAndToast("Unable open Dial screen");
                }
            }
        }
    }

    /**
     * True when the screen size bucket is large or extra large, and false for normal and small
     * screens.
     */
    public static boolean isTablet() {
        boolean isTablet = ((MyApplication.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        boolean xlargeTablet = ((MyApplication.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

        return isTablet || xlargeTablet;
    }

    public static void openUrl(final String url) {
        launchWebActivity(url);
    }

    /**
     * Empty or null URLs are ignored, and the URL reaches WebActivity as the web_url_id_key extra;
     * openUrl simply forwards here.
     */
    public static void launchWebActivity(final String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent webReadIntent = new Intent(MyApplication.getContext(), WebActivity.class);
            webReadIntent.putExtra("web_url_id_key", url);
            MyApplication.getContext().startActivity(webReadIntent);
        }
    }

    /**
     * Count-down timer that writes the remaining time into textView as "Dd H:M:S".
     */
    static final class CountDownTextTimer extends CountDownTimer {
        int days;
        int hours;
        int minutes;
        int seconds;
        TextView textView;

        /**
         * Built with zero duration and zero interval, and onTick skips updating while textView is
         * null.
         */
        protected CountDownTextTimer() {
            super(0L, 0L);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            if (textView != null) {
                // Whole seconds are split into days, hours, minutes and seconds. For example,
                // 90061000 ms is 90061 s, and 1 day leaves 3661 s, giving 1 hour, 1 minute and 1
                // second, shown as "1d 1:1:1" with no zero padding.
                days = (int) (millisUntilFinished / 1000L / 86400L);
                hours = (int) ((millisUntilFinished / 1000L - days * 86400) / 3600L);
                minutes = (int) ((millisUntilFinished / 1000L - (days * 86400 + hours * 3600)) / 60L);
                seconds = (int) (millisUntilFinished / 1000L % 60L);

                textView.setText(days + "d " + hours + ":" + minutes + ":" + seconds);
            }
        }

        /**
         * Nothing happens at the end, so the last text set by onTick stays shown.
         */
        @Override
        public void onFinish() {
        }
    }
}
