/*
 * Runs a phone-first account screen. The user types a phone number, and the continue button asks
 * the view model about it: a true answer reveals a registration section, a false one reveals a
 * password section for login. The visibility of passwordLayout and registrationLayout is the state
 * that checkButtonActivate, findError, the continue handler and onBackPressed all branch on, and
 * any edit to the phone collapses both sections. A successful login saves the token, reports the
 * device and replaces the activity with MainActivity, while registration and forgotten-password
 * taps navigate to the code confirmation destination. Firebase phone-verification callbacks are
 * built in init and also stored in static fields on Utilities.
 */
package com.obrelia.raseed.view.fragment.Account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.BusinessOwnerModel;
import com.obrelia.raseed.model.Entities.PhoneComponentsModel;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.OnBackPressedListener;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.MainActivity;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Screen controller for login and registration. View fields are filled by initializeComponent,
 * which must run before any listener or visibility call touches them.
 */
public class LoginFragment extends Fragment implements OnBackPressedListener {

    //start firebase
    private String TAG = "firbase";
    /**
     * Obtained in init and used by startPhoneNumberVerification, resendVerificationCode and
     * signInWithPhoneAuthCredential.
     */
    private FirebaseAuth mAuth;
    /**
     * Null until onCodeSent stores the id. sendCodeDialog forwards it under
     * AppParameters.mPinCode.
     */
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    /**
     * Built once in init and shared by startPhoneNumberVerification and resendVerificationCode, so
     * both report to the same onCodeSent and onVerificationFailed handlers.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    //end firebase

    LinearLayout yesLayout;
    LinearLayout noLinearLayout;
    TextView dialoMsgTv;
    /**
     * Exit-confirmation dialog, replaced by a new instance each time exitApp runs.
     */
    Dialog dialog;
    /**
     * Code-result dialog, rebuilt on every sendCodeDialog call together with sendCodeTV and
     * sendCodeBtn.
     */
    Dialog codeDialog;

    TextView sendCodeTV;
    Button sendCodeBtn;


    /**
     * Obtained with the activity as scope, so fragments in the same activity get the same
     * AccountViewModel instance.
     */
    AccountViewModel accountViewModel;

    Button continueBtn;
    TextInputLayout nameInputLayout;
    TextInputEditText nameInputEditText;

    TextInputLayout emailInputLayout;
    TextInputEditText emailInputEditText;

    TextInputLayout phoneTextInputLayout;
    TextInputEditText phoneTextInputEditText;

    TextInputEditText passwordRegInputEditText;
    TextInputLayout passwordRegInputLayout;

    /**
     * Password field of the login section. Its error is shown on passwordTextInputLayout.
     */
    TextInputEditText passwordInputEditText;

    TextInputEditText confirmPasswordInputEditText;
    TextInputLayout confirmPasswordInputLayout;

    TextInputLayout passwordTextInputLayout;

    /**
     * The login section. When it is VISIBLE, the continue button logs in instead of looking up the
     * phone.
     */
    LinearLayout passwordLayout;
    /**
     * The registration section. When it is VISIBLE, the continue button navigates with the
     * collected registration data.
     */
    LinearLayout registrationLayout;

    TextView header_tv;

    TextView forgetPasswordTv;

    ImageView youtubeImage;
    TextView youtubeTv;


    Bundle arguments;
    Utilities utilities;

    private MySharedPreference mySharedPreference;
    /**
     * Loaded in init with its duration forced to 500 ms, and played whenever a section is
     * revealed.
     */
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;


    /**
     * Read from shared preferences in init.
     */
    ApiLoginResponse mToken;
    ImageView backImg;

    public LoginFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // ADJUST_PAN pans the window when the keyboard opens, rather than resizing it, so the form
        // layout keeps its size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        accountViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);

        // Back is handled here so the first press collapses an open section and only a press in
        // the phone-only state offers to exit. The callback lives as long as this view, so it
        // leaves with the screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);


        // init must come before actions, because the listeners attached in actions reference the
        // views bound during init.
        init(view);
        actions();


        // Forces the phone-only state. init set passwordLayout to INVISIBLE, which the VISIBLE
        // checks would ignore anyway, and GONE here matches what onBackPressed and the phone
        // watcher use.
        phoneTextInputLayout.setError(null);
        passwordLayout.setVisibility(View.GONE);
        registrationLayout.setVisibility(View.GONE);
        continueBtn.setText(getActivity().getString(R.string.continueT));
        // With an empty phone field this leaves the button inactive, so the first tap goes to
        // findError.
        checkButtonActivate();


        return view;
    }

    /**
     * Accepts the phone only when its trimmed text has exactly 11 characters and the whole text
     * matches the pattern. On any failure it sets the phone error and returns false. Example:
     * "01012345678" passes the length check, and the pattern then splits it as country group "0"
     * followed by 101, 234 and 5678.
     */
    public boolean validatePhonePattren() {
        if (!phoneTextInputEditText.equals("")
                && !phoneTextInputEditText.equals(null)
                && phoneTextInputEditText.getText().toString().trim().length() == 11
        ) {
            // The pattern reads as an optional 1 to 3 digit country group with an optional plus,
            // then digit groups of 3, 3 and 4. Dashes, dots, spaces or parentheses may separate
            // the groups, and an optional " x" extension may follow. Leading and trailing spaces
            // are allowed, which covers text the length check trimmed.
            String patterns = "^\\s*(?:\\+?(\\d{1,3}))?[-. (]*(\\d{3})[-. )]*(\\d{3})[-. ]*(\\d{4})(?: *x(\\d+))?\\s*$";
            if (phoneTextInputEditText.getText().toString().matches(patterns)) {
                return true;
            } else {
                phoneTextInputLayout.setError("رقم الهاتف غير صحيح");
                return false;
            }

        } else {
            phoneTextInputLayout.setError("رقم الهاتف غير صحيح");
            return false;
        }
    }

    /**
     * Attaches every click and text listener. Each Rx click stream passes only the first click in
     * any one-second window and delivers it on the main thread.
     */
    private void actions() {


        // The continue button is the only path that talks to the server. It routes to findError,
        // login, registration navigation or the username lookup, depending on activation and on
        // which section is visible.
        RxView.clicks(continueBtn).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(ok -> {
            // isActivated is only a visual flag set by checkButtonActivate. The button stays
            // clickable while inactive, so an inactive tap can explain itself through findError.
            if (continueBtn.isActivated()) {
                // Phone format is checked for every branch, including login and registration,
                // because the phone field stays editable while a section is open.
                if (validatePhonePattren()) {

                    if (passwordLayout.getVisibility() == View.VISIBLE) {
                        // The password section is open, so this logs in with the phone as username
                        // and the typed password.
                        login(collectData());

                    } else if (registrationLayout.getVisibility() == View.VISIBLE) {
                        // No server call happens on this path. The collected user travels in the
                        // bundle with fromActivity 2, and the confirmation destination receives
                        // it.
                        Bundle bundle = new Bundle();
                        bundle.putInt(AppParameters.fromActivity, 2);
                        bundle.putSerializable(AppParameters.mUser, collectRegistrationData());
                        Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).navigate(R.id.action_LoginDestination_to_codeConfirmDestination, bundle);

                    } else {
                        // Neither section is open yet, so the phone is looked up first and the
                        // reply decides which section appears.
                        checkUsername();

                    }


                }
            } else
                findError();

        });


        RxView.clicks(forgetPasswordTv).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(ok -> {

            UserModel userModel = new UserModel();
            userModel.setUserName(phoneTextInputEditText.getText().toString());
            userModel.setPhone(new PhoneComponentsModel("EG", "+20", phoneTextInputEditText.getText().toString()));
            // This bundle has the same keys as the registration path, with fromActivity 1 instead
            // of 2, and carries whatever collectRegistrationData gathers from the form at tap
            // time.
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppParameters.mUser, collectRegistrationData());
            bundle.putInt(AppParameters.fromActivity, 1);
            Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).navigate(R.id.action_LoginDestination_to_codeConfirmDestination, bundle);

        });


        phoneTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneTextInputLayout.setError(null);
                passwordLayout.setVisibility(View.GONE);
                registrationLayout.setVisibility(View.GONE);
                continueBtn.setText(getActivity().getString(R.string.continueT));
                checkButtonActivate();
            }
        });
        // Name and password watchers recompute activation on every edit, so the button turns active
        // as soon as the required fields pass.
        passwordInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Errors are cleared on edit so that an error from a previous tap does not linger
                // beside text that may now be valid.
                phoneTextInputLayout.setError(null);
                passwordTextInputLayout.setError(null);
                checkButtonActivate();

            }
        });
        passwordRegInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneTextInputLayout.setError(null);
                passwordRegInputLayout.setError(null);
                checkButtonActivate();

            }
        });
        // A single watcher instance is shared by the name and confirm-password fields. It clears
        // the phone, name and confirm errors together before recomputing activation.
        TextWatcher activationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneTextInputLayout.setError(null);
                nameInputLayout.setError(null);
                confirmPasswordInputLayout.setError(null);
                checkButtonActivate();

            }
        };
        nameInputEditText.addTextChangedListener(activationWatcher);
        confirmPasswordInputEditText.addTextChangedListener(activationWatcher);


        // Both tutorial views, the text and the image, open the same tutorial through utilities.
        RxView.clicks(youtubeTv).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(ok -> utilities.openTutorial());
        RxView.clicks(youtubeImage).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(ok -> utilities.openTutorial());


    }

    /**
     * Sends device details with the full token from the login response. Nothing is sent for a null
     * response, and only an HTTP 200 reply is logged. The observer is tied to the activity's
     * lifecycle, not the fragment view's.
     */
    private void sendDeviceDetail(ApiLoginResponse apiLoginResponse) {
        if (apiLoginResponse != null)
            accountViewModel.saveUserDevice(apiLoginResponse.getFullToken(), utilities.getUserDevice()).observe(getActivity(), apiResponse -> {
                if (apiResponse.getHttpCode() == 200)
                    Log.i("raseed", "device done");
            });
    }

    /**
     * Shows the progress dialog, observes the login result, and dismisses the dialog before
     * branching on status. A 200 status goes on to save and navigate, a 403 shows the
     * wrong-credentials toast, and anything else shows the cannot-connect toast.
     */
    private void login(UserModel userModel) {
        utilities.showDialog();
        accountViewModel.login(userModel).observe(getActivity(), apiLoginResponse -> {
            utilities.dismissDialog();

            if (apiLoginResponse.getStatus() == 200) {
                // The token is saved before sendDeviceDetail and the MainActivity launch, so later
                // screens can read it from preferences.
                mySharedPreference.saveToken(apiLoginResponse);
                sendDeviceDetail(apiLoginResponse);
                Utilities.startNotification(getContext(), 1);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // finish() drops the account activity, so back from MainActivity does not return
                // to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().finish();
                startActivity(intent);
            } else if (apiLoginResponse.getStatus() == 403)
                Toast.makeText(getContext(), "كلمة المرور او اسم المستخدم خاطئة ", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getContext(), getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Looks up the raw phone text. A non-null body chooses the section: true opens registration,
     * false opens the password section. A null body falls to the error toasts.
     */
    private void checkUsername() {
        utilities.showDialog();
        accountViewModel.findUsername(phoneTextInputEditText.getText().toString()

        ).observe(getActivity(), apiBooleanResponse -> {
            utilities.dismissDialog();
            if (apiBooleanResponse.getBody() != null) {
                if (apiBooleanResponse.getBody())
                    showRegistrationLayout();
                else
                    showPasswordLayout();
                // Rechecked after revealing a section, since its required fields may still be
                // empty or already filled from an earlier visit.
                checkButtonActivate();
            } else {
                // getHttpCode is checked for null before the 403 comparison, because comparing a
                // null boxed value with an int would unbox it and throw.
                if (apiBooleanResponse.getHttpCode() != null && apiBooleanResponse.getHttpCode() == 403)
                    Toast.makeText(getContext(), "كلمة المرور او اسم المستخدم خاطئة ", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getContext(), getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Login credentials: the phone text doubles as the username, paired with the password
     * section's field.
     */
    private UserModel collectData() {
        return new UserModel(phoneTextInputEditText.getText().toString(), passwordInputEditText.getText().toString());
    }

    /**
     * Builds the user sent to the confirmation destination. The phone is used both as username and
     * as an EG/+20 phone record, and the name fills both the user name and a BusinessOwnerModel.
     * Email is set only when non-empty; otherwise the field keeps whatever the UserModel
     * constructor gave it.
     */
    private UserModel collectRegistrationData() {
        UserModel userModel = new UserModel();
        if (!emailInputEditText.getText().toString().isEmpty())
            userModel.setEmail(emailInputEditText.getText().toString());
        userModel.setUserName(phoneTextInputEditText.getText().toString());
        userModel.setPhone(new PhoneComponentsModel("EG", "+20", phoneTextInputEditText.getText().toString()));

        // The confirm field is used as the password. When the button is active,
        // checkButtonActivate has already required it to equal the registration password exactly.
        userModel.setPassword(confirmPasswordInputEditText.getText().toString());
        userModel.setName(nameInputEditText.getText().toString());
        userModel.setBusinessOwner(new BusinessOwnerModel(nameInputEditText.getText().toString()));
        return userModel;
    }

    /**
     * Opens the login section and hides registration. The button text is left at "continue", which
     * is correct for login.
     */
    private void showPasswordLayout() {

        passwordLayout.setVisibility(View.VISIBLE);
        registrationLayout.setVisibility(View.GONE);
        passwordLayout.startAnimation(slideDownAnimation);
        header_tv.setText("تسجيل الدخول ");

    }

    /**
     * Opens the registration section and relabels the button. onBackPressed and the phone watcher
     * restore the continue text when the section closes.
     */
    private void showRegistrationLayout() {
        registrationLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        registrationLayout.startAnimation(slideDownAnimation);
        continueBtn.setText("انشاء حساب جديد");
        header_tv.setText("انشاء حساب ");

    }

    /**
     * Sets the button's activated flag from the phone field and the open section. Registration
     * requires non-blank name, password and confirm fields whose raw texts are equal. Example:
     * password "abc " with confirm "abc" passes the blank checks but fails equality, so the button
     * stays inactive.
     */
    private void checkButtonActivate() {
        if (phoneTextInputEditText.getText().toString().trim().equals("")) {
            continueBtn.setActivated(false);
        } else if (passwordLayout.getVisibility() == View.VISIBLE && passwordInputEditText.getText().toString().isEmpty()) {
            continueBtn.setActivated(false);
        } else if (registrationLayout.getVisibility() == View.VISIBLE)
            if (passwordRegInputEditText.getText().toString().trim().equals("")
                    || nameInputEditText.getText().toString().trim().equals("")
                    || confirmPasswordInputEditText.getText().toString().trim().equals("")
                    || !passwordRegInputEditText.getText().toString().equals(confirmPasswordInputEditText.getText().toString()
            ))

                continueBtn.setActivated(false);
            else
                continueBtn.setActivated(true);
        else
            continueBtn.setActivated(true);

    }

    /**
     * Shows an error only on the first missing registration field in order; spaces alone count as
     * missing, as in checkButtonActivate. A password mismatch marks both password fields.
     */
    private void findError() {
        if (phoneTextInputEditText.getText().toString().trim().equals("")) {
            phoneTextInputLayout.setError(getContext().getString(R.string.required_field));
        } else if (passwordLayout.getVisibility() == View.VISIBLE) {
            // The login password uses the same untrimmed emptiness test as checkButtonActivate, so
            // the two agree on when this error applies.
            if (passwordInputEditText.getText().toString().equals("")) {
                passwordTextInputLayout.setError(getContext().getString(R.string.required_field));
            }
        } else if (registrationLayout.getVisibility() == View.VISIBLE) {
            if (nameInputEditText.getText().toString().trim().equals("")) {
                nameInputLayout.setError(getContext().getString(R.string.required_field));
            } else if (passwordRegInputEditText.getText().toString().trim().equals("")) {
                passwordRegInputLayout.setError(getContext().getString(R.string.required_field));
            } else if (passwordRegInputEditText.getText().toString().equals("")) {
                passwordRegInputLayout.setError(getContext().getString(R.string.required_field));
            } else if (confirmPasswordInputEditText.getText().toString().trim().equals("")) {
                confirmPasswordInputLayout.setError(getContext().getString(R.string.required_field));

            } else if (!passwordRegInputEditText.getText().toString().equals(confirmPasswordInputEditText.getText().toString()
            )) {
                passwordRegInputLayout.setError(getContext().getString(R.string.not_matched));
                confirmPasswordInputLayout.setError(getContext().getString(R.string.not_matched));
            }
        }


    }

    /**
     * Binds the views, then builds the phone-auth callbacks, then creates the helpers and reads
     * the stored token. The callbacks use utilities, which is assigned further down, but they only
     * run after a verification request, by which time it is set.
     */
    private void init(View view) {
        initializeComponent(view);

        mAuth = FirebaseAuth.getInstance();

        // Initialize phone auth callbacks
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                utilities.dismissDialog();
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                utilities.dismissDialog();
                // Any verification failure first opens the code dialog in its failed mode, and
                // only then is the exception logged by type.
                sendCodeDialog(getContext(), false);
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    Log.w(TAG, "onVerificationFailed", e);
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    Log.w(TAG, "onVerificationFailed", e);
                } else if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Log.w(TAG, "onVerificationFailed", e);
                }
                Log.e(TAG, e.toString());
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                utilities.dismissDialog();
                Log.d(TAG, "onCodeSent:" + verificationId);

                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                // The resend token is kept in the static Utilities field rather than in
                // mResendToken.
                Utilities.mResendToken = token;
                // Opens the dialog in its success mode. Its button forwards mVerificationId, which
                // is assigned just above.
                sendCodeDialog(getContext(), true);

            }
        };
        // A static copy of the callbacks, replaced each time this fragment's view is created.
        Utilities.mCallbacks = mCallbacks;
        //end firebase

        passwordLayout.setVisibility(View.INVISIBLE);
        // Helpers need a Context, so they are created here, after the fragment is attached and its
        // view is being built.
        utilities = new Utilities(getContext());
        mySharedPreference = new MySharedPreference(getContext());
        slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slow_slid_down);
        // Overrides whatever duration the animation resource declares.
        slideDownAnimation.setDuration(500L);
        mToken = mySharedPreference.getToken();
        arguments = getArguments();
    }

    /**
     * Binds every view field from the inflated layout.
     */
    private void initializeComponent(View view) {
        continueBtn = view.findViewById(R.id.continue_btn);
        nameInputLayout = view.findViewById(R.id.name_reg_input);
        nameInputEditText = view.findViewById(R.id.name_reg_et);
        emailInputLayout = view.findViewById(R.id.email_reg_input);
        emailInputEditText = view.findViewById(R.id.email_reg_et);
        phoneTextInputLayout = view.findViewById(R.id.phone_input);
        phoneTextInputEditText = view.findViewById(R.id.phone_et);
        passwordRegInputEditText = view.findViewById(R.id.password_reg_et);
        passwordRegInputLayout = view.findViewById(R.id.pass_reg_input);
        passwordInputEditText = view.findViewById(R.id.password_et);
        confirmPasswordInputEditText = view.findViewById(R.id.confirm_password_et);
        confirmPasswordInputLayout = view.findViewById(R.id.confirm_pass_input);


        passwordTextInputLayout = view.findViewById(R.id.pass_input);

        passwordLayout = view.findViewById(R.id.password_layout);

        registrationLayout = view.findViewById(R.id.resgistration_layout);
        header_tv = view.findViewById(R.id.textV);
        forgetPasswordTv = view.findViewById(R.id.forgetpass_tv);

        youtubeImage = view.findViewById(R.id.login_youtube_tutrial_img);
        youtubeTv = view.findViewById(R.id.login_youtube_tutrial);


    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each back press peels off one level. The password section closes first, then the
     * registration section, and only in the phone-only state does the exit dialog appear. Closing
     * a section restores the continue text and recomputes activation for the new state.
     */
    @Override
    public void onBackPressed() {
        if (passwordLayout.getVisibility() == View.VISIBLE) {
            passwordLayout.setVisibility(View.GONE);
            continueBtn.setText(R.string.continueT);
            checkButtonActivate();
        } else if (registrationLayout.getVisibility() == View.VISIBLE) {
            registrationLayout.setVisibility(View.GONE);
            continueBtn.setText(R.string.continueT);
            checkButtonActivate();
        } else {
            exitApp(getContext());
        }

    }

    /**
     * Asks before leaving. "Yes" starts the HOME intent, which sends the user to the launcher but
     * does not finish this activity, and "no" only dismisses the dialog.
     */
    private void exitApp(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_custom);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        yesLayout = dialog.findViewById(R.id.yes);
        noLinearLayout = dialog.findViewById(R.id.cancel);
        dialoMsgTv = dialog.findViewById(R.id.msg);
        dialoMsgTv.setText("هل تريد الخروج من التطبيق ؟");
        dialog.show();


        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        noLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * A true flag means a code was sent: the dialog cannot be cancelled, and its button navigates
     * with the verification id under AppParameters.mPinCode plus the registration data. A false
     * flag shows the failure text, allows cancelling, and the button only closes the dialog.
     */
    private void sendCodeDialog(Context context, boolean flag) {
        codeDialog = new Dialog(context, android.R.style.Theme_Dialog);
        codeDialog.setContentView(R.layout.dialog_sendcode);
        codeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sendCodeTV = codeDialog.findViewById(R.id.msg_tv);
        sendCodeBtn = codeDialog.findViewById(R.id.order_done_btn);
        codeDialog.show();

        if (flag) {
            sendCodeTV.setText(getString(R.string.code_send));
            codeDialog.setCancelable(false);
            sendCodeBtn.setOnClickListener(v -> {
                codeDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString(AppParameters.mPinCode, mVerificationId);
                bundle.putSerializable(AppParameters.mUser, collectRegistrationData());
                Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).navigate(R.id.action_LoginDestination_to_codeConfirmDestination, bundle);
            });

        } else {
            sendCodeTV.setText(getString(R.string.code_failed));
            codeDialog.setCancelable(true);
            sendCodeBtn.setOnClickListener(v -> {
                codeDialog.dismiss();
            });

        }


    }


    //-------------------------------firbase----------------------

    @Override
    public void onStart() {
        super.onStart();
    }

    private void updateUI(FirebaseUser currentUser) {
    }


    /**
     * Uses its own inline callbacks instead of mCallbacks. Its results only produce toasts and do
     * not set mVerificationId or open the code dialog.
     */
    private void sendTestCode() {

        utilities.showDialog();
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                        .setPhoneNumber("+201000000000")       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(getActivity())                 // Activity (for callback binding)
                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                                utilities.dismissDialog();
                                Toast.makeText(getContext(), "Code send", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                                utilities.dismissDialog();
                                Toast.makeText(getContext(), "complete send", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onVerificationFailed(@NonNull FirebaseException e) {
                                utilities.dismissDialog();
                                Toast.makeText(getContext(), "fail send", Toast.LENGTH_SHORT).show();
                                Log.e("failll", e.toString());
                            }
                        })          // OnVerificationStateChangedCallbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Turns local input into +20 form before requesting a code. "01012345678" does not start with
     * +20 but starts with 0, so it becomes "+2" + "01012345678" = "+201012345678". "1012345678"
     * gets "+20" prepended, giving the same result, and "+20..." input is kept as is.
     */
    private void startPhoneNumberVerification() {
        utilities.showDialog();
        String phone = phoneTextInputEditText.getText().toString();
        if (!phone.startsWith("+20"))
            if (phone.startsWith("0"))
                phone = "+2" + phone;
            else
                phone = "+20" + phone;
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(phone)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(getActivity())                 // Activity (for callback binding)
                        .setCallbacks(mCallbacks)          // OnVerificationStateChangedCallbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Combines a verification id from onCodeSent with the code the user typed into a credential,
     * then signs in with it.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Repeats the verification request with the token saved from onCodeSent, which forces a new
     * SMS. Results go to the same mCallbacks.
     */
    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(phoneNumber)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(getActivity())                 // Activity (for callback binding)
                        .setCallbacks(mCallbacks)          // OnVerificationStateChangedCallbacks
                        .setForceResendingToken(token)     // ForceResendingToken from callbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Signs in with the credential and logs the outcome. The listener is registered with the
     * activity, so the Tasks API removes it when that activity stops.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            Log.d(TAG, "signInWithCredential:success");

                            FirebaseUser user = task.getResult().getUser();
                        } else {
                            // Sign in failed
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                            }
                        }
                    }
                });
    }

    //----------------------------------------------------------------
}
