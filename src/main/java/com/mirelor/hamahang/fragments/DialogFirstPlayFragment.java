/*
 * Dialog that shows a message from its arguments and one button whose action depends on msgType.
 * Types 1 and 3 open RegisterActivationPayment, and any other type only closes the dialog. The
 * caller must supply an arguments bundle with msg and msgType. onResume logs a Firebase event
 * named after the class.
 */
package com.mirelor.hamahang.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.activity.RegisterActivationPayment;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.utils.Functions;

public class DialogFirstPlayFragment extends DialogFragment  {
	private TextView messageTV;
	private String firstPlayMsg;
	private Button btn;
	private DialogFirstPlayFragment instance=this;
	TextView headerbackgroundTV;
	Server server;
	int  messageType;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.dialogfirstplay, container);
		GoogleAnalytics googleAnalytics=new GoogleAnalytics(getContext());
		googleAnalytics.updateAnalytics(getClass().getName());
		TypedValue typedValue = new TypedValue();

		// getArguments() must be non-null here, so a dialog created without arguments fails at
		// this line.
		boolean isSyncMessage= getArguments().getBoolean("isSyncMessage");

		messageTV=view.findViewById(R.id.messageTV);
		String message=getArguments().getString("msg");
		messageType=getArguments().getInt("msgType");

		btn=view.findViewById(R.id.continueBtn);
		headerbackgroundTV=view.findViewById(R.id.headerbackgroundTV);
		messageTV.setText(message);

		// Type 1 labels the button as buy and type 3 as renew. Other types keep the label from the
		// layout.
		if(messageType==1){
			btn.setText(getString(R.string.buy));
		}else if(messageType==3){
			btn.setText(getString(R.string.renew));
		}

		// The no-title feature is requested inside onCreateView, before the dialog window builds
		// its decor.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCancelable(true);

		Functions.overrideFonts(getContext(),view);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBFunUserProfile pro=new DBFunUserProfile();
				if(messageType==1||messageType==3){
					// A stored profile with neither an email nor a phone number is sent on with
					// the entrance and trial flags. Otherwise only the setting flag is sent.
					if(pro.getUserData().getEmail()==null&&pro.getUserData().getPhoneNumber()==null){
						// The dialog is dismissed before the next activity starts, on both
						// branches.
						instance.dismiss();
						Intent intent=new Intent(getActivity(), RegisterActivationPayment.class);
						intent.putExtra("fromEntranceActivity",true);
						intent.putExtra("isTrialUser",true);
						startActivity(intent);
					}else {
						instance.dismiss();
						Intent intent = new Intent(getActivity(), RegisterActivationPayment.class);
						intent.putExtra("fromSettingActivity", true);
						startActivity(intent);
					}
				}else if (messageType==2){
					instance.dismiss();
				}else {
					instance.dismiss();
				}


			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Functions functions=new Functions(getActivity());
		functions.logEventFirebase(getClass().getSimpleName());

	}

}
