/*
 * Shows a dialog where the user picks one group of matched authenticators and returns the choice
 * to the caller in the selectedIndex extra. onCreate decodes the JSON list of groups and the list
 * of titles from the intent. It then builds one row per group, showing an icon, title and
 * description for each authenticator, and adds a header to the dialog list. onResume shows the
 * dialog. Picking a row, cancelling or stopping the activity each set a result and finish it.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;
import com.skplanet.fido.uaf.tidclient.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tid.weldano.ssolib.R;

public class AuthenticatorSelectorActivity extends Activity {

    public static final String TAG = ClassTag.getTag(AuthenticatorSelectorActivity.class);
    /**
     * Built in onCreate and reused across resume and pause; onResume calls show() without a null
     * check, so onCreate must have run first.
     */
    AlertDialog dialog;
    /**
     * Replaced in onCreate by the intent's list before the adapter is built; its size sets how
     * many rows the dialog has.
     */
    private ArrayList<String> authenticatorTitles = new ArrayList<String>();
    /**
     * Kept so the anonymous listeners can call setResult and finish on this activity.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate()");

        setContentView(R.layout.fido_combo_activity_authenticator_selector);

        Intent callingIntent = this.getIntent();
        // A JSON array of arrays, where each inner array is one group of authenticators shown
        // together as a single selectable row.
        String groupedAuthenticatorInfosJson = callingIntent
                .getStringExtra("matchedAuthenticatorInfos");

        // The anonymous TypeToken subclass keeps the nested generic type, which Gson needs to
        // build AuthenticatorInfo objects instead of plain maps.
        Type authenticatorInfoTypeList = new TypeToken<ArrayList<ArrayList<AuthenticatorInfo>>>() {
        }.getType();
        final List<ArrayList<AuthenticatorInfo>> authenticatorInfoGroups = new Gson()
                .fromJson(groupedAuthenticatorInfosJson, authenticatorInfoTypeList);

        authenticatorTitles = callingIntent.getStringArrayListExtra("authenticatorTitles");
        String UAFIntentType= callingIntent.getStringExtra("UAFIntentType");


        // The title strings only set the row count, because getView never reads them and instead
        // draws the group at the same position. The titles and groups extras therefore need the
        // same length and order, or get(position) runs past the end.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.fido_combo_authenticator_selector_list, authenticatorTitles) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // convertView is ignored, so every row is inflated and filled again each time the
                // list draws it.
                LayoutInflater inflater = getLayoutInflater();
                LinearLayout parentDialogLayout = (LinearLayout) inflater.inflate(
                        R.layout.fido_combo_authenticator_parent_selector_list, parent, false);

                // With no groups every row is returned empty; otherwise position is used directly
                // as a group index.
                if(authenticatorInfoGroups.size() >0){
                    ArrayList<AuthenticatorInfo> authenticatorInfos = authenticatorInfoGroups.get(position);
                    for(AuthenticatorInfo aInfo : authenticatorInfos){
                        View childDialogLayout = inflater.inflate(R.layout.fido_combo_authenticator_selector_list, parentDialogLayout, false);
                        ImageView iconView = (ImageView) childDialogLayout
                                .findViewById(R.id.fido_combo_authenticator_icon);
                        if (aInfo.getIcon() != null) {
                            String encodedImgStr = aInfo.getIcon();
                            try {
                                // skip the 22-character data URI prefix before the Base64 payload
                                encodedImgStr = encodedImgStr.substring(22);
                                // A string shorter than 22 characters, or bad Base64, throws into
                                // the catch, which falls back to the platform info icon.
                                byte[] decodeByte = Base64.decode(encodedImgStr.getBytes("UTF-8"), Base64.DEFAULT);
                                Bitmap iconBitmap = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
                                iconView.setImageBitmap(iconBitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                iconView.setImageResource(android.R.drawable.ic_menu_info_details);
                            }
                        } else {
                            // Authenticators without an icon get the same info icon used when
                            // decoding fails.
                            iconView.setImageResource(android.R.drawable.ic_menu_info_details);
                        }
                        TextView titleView = (TextView) childDialogLayout
                                .findViewById(R.id.fido_combo_authenticator_title);
                        titleView.setText(aInfo.getTitle());

                        TextView desc = childDialogLayout
                                .findViewById(R.id.authenticator_desc);
                        desc.setText(aInfo.getDescription());
                        parentDialogLayout.addView(childDialogLayout);
                    }
                }
                return parentDialogLayout;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.fido_combo_authenticator_selector_dialog_title);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // position 0 is the list header, so shift the index down by one
                Intent resultIntent = new Intent();
                // For example, tapping the first group arrives as which 1 and is sent back as
                // selectedIndex 0.
                resultIntent.putExtra("selectedIndex", which - 1);
                ((Activity) context).setResult(Activity.RESULT_OK, resultIntent);
                ((Activity) context).finish();
            }
        });

        dialog = builder.create();
        // Touches outside the dialog no longer close it, but back still cancels it and reaches the
        // cancel listener below.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                // report that no authenticator was selected
                Intent resultIntent = new Intent();
                // The result code stays RESULT_OK even though nothing was chosen, so callers must
                // test for -1 rather than rely on the result code.
                resultIntent.putExtra("selectedIndex", -1);
                ((Activity) context).setResult(Activity.RESULT_OK, resultIntent);
                ((Activity) context).finish();
            }
        });

        // The header is added before the dialog is first shown, and that is what shifts every row
        // position up by one, which the click handler undoes.
        ListView list = dialog.getListView();
        list.setDividerHeight(4);
        View authenticatorSelectorHeader = getLayoutInflater().inflate(R.layout.fido_combo_authenticator_selector_header, list, false);
        list.addHeaderView(authenticatorSelectorHeader);
        list.setHeaderDividersEnabled(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume()");
        // Shows the same dialog again each time the activity resumes after onPause hid it.
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause()");

        if (dialog != null) {
            // hide() keeps the dialog intact so onResume can show it again; dismissing it is left
            // to onStop.
            dialog.hide();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop()");

        if (dialog != null) {
            dialog.dismiss();
        }
        // when stopped, return -1 as the selected index
        Intent resultIntent = new Intent();
        resultIntent.putExtra("selectedIndex",	-1);
        // Unlike the cancel listener, this path reports RESULT_CANCELED, so -1 can arrive under
        // either result code.
        this.setResult(Activity.RESULT_CANCELED, resultIntent);

        // Stopping always ends the activity, so leaving the screen counts as making no selection.
        finish();
    }
}
