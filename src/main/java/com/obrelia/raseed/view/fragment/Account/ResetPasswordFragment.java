/*
 * Keeps the continue button's activated state as the form's validity flag, recomputed by one text
 * watcher shared by both password fields. A click, throttled to one per second, either sends the
 * new password through the activity-scoped AccountViewModel or marks the fields with errors. Both
 * the success path and the back key end in the same pop to the login destination. The back
 * callback and the response observer are bound to the view's lifecycle, so neither outlives this
 * screen's view.
 */
package com.obrelia.raseed.view.fragment.Account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.OnBackPressedListener;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * After the phone is confirmed, takes the new password twice and sets it for the user in the
 * argument mUser; then goes back to login, as back does.
 */
public class ResetPasswordFragment extends Fragment implements OnBackPressedListener {

    TextInputLayout passwordTextInputLayout;
    TextInputEditText passwordInputEditText;
    TextInputLayout confirmPasswordTextInputLayout;
    TextInputEditText confirmPasswordInputEditText;
    /**
     * Its activated flag, not its enabled flag, carries validity, so the button stays tappable and
     * a tap on invalid input can show errors.
     */
    Button continueBtn;
    AccountViewModel accountViewModel;
    Utilities utilities;
    /**
     * Read from the arguments in onCreateView; only its user name is sent with the new password.
     */
    UserModel mUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        // Scoped to the activity rather than to this fragment, so the instance lives as long as
        // the activity.
        accountViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
        // Tied to this screen's view, so it answers back while the screen is shown.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        });
        initializeComponents(view);
        // Requires an arguments bundle; a missing bundle throws here, and a missing user fails
        // only later, when changePassword reads its name.
        mUser = (UserModel) getArguments().getSerializable(AppParameters.mUser);
        actions();
        return view;
    }

    private void initializeComponents(View view) {
        passwordTextInputLayout = view.findViewById(R.id.pass_input);
        passwordInputEditText = view.findViewById(R.id.password_et);
        confirmPasswordTextInputLayout = view.findViewById(R.id.confirm_pass_input);
        confirmPasswordInputEditText = view.findViewById(R.id.confirm_password_et);
        continueBtn = view.findViewById(R.id.continue_btn);
        utilities = new Utilities(getContext());
    }

    private void actions() {
        // One watcher serves both fields, so editing either one recomputes the match against the
        // other.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonActivate();
            }
        };
        passwordInputEditText.addTextChangedListener(watcher);
        confirmPasswordInputEditText.addTextChangedListener(watcher);
        // throttleFirst passes the first click and drops the rest within the next second, so a
        // double tap sends one request.
        RxView.clicks(continueBtn).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(ok -> {
            if (continueBtn.isActivated())
                changePassword();
            else
                findError();
        });
    }

    /**
     * Blank means empty after trim, but the comparison uses the untrimmed text, so "abc " and
     * "abc" do not match.
     */
    private void checkButtonActivate() {
        String password = passwordInputEditText.getText().toString();
        continueBtn.setActivated(!password.trim().isEmpty() && password.equals(confirmPasswordInputEditText.getText().toString()));
    }

    /**
     * Checks in order and stops at the first hit: a blank password, then a blank confirmation.
     * Only when both are filled is the failure a mismatch, which is marked on both layouts.
     */
    private void findError() {
        if (passwordInputEditText.getText().toString().trim().isEmpty()) {
            passwordTextInputLayout.setError(getString(R.string.required_field));
        } else if (confirmPasswordInputEditText.getText().toString().trim().isEmpty()) {
            confirmPasswordTextInputLayout.setError(getString(R.string.required_field));
        } else {
            passwordTextInputLayout.setError(getString(R.string.not_matched));
            confirmPasswordTextInputLayout.setError(getString(R.string.not_matched));
        }
    }

    private void changePassword() {
        utilities.showDialog();
        // The untrimmed password is sent. The observer is bound to the view lifecycle, so a reply
        // that arrives after the view is gone is not delivered.
        accountViewModel.forgetPassword(mUser.getUserName(), passwordInputEditText.getText().toString()).observe(getViewLifecycleOwner(), response -> {
            utilities.dismissDialog();
            // Boolean.TRUE.equals treats a null body like false, so only an explicit true counts
            // as success.
            if (Boolean.TRUE.equals(response.getBody())) {
                Toast.makeText(getContext(), getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
                onBackPressed();
            } else {
                Toast.makeText(getContext(), getString(R.string.password_not_changed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pops back to the login destination and keeps it on the stack (inclusive false), so login
        // is shown and every screen above it is removed.
        Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).popBackStack(R.id.LoginDestination, false);
    }
}
