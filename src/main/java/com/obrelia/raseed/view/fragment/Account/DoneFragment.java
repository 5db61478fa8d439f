/*
 * Final account screen, which confirms that the account is ready. Both the continue button and the
 * system back key call onBackPressed. That method closes the hosting activity and opens
 * MainActivity, so the user leaves the account flow by either path.
 */
package com.obrelia.raseed.view.fragment.Account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Utilities.OnBackPressedListener;
import com.obrelia.raseed.view.activity.MainActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Tells the user the new account is ready and goes on into the app, by continue or by back.
 */
public class DoneFragment extends Fragment implements OnBackPressedListener {

    Button continueBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_done, container, false);
        continueBtn = view.findViewById(R.id.continue_btn);
        // Tied to this screen's view, so it answers back while the screen is shown.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        });
        // Continue taps are limited to one per second and follow the same route as back.
        RxView.clicks(continueBtn).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(ok -> onBackPressed());
        return view;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared and it comes
        // to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Finishing the host activity drops the account screens from the back stack. startActivity
        // still runs afterwards, since finish only schedules the closing.
        getActivity().finish();
        startActivity(intent);
    }
}
