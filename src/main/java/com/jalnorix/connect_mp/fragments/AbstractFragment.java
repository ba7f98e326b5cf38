/*
 * Base class for the app's fragments. It wires shared click handlers once the view exists and
 * offers alert, confirmation, loading and keyboard helpers. Dialogs, inflation and finishing all
 * use MyApplication.getContext(), which must hold the current Activity, because dialogs need an
 * Activity window and several paths cast that Context. onViewCreated attaches the three external
 * link images and the title logo; the logo is looked up through getRootView, so subclasses must
 * return their inflated root by then. checkResponse turns a service reply into either true or a
 * user-visible alert or toast.
 */
package com.jalnorix.connect_mp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.jalnorix.connect_mp.APIResponse.AbstractResponse;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.activities.AboutActivity;
import com.jalnorix.connect_mp.activities.AbstractActivity;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.callbacks.ApiErrorDialogInterface;
import com.jalnorix.connect_mp.utils.Utils;

/**
 * Base fragment with shared dialog, loading and keyboard helpers
 */

public abstract class AbstractFragment extends Fragment {


    // root view of the fragment
    abstract View getRootView();

    // private loading progress
    private ProgressDialog progressDialog;
    /**
     * Fetched on the first hideKeyboard call and reused after that.
     */
    private InputMethodManager inputMethodManager;

    private void setUrlOnClick(View view, final String url) {
        // A layout that lacks a given image gives a null view, which is skipped.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openUrl(url);
                }
            });
        }
    }

    protected void setupLogoClick() {
        // Runs from onViewCreated, so getRootView must already return the inflated view. A layout
        // without title_logo_iv leaves the logo untouched.
        ImageView mpConnectIv = ((ImageView) getRootView().findViewById(R.id.title_logo_iv));
        if (mpConnectIv != null) {
            mpConnectIv.setVisibility(View.VISIBLE);
            mpConnectIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMpConnectClick(view);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Link images are found in the view passed in, while setupLogoClick searches getRootView.
        setupExternalLinks(view);
        setupLogoClick();
    }

    protected void showAlert(String title, int originalMessage, final ApiErrorDialogInterface listener) {
        // Resolves the string resource and shows an OK/Cancel dialog that reports to the listener.
        showAlert(title, Utils.getString(originalMessage), listener);
    }

    /**
     * show an alert dialog
     */
    public void showAlert(String title, int message, final boolean finishActivity) {
        showAlertWithIntent(title, Utils.getString(message), finishActivity, null);
    }

    protected void showAlert(String title, String message, final ApiErrorDialogInterface listener) {
        // The Cancel label is non-null, so this overload always shows both buttons.
        showConfirmDialog(title, message, Utils.getString(R.string.ok_label), Utils.getString(R.string.cancel_label), listener);
    }

    protected void showConfirmDialog(String title, String msg, String positiveBtnText, String negativeBtnText,
                                     final ApiErrorDialogInterface listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getContext());
        // A null or empty title becomes an empty title.
        builder.setTitle(TextUtils.isEmpty(title) ? "" : title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With a null listener the button still closes the dialog, but no callback runs.
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });

        // Passing a null negativeBtnText gives a dialog with only the positive button.
        if (negativeBtnText != null) {
            builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (listener != null) {
                        listener.onNegative();
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * show an alert dialog
     */
    public void showAlert(String title, String message, final boolean finishActivity) {
        showAlertWithIntent(title, message, finishActivity, null);
    }

    /**
     * show an alert dialog with an intent
     */
    protected void showAlertWithIntent(String title, String message, final boolean finishActivity,
                                       final Intent intent) {
        // initialize the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getContext());
        // set the title
        builder.setTitle(title == null || TextUtils.isEmpty(title) ? "" : title);
        // set the message
        builder.setMessage(message);
        // set cancellation as false
        builder.setCancelable(false);
        // positive button click listener
        builder.setPositiveButton(Utils.getString(R.string.ok_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // dismiss the dialog
                        dialogInterface.dismiss();

                        // check for intent to startactivity
                        if (intent != null) {
                            // The intent is started before finishing, and finishActivity closes
                            // whichever Activity MyApplication.getContext() holds when the button
                            // is pressed.
                            startActivity(intent);
                        }

                        // check to finish the class
                        if (finishActivity) {
                            ((Activity) MyApplication.getContext()).finish();
                        }

                    }
                });

        // show the dialog
        builder.show();
    }

    /**
     * Function to check for the response from the service
     *
     * @return true when the response is present with status code "1"
     */
    protected boolean checkResponse(AbstractResponse response,
                                    String message, boolean showDialog, boolean finish) {
        // Four cases are checked in order. A null response with no message shows the generic
        // invalid-response text. A null response with a message shows that message. A response
        // whose status code is not "1" (ignoring case) shows its status message. Otherwise the
        // method returns true. For example, status "0" with showDialog false toasts
        // getStatusMessage() and returns false. finish only has an effect when showDialog is true.
        boolean flag = false;
        if (response == null && TextUtils.isEmpty(message)) {

            if (showDialog) {
                showAlert("Alert",
                        Utils.getString(R.string.invalid_service_response_lbl), finish);
            } else {
                Utils.showToastResource(R.string.invalid_service_response_lbl);
            }
        } else if (response == null && !TextUtils.isEmpty(message)) {
            if (showDialog) {
                showAlert("Alert", message, finish);
            } else {
                Utils.showToastMessage(message);
            }
        } else if (response != null
                && !response.getStatusCode().equalsIgnoreCase("1")) {
            if (showDialog) {
                showAlert("Alert", response.getStatusMessage(), finish);
            } else {
                Utils.showToastMessage(response.getStatusMessage());
            }
        } else {
            // Reached only by a non-null response with status "1"; message is ignored in this
            // case.
            flag = true;
        }
        return flag;
    }

    /**
     * show loading dialog
     */
    protected void showLoading() {
        // Closes any earlier dialog first, so the field tracks only the one on screen.
        hideLoading();
        progressDialog = new ProgressDialog(MyApplication.getContext());
        if (progressDialog != null) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    protected void hideLoading() {
        // Has no effect when no dialog is tracked, so repeated calls do nothing more.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void hideKeyboard(View view) {
        if (view != null) {

            // Looked up once from the MyApplication context and cached.
            if (inputMethodManager == null)
                inputMethodManager = (InputMethodManager) MyApplication
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);

            // Skips the call when no input method is active. Flag 0 hides the keyboard even if the
            // user opened it explicitly.
            if(inputMethodManager != null && inputMethodManager.isActive() && view != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        view.getWindowToken(), 0);
            }
        }
    }

    protected View inflateView(int layoutRes) {
        // Requires the stored Context to be an AbstractActivity. With no parent, the root
        // element's layout_ attributes are dropped, and the caller must attach the returned view.
        return ((AbstractActivity) MyApplication.getContext())
                .getLayoutInflater().inflate(layoutRes, null,
                        false);
    }

    public void setupExternalLinks(View view) {
        if(view != null) {

            View firstLinkIv = view.findViewById(R.id.stashdeal_iv);
            // Each image opens its fixed address through Utils.openUrl when tapped.
            setUrlOnClick(firstLinkIv, "https://www.shop.example/");

            View secondLinkIv = view.findViewById(R.id.xcater_iv);
            setUrlOnClick(secondLinkIv, "http://www.food.example/home");

            View thirdLinkIv = view.findViewById(R.id.us_inpact_iv);
            setUrlOnClick(thirdLinkIv, "https://www.community.example/public/");

        }
    }

    public void onMpConnectClick(View view) {
        // Also serves as the title logo's click handler, set in setupLogoClick.
        startActivity(new Intent(MyApplication.getContext(), AboutActivity.class));
    }
}
