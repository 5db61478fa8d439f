/*
 * Stand-in for com.otaliastudios:autocomplete (see Autocomplete.java): told when the user picks an
 * item, with the field's text to rewrite, and when the popup opens or closes.
 */
package com.otaliastudios.autocomplete;

import android.text.Editable;

public interface AutocompleteCallback<T> {

    boolean onPopupItemClicked(Editable editable, T item);

    void onPopupVisibilityChanged(boolean shown);
}
