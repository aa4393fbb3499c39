/*
 * Runs a two-tab login and registration screen, plus a password-restore page, inside a
 * ViewFlipper. It checks input locally before handing it to RequestMaker and reports results
 * through dialogs or OnLoggedInListener. Both tabs share the same email, password and remember_me
 * widgets. checkLoginTab and checkRegisterTab therefore save each tab's values in textStates under
 * keys suffixed with the loginTab flag, and restore the other tab's values. A user returned by
 * UserUtils pre-fills the login tab and sets hashedPassword, which passwordTextWatcher clears on
 * any password edit. setChecked and setText detach this fragment's listeners around programmatic
 * changes so these are not treated as user edits.
 */
package com.peldelin.u1835438p2213847.LoginForm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.peldelin.u1835438p2213847.R;
import com.peldelin.u1835438p2213847.tools.Tools;
import com.peldelin.u1835438p2213847.xmlconfiguration.LoginForm;

import java.util.HashMap;
import java.util.Map;

public class FragmentLoginForm extends Fragment implements TextWatcher, View.OnClickListener, View.OnKeyListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Child indexes of flipper: the form page is child 0 and the restore-password page is child 1.
	 * clickEnter and handledBack compare getDisplayedChild against these values.
	 */
	private static final int LOGIN_FORM = 0;
	private static final int RESTORE_PASSWORD = 1;

	/**
	 * Only registration rejects passwords shorter than this; the login tab does not check length.
	 */
	private static final int MINIMUM_PASSWORD_LENGTH = 6;

	private ViewFlipper flipper;
	private ToggleButton register_tab;
	private ToggleButton login_tab;

	private View name_layout;
	private EditText name;
	private ImageView name_error;
	private EditText email;
	private ImageView email_error;
	private EditText password;
	private ImageView password_error;
	private View confirm_password_layout;
	private EditText confirm_password;
	private ImageView confirm_password_error;
	private ToggleButton remember_me;
	private TextView button;

	/**
	 * Deserialized from the CONFIG_LOGIN_FORM argument in onCreate; its endpoint is passed to
	 * every RequestMaker call.
	 */
	private LoginForm loginForm;

	private OnLoggedInListener onLoggedInListener;

	// Login data
	private String userId;

	/**
	 * Read from the DEVICE_ID argument and sent with login, register and restore requests.
	 */
	private String deviceId;

	// Style
	private float density;
	private int colorTabWhite;
	private int colorTabGrey;

	private ProgressDialog progressDialog;

	/**
	 * Per-tab snapshots of field values. The key is the view's resource entry name, then "_", then
	 * loginTab at save time, e.g. "email_true" for the login tab's email. Toggle states are stored
	 * as "true" or "false".
	 */
	private Map<String, String> textStates;
	/**
	 * True while the login tab is active. The check methods only swap field contents when this
	 * flag differs from the requested tab.
	 */
	private boolean loginTab;
	/**
	 * Set when the user toggles remember_me on the login tab. checkLoginTab then reapplies the
	 * saved toggle state after setSavedUser has forced it on.
	 */
	private boolean remember_meChangedManually;

	private TextView forgot_my_password;

	private ImageView restore_password_close;
	private TextView restore_password;
	private EditText restore_password_email;
	private ImageView restore_password_email_error;

	/**
	 * True while the password field stands for the saved user's stored password rather than typed
	 * text. clickButton then sends the stored value and passes this flag to RequestMaker.login.
	 */
	private boolean hashedPassword;

	/**
	 * Walks the view tree recursively and gives every non-EditText view, including containers, a
	 * touch listener that hides the keyboard. Returning false leaves the touch to normal handling,
	 * and setOnTouchListener replaces any earlier touch listener on those views.
	 */
	private void addKeyboardHider(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				addKeyboardHider(innerView);
			}
		}
	}

	/**
	 * Checks the login tab and, only when coming from the register tab, swaps the field contents.
	 * Order matters: saveValue and restoreValue build keys from loginTab, so register values are
	 * saved under "_false" keys before the flag flips, and login values are read from "_true" keys
	 * after it.
	 */
	private void checkLoginTab() {
		setChecked(login_tab, true);
		login_tab.setTextColor(colorTabWhite);
		setChecked(register_tab, false);
		register_tab.setTextColor(colorTabGrey);
		if (!loginTab) {
			// Save Register Texts
			saveValue(name);
			saveValue(confirm_password);
			saveValue(email);
			saveValue(password);
			saveValue(remember_me);
			loginTab = true;
			// Restore Login Texts
			restoreValue(email);
			restoreValue(password);
			restoreValue(remember_me);
			name_layout.setVisibility(View.GONE);
			confirm_password_layout.setVisibility(View.GONE);
			forgot_my_password.setVisibility(View.VISIBLE);
			// Converts 10 dp to pixels for the fields' horizontal padding; e.g. density 2.0 gives
			// 20 px.
			int padding = (int) (10 * density);
			email.setBackgroundResource(R.drawable.fragment_login_form_edittext_background_top);
			email.setPadding(padding, 0, padding, 0);
			email_error.setVisibility(View.INVISIBLE);
			// Focus is posted so it runs after the current UI event finishes, following the
			// visibility changes made here.
			email.post(new Runnable() {
				@Override
				public void run() {
					email.requestFocus();
				}
			});
			password.setBackgroundResource(R.drawable.fragment_login_form_edittext_background_bot);
			password.setPadding(padding, 0, padding, 0);
			password_error.setVisibility(View.INVISIBLE);
			button.setText(R.string.fragment_login_form_login);
			// Check if user exists and set email and password fields accordingly
			setSavedUser();
			// setSavedUser forces remember_me on. A manual choice made earlier on the login tab
			// wins, because the toggle state saved for this tab is restored again.
			if (remember_meChangedManually) {
				restoreValue(remember_me);
			}
			// A saved user's password field shows a fixed mask instead of the stored value.
			// passwordTextWatcher is detached around this setText so the mask does not clear
			// hashedPassword.
			if (hashedPassword) {
				this.password.removeTextChangedListener(passwordTextWatcher);
				setText(password, "**********");
				this.password.addTextChangedListener(passwordTextWatcher);
			}
		}
	}

	/**
	 * Mirrors checkLoginTab: saves login values under "_true" keys, flips loginTab to false,
	 * restores the "_false" values and shows the name and confirm fields. On first entry nothing
	 * is stored for the register tab, so every field is cleared and remember_me is unchecked.
	 */
	private void checkRegisterTab() {
		setChecked(register_tab, true);
		register_tab.setTextColor(colorTabWhite);
		setChecked(login_tab, false);
		login_tab.setTextColor(colorTabGrey);
		if (loginTab) {
			// Save Login Texts
			saveValue(email);
			saveValue(password);
			saveValue(remember_me);
			loginTab = false;
			// Restore Register Texts
			restoreValue(name);
			restoreValue(confirm_password);
			restoreValue(email);
			restoreValue(password);
			restoreValue(remember_me);
			name_layout.setVisibility(View.VISIBLE);
			name_error.setVisibility(View.INVISIBLE);
			name.post(new Runnable() {
				@Override
				public void run() {
					name.requestFocus();
				}
			});
			confirm_password_layout.setVisibility(View.VISIBLE);
			confirm_password_error.setVisibility(View.INVISIBLE);
			forgot_my_password.setVisibility(View.INVISIBLE);
			int padding = (int) (10 * density);
			// On the register tab email and password use the standalone background, while the
			// login tab uses top and bottom variants for its stacked pair.
			email.setBackgroundResource(R.drawable.fragment_login_form_edittext_background);
			email.setPadding(padding, 0, padding, 0);
			email_error.setVisibility(View.INVISIBLE);
			password.setBackgroundResource(R.drawable.fragment_login_form_edittext_background);
			password.setPadding(padding, 0, padding, 0);
			password_error.setVisibility(View.INVISIBLE);
			button.setText(R.string.fragment_login_form_register);
		}
	}

	/**
	 * Checks the active tab's fields and sends a login or register request. With no network it
	 * only shows the dialog from isInternetConnected. Invalid input only shows error icons;
	 * tapping an icon opens its explanation through onClick and setError.
	 */
	private void clickButton() {
		if (isInternetConnected()) {
			if (loginTab) {
				String email = this.email.getText().toString();
				String password = this.password.getText().toString();
				// When the field shows the masked saved password, the stored password from
				// UserUtils is sent instead of the mask text.
				if (hashedPassword && UserUtils.getUser(getActivity()) != null) {
					password = UserUtils.getUser(getActivity()).getPassword();
				}
				boolean filled = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password);
				// For one fixed userId the email-format check is skipped, and only non-empty
				// fields are required.
				boolean validEmail = "186589".equals(userId) || isValidEmail(email);
				if (filled && validEmail) {
					showProgressBar();
					RequestMaker.login(loginForm.getEndpoint(), email, password, hashedPassword, deviceId, isLoginRememberMe(), new RequestMaker.ResponseListener() {
						@Override
						public void response(final String email, final String password, final RequestMaker.Response response, boolean saveUser) {
							hideProgressBar();
							// Only status "200" counts as success; any other status shows the
							// generic login-failed dialog.
							if ("200".equals(response.getStatus())) {
								if (saveUser) {
									UserUtils.saveUser(getActivity(), email, password);
								}
								onLoggedInListener.onLoggedIn();
							} else {
								// Login failed
								String message = getString(R.string.fragment_login_form_login_failed_message);
								String positiveButtonText = getString(R.string.ok);
								showDialog(message, positiveButtonText, null);
							}
						}
					});
				} else {
					// The password icon is marked only when the password itself is empty. An empty
					// email is handled by the validEmail branch, because isValidEmail rejects
					// empty text.
					if (!filled && TextUtils.isEmpty(password)) {
						this.password_error.setVisibility(View.VISIBLE);
						this.password_error.setOnClickListener(this);
					}
					if (!validEmail) {
						this.email_error.setVisibility(View.VISIBLE);
						this.email_error.setOnClickListener(this);
					}
				}
			} else {
				final String name = this.name.getText().toString();
				final String email = this.email.getText().toString();
				final String password = this.password.getText().toString();
				String confirmPassword = this.confirm_password.getText().toString();
				boolean filled = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword);
				boolean validEmail = isValidEmail(email);
				// Length counts UTF-16 chars; e.g. "abc12" (5) fails and "abc123" (6) passes.
				boolean validPassword = password.length() >= MINIMUM_PASSWORD_LENGTH;
				boolean confirmed = password.equals(confirmPassword);
				if (filled && validEmail && confirmed && validPassword) {
					showProgressBar();
					// Registration runs on a new thread. Its UI work goes through hideProgressBar
					// and showDialog, which post to the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								RequestMaker.register(loginForm.getEndpoint(), name, email, password, deviceId, isRegisterRememberMe(),
										new RequestMaker.ResponseListener() {
											@Override
											public void response(final String email, final String password, final RequestMaker.Response response,
													boolean saveUser) {
												hideProgressBar();
												if ("200".equals(response.getStatus())) {
													if (saveUser) {
														UserUtils.saveUser(getActivity(), email, password);
													}
													String message = null;
													// The message is chosen from two response flags:
													// both set, owner approval only, or email
													// verification only. When neither is set, the user
													// counts as logged in at once, with no dialog.
													if (response.isOwnerApproval() && response.isEmailVerification()) {
														message = getString(R.string.fragment_login_form_registration_complete_message_manual);
													} else if (response.isOwnerApproval()) {
														message = getString(R.string.fragment_login_form_registration_complete_message_manual_no_email);
													} else if (response.isEmailVerification()) {
														message = getString(R.string.fragment_login_form_registration_complete_message_auto);
													}
													if (message == null) {
														if (saveUser) {
															UserUtils.saveUser(getActivity(), email, password);
														}
														onLoggedInListener.onLoggedIn();
													} else {
														String positiveButtonText = getString(R.string.ok);
														showDialog(message, positiveButtonText, null);
													}
												} else {
													// Registration failed
													String message = getString(R.string.fragment_login_form_registration_failed_message);
													String positiveButtonText = getString(R.string.ok);
													showDialog(message, positiveButtonText, null);
												}
											}
										});
							} catch (Throwable e) {
								// Any Throwable from the request dismisses the progress dialog and
								// reports a failed registration instead of propagating out of the
								// thread.
								e.printStackTrace();
								hideProgressBar();
								showDialog(getString(R.string.fragment_login_form_registration_failed_message), getString(R.string.ok), null);
							}
						}
					}).start();
				} else {
					// Error icons: name only when empty, and email when malformed or empty.
					// Confirm_password is marked only when the password is long enough but
					// differs, so a short password shows just the password icon.
					if (!filled && TextUtils.isEmpty(name)) {
						this.name_error.setVisibility(View.VISIBLE);
						this.name_error.setOnClickListener(this);
					}
					if (!validEmail) {
						this.email_error.setVisibility(View.VISIBLE);
						this.email_error.setOnClickListener(this);
					}
					if (!validPassword) {
						this.password_error.setVisibility(View.VISIBLE);
						this.password_error.setOnClickListener(this);
					} else if (!confirmed) {
						this.confirm_password_error.setVisibility(View.VISIBLE);
						this.confirm_password_error.setOnClickListener(this);
					}
				}
			}
		}
	}

	/**
	 * On Enter, moves focus to the next field: name, email, password, confirm_password on the
	 * register tab, or email, password on the login tab. On the last field it hides the keyboard
	 * instead.
	 */
	private void clickEnter() {
		if (loginTab) {
			if (email.isFocused()) {
				password.post(new Runnable() {
					@Override
					public void run() {
						password.requestFocus();
					}
				});
			} else if (password.isFocused()) {
				hideSoftKeyboard();
			}
		} else {
			if (flipper.getDisplayedChild() != RESTORE_PASSWORD) {
				if (name.isFocused()) {
					email.post(new Runnable() {
						@Override
						public void run() {
							email.requestFocus();
						}
					});
				} else if (email.isFocused()) {
					password.post(new Runnable() {
						@Override
						public void run() {
							password.requestFocus();
						}
					});
				} else if (password.isFocused()) {
					confirm_password.post(new Runnable() {
						@Override
						public void run() {
							confirm_password.requestFocus();
						}
					});
				} else if (confirm_password.isFocused()) {
					hideSoftKeyboard();
				}
			} else {
				// On the restore page only its email field reacts to Enter, by hiding the
				// keyboard.
				if (restore_password_email.isFocused()) {
					hideSoftKeyboard();
				}
			}
		}
	}

	private UserUtils.User getSavedUser() {
		return UserUtils.getUser(getActivity());
	}

	/**
	 * Posted to the UI thread so it works from the registration worker thread or a request
	 * callback. The null check covers calls made before any progress dialog was shown.
	 */
	private void hideProgressBar() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}

	private void hideSoftKeyboard() {
		// Needs the window token of the focused view; with nothing focused, the hide call is
		// skipped.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	private boolean isInternetConnected() {
		// Treats -1 from Tools.checkNetwork as no connection and shows the dialog itself, so
		// callers simply do nothing on false.
		boolean isInternetConnected = Tools.checkNetwork(getActivity()) != -1;
		if (!isInternetConnected) {
			showDialog(getString(R.string.need_internet_connection), getString(R.string.ok), null);
		}
		return isInternetConnected;
	}

	private boolean isLoginRememberMe() {
		// remember_me is shared by both tabs, so each tab's flag is true only while that tab is
		// active.
		return remember_me.isChecked() && loginTab;
	}

	private boolean isRegisterRememberMe() {
		return remember_me.isChecked() && !loginTab;
	}

	private boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Sends a restore request for the restore page's email. The callback shows the completion
	 * message and removes the saved user without looking at the response status. Confirming the
	 * dialog returns to the login form.
	 */
	private void restorePassword() {
		if (isInternetConnected()) {
			String email = restore_password_email.getText().toString();
			if (isValidEmail(email)) {
				showProgressBar();
				RequestMaker.restorePassword(loginForm.getEndpoint(), email, deviceId, new RequestMaker.ResponseListener() {
					@Override
					public void response(String email, String password, RequestMaker.Response response, boolean saveUser) {
						hideProgressBar();
						String message = getString(R.string.fragment_login_form_restore_password_complete_message);
						String positiveButtonText = getString(R.string.ok);
						UserUtils.removeUser(getActivity());
						showDialog(message, positiveButtonText, new OnDialogButtonClickListener() {
							@Override
							public void onPositiveClick() {
								showLoginForm();
							}
						});
					}
				});
			} else {
				restore_password_email_error.setVisibility(View.VISIBLE);
				restore_password_email_error.setOnClickListener(this);
			}
		}
	}

	private void restoreValue(EditText editText) {
		// Reads the value stored under this view's entry name and the current loginTab. A missing
		// or empty entry clears the field, so values from the other tab do not carry over.
		String value = textStates.get(getResources().getResourceEntryName(editText.getId()) + "_" + loginTab);
		if (!TextUtils.isEmpty(value)) {
			setText(editText, value);
		} else {
			setText(editText, "");
		}
	}

	private void restoreValue(ToggleButton toggleButton) {
		// A missing entry leaves the toggle unchecked; Boolean.valueOf yields true only for
		// "true", ignoring case.
		String value = textStates.get(getResources().getResourceEntryName(toggleButton.getId()) + "_" + loginTab);
		if (!TextUtils.isEmpty(value)) {
			setChecked(toggleButton, Boolean.valueOf(value));
		} else {
			setChecked(toggleButton, false);
		}
	}

	private void saveValue(EditText editText) {
		// The key uses loginTab as it is at the call, so callers must save before flipping the
		// flag.
		textStates.put(getResources().getResourceEntryName(editText.getId()) + "_" + loginTab, editText.getText().toString());
	}

	private void saveValue(ToggleButton toggleButton) {
		textStates.put(getResources().getResourceEntryName(toggleButton.getId()) + "_" + loginTab, String.valueOf(toggleButton.isChecked()));
	}

	/**
	 * Allows to turn on / off the toggle button without triggering {@link CompoundButton.OnCheckedChangeListener}
	 */
	private void setChecked(ToggleButton toggleButton, boolean checked) {
		toggleButton.setOnCheckedChangeListener(null);
		toggleButton.setChecked(checked);
		toggleButton.setOnCheckedChangeListener(this);
	}

	/**
	 * Maps the tapped error icon to its explanation. The email and restore-email icons share one
	 * message, and an id outside the list shows an empty message.
	 */
	private void setError(int viewId) {
		String message = "";
		String positiveButtonText = getString(R.string.ok);
		if (viewId == R.id.name_error) {
			message = getString(R.string.fragment_login_form_error_name);
		} else if (viewId == R.id.email_error) {
			message = getString(R.string.fragment_login_form_error_email);
		} else if (viewId == R.id.password_error) {
			message = getString(R.string.fragment_login_form_error_password);
		} else if (viewId == R.id.confirm_password_error) {
			message = getString(R.string.fragment_login_form_error_confirm_password);
		} else if (viewId == R.id.restore_password_email_error) {
			message = getString(R.string.fragment_login_form_error_email);
		}
		showDialog(message, positiveButtonText, null);
	}

	/**
	 * Fills the login fields from the stored user and turns remember_me on. hashedPassword is set
	 * last because passwordTextWatcher stays attached during setText and clears the flag when the
	 * password text changes.
	 */
	private void setSavedUser() {
		UserUtils.User user = UserUtils.getUser(getActivity());
		if (user != null) {
			setText(email, user.getEmail());
			setText(password, user.getPassword());
			setChecked(remember_me, true);
			hashedPassword = true;
		}
	}

	private void setText(EditText editText, String text) {
		// Detaches only this fragment's TextWatcher, so onTextChanged does not clear error icons
		// or delete the saved user; passwordTextWatcher still fires.
		editText.removeTextChangedListener(this);
		editText.setText(text);
		editText.addTextChangedListener(this);
	}

	/**
	 * Builds a non-cancelable info dialog on the UI thread; with a null listener, the positive
	 * button just dismisses it.
	 */
	private void showDialog(final String message, final String positiveButtonText, final OnDialogButtonClickListener onDialogButtonClickListener) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(message);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setCancelable(false);
				builder.setPositiveButton(positiveButtonText, onDialogButtonClickListener != null ? new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDialogButtonClickListener.onPositiveClick();
					}
				} : null);
				builder.create().show();
			}
		});
	}

	/**
	 * Slides back from the restore page and selects the login tab. checkLoginTab leaves the fields
	 * alone when the login tab was already active.
	 */
	private void showLoginForm() {
		flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
		flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
		checkLoginTab();
		flipper.setDisplayedChild(LOGIN_FORM);
	}

	/**
	 * Created on the UI thread and stored so hideProgressBar can dismiss it. setCancelable(false)
	 * keeps back presses from closing it while a request runs.
	 */
	private void showProgressBar() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.load), true);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}

	private void showRestorePassword() {
		// Clears the restore email and its error icon each time the page opens; setText keeps the
		// clearing from going through onTextChanged.
		restore_password_email_error.setVisibility(View.INVISIBLE);
		setText(restore_password_email, "");
		flipper.setInAnimation(getActivity(), R.anim.slide_in_left);
		flipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
		flipper.setDisplayedChild(RESTORE_PASSWORD);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Returns true and goes back to the login form only when the restore page is showing; other
	 * back presses are left to the caller.
	 */
	public boolean handledBack() {
		boolean handled = flipper.getDisplayedChild() == RESTORE_PASSWORD;
		if (handled) {
			showLoginForm();
		}
		return handled;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Fires only for user taps, because programmatic changes go through setChecked. Tapping an
		// already checked tab unchecks it, and the matching check method checks it again.
		int id = buttonView.getId();
		if (id == R.id.login_tab) {
			checkLoginTab();
		} else if (id == R.id.register_tab) {
			checkRegisterTab();
		} else if (id == R.id.remember_me) {
			// Only login-tab taps are recorded, so checkLoginTab keeps them over the forced "on"
			// state from a saved user.
			if (loginTab) {
				remember_meChangedManually = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button) {
			clickButton();
		} else if (id == R.id.forgot_my_password) {
			showRestorePassword();
		} else if (id == R.id.restore_password_close) {
			showLoginForm();
		} else if (id == R.id.restore_password) {
			restorePassword();
		} else if (id == R.id.name_error || id == R.id.email_error || id == R.id.password_error || id == R.id.confirm_password_error || id == R.id.restore_password_email_error) {
			setError(v.getId());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		colorTabWhite = getResources().getColor(android.R.color.white);
		colorTabGrey = getResources().getColor(R.color.fragment_login_form_tab_grey);
		// Reads CONFIG_LOGIN_FORM, USER_ID and DEVICE_ID, so the fragment must be created with an
		// arguments bundle holding them.
		loginForm = (LoginForm) getArguments().getSerializable("CONFIG_LOGIN_FORM");
		userId = getArguments().getString("USER_ID");
		deviceId = getArguments().getString("DEVICE_ID");
		density = getResources().getDisplayMetrics().density;
		textStates = new HashMap<String, String>();
		// Starts on the login tab, so the first checkRegisterTab in onCreateView sees a change and
		// lays out the register fields.
		loginTab = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login_form, container, false);
		flipper = (ViewFlipper) view.findViewById(R.id.flipper);
		register_tab = (ToggleButton) view.findViewById(R.id.register_tab);
		register_tab.setOnCheckedChangeListener(this);
		login_tab = (ToggleButton) view.findViewById(R.id.login_tab);
		login_tab.setOnCheckedChangeListener(this);
		name_layout = view.findViewById(R.id.name_layout);
		name = (EditText) view.findViewById(R.id.name);
		name_error = (ImageView) view.findViewById(R.id.name_error);
		name.setOnKeyListener(this);
		name.addTextChangedListener(this);
		email = (EditText) view.findViewById(R.id.email);
		email_error = (ImageView) view.findViewById(R.id.email_error);
		email.setOnKeyListener(this);
		email.addTextChangedListener(this);
		password = (EditText) view.findViewById(R.id.password);
		password_error = (ImageView) view.findViewById(R.id.password_error);
		password.setOnKeyListener(this);
		password.addTextChangedListener(this);
		// The password field carries two watchers. This fragment's handles error icons and
		// saved-user reset; passwordTextWatcher clears hashedPassword.
		password.addTextChangedListener(passwordTextWatcher);
		confirm_password_layout = view.findViewById(R.id.confirm_password_layout);
		confirm_password = (EditText) view.findViewById(R.id.confirm_password);
		confirm_password_error = (ImageView) view.findViewById(R.id.confirm_password_error);
		confirm_password.setOnKeyListener(this);
		confirm_password.addTextChangedListener(this);
		remember_me = (ToggleButton) view.findViewById(R.id.remember_me);
		remember_me.setOnCheckedChangeListener(this);
		button = (TextView) view.findViewById(R.id.button);
		button.setOnClickListener(this);
		forgot_my_password = (TextView) view.findViewById(R.id.forgot_my_password);
		forgot_my_password.setOnClickListener(this);
		restore_password_close = (ImageView) view.findViewById(R.id.restore_password_close);
		restore_password_close.setOnClickListener(this);
		restore_password = (TextView) view.findViewById(R.id.restore_password);
		restore_password.setOnClickListener(this);
		restore_password_email = (EditText) view.findViewById(R.id.restore_password_email);
		restore_password_email_error = (ImageView) view.findViewById(R.id.restore_password_email_error);
		restore_password_email.setOnKeyListener(this);
		restore_password_email.addTextChangedListener(this);
		// Setting initial state
		if (getSavedUser() == null) {
			// With no saved user, the screen opens on the register tab.
			checkRegisterTab();
		} else {
			// loginTab is set false first so checkLoginTab sees a tab change and runs its full
			// setup, including setSavedUser.
			loginTab = false;
			checkLoginTab();
		}
		// Runs after all views are looked up, so every non-text view in the inflated tree hides
		// the keyboard on touch.
		addKeyboardHider(view);
		return view;
	}

	@Override
	public void onDestroy() {
		// Unless remember_me is checked at destruction, the saved user is removed, so an unchecked
		// toggle on either tab forgets the stored login.
		if (!remember_me.isChecked()) {
			UserUtils.removeUser(getActivity());
		}
		super.onDestroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Consumes only Enter key-down events; key-up events and other keys return false for
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				clickEnter();
				return true;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Works out which field changed from focus. Typing clears that field's error icon. On the
		// login tab, editing email or password also deletes the saved user and unchecks
		// remember_me, since the stored credentials no longer match the fields.
		if (name.isFocused()) {
			name_error.setVisibility(View.INVISIBLE);
		} else if (email.isFocused()) {
			email_error.setVisibility(View.INVISIBLE);
			if (loginTab) {
				// Resets saved data on text change
				UserUtils.removeUser(getActivity());
				setChecked(remember_me, false);
			}
		} else if (password.isFocused()) {
			password_error.setVisibility(View.INVISIBLE);
			if (loginTab) {
				// Resets saved data on text change
				UserUtils.removeUser(getActivity());
				setChecked(remember_me, false);
			}
		} else if (confirm_password.isFocused()) {
			confirm_password_error.setVisibility(View.INVISIBLE);
		} else if (restore_password_email.isFocused()) {
			restore_password_email_error.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Must be set before a successful login, or a registration needing no confirmation, because
	 * those paths call the listener directly.
	 */
	public void setOnLoggedInListener(OnLoggedInListener onLoggedInListener) {
		this.onLoggedInListener = onLoggedInListener;
	}

	/**
	 * Callback for the positive button of showDialog; restorePassword is the only caller that
	 * passes one.
	 */
	private interface OnDialogButtonClickListener {
		void onPositiveClick();
	}

	public interface OnLoggedInListener {
		void onLoggedIn();
	}

	/**
	 * Any change to the password text, including typing over the mask, means the field no longer
	 * stands for the stored password.
	 */
	private TextWatcher passwordTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			hashedPassword = false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
