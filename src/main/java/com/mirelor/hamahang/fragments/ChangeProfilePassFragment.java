/*
 * Lets the user change their password. The send button first checks the three fields locally, then
 * passes the current and new password to Server.changePassword and reports the reply with toasts.
 * A progress bar shows while the request runs. On success the host activity is finished. Touching
 * the layout hides the soft keyboard, and onResume reapplies the app fonts.
 */
package com.mirelor.hamahang.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;

public class ChangeProfilePassFragment extends Fragment {
	Server server;
	String currentPass, newPass, confirmNewPass;
	SharedPreference sharedPreference;
	Button sendBtn;
	ProgressBar progressBar;
	EditText currentPassET, newPassET, confirmNewPassET;
	RelativeLayout mainLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.change_pass_profile, container,false);
		initviews(view);
		server = Server.getInstance(getActivity());
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPass = newPassET.getText().toString();
				confirmNewPass = confirmNewPassET.getText().toString();
				currentPass = currentPassET.getText().toString();
				// Checks run in order and stop at the first failure: empty current password, empty
				// new password, new password under 6 characters, then a confirmation mismatch. For
				// example, a 5-character new password gets the minimum_password toast even if the
				// confirmation also differs.
				if (currentPass.length() == 0) {
					Toast.makeText(getActivity(), getString(R.string.enterCurrentPassword),Toast.LENGTH_LONG).show();
				}else if (newPass.length() == 0) {
					if(newPass.length() == 0 ){
						Toast.makeText(getActivity(), getString(R.string.enterCurrentandnewPassword),Toast.LENGTH_LONG).show();
					}else if (newPass.length() == 0) {
						Toast.makeText(getActivity(), getString(R.string.enterNewPass),Toast.LENGTH_SHORT).show();
					}
				}else if (newPass.length() < 6 ){
					Toast.makeText(getActivity(), getString(R.string.minimum_password),Toast.LENGTH_SHORT).show();
				}else if (!confirmNewPass.equals(newPass)) {
					Toast.makeText(getActivity(), getString(R.string.notsimilarPasswords),Toast.LENGTH_SHORT).show();
				}else {
					sharedPreference = new SharedPreference();
					// The bar is hidden again as the first step of the callback, whatever the
					// reply.
					progressBar.setVisibility(View.VISIBLE);
					server.changePassword(currentPass, newPass, new FutureCallback<OperationResult>() {
						@Override
						public void onCompleted(Exception e, OperationResult result) {
							progressBar.setVisibility(View.GONE);
							try {
								FragmentActivity activity = getActivity();
								// The reply can arrive after the user has left, and the toasts and
								// finish need an attached fragment and a live activity.
								if(ChangeProfilePassFragment.this.isAdded() && activity != null) {
									if (OperationResult.isOk(result, e)) {
										if (result.getStatus().getMessage() != null) {
											Toast.makeText(getActivity(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
										}
										// Success closes the whole host activity, not just this
										// fragment.
										getActivity().finish();
									} else if (e == null && result != null && result.getStatus() != null && !result.getStatus().isSuccess()) {
										//invalid request
										if (result.getStatus().getMessage() != null) {
											Toast.makeText(getActivity().getApplicationContext(), result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(getActivity(), getResources().getString(R.string.network_load_error), Toast.LENGTH_SHORT).show();
									}
								}
							}catch (Exception e1){}
						}
					});
				}
			}
		});
		return view;
	}

	private void initviews(View view) {

		progressBar = view.findViewById(R.id.progressBar);
		newPassET = view.findViewById(R.id.newpassET);
		confirmNewPassET = view.findViewById(R.id.confirmnewpassET);
		currentPassET = view.findViewById(R.id.currentpassET);
		// Sets the activity title as part of view setup.
		getActivity().setTitle(R.string.change_pass);
		mainLayout=view.findViewById(R.id.mainLayout);
		sendBtn = view.findViewById(R.id.SendBtn);
		mainLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only while an input method is accepting text.
				if(imm.isAcceptingText()) {
					hideKeyboard(v);
				}
				// Returning false leaves the touch unconsumed, so child views still receive it.
				return false;
			}
		});
	}

	@Override
	public void onResume() {

		super.onResume();
		// Runs on every resume, so fonts are reapplied each time the screen comes back into view.
		StringUtils.overrideFonts(mainLayout);
	}

	/* hide keyboard */
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs the window token of the touched view. The flag 0 asks for no extra hide
		// options.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
