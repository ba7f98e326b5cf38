/*
 * Registration screen that collects an email and requires, in order, that it is non-empty, valid,
 * that the terms box is ticked and that the network is up. It then asks the server to add the
 * user. If the server reports the user as already verified, the id is saved at once. Otherwise a
 * dialog asks for a code, which is sent for verification, and the returned id is saved on success.
 * Saving writes a validity flag and the user id to shared preferences. Taps on the terms text go
 * to a listener the host sets with setTermsListener.
 */
package com.jalnorix.connect_mp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorix.connect_mp.APIResponse.AddUserAPI;
import com.jalnorix.connect_mp.APIResponse.OTPVerifyAPI;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.callbacks.ApiErrorDialogInterface;
import com.jalnorix.connect_mp.mappers.AddUserMapper;
import com.jalnorix.connect_mp.mappers.VerifyOTPMapper;
import com.jalnorix.connect_mp.utils.SharedPreferenceUtils;
import com.jalnorix.connect_mp.utils.Utils;
import com.jalnorix.connect_mp.views.MyButtonAL;
import com.jalnorix.connect_mp.views.MyCheckBoxAL;
import com.jalnorix.connect_mp.views.MyEditTextBlackCursorAL;
import com.jalnorix.connect_mp.views.MyTextViewAL;

public class T_and_CFragment extends AbstractFragment {

    private View rootView;
    private MyEditTextBlackCursorAL emailEditText;
    private MyCheckBoxAL agreeCheckBox;
    private MyButtonAL proceedButton;
    /**
     * Optional and set by the host through setTermsListener; it is null-checked before each use.
     */
    private TermsAndCondListener termsListener;

    /**
     * Builds the code-entry dialog and shows it. The server-issued id and the email are captured
     * for the submit handler, so they travel from addUser to verifyOtp without being stored in
     * fields.
     */
    private void showOtpDialog(final String id, final String email) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MyApplication.getContext());
        final View contentView = inflateView(R.layout.otp_dialog_layout);
        builder.setView(contentView);
        // show() both creates and displays the dialog. The returned reference is captured so that
        // the close button and the submit button can each dismiss it.
        final android.app.AlertDialog dialog = builder.show();
        View closeBtn = contentView.findViewById(R.id.close_iv);
        final MyEditTextBlackCursorAL otpEditText = (MyEditTextBlackCursorAL) contentView.findViewById(R.id.otp_et);
        MyTextViewAL titleTV = (MyTextViewAL) contentView.findViewById(R.id.otp_title_tv);
        // The entered email fills the placeholder in otp_title_lbl, so the title names the address
        // the user typed.
        String formatedString = String.format(getResources().getString(R.string.otp_title_lbl), email);
        titleTV.setText(formatedString);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        View submitBtn = contentView.findViewById(R.id.submit_bt);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otpString = otpEditText.getText().toString();
                // An empty code only shows a toast and leaves the dialog open, so the user can
                // type again.
                if (TextUtils.isEmpty(otpString)) {
                    Utils.logAndToastResource(R.string.please_enter_otp_lbl);
                } else {
                    // Verification only starts here; its result arrives later through
                    // VerifyOTPMapper's listener, after the dialog is already gone.
                    verifyOtp(id, otpString);
                    dialog.dismiss();

                }
            }
        });
    }

    /**
     * Must run after rootView is inflated, because every lookup goes through getRootView.
     */
    private void initViews() {
        // Initialize Views
        emailEditText = (MyEditTextBlackCursorAL) getRootView().findViewById(R.id.email_et);
        agreeCheckBox = (MyCheckBoxAL) getRootView().findViewById(R.id.agree_checkbox);
        proceedButton = (MyButtonAL) getRootView().findViewById(R.id.proceed_bt);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailAddress = emailEditText.getText().toString();
                // Checks stop at the first failure. An empty field reports a missing email rather
                // than an invalid one, and the checkbox is only checked once the email is valid.
                if (TextUtils.isEmpty(emailAddress)) {
                    Utils.logAndToastResource(R.string.please_enter_email_id_lbl);
                } else if (!Utils.isValidEmail(emailAddress)) {
                    Utils.logAndToastResource(R.string.please_enter_valid_email_id);
                } else if (!agreeCheckBox.isChecked()) {
                    Utils.logAndToastResource(R.string.please_agree_the_t_and_c_lbl);
                } else if (!Utils.isNetworkAvailable()) {
                    // Being offline is reported with an alert, not a toast like the other checks.
                    showAlert("", Utils.getString(R.string.network_connection_error_lbl), false);
                } else {
                    addUser(emailAddress);
                }
            }
        });

        // Terms of conditions
        getRootView().findViewById(R.id.terms_and_cond_txt_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a host calls setTermsListener.
                if(termsListener != null) {
                    termsListener.onTermsClicked();
                }
            }
        });
    }

    /**
     * The inherited checkResponse decides success from the response and the error message. The id
     * is read from the response only when checkResponse reports success.
     */
    private void verifyOtp(String id, String otpString) {
        VerifyOTPMapper otpMapper = new VerifyOTPMapper(id, otpString);
        otpMapper.submit(new VerifyOTPMapper.VerifyOTPListener() {
            @Override
            public void onResult(OTPVerifyAPI otpVerifyAPI, String errorMessage) {
                boolean isVerified = checkResponse(otpVerifyAPI, errorMessage, true, false);
                if (isVerified) {
                    String userId = otpVerifyAPI.getId();
                    saveUserId(userId);
                    showAlert("", R.string.success_message_otp_verify_lbl, true);
                }
            }
        });
    }

    /**
     * A verified flag equal to "1", ignoring case, means an existing verified user: the id is
     * saved and no code is asked for. Any other value, including null or a null response, falls
     * through to checkResponse. For example, a flag of "0" with a valid response opens the code
     * dialog with the server's id.
     */
    private void addUser(final String emailString) {
        AddUserMapper userMapper = new AddUserMapper(emailString);
        userMapper.fetch(new AddUserMapper.AddUserAPIListener() {
            @Override
            public void onResult(AddUserAPI addUserAPI, String errorMessage) {
                if(addUserAPI != null && addUserAPI.getIsVerifiedUser() != null
                        && addUserAPI.getIsVerifiedUser().equalsIgnoreCase("1")) {
                    String userId = addUserAPI.getId();
                    saveUserId(userId);
                    showAlert("", R.string.exist_user_lbl, true);
                } else {
                    boolean isValid = checkResponse(addUserAPI, errorMessage, true, false);
                    if (isValid) {
                        showOtpDialog(addUserAPI.getId(), emailString);
                    }
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before initViews so that getRootView returns a view for its lookups.
        rootView = inflater.inflate(R.layout.t_and_c_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    View getRootView() {
        return rootView;
    }

    /**
     * Implemented by the host to react when the terms text is tapped.
     */
    public interface TermsAndCondListener {
        void onTermsClicked();
    }

    public void setTermsListener(TermsAndCondListener listener) {
        termsListener = listener;
    }

    /**
     * Both success paths, the already-verified branch in addUser and a passed verification in
     * verifyOtp, call this before showing their success alert.
     */
    public void saveUserId(String id){
        SharedPreferenceUtils.putBoolean("is_valid_user", true);
        SharedPreferenceUtils.putString("user_id_key", id);
    }

    /**
     * When offline, shows an alert whose positive button runs this check again and whose negative
     * button finishes the application context, cast to an Activity. When online it does nothing.
     */
    protected void setupLogoClick() {
        if (!Utils.isNetworkConnected(MyApplication.getContext())) {
            showAlert("Alert", "Network not available", new ApiErrorDialogInterface() {

                @Override
                public void onNegative() {
                    Activity activity = (Activity) MyApplication.getContext();
                    activity.finish();
                }

                @Override
                public void onPositive() {
                    setupLogoClick();
                }
            });
        }
    }
}
