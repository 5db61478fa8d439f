package com.obrelia.raseed.model.Utilities;

/**
 * A screen part that handles the back key itself.
 */
public interface OnBackPressedListener {
    void onBackPressed();
}
