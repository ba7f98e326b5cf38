/*
 * Shows one constituency's representative (photo, party logo, name, party, constituency and state)
 * and turns its social, website and contact fields into tappable icons. Callers must pass the
 * record through setConstituency before the view is created, because onViewCreated calls bindData,
 * which reads it once to fill the views, choose each icon's "link" or "no link" background and
 * attach click handlers. A link tap must pass three gates in turn before the URL is opened: a
 * network check, an availability check and a user-validity check. A contact tap (email, SMS or
 * call) either opens the single available contact directly or shows a dialog listing them all.
 * Link, website and call actions are reported to the server through SetStatusMapper, tagged with
 * the user id and, when known, the inherited location.
 */
package com.jalnorix.connect_mp.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.APIResponse.AbstractResponse;
import com.jalnorix.connect_mp.APIResponse.ConstituencyList;
import com.jalnorix.connect_mp.activities.SendMailActivity;
import com.jalnorix.connect_mp.activities.SendSMSActivity;
import com.jalnorix.connect_mp.activities.T_and_CActivity;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.callbacks.AbstractIBinder;
import com.jalnorix.connect_mp.callbacks.IntentObjectListener;
import com.jalnorix.connect_mp.mappers.SetStatusMapper;
import com.jalnorix.connect_mp.utils.SharedPreferenceUtils;
import com.jalnorix.connect_mp.utils.Utils;
import com.jalnorix.connect_mp.views.MyAutofitTextViewAL;
import com.jalnorix.connect_mp.views.MyTextViewAL;

import java.net.URLEncoder;

/**
 * Fragment that takes a ConstituencyList record from outside and has no loading of its own;
 * constituency stays null until setConstituency is called, and every handler that reads it assumes
 * bindData already ran with a non-null record.
 */
public class MPDetailsFragment extends CurrentLocationFragment {
    /**
     * Represents the type of dialog to be populated with items.
     */
    private interface DialogType {
        /**
         * Displays list of phone numbers
         */
        int CALL = 1;

        /**
         * Displays list of phone numbers (send SMS intent)
         */
        int SMS = 2;

        /**
         * Displays list of emails
         */
        int EMAIL = 3;
    }

    /**
     * Inflated in onCreateView and returned by getRootView; every findViewById in this class goes
     * through it, so it must be set before bindViews or bindData run.
     */
    private View rootView;
    private ImageView mpProfileImage, partyImage, whatsappIcon, emailIcon, smsIcon, callIcon;
    private MyTextViewAL partyNameView;
    private MyTextViewAL constituencyNameView;
    private MyTextViewAL stateNameView;
    private MyAutofitTextViewAL mpNameView;

    /**
     * Holds the most recently shown contact list dialog so that dismissDialog can close it from
     * item clicks, the close icon or the single-contact shortcut; it stays null until a dialog
     * with two or more entries has been shown.
     */
    private AlertDialog contactDialog;
    /**
     * Record shared by every handler, including the Messenger binders handed to the SMS and mail
     * screens, which read this field when they are queried rather than a copy.
     */
    private ConstituencyList constituency;

    /**
     * Shared handler for the seven link views registered in bindData; it dispatches on the view
     * id, so a view registered here with an id missing from the switch does nothing when tapped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // Guards against taps before setConstituency; with a null record the tap is ignored
            // without any message.
            if (constituency != null) {

                // The network check runs before the availability check, so an offline user sees
                // the connection error even for a field that is empty.
                if (!Utils.isNetworkAvailable()) {
                    showAlert("",
                            Utils.getString(R.string.network_connection_error_lbl), false);
                    return;
                }

                // Each social or website case follows the same order: show the "not available"
                // alert for an empty or "Not Applicable" value, otherwise require a valid user,
                // then report the tap with sendStatus and only then open the URL.
                switch (v.getId()) {
                    case R.id.instagram_iv:
                        if (isUnavailable(constituency.getInstagram())) {
                            showAlert("", R.string.data_not_available_lbl, false);
                        } else {
                            // When the user is not valid, checkUserValid has already started the
                            // terms screen and returns false, so neither the status report nor the
                            // URL open happens on this tap.
                            if (checkUserValid()) {
                                sendStatus("instagram", constituency.getInstagram());
                                Utils.openUrl(constituency.getInstagram());
                            }
                        }

                        break;

                    case R.id.youtube_iv:
                        if (isUnavailable(constituency.getYoutube())) {
                            showAlert("", R.string.data_not_available_lbl, false);
                        } else {
                            if (checkUserValid()) {
                                sendStatus("youtube", constituency.getYoutube());
                                Utils.openUrl(constituency.getYoutube());
                            }
                        }
                        break;

                    case R.id.facebook_iv:
                        if (isUnavailable(constituency.getFacebook())) {
                            showAlert("", R.string.data_not_available_lbl, false);
                        } else {
                            if (checkUserValid()) {
                                sendStatus("facebook", constituency.getFacebook());
                                Utils.openUrl(constituency.getFacebook());
                            }
                        }
                        break;
                    case R.id.official_bt:
                        if (isUnavailable(constituency.getWebsiteOfficial())) {
                            showAlert("", R.string.data_not_available_lbl, false);
                        } else {
                            if (checkUserValid()) {
                                sendStatus("website_official", constituency.getWebsiteOfficial());
                                Utils.openUrl(constituency.getWebsiteOfficial());
                            }
                        }
                        break;

                    case R.id.personal_bt:
                        if (isUnavailable(constituency.getWebsitePersonal())) {
                            showAlert("", R.string.data_not_available_lbl, false);
                        } else {
                            if (checkUserValid()) {
                                sendStatus("website_personal", constituency.getWebsitePersonal());
                                Utils.openUrl(constituency.getWebsitePersonal());
                            }

                        }
                        break;

                    case R.id.twitter_iv:
                        if (isUnavailable(constituency.getTwitter())) {
                            showAlert("", R.string.data_not_available_lbl, false);
                        } else {
                            if (checkUserValid()) {
                                sendStatus("twitter", constituency.getTwitter());
                                Utils.openUrl(constituency.getTwitter());
                            }

                        }
                        break;

                    // Unlike the other cases, the WhatsApp branch opens the chat with an empty
                    // message and does not call sendStatus.
                    case R.id.whatsup_iv:
                        if (isUnavailable(constituency.getWhatsapp())) {
                            showAlert("", R.string.data_not_available_lbl, false);
                        } else {
                            if (checkUserValid()) {
                                openWhatsApp(constituency.getWhatsapp(), "");
                            }

                        }
                        break;

                }
            }

        }
    };

    /**
     * Convenience overload that passes isNumberMobile as false, so a CALL item built through it
     * gets the landline icon; showContactDialog uses it for the two work phones.
     */
    private View createItemView(int dialogType, String value) {
        return createItemView(dialogType, false, value);
    }

    /**
     * Inflates one dialog row and sets its icon by dialog type and its label to value; the caller
     * attaches the click listener and adds the row to a parent, since this method does neither.
     */
    private View createItemView(int dialogType, boolean isNumberMobile, String value) {
        View itemView = inflateView(R.layout.dialod_single_item);

        ImageView itemImageView = (ImageView) itemView.findViewById(R.id.item_iv);

        // isNumberMobile only matters for CALL, where it picks the mobile or the phone icon; EMAIL
        // and SMS ignore it, and a type outside the three constants leaves whatever icon the
        // layout provides.
        switch (dialogType) {
            case DialogType.CALL:
                if (isNumberMobile) {
                    MyApplication.getInstance().loadImage(R.drawable.mobile_popup, itemImageView);
                } else {
                    MyApplication.getInstance().loadImage(R.drawable.phone_popup, itemImageView);
                }
                break;

            case DialogType.EMAIL:
                MyApplication.getInstance().loadImage(R.drawable.email_icon_popup, itemImageView);
                break;

            case DialogType.SMS:
                MyApplication.getInstance().loadImage(R.drawable.sms_popup, itemImageView);
                break;
        }

        ((MyAutofitTextViewAL) itemView.findViewById(R.id.item_name)).setText(value);

        return itemView;
    }

    /**
     * Sets a drawable resource as a view's background, loading it through the application context.
     */
    private void setViewBackground(View view, int drawableId){
        // View.setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
        // the older setBackgroundDrawable call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(ContextCompat.getDrawable(MyApplication.getContext(), drawableId));
        } else
            view.setBackground(ContextCompat.getDrawable(MyApplication.getContext(), drawableId));
    }

    /**
     * Gives a link view its "no link" drawable when isUnavailable reports the value as empty or
     * "Not Applicable", and the "link" drawable otherwise; the choice is made once, at bind time.
     */
    private void setBackgroundByAvailability(String link, View view, int resLink, int resNoLink) {
        if (isUnavailable(link)) {
            setViewBackground(view, resNoLink);
        } else
            setViewBackground(view, resLink);
    }

    /**
     * Opens a WhatsApp chat with number, prefilled with message; an empty number only shows a
     * toast, and nothing at all happens when no activity in the WhatsApp package can handle the
     * URL.
     */
    private void openWhatsApp(String number, String message) {

        if (TextUtils.isEmpty(number)) {
            Utils.showToastMessage("contact number not available.");
        } else {
            // Strips "+" and spaces before the fixed prefix is prepended; for example "+12 345"
            // becomes "12345" and then gets the prefix in front of it.
            number = "91" + number.replace("+", "").replaceAll(" ", "").replaceAll(" ", "");
            try {
                PackageManager packageManager = MyApplication.getContext().getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);

                // The message is URL-encoded as UTF-8 so spaces and symbols survive in the query
                // string; the encode call's checked exception is why this block sits inside the
                // try.
                String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(message, "UTF-8");
                i.setPackage("com.whatsapp");
                i.setData(Uri.parse(url));
                // resolveActivity returns null when the package restriction leaves no matching
                // activity, and in that case startActivity is skipped so no
                // ActivityNotFoundException is thrown.
                if (i.resolveActivity(packageManager) != null) {
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like setBackgroundByAvailability, except the caller decides availability; bindData passes
     * the result of bindContactClick for the email, SMS and call icons.
     */
    private void setBackgroundByState(boolean enabled, View view, int resLinks, int resNoLinks) {
        if (!enabled) {
            setViewBackground(view, resNoLinks);
        } else
            setViewBackground(view, resLinks);
    }

    /**
     * Looks up the views that bindData and its helpers fill; it must run after rootView is
     * inflated, which onCreateView guarantees by calling it right after the inflate.
     */
    private void bindViews() {
        mpProfileImage = (ImageView) getRootView().findViewById(R.id.mp_profile_iv);
        partyImage = (ImageView) getRootView().findViewById(R.id.party_image_iv);
        partyNameView = (MyTextViewAL) getRootView().findViewById(R.id.party_name_tv);
        constituencyNameView = (MyTextViewAL) getRootView().findViewById(R.id.constituncy_name_tv);
        stateNameView = (MyTextViewAL) getRootView().findViewById(R.id.state_name_tv);
        whatsappIcon = (ImageView) getRootView().findViewById(R.id.whatsup_iv);

        emailIcon = (ImageView) getRootView().findViewById(R.id.email_iv);
        smsIcon = (ImageView) getRootView().findViewById(R.id.sms_iv);
        callIcon = (ImageView) getRootView().findViewById(R.id.call_iv);
        mpNameView = (MyAutofitTextViewAL) getRootView().findViewById(R.id.mp_name_tv);

    }

    /**
     * Reads the "is_valid_user" preference, defaulting to false when it has never been written; on
     * false it launches the terms screen as a side effect and returns false, so callers only go on
     * with their action when it returns true.
     */
    private boolean checkUserValid() {
        boolean validUser = SharedPreferenceUtils.getBoolean("is_valid_user", false);
        if (!validUser) {
            startActivity(new Intent(MyApplication.getContext(), T_and_CActivity.class));
        }

        return validUser;
    }

    /**
     * Fills the header views and wires every button from constituency; with a null record it does
     * nothing, leaving the layout's defaults and no click handlers.
     */
    private void bindData() {

        if (constituency != null) {

            // The profile image is requested only when a file name is present; the name is
            // appended to a fixed base path and the default drawable is passed as the placeholder.
            if (!TextUtils.isEmpty(constituency.getImage())) {
                String imageUrl = "http://www.app-server.example/images/mp/" + constituency.getImage();
                MyApplication.getInstance().loadImage(R.drawable.mp_image_default, mpProfileImage, imageUrl);
            }

            if (!TextUtils.isEmpty(constituency.getPartyImage())) {
                String partyImageUrl = "http://www.app-server.example/images/mp/" + constituency.getPartyImage();
                MyApplication.getInstance().loadImage(R.drawable.party_default, partyImage, partyImageUrl);
            }


            // First and last name are joined with a single space into one autofit text view.
            mpNameView.setText(constituency.getFirstName() + " " + constituency.getLastName());
            partyNameView.setText(constituency.getPartyName());
            constituencyNameView.setText(constituency.getConstituencyName());
            stateNameView.setText(constituency.getState());

            // The seven link views share clickListener, which tells them apart by view id.
            getRootView().findViewById(R.id.official_bt).setOnClickListener(clickListener);
            getRootView().findViewById(R.id.personal_bt).setOnClickListener(clickListener);
            getRootView().findViewById(R.id.facebook_iv).setOnClickListener(clickListener);
            getRootView().findViewById(R.id.twitter_iv).setOnClickListener(clickListener);
            getRootView().findViewById(R.id.instagram_iv).setOnClickListener(clickListener);
            getRootView().findViewById(R.id.youtube_iv).setOnClickListener(clickListener);
            getRootView().findViewById(R.id.whatsup_iv).setOnClickListener(clickListener);

            // Backgrounds are chosen from the same isUnavailable test the click handler uses, so
            // an icon drawn as "no link" will show the "not available" alert when tapped.
            setBackgroundByAvailability(constituency.getWebsiteOfficial(), getRootView().findViewById(R.id.official_bt), R.drawable.official_link, R.drawable.official_no_link);
            setBackgroundByAvailability(constituency.getWebsitePersonal(), getRootView().findViewById(R.id.personal_bt), R.drawable.personal_link, R.drawable.personal_no_link);
            setBackgroundByAvailability(constituency.getFacebook(), getRootView().findViewById(R.id.facebook_iv), R.drawable.facebook_link, R.drawable.facebook_no_link);
            setBackgroundByAvailability(constituency.getTwitter(), getRootView().findViewById(R.id.twitter_iv), R.drawable.twitter_link, R.drawable.twitter_no_link);
            setBackgroundByAvailability(constituency.getInstagram(), getRootView().findViewById(R.id.instagram_iv), R.drawable.instagram_link, R.drawable.instagram_no_link);
            setBackgroundByAvailability(constituency.getYoutube(), getRootView().findViewById(R.id.youtube_iv), R.drawable.youtube_link, R.drawable.youtube_no_link);
            setBackgroundByAvailability(constituency.getWhatsapp(), getRootView().findViewById(R.id.whatsup_iv), R.drawable.whatsapp_link, R.drawable.whatsapp_no_link);


            // bindContactClick returns whether at least one address or number of that type is
            // non-empty, and that result chooses each contact icon's enabled or disabled
            // background.
            setBackgroundByState(bindContactClick(DialogType.EMAIL), emailIcon, R.drawable.email_link, R.drawable.email_no_link);
            setBackgroundByState(bindContactClick(DialogType.SMS), smsIcon, R.drawable.sms_link, R.drawable.sms_no_link);
            setBackgroundByState(bindContactClick(DialogType.CALL), callIcon, R.drawable.phone_link, R.drawable.phone_no_link);

            // Each contact icon re-checks availability on every tap, then user validity, and only
            // then calls showContactDialog; with nothing available the "not available" alert is
            // shown without the validity check.
            emailIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bindContactClick(DialogType.EMAIL)) {
                        if (checkUserValid()) {
                            showContactDialog(DialogType.EMAIL);
                        }
                    } else
                        showAlert("", R.string.data_not_available_lbl, false);
                }
            });
            smsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bindContactClick(DialogType.SMS)) {
                        if (checkUserValid()) {
                            showContactDialog(DialogType.SMS);
                        }
                    } else
                        showAlert("", R.string.data_not_available_lbl, false);
                }
            });
            callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bindContactClick(DialogType.CALL)) {
                        if (checkUserValid()) {
                            showContactDialog(DialogType.CALL);
                        }

                    } else
                        showAlert("", R.string.data_not_available_lbl, false);
                }
            });


        }

    }

    /**
     * Closes the last dialog stored in contactDialog, if any; a dismiss on a dialog that is
     * already gone is harmless, so item clicks may call this after the dialog has closed.
     */
    private void dismissDialog() {
        if (contactDialog != null)
            contactDialog.dismiss();
    }

    /**
     * Reports a link tap to the server under the statusOf tag, together with the link; it does
     * nothing when there is no record or when "user_id_key" is missing from preferences.
     */
    private void sendStatus(String statusOf, String connectLink) {
        if (constituency != null) {
            String citizenId = SharedPreferenceUtils.getString("user_id_key", null);

            if (citizenId != null) {
                String latitude = null;
                String longitude = null;

                // location comes from the parent fragment; while it is null both coordinates go to
                // the mapper as null rather than as zero.
                if (location != null) {
                    latitude = "" + location.getLatitude();
                    longitude = "" + location.getLongitude();
                }

                // The mapper receives longitude before latitude, matching the order of its
                // constructor parameters.
                SetStatusMapper setStatusMapper = new SetStatusMapper(statusOf, constituency.getMpId(), constituency.getId(), citizenId, longitude, latitude);
                setStatusMapper.setConnectLink(connectLink);
                // The result is only logged: no response and no error message logs the generic
                // invalid-response text, no response with a message logs that message, and a
                // response whose status code is not "1" (ignoring case) logs its status message.
                // Success and failure alike leave the UI unchanged.
                setStatusMapper.submit(new SetStatusMapper.SetStatusListener() {
                    @Override
                    public void onResult(AbstractResponse response, String errorMessage) {
                        if(response==null && TextUtils.isEmpty(errorMessage)){
                            Log.i(MyApplication.getContext().getClass().getName(), Utils.getString(R.string.invalid_service_response_lbl));
                        }else if(response==null && !TextUtils.isEmpty(errorMessage)){
                            Log.i(MyApplication.getContext().getClass().getName(), errorMessage);
                        }else if(response!=null && !response.getStatusCode().equalsIgnoreCase("1")){
                            Log.i(MyApplication.getContext().getClass().getName(), response.getStatusMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Treats null, the empty string and "Not Applicable" in any letter case as missing;
     * TextUtils.isEmpty covers null first, so equalsIgnoreCase is never called on null.
     */
    private boolean isUnavailable(String link) {
        return TextUtils.isEmpty(link) || link.equalsIgnoreCase("Not Applicable");
    }

    /**
     * Same reporting path as sendStatus, but with the fixed tag "call" and the dialed number set
     * as the connect phone instead of a link.
     */
    private void logCall(String connectPhone){
        if (constituency != null) {
            String citizenId = SharedPreferenceUtils.getString("user_id_key", null);

            if (citizenId != null) {
                String latitude = null;
                String longitude = null;

                if (location != null) {
                    latitude = "" + location.getLatitude();
                    longitude = "" + location.getLongitude();
                }

                // Each call is logged after Utils.dialPhone and dismissDialog have already run, so
                // a failed report never blocks the dial.
                SetStatusMapper setStatusMapper = new SetStatusMapper("call", constituency.getMpId(), constituency.getId(), citizenId, longitude, latitude);
                setStatusMapper.setConnectPhone(connectPhone);
                setStatusMapper.submit(new SetStatusMapper.SetStatusListener() {
                    @Override
                    public void onResult(AbstractResponse response, String errorMessage) {
                        if(response==null && TextUtils.isEmpty(errorMessage)){
                            Log.i(MyApplication.getContext().getClass().getName(), Utils.getString(R.string.invalid_service_response_lbl));
                        }else if(response==null && !TextUtils.isEmpty(errorMessage)){
                            Log.i(MyApplication.getContext().getClass().getName(), errorMessage);
                        }else if(response!=null && !response.getStatusCode().equalsIgnoreCase("1")){
                            Log.i(MyApplication.getContext().getClass().getName(), response.getStatusMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Collects the non-empty contacts of the given type into item rows in a list dialog. With
     * exactly one row it acts on that contact directly without showing the dialog; with none it
     * shows the "not available" alert; with two or more it shows the dialog. For example, an empty
     * personal email and a set work email give viewCount 1, so the mail screen opens at once.
     */
    private void showContactDialog(final int dialogType) {
        AlertDialog.Builder contactDialogBuilder = new AlertDialog.Builder(MyApplication.getContext());

        View dialogView = inflateView(R.layout.list_dialog_layout);

        LinearLayout parentGroup = (LinearLayout) dialogView.findViewById(R.id.child_views_linear);

        dialogView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // cantact ends up holding the last contact added, which is the one used when viewCount is
        // 1; viewCount counts the rows added to parentGroup.
        View child;
        int viewCount = 0;
        // hideDialog is set when the first field of a type is empty and cleared whenever a later
        // field is added, so it is true only when no row was added; for example, a type whose
        // fields are all empty ends with hideDialog true and viewCount 0.
        boolean hideDialog = false;
        String cantact = "";

        // The fields tried for each type, in order: EMAIL uses the personal then the work email;
        // SMS uses personal phone 1 then 2; CALL uses personal phones 1 and 2, then work phones 1
        // and 2.
        switch (dialogType) {
            case DialogType.EMAIL:
                if (!TextUtils.isEmpty(constituency.getPersonalEmail())) {
                    child = createItemView(dialogType, true, constituency.getPersonalEmail());
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openEmail(constituency.getPersonalEmail());
                            dismissDialog();
                        }
                    });
                    parentGroup.addView(child);
                    viewCount++;
                    cantact = constituency.getPersonalEmail();
                } else {
                    // Missing personal email marks the type as empty for now; a non-empty work
                    // email below clears the mark again.
                    hideDialog = true;
                }

                if (!TextUtils.isEmpty(constituency.getWorkEmail())) {
                    child = createItemView(dialogType, true, constituency.getWorkEmail());
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openEmail(constituency.getWorkEmail());
                            dismissDialog();
                        }
                    });
                    parentGroup.addView(child);
                    viewCount++;
                    cantact = constituency.getWorkEmail();
                    hideDialog = false;
                }

                // Reached with hideDialog true only when both emails are empty, which leaves
                // viewCount 0, so the alert is shown and the code below neither opens a contact
                // nor builds the dialog.
                if (hideDialog) {
                    showAlert("", R.string.data_not_available_lbl, false);
                }
                break;

            case DialogType.SMS:
                if (!TextUtils.isEmpty(constituency.getPersonalPhone1())) {
                    child = createItemView(dialogType, true, constituency.getPersonalPhone1());
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSms(constituency.getPersonalPhone1());
                            dismissDialog();
                        }
                    });
                    parentGroup.addView(child);
                    viewCount++;
                    cantact = constituency.getPersonalPhone1();
                } else
                    hideDialog = true;

                if (!TextUtils.isEmpty(constituency.getPersonalPhone2())) {
                    child = createItemView(dialogType, true, constituency.getPersonalPhone2());
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSms(constituency.getPersonalPhone2());
                            dismissDialog();
                        }
                    });
                    parentGroup.addView(child);
                    viewCount++;
                    cantact = constituency.getPersonalPhone2();
                    hideDialog = false;
                }

                if (hideDialog)
                    showAlert("", R.string.data_not_available_lbl, false);
                break;

            case DialogType.CALL:
                // Personal numbers use the three-argument overload with isNumberMobile true, so
                // they show the mobile icon; work numbers below use the landline icon.
                if (!TextUtils.isEmpty(constituency.getPersonalPhone1())) {
                    child = createItemView(dialogType, true, constituency.getPersonalPhone1());
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.dialPhone(constituency.getPersonalPhone1());
                            dismissDialog();
                            logCall(constituency.getPersonalPhone1());
                        }
                    });
                    parentGroup.addView(child);
                    viewCount++;
                    cantact = constituency.getPersonalPhone1();
                } else
                    hideDialog = true;

                if (!TextUtils.isEmpty(constituency.getPersonalPhone2())) {
                    child = createItemView(dialogType, true, constituency.getPersonalPhone2());
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.dialPhone(constituency.getPersonalPhone2());
                            dismissDialog();
                            logCall(constituency.getPersonalPhone2());
                        }
                    });
                    parentGroup.addView(child);
                    viewCount++;
                    cantact = constituency.getPersonalPhone2();
                    hideDialog = false;
                }

                if (!TextUtils.isEmpty(constituency.getWorkPhone1())) {
                    child = createItemView(dialogType, constituency.getWorkPhone1());
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.dialPhone(constituency.getWorkPhone1());
                            dismissDialog();
                            logCall(constituency.getWorkPhone1());
                        }
                    });
                    parentGroup.addView(child);
                    viewCount++;
                    cantact = constituency.getWorkPhone1();
                    hideDialog = false;
                }

                if (!TextUtils.isEmpty(constituency.getWorkPhone2())) {
                    child = createItemView(dialogType, constituency.getWorkPhone2());
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.dialPhone(constituency.getWorkPhone2());
                            dismissDialog();
                            logCall(constituency.getWorkPhone2());
                        }
                    });
                    parentGroup.addView(child);
                    viewCount++;
                    cantact = constituency.getWorkPhone2();
                    hideDialog = false;
                }

                if (hideDialog) {
                    showAlert("", R.string.data_not_available_lbl, false);
                }

                break;
            // A type outside the three constants adds no rows and sets hideDialog, so neither the
            // direct action nor the dialog follows.
            default:
                hideDialog = true;
                break;
        }
        // A single contact is opened directly instead of showing the dialog
        if (viewCount == 1) {
            switch (dialogType) {
                case DialogType.EMAIL:
                    openEmail(cantact);
                    dismissDialog();
                    break;
                case DialogType.SMS:
                    openSms(cantact);
                    dismissDialog();
                    break;
                case DialogType.CALL:
                    Utils.dialPhone(cantact);
                    dismissDialog();
                    logCall(cantact);
                    break;
            }
        } else if (!hideDialog) {
            // Reached only with two or more rows; the shown dialog is stored so that the close
            // icon and the row listeners can dismiss it.
            contactDialogBuilder.setView(dialogView);
            contactDialog = contactDialogBuilder.show();
        }


    }

    /**
     * Starts the SMS screen with the target number under the "phone_number_kay" extra and a
     * Messenger under "constituency_obj", whose binder hands back the current constituency when
     * its listener is asked for a result.
     */
    private void openSms(String phoneNumber) {
        Intent intent = new Intent(MyApplication.getContext(), SendSMSActivity.class);
        // A Messenger is Parcelable, so wrapping the binder in one lets the whole record reach the
        // next activity through the intent without the record itself being put into the Bundle.
        intent.putExtra("constituency_obj", new Messenger(new AbstractIBinder() {
            @Override
            protected IntentObjectListener getListener() {
                return new IntentObjectListener() {
                    @Override
                    public Object getResult() {
                        return constituency;
                    }
                };
            }
        }));
        // The receiving activity has to read the number with this exact key spelling.
        intent.putExtra("phone_number_kay", phoneNumber);
        MyApplication.getContext().startActivity(intent);

    }

    /**
     * Mail counterpart of openSms: the same "constituency_obj" Messenger plus the recipient
     * address under "email_id_key".
     */
    private void openEmail(String to) {
        Intent intent = new Intent(MyApplication.getContext(), SendMailActivity.class);
        intent.putExtra("constituency_obj", new Messenger(new AbstractIBinder() {
            @Override
            protected IntentObjectListener getListener() {
                return new IntentObjectListener() {
                    @Override
                    public Object getResult() {
                        return constituency;
                    }
                };
            }
        }));
        // The recipient is passed as one address; showContactDialog calls this with either the
        // personal or the work email.
        intent.putExtra("email_id_key", to);
        MyApplication.getContext().startActivity(intent);
    }

    /**
     * Returns whether any contact of the given dialog type is available.
     */
    private boolean bindContactClick(int dialogType) {
        // Answers whether at least one contact of the type is non-empty, checking the fields in
        // the same order showContactDialog uses and stopping at the first hit; the result feeds
        // both the icon backgrounds in bindData and the per-tap check in the icon listeners.
        boolean viewAvailable = true;
        // Only the last else of each case sets the result to false, so for example CALL returns
        // true as long as any one of its four phone numbers is non-empty.
        switch (dialogType) {
            case DialogType.EMAIL:
                if (!TextUtils.isEmpty(constituency.getPersonalEmail()))
                    createItemView(dialogType, true, constituency.getPersonalEmail()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openEmail(constituency.getPersonalEmail());
                            dismissDialog();
                        }
                    });
                else if (!TextUtils.isEmpty(constituency.getWorkEmail()))
                    createItemView(dialogType, true, constituency.getWorkEmail()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openEmail(constituency.getWorkEmail());
                            dismissDialog();
                        }
                    });
                else
                    viewAvailable = false;
                break;

            case DialogType.SMS:
                if (!TextUtils.isEmpty(constituency.getPersonalPhone1())) {
                    createItemView(dialogType, true, constituency.getPersonalPhone1()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSms(constituency.getPersonalPhone1());
                            dismissDialog();
                        }
                    });
                } else if (!TextUtils.isEmpty(constituency.getPersonalPhone2())) {
                    createItemView(dialogType, true, constituency.getPersonalPhone2()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSms(constituency.getPersonalPhone2());
                            dismissDialog();
                        }
                    });
                } else
                    viewAvailable = false;
                break;

            case DialogType.CALL:
                if (!TextUtils.isEmpty(constituency.getPersonalPhone1()))
                    createItemView(dialogType, true, constituency.getPersonalPhone1()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.dialPhone(constituency.getPersonalPhone1());
                            dismissDialog();
                            logCall(constituency.getPersonalPhone1());
                        }
                    });
                else if (!TextUtils.isEmpty(constituency.getPersonalPhone2()))
                    createItemView(dialogType, true, constituency.getPersonalPhone2()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.dialPhone(constituency.getPersonalPhone2());
                            dismissDialog();
                            logCall(constituency.getPersonalPhone2());
                        }
                    });
                else if (!TextUtils.isEmpty(constituency.getWorkPhone1()))
                    createItemView(dialogType, constituency.getWorkPhone1()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.dialPhone(constituency.getWorkPhone1());
                            dismissDialog();
                            logCall(constituency.getWorkPhone1());
                        }
                    });
                else if (!TextUtils.isEmpty(constituency.getWorkPhone2()))
                    createItemView(dialogType, constituency.getWorkPhone2()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.dialPhone(constituency.getWorkPhone2());
                            dismissDialog();
                            logCall(constituency.getWorkPhone2());
                        }
                    });
                else
                    viewAvailable = false;
                break;
            // An unknown type counts as unavailable, which gives its icon the disabled background
            // and the "not available" alert on tap.
            default:
                viewAvailable = false;
        }

        // true means at least one contact of the type exists, not that any dialog was shown.
        return viewAvailable;

    }

    /**
     * Inflates the layout without attaching it to container (the fragment machinery attaches it),
     * then looks up the views before returning, so they are ready by the time onViewCreated runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_mpdetails, container, false);
        bindViews();
        // setupLogoClick is declared outside this class; it runs after bindViews, once rootView is
        // set.
        setupLogoClick();
        return rootView;
    }

    /**
     * Data binding waits until the view hierarchy exists; a record set after this point is not
     * shown until the view is created again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindData reads constituency here, so setConstituency must be called before the
        // fragment's view is created.
        bindData();
    }

    /**
     * Only stores the record; it does not refresh views that are already bound, and the handlers
     * that later read the field will see the new value.
     */
    public void setConstituency(ConstituencyList constituency) {
        this.constituency = constituency;
    }

    /**
     * @return the rootView
     */
    @Override
    View getRootView() {
        // Overrides the parent's package-private accessor so shared code in the parent can reach
        // this fragment's layout; it returns null before onCreateView has run.
        return rootView;
    }
}
