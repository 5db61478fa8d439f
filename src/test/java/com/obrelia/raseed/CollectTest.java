/*
 * Robolectric tests that drive the collection screen against the served backend. Each test first
 * posts a sale bill for customer 1 through the API. It then opens the collection screen, either
 * directly or from the appointments list, fills the fields, taps collect or delete, and waits for
 * toasts, totals and list rows to settle. The screen field holds the activity under test, and the
 * small lookup helpers read their views from it, so a test must assign it before calling them.
 * Amounts come back as the screen's decimal text, so 1000 shows as "1000.0".
 */
package com.obrelia.raseed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.view.activity.AppointmentActivity;
import com.obrelia.raseed.view.activity.CollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 12 and 13: collecting a payment and deleting a collection.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectTest extends AppDriver {

    /**
     * The activity under test. text, entries and entry all read from it, so each test sets it
     * right after launching or following the screen and before any lookup.
     */
    private CollectActivity screen;

    /**
     * Returns the shown text of a TextView on the current screen; a null screen or an id that is
     * not a TextView throws instead of returning an empty string.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private RecyclerView entries() {
        return screen.findViewById(R.id.customerAccountsRecycler);
    }

    /**
     * Returns the text of a view inside the entry row at the given adapter position; position 0 is
     * the newest entry.
     */
    private String entry(int position, int id) {
        return ((TextView) row(entries(), position).findViewById(id)).getText().toString();
    }

    /** A bill of 1000 for Ahmed (customer 1), due long ago, as another device made it. */
    static ApiLoginResponse billForAhmed() throws Exception {
        // Signs in as the seller and returns the response, so callers can reuse its token for
        // later API calls.
        ApiLoginResponse token = signIn(SELLER, SELLER_PASSWORD);
        // One product line of quantity 1 at price 1000 with no paid field, so the whole 1000 stays
        // owed. The next paid date is far in the past, so the bill counts as due in the
        // appointments list.
        post("saleBill/save", "{\"customer\":{\"id\":1},\"saleBillProducts\":[{\"product\":{\"id\":4},\"quantity\":1,\"price\":1000}],"
                + "\"nextPaidDate\":\"2020-01-01T00:00:00\"}", token.getFullToken());
        return token;
    }

    @Test
    public void collectingFromAPickedCustomerReloadsEntriesAndTotals() throws Exception {
        // The bill is on the server before the screen launches, so the first load already sees it.
        billForAhmed();
        screen = launch(CollectActivity.class);
        // Picks customer 1 from the name suggestions; the totals and entries then load for that
        // customer only.
        pickSuggestion(screen.findViewById(R.id.name_et), "أحمد", "أحمد علي");
        // Nothing has been paid yet, so the rest equals the bill's full 1000.
        waitFor("Ahmed's totals", () -> text(R.id.rest_tv).equals("1000.0"));
        waitFor("Ahmed's entries", () -> entries().getAdapter().getItemCount() == 1);

        // Collecting 300 gives rest 1000 - 300 = 700 and collected 0 + 300 = 300, the values
        // awaited below.
        type((EditText) screen.findViewById(R.id.price_et), "300");
        tap(screen.findViewById(R.id.collect_btn));
        waitFor("the collection", () -> "تم التحصيل".equals(ShadowToast.getTextOfLatestToast()));
        // The totals reload after the toast appears, so they get their own wait instead of being
        // read at once.
        waitFor("the new totals", () -> text(R.id.rest_tv).equals("700.0"));
        assertEquals("300.0", text(R.id.collected_tv));
        waitFor("the new entry", () -> entries().getAdapter().getItemCount() == 2);
        // newest first, each with the balance after it
        assertEquals("300.0", entry(0, R.id.card_customer_account_collect_credit));
        assertEquals("700.0", entry(0, R.id.card_customer_account_collect_endBalance));
        // A successful collection empties the price field, ready for the next amount.
        assertEquals("", text(R.id.price_et));
    }

    @Test
    public void collectingABillFromAppointmentsLowersItsRestAndSetsTheNextDate() throws Exception {
        // The token is kept so the bill can be read back from the server at the end.
        ApiLoginResponse token = billForAhmed();
        AppointmentActivity appointments = launch(AppointmentActivity.class);
        RecyclerView bills = appointments.findViewById(R.id.appointment_recycler);
        // The single due bill must appear before its row can be tapped.
        waitFor("the bill", () -> bills.getAdapter().getItemCount() == 1);
        tap(row(bills, 0).findViewById(R.id.openCollectButton));
        // The row's collect button starts the collection screen with the customer and the bill's
        // rest already filled in.
        screen = follow(CollectActivity.class);
        assertEquals("أحمد علي", text(R.id.name_et));
        assertEquals("1000.0", text(R.id.price_et));
        // With the full rest in the price field the next paid date is hidden, since nothing would
        // be left owed.
        assertEquals(View.GONE, screen.findViewById(R.id.nextPaid_input).getVisibility());

        // A partial amount of 400 out of 1000 leaves 600 owed, which makes the next paid date
        // field appear.
        type((EditText) screen.findViewById(R.id.price_et), "400");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nextPaid_input).getVisibility());
        // The month passed as 2 comes back as "-02-" in the saved date below, so pickDate takes a
        // one-based month.
        pickDate(screen.findViewById(R.id.nextPaid_et), 2030, 2, 1);
        tap(screen.findViewById(R.id.collect_btn));
        waitFor("the collection", () -> "تم التحصيل".equals(ShadowToast.getTextOfLatestToast()));

        // Reads the bill back from the server with the same token and takes its body object.
        JsonObject bill = new Gson().fromJson(request("GET", "saleBill/get/1000", null, token.getFullToken()), JsonObject.class)
                .getAsJsonObject("body");
        // 1000 - 400 = 600 is stored on the bill itself, not only shown on screen.
        assertEquals(600, bill.get("rest").getAsInt());
        assertEquals("2030-02-01T00:00:00", bill.get("nextPaidDate").getAsString());
    }

    @Test
    public void emptyFieldsAndANonNumberPriceSendNothing() throws Exception {
        billForAhmed();
        screen = launch(CollectActivity.class);
        // With both fields empty, tapping collect flags the name field first.
        tap(screen.findViewById(R.id.collect_btn));
        assertEquals(screen.getString(R.string.required_field), ((TextInputLayout) screen.findViewById(R.id.name_input)).getError());
        pickSuggestion(screen.findViewById(R.id.name_et), "أحمد", "أحمد علي");
        tap(screen.findViewById(R.id.collect_btn));
        // Once a customer is picked but no price is given, the price field gets the required-field
        // error.
        assertEquals(screen.getString(R.string.required_field), ((TextInputLayout) screen.findViewById(R.id.price_input)).getError());
        type((EditText) screen.findViewById(R.id.price_et), ".");
        tap(screen.findViewById(R.id.collect_btn));
        // A lone dot is not a number, so the price field gets the number-validation error instead.
        assertEquals(screen.getString(R.string.validate_number), ((TextInputLayout) screen.findViewById(R.id.price_input)).getError());
        // Collected still reads 0.0 after the picked customer's totals load, which shows that none
        // of the three taps posted a payment.
        waitFor("Ahmed's totals", () -> text(R.id.collected_tv).equals("0.0"));
        // No toast at all means neither a success message nor a request error was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCollectionWithoutABillIsDeletedAfterConfirmation() throws Exception {
        ApiLoginResponse token = billForAhmed();
        // A payment of 250 on account, with no bill, gives customer 1 a second entry beside the
        // sale's entry.
        post("customerAccount/pay", "{\"customer\":{\"id\":1},\"paid\":250}", token.getFullToken());
        screen = launch(CollectActivity.class);
        pickSuggestion(screen.findViewById(R.id.name_et), "أحمد", "أحمد علي");
        waitFor("Ahmed's entries", () -> entries().getAdapter().getItemCount() == 2);
        waitFor("Ahmed's totals", () -> text(R.id.collected_tv).equals("250.0"));

        // the sale's entry has a bill: no delete icon, and a tap does nothing
        TextView saleDelete = row(entries(), 1).findViewById(R.id.card_customer_account_collect_delete);
        // Index 1 of getCompoundDrawables is the top drawable; null means the sale row shows no
        // delete icon.
        assertNull(saleDelete.getCompoundDrawables()[1]);
        saleDelete.performClick();
        // No dialog opens after the click, so an entry backed by a bill cannot be deleted from
        // this screen.
        assertNull(ShadowDialog.getLatestDialog());
        // a row shown again for the payment gets its icon back
        RecyclerView.ViewHolder reused = entries().getAdapter().createViewHolder(entries(), 0);
        entries().getAdapter().bindViewHolder(reused, 1);
        entries().getAdapter().bindViewHolder(reused, 0);
        assertNotNull(((TextView) reused.itemView.findViewById(R.id.card_customer_account_collect_delete)).getCompoundDrawables()[1]);

        row(entries(), 0).findViewById(R.id.card_customer_account_collect_delete).performClick();
        // Deleting the payment row asks for confirmation first; only the positive button sends the
        // delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> "تم الحذف".equals(ShadowToast.getTextOfLatestToast()));
        // After the deletion only the sale remains, so collected falls back to 0.0 and one entry
        // is left.
        waitFor("the reloaded totals", () -> text(R.id.collected_tv).equals("0.0"));
        waitFor("the reloaded entries", () -> entries().getAdapter().getItemCount() == 1);
    }
}
