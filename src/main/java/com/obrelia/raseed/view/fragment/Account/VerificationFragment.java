/*
 * Runs phone-number confirmation by SMS code as one screen of the account navigation graph. When
 * the view is created, it reads the user, a preset verification id and a routing flag from the
 * arguments, then asks Firebase Phone Auth to send a code to the user's number under a fixed +20
 * prefix. A 60-second countdown gates the resend link, and a six-character entry activates the
 * continue button. That button builds a credential from the stored verification id and signs in.
 * The shared callbacks object records the newest verification id and resend token and reports send
 * failures; after a successful sign-in, the routing flag chooses either server sign-up followed by
 * the done screen, or the reset-password screen.
 */
package com.obrelia.raseed.view.fragment.Account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.OnBackPressedListener;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Implements OnBackPressedListener, so the dispatcher callback registered in onCreateView and any
 * caller of that interface both reach the same navigation back to login.
 */
public class VerificationFragment extends Fragment implements OnBackPressedListener {

    AccountViewModel accountViewModel;
    TextView headerTv;
    TextView resendTV;

    TextView secondsTV;
    Button continueBtn;
    MySharedPreference mySharedPreference;

    Bundle args;
    PinEntryEditText pinEntryCode;

    UserModel mUser;
    Dialog codeDialog;
    TextView sendCodeTV;
    Button sendCodeBtn;
    /**
     * Becomes true only when a countdown finishes; a resend click is accepted only then, and that
     * click clears it again.
     */
    boolean active = false;
    /**
     * code keeps the last six-character entry; if the entry later changes length, the button is
     * deactivated but the old value stays.
     */
    String phone = null,code;
    private Utilities utilities;
    private FirebaseAuth mAuth;
    /**
     * Seeded from the arguments and replaced on every onCodeSent, so verification uses the id of
     * the most recent code sent.
     */
    private String TAG = "fireBase", mVerificationId;
    /**
     * Stays null until the first onCodeSent delivers a token for forced resends.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Tells onVerificationFailed which phase a failure belongs to: set true when a code is
     * requested, false once the user submits one.
     */
    boolean codeSend = true;
    /**
     * Bundle.getInt returns 0 for a missing key, so arguments without this key replace the default
     * with 0, and 0 matches neither sign-in route.
     */
    int fromActivity = 1;


    public VerificationFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_confirm_code, container, false);
        // Resizes the window when the soft keyboard opens, keeping the PIN field and continue
        // button on screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Scoped to the activity, so fragments of the same activity share this AccountViewModel
        // instance and its LiveData.
        accountViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
        // The callback can be enabled or disabled here or in handleOnBackPressed()

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                onBackPressed();
            }
        };
        // Tied to this fragment's view, so the callback is removed once the screen is left.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        init(view);


        return view;
    }


    /**
     * Order matters: views are bound before the timer and listeners touch them, mAuth and
     * utilities exist before verification starts, and getParams fills mUser before it is read. The
     * countdown starts even when no user was passed.
     */
    private void init(View view) {
        initializeComponents(view);
        initLiveObjects();
        setTimer();
        initActions();

        getParams();


        if (mUser != null) {
            phone = mUser.getPhone().getNumber();

            // Builds the header with the digit count and the phone number in bold, rendered
            // through Html.fromHtml.
            String html = "ادخل الكود المكون من  <b>6 ارقام </b> المرسل فى رسالة نصية إلى رقم الهاتف  <b>" + phone + "</b> ";
            headerTv.setText(Html.fromHtml(html));
            // The code is requested only when a user arrived in the arguments; without one,
            // mVerificationId can still come from the bundle.
            startPhoneNumberVerification(phone);
        }

    }

    public void getParams() {

        // Kept in a field because onBackPressed forwards this same bundle to the login screen.
        args = this.getArguments();
        if (args != null) {
            mVerificationId=args.getString(AppParameters.mPinCode);
            mUser = (UserModel) args.getSerializable(AppParameters.mUser);
            fromActivity = args.getInt(AppParameters.fromActivity);
        }

    }


    public void initLiveObjects() {
        mAuth = FirebaseAuth.getInstance();
        utilities = new Utilities(getContext());
        mySharedPreference = new MySharedPreference(getContext());
        active = false;
    }

    private void initActions() {


        pinEntryCode.setOnPinEnteredListener(s -> {

            // Any length other than six deactivates the button, and the continue handler checks
            // that activated state before verifying.
            if (s.toString().length() == 6) {
                continueBtn.setActivated(true);
                this.code =s.toString();


            } else {
                continueBtn.setActivated(false);

            }

        });



        // throttleFirst keeps the first tap in each one-second window, so a double tap cannot
        // start two sign-ins.
        RxView.clicks(continueBtn).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> {
                    if (continueBtn.isActivated()) {
                        this.verifyPhoneNumberWithCode(mVerificationId, code);

                    }
                });

        RxView.clicks(resendTV).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> {
                    // A tap before the countdown ends only shows a wait toast. A tap after it
                    // restarts the 60-second lock before resending.
                    if (active) {
                        active = false;
                        setTimer();

                        // Passes the token saved by onCodeSent so Firebase sends a new SMS instead
                        // of reusing the pending verification.
                        resendVerificationCode(mUser.getPhone().getNumber(), mResendToken);

                    } else {
                        Toast.makeText(getContext(), "لا يمكن ارسال كود حالياً برجاء الانتظار", Toast.LENGTH_SHORT).show();
                    }


                });
    }

    private void initializeComponents(View view) {
        headerTv = view.findViewById(R.id.header_tv);
        resendTV = view.findViewById(R.id.resend_tv);
        secondsTV = view.findViewById(R.id.timer_tv);
        continueBtn = view.findViewById(R.id.continue_btn);
        pinEntryCode = view.findViewById(R.id.pinEntryEditText);
        utilities = new Utilities(getContext());


    }

    /**
     * Each call starts a separate 60-second timer that ticks once a second; it is not held in a
     * field.
     */
    private void setTimer() {
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Ticks can arrive after the fragment is detached, when getString would throw, so
                // updates are skipped while getContext() is null.
                if (getContext() != null && secondsTV != null) {
                    // Integer division drops the fraction: 42,700 ms left shows "42" followed by
                    // the seconds label.
                    secondsTV.setText((millisUntilFinished / 1000) + "  " + getString(R.string.sec));
                    secondsTV.setTextColor(utilities.getColor(getContext(), R.color.steal));
                    secondsTV.setTextColor(utilities.getColor(getContext(), R.color.colorPrimary));

                    secondsTV.setActivated(false);
                }

            }

            public void onFinish() {
                if (getContext() != null) {

                    secondsTV.setTextColor(utilities.getColor(getContext(), R.color.text_header));
                    secondsTV.setText(" 0 "+getContext().getString(R.string.sec));
                    // Unlocks the resend link; the recolouring signals that it can be tapped.
                    active = true;
                    resendTV.setTextColor(utilities.getColor(getContext(), R.color.colorPrimaryDark));
                    secondsTV.setTextColor(utilities.getColor(getContext(), R.color.colorPrimaryDark));

                }

            }
        }.start();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onBackPressed() {
        // Returns to login with the arguments this screen received, so the user data goes back
        // with it.
        Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).navigate(R.id.action_codeConfirmDestination_to_LoginDestination, args);

    }


    private void verifyPhoneNumberWithCode(String verificationId, String code) {

        // mVerificationId is null only if neither the arguments nor onCodeSent supplied one; then
        // a failure toast replaces the sign-in attempt.
        if (verificationId != null) {
            // From here on, a verification failure is reported as a wrong code, not as a send
            // failure.
            codeSend = false;
            utilities.showDialog();
            // Combines the id of the sent SMS with the typed code. The code is checked only when
            // signInWithCredential runs.
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithPhoneAuthCredential(credential);
        } else {
            Toast.makeText(getContext(), getString(R.string.code_failed), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Mirrors startPhoneNumberVerification but adds the resend token. Example: "01001234567" loses
     * its first zero and becomes "+20 1001234567".
     */
    private void resendVerificationCode(String phone, PhoneAuthProvider.ForceResendingToken token) {

        if (phone.startsWith("0")) {
            phone = phone.replaceFirst("0", "");
        }
        String fullPhone = "+20 " + phone;
        // Marks the send phase again, so a failure of this resend is shown as a toast rather than
        // the wrong-code dialog.
        codeSend = true;
        utilities.showDialog();

        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(fullPhone)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(getActivity())                 // Activity (for callback binding)
                        .setCallbacks(onVerificationStateChangedCallbacks)          // OnVerificationStateChangedCallbacks
                        .setForceResendingToken(token)     // ForceResendingToken from callbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }


    /**
     * Shared by the first send and every resend, so onCodeSent always overwrites the id and token
     * with those of the latest request.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks onVerificationStateChangedCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // This callback will be invoked in two situations:
            // 1 - Instant verification. In some cases the phone number can be instantly
            //     verified without needing to send or enter a verification code.
            // 2 - Auto-retrieval. On some devices Google Play services can automatically
            //     detect the incoming verification SMS and perform verification without
            //     user action.
            // Neither case is handled; the user always enters the code manually.
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // This callback is invoked in an invalid request for verification is made,
            // for instance if the the phone number format is not valid.
            utilities.dismissDialog();
            // Before a code is entered, or after a resend, this is a send failure; after a code is
            // entered, it is shown as a wrong-code dialog.
            if (codeSend) {
                Toast.makeText(getContext(), getString(R.string.code_failed), Toast.LENGTH_SHORT).show();
            } else {
                // After a code has been submitted, the failure opens the wrong-code dialog.
                errorEnteredCode(getContext());
            }

            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                // Invalid request
                Log.w(TAG, "onVerificationFailed", e);

            } else if (e instanceof FirebaseTooManyRequestsException) {
                // The SMS quota for the project has been exceeded
                Toast.makeText(getContext(), getString(R.string.many_sent_code), Toast.LENGTH_SHORT).show();

            }

            Log.e(TAG, e.toString());
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            // The SMS verification code has been sent to the provided phone number, we
            // now need to ask the user to enter the code and then construct a credential
            // by combining the code with a verification ID.
            utilities.dismissDialog();
            Log.d(TAG, "onCodeSent:" + verificationId);

            // Save verification ID and resending token so we can use them later
            mVerificationId = verificationId;
            mResendToken = token;
            // The success toast appears only while codeSend is true, meaning a send is in
            // progress.
            if (codeSend) {
                Toast.makeText(getContext(), getString(R.string.code_send), Toast.LENGTH_SHORT).show();

            }


        }
    };

    /**
     * Reached only from verifyPhoneNumberWithCode, after a code has been typed and a verification
     * id exists.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        utilities.showDialog();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), task -> {
                    try {
                        utilities.dismissDialog();

                        // Throws when sign-in failed, which is handled in the catch block
                        task.getResult().getUser();
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            if (fromActivity==2 ){
                                signUp();
                            }
                            else if (fromActivity==1 ){
                                Bundle bundle=new  Bundle();
                                // The user model is passed on so the reset-password screen
                                // receives the same account.
                                bundle.putSerializable(AppParameters.mUser, mUser);

                                Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).navigate(R.id.action_codeConfirmDestination_to_ResetPasswordDestination, bundle);
                            }

                        } else {
                            // Sign in failed, display a message and update the UI
                            errorEnteredCode(getContext());
                        }
                    } catch (Exception e) {
                        // Any failed result, including the exception thrown when the task failed,
                        // ends in the wrong-code dialog.
                        errorEnteredCode(getContext());
                    }

                });
    }


    private void errorEnteredCode(Context context) {

        // Builds a new dialog on each call and keeps only the latest in codeDialog; the
        // transparent window lets the layout draw its own background.
        codeDialog = new Dialog(context, android.R.style.Theme_Dialog);
        codeDialog.setContentView(R.layout.dialog_sendcode);
        codeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sendCodeTV = codeDialog.findViewById(R.id.msg_tv);
        sendCodeBtn = codeDialog.findViewById(R.id.order_done_btn);
        codeDialog.show();


        sendCodeTV.setText(getString(R.string.code_verify_fail));
        codeDialog.setCancelable(true);

        // The button only dismisses the dialog, so the user can type another code into the same
        // PIN field.
        sendCodeBtn.setOnClickListener(view -> codeDialog.dismiss());


    }

    /**
     * Registers this device with the server using the full token from the sign-up response. Only
     * an HTTP 200 is logged; other responses are silently ignored.
     */
    private void sendDeviceDetail(ApiLoginResponse body) {
        if (body != null) {

            UserDevice userDevice = utilities.getUserDevice();
            accountViewModel.saveUserDevice(body.getFullToken(), userDevice).observe(getActivity(), response -> {
                if (response.getHttpCode() == 200) {
                    Log.i("raseed", "device done");
                }

            });

        }


    }

    /**
     * Sends the user model to the server through the shared ViewModel. The loading dialog closes
     * on the first response, whatever its outcome.
     */
    private void signUp() {
        utilities.showDialog();
        accountViewModel.signUp(mUser).observe(getActivity(), response -> {
            utilities.dismissDialog();

            if (response.getBody() != null) {

                // The token is saved before the device call, which reuses the same response body.
                mySharedPreference.saveToken(response.getBody());
                sendDeviceDetail(response.getBody());
                Utilities.startNotification(getContext(),1);
                Bundle bundle = new Bundle();
                // Passes the value 6 under the mDone key to the done screen.
                bundle.putInt(AppParameters.mDone, 6);
                Navigation.findNavController(getActivity(), R.id.account_nav_host_fragment).
                        navigate(R.id.action_codeConfirmDestination_to_DoneDestination, bundle);


            } else if (response.getMessage() != null) {
                // With no body, the server message is shown and the user stays here; with neither
                // body nor message, nothing is shown.
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * First send, with no resend token. Here the zero is stripped after codeSend and the loading
     * dialog are set, and the dialog stays up until a callback dismisses it.
     */
    private void startPhoneNumberVerification(String phone) {
        codeSend = true;
        utilities.showDialog();
        if (phone.startsWith("0")) {
            phone = phone.replaceFirst("0", "");
        }
        String fullPhone = "+20 " + phone;
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(fullPhone)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(getActivity())                 // Activity (for callback binding)
                        .setCallbacks(onVerificationStateChangedCallbacks)          // OnVerificationStateChangedCallbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }


}
