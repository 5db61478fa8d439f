/*
 * Stand-in for com.otaliastudios:autocomplete (see Autocomplete.java): what a presenter gives the
 * popup. getView() makes the popup's content once; onQuery(text) fills it with the matches for the
 * typed text; dispatchClick(item) reports the item the user picked.
 */
package com.otaliastudios.autocomplete;

import android.content.Context;
import android.view.View;

public abstract class AutocompletePresenter<T> {

    private final Context context;
    private ClickListener<T> clickListener;

    public AutocompletePresenter(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return context;
    }

    protected abstract View getView();

    protected abstract void onQuery(CharSequence query);

    protected final void dispatchClick(T item) {
        if (clickListener != null) clickListener.onClick(item);
    }

    final void setClickListener(ClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    interface ClickListener<T> {
        void onClick(T item);
    }
}
