/*
 * Stand-in for com.otaliastudios:autocomplete, which no registry here serves: a small working
 * replacement with only the members this app calls, written from its callers. While the user types
 * into the EditText it asks the presenter for matches and shows the presenter's view in a popup
 * under the field; an item the presenter reports as picked reaches the callback.
 */
package com.otaliastudios.autocomplete;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

public final class Autocomplete<T> implements TextWatcher {

    private final EditText source;
    private final AutocompletePresenter<T> presenter;
    private final AutocompleteCallback<T> callback;
    private final PopupWindow popup;
    /**
     * Set while the callback rewrites the text, so that its edit does not open the popup again.
     */
    private boolean dispatching;

    private Autocomplete(Builder<T> builder) {
        source = builder.source;
        presenter = builder.presenter;
        callback = builder.callback;
        popup = new PopupWindow(presenter.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(builder.backgroundDrawable);
        popup.setElevation(builder.elevation);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            if (callback != null) callback.onPopupVisibilityChanged(false);
        });
        presenter.setClickListener(this::onItemClicked);
        source.addTextChangedListener(this);
    }

    public static <T> Builder<T> on(EditText source) {
        return new Builder<>(source);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shows the matches for the text while the field has the focus; an empty text closes the popup.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (dispatching) return;
        if (s.length() == 0 || !source.hasFocus() || source.getWindowToken() == null) {
            popup.dismiss();
            return;
        }
        presenter.onQuery(s);
        if (!popup.isShowing()) {
            if (source.getWidth() > 0) popup.setWidth(source.getWidth());
            popup.showAsDropDown(source);
            if (callback != null) callback.onPopupVisibilityChanged(true);
        }
    }

    private void onItemClicked(T item) {
        dispatching = true;
        try {
            if (callback != null) callback.onPopupItemClicked(source.getText(), item);
        } finally {
            dispatching = false;
        }
        popup.dismiss();
    }

    public static final class Builder<T> {
        private final EditText source;
        private float elevation;
        private Drawable backgroundDrawable;
        private AutocompletePresenter<T> presenter;
        private AutocompleteCallback<T> callback;

        private Builder(EditText source) {
            this.source = source;
        }

        public Builder<T> with(float elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder<T> with(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public Builder<T> with(AutocompletePresenter<T> presenter) {
            this.presenter = presenter;
            return this;
        }

        public Builder<T> with(AutocompleteCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Autocomplete<T> build() {
            return new Autocomplete<>(this);
        }
    }
}
