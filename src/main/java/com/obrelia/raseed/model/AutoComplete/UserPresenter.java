/*
 * Filters the cached customer list by a case-insensitive substring and shows the matching names in
 * a plain ListView. getView builds the list and its adapter, and onQuery refills both on each
 * query. matches and the adapter are filled in step, so row i shows matches.get(i) and a tap maps
 * straight back to that customer.
 */
package com.obrelia.raseed.model.AutoComplete;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.otaliastudios.autocomplete.AutocompletePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests the customers of Utilities.Customers whose name contains the typed text; a tapped name
 * is handed to the autocomplete's callback.
 */
public class UserPresenter extends AutocompletePresenter<CustomerModel> {

    private final List<CustomerModel> matches = new ArrayList<>();
    private ArrayAdapter<String> namesAdapter;

    public UserPresenter(Context context) {
        super(context);
    }

    @Override
    protected View getView() {
        ListView listView = new ListView(getContext());
        // namesAdapter stays null until this runs, so onQuery depends on getView having been
        // called first.
        namesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(namesAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> dispatchClick(matches.get(position)));
        return listView;
    }

    @Override
    protected void onQuery(CharSequence query) {
        // Locale.ROOT keeps lowercasing the same whatever the device language; a blank query
        // becomes "" and, since contains("") is true, lists every named customer.
        String text = query.toString().trim().toLowerCase(Locale.ROOT);
        matches.clear();
        namesAdapter.clear();
        if (Utilities.Customers != null) {
            for (CustomerModel customer : Utilities.Customers) {
                // Customers with a null name are skipped.
                if (customer.getName() != null && customer.getName().toLowerCase(Locale.ROOT).contains(text)) {
                    matches.add(customer);
                    namesAdapter.add(customer.getName());
                }
            }
        }
    }
}
