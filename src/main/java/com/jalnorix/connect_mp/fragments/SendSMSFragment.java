/*
 * Lets the user write a text message to the MP of a given constituency. The phone number and
 * constituency come through the setters before the view is created. onCreateView wires the send
 * button, and onViewCreated shows the MP's name, hides the keyboard and checks the network.
 * Sending needs a non-empty message; it appends a fixed signature, reports the SMS to the server
 * through SetStatusMapper and passes the same text to Utils.sendSms.
 */
package com.jalnorix.connect_mp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.APIResponse.AbstractResponse;
import com.jalnorix.connect_mp.APIResponse.ConstituencyList;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.callbacks.ApiErrorDialogInterface;
import com.jalnorix.connect_mp.mappers.SetStatusMapper;
import com.jalnorix.connect_mp.utils.SharedPreferenceUtils;
import com.jalnorix.connect_mp.utils.Utils;
import com.jalnorix.connect_mp.views.MyAutofitTextViewAL;
import com.jalnorix.connect_mp.views.MyEditTextBlackCursorAL;

public class SendSMSFragment extends CurrentLocationFragment
{
    private View rootView;
    private String recipientPhone;
    private ConstituencyList constituency;

    private MyAutofitTextViewAL mpNameText;
    private MyEditTextBlackCursorAL messageEditText;
    private AppCompatButton sendButton;

    private void setupViews()
    {
        mpNameText = (MyAutofitTextViewAL) getRootView().findViewById(R.id.mp_name_tv);
        messageEditText = (MyEditTextBlackCursorAL)getRootView().findViewById(R.id.message_et);
        sendButton = (AppCompatButton)getRootView().findViewById(R.id.send_bt);

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String body = messageEditText.getText().toString();
                if (TextUtils.isEmpty(body))
                {
                    Utils.logAndToast("Please enter Message ");
                    return;
                }

                // For example, "Hello" becomes "Hello\nSent from mpConnect". The status report and
                // the SMS both carry this suffixed text.
                String fullMessage = body + "\nSent from mpConnect";

                // The report is submitted before Utils.sendSms without waiting for its result, so
                // a failed report does not block the message.
                sendSmsStatus(fullMessage);

                Utils.sendSms(recipientPhone, fullMessage);
            }
        });
    }

    private void showMPName()
    {
        if (constituency != null)
            mpNameText.setText(constituency.getFirstName() + " " + constituency.getLastName());
    }

    /**
     * Does nothing without a constituency or a user id stored under "user_id_key". The location is
     * sent as strings, or as nulls when none is known, with longitude passed before latitude.
     */
    private void sendSmsStatus(String message)
    {
        if (constituency != null)
        {
            String userId = SharedPreferenceUtils.getString("user_id_key", null);
            if (userId != null)
            {
                String lat = null;
                String lon = null;

                if (location != null)
                {
                    lat = location.getLatitude() + "";
                    lon = location.getLongitude() + "";
                }

                SetStatusMapper mapper = new SetStatusMapper("sms", constituency.getMpId(), constituency.getId(), userId, lon, lat);
                mapper.setConnectPhoneAndMessage(recipientPhone, message);

                mapper.submit(new SetStatusMapper.SetStatusListener()
                {
                    @Override
                    public void onResult(AbstractResponse response, String errorMessage)
                    {
                        // Only failures are logged: a generic string when there is neither a
                        // response nor a message, the error message when one is given, and the
                        // server's message for a status other than "1".
                        if ((response == null) && (TextUtils.isEmpty(errorMessage)))
                            Log.i(MyApplication.getContext().getClass().getName(), Utils.getString(R.string.invalid_service_response_lbl));
                        else if ((response == null) && (!TextUtils.isEmpty(errorMessage)))
                            Log.i(MyApplication.getContext().getClass().getName(), errorMessage);
                        else if ((response != null) && (!response.getStatusCode().equalsIgnoreCase("1")))
                            Log.i(MyApplication.getContext().getClass().getName(), response.getStatusMessage());
                    }
                });

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.send_sms_layout, container, false);

        setupLogoClick();

        setupViews();

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        showMPName();

        // The keyboard is hidden now and once more after 500 ms, catching a keyboard that appears
        // after the first call.
        hideKeyboard(view);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hideKeyboard(view);
            }
        }, 500);
        checkNetworkAvailable();
    }

    public void setRecipientPhone(String recipientPhone)
    {
        this.recipientPhone = recipientPhone;
    }

    public void setConstituency(ConstituencyList constituency)
    {
        this.constituency = constituency;
    }

    /**
     * The positive button calls this method again until the device is online. The negative button
     * finishes the Activity returned by MyApplication.getContext(), which must be an Activity
     * here.
     */
    protected void checkNetworkAvailable()
    {
        if (!Utils.isNetworkConnected(MyApplication.getContext()))
        {
            showAlert("Alert", "Network not available", new ApiErrorDialogInterface()
            {
                @Override
                public void onPositive()
                {
                    checkNetworkAvailable();
                }

                @Override
                public void onNegative()
                {
                    ((Activity)MyApplication.getContext()).finish();
                }
            });
        }
    }

    @Override
    View getRootView()
    {
        return rootView;
    }
}
