/*
 * Tests the sale-bill screen, AddSellingActivity, by driving its views through the inherited
 * helpers as the seller and checking what it shows, its toasts and, after a save, the bill the
 * server returns. Three tests open an empty bill and one opens a bill it has posted itself,
 * reached through the appointments list. The private helpers all read the shared screen field, so
 * openNewBill, or an assignment to screen, must run before text, error, lines or addLine.
 */
package com.obrelia.raseed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.AddSellingActivity;
import com.obrelia.raseed.view.activity.AppointmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Base64;

/**
 * Jobs 10 and 11: adding a sale bill and opening one.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleBillTest extends AppDriver {

    /**
     * Handed to the screen as the first picked photo; the saved bill's first image must come back
     * as exactly these bytes in Base64.
     */
    private static final byte[] PHOTO = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    /**
     * The bill screen under test, set by openNewBill or by following the appointment's button.
     */
    private AddSellingActivity screen;

    /**
     * Works for EditText fields too, since they are TextViews.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Gives null when the layout shows no error, which the refusal test relies on between saves.
     */
    private CharSequence error(int id) {
        return ((TextInputLayout) screen.findViewById(id)).getError();
    }

    private RecyclerView lines() {
        return screen.findViewById(R.id.bill_products_recycler);
    }

    /**
     * Waits until the static Utilities.Customers list is non-null and non-empty, so later steps do
     * not reach the customer field before the screen has loaded its customers.
     */
    private AddSellingActivity openNewBill() throws Exception {
        signIn(SELLER, SELLER_PASSWORD);
        screen = launch(AddSellingActivity.class);
        waitFor("the customers", () -> Utilities.Customers != null && !Utilities.Customers.isEmpty());
        return screen;
    }

    /**
     * Picks a product from the screen's dialog and adds a line. The loop checks exactly four
     * items, matching the wait, so a different product count means the wait never succeeds. A name
     * with no match clicks nothing, and only the quantity is typed before Add is tapped.
     */
    private void addLine(String product, String quantity) {
        tap(screen.findViewById(R.id.product_et));
        AlertDialog products = (AlertDialog) ShadowDialog.getLatestDialog();
        waitFor("the products", () -> products.getListView().getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++)
            if (product.equals(products.getListView().getAdapter().getItem(i)))
                products.getListView().performItemClick(null, i, i);
        // Runs the work the item click posted before the quantity is typed.
        idle();
        type((EditText) screen.findViewById(R.id.quantity_et), quantity);
        tap(screen.findViewById(R.id.add_product_btn));
    }

    @Test
    public void aNewBillIsSavedWithItsLinesPhotosAndPayment() throws Exception {
        openNewBill();
        pickSuggestion(screen.findViewById(R.id.customer_et), "أحمد", "أحمد علي");
        addLine("غسالة", "2");
        addLine("مروحة", "1");
        // Two washers and one fan give 20200.0; the total after deleting the fan, 19000.0, makes a
        // washer 9500 and the fan 1200.
        assertEquals("20200.0", text(R.id.bill_total_tv));
        // Row 1 is the fan, the second line added.
        tap(row(lines(), 1).findViewById(R.id.card_product_delete));
        assertEquals(1, lines().getAdapter().getItemCount());
        assertEquals("19000.0", text(R.id.bill_total_tv));
        assertEquals("19000.0", ((TextView) row(lines(), 0).findViewById(R.id.card_product_total)).getText().toString());

        tap(screen.findViewById(R.id.add_image_tv));
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The screen reads the picked photo through the content resolver, so the bytes are
        // registered for this URI before the pick's result is delivered.
        Uri photo = Uri.parse("content://photos/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(PHOTO));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        RecyclerView photos = screen.findViewById(R.id.images_recycler);
        assertEquals(1, photos.getAdapter().getItemCount());
        // the last card adds another photo; each card's delete drops its own
        tap(row(photos, 0).findViewById(R.id.add_new_img));
        // After this second pick there are two cards; deleting row 1 removes the second photo, so
        // the one left is PHOTO, which the server check below expects.
        Intent another = nextStarted();
        Uri second = Uri.parse("content://photos/2");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(second, new ByteArrayInputStream(new byte[]{9}));
        shadowOf(screen).receiveResult(another, Activity.RESULT_OK, new Intent().setData(second));
        assertEquals(2, photos.getAdapter().getItemCount());
        tap(row(photos, 1).findViewById(R.id.del_img));
        assertEquals(1, photos.getAdapter().getItemCount());

        type((EditText) screen.findViewById(R.id.paid_et), "1000");
        // Rest is total minus paid: 19000 - 1000 = 18000.0.
        assertEquals("18000.0", text(R.id.bill_rest_tv));
        pickDate(screen.findViewById(R.id.next_paid_et), 2027, 1, 15);
        // Shown as day/month/year without zero padding; the server returns the same day as
        // 2027-01-15T00:00:00.
        assertEquals("15/1/2027", text(R.id.next_paid_et));
        tap(screen.findViewById(R.id.save_btn));
        waitFor("the bill to be saved", screen::isFinishing);
        assertEquals("تم حفظ الفاتورة", ShadowToast.getTextOfLatestToast());

        // A fresh sign-in gives a token for the raw request. The request expects this first saved
        // bill to have id 1000 and billNumber 1.
        ApiLoginResponse token = signIn(SELLER, SELLER_PASSWORD);
        JsonObject bill = new Gson().fromJson(request("GET", "saleBill/get/1000", null, token.getFullToken()), JsonObject.class)
                .getAsJsonObject("body");
        assertEquals(1, bill.get("billNumber").getAsInt());
        assertEquals(1, bill.getAsJsonObject("customer").get("id").getAsInt());
        assertEquals(19000, bill.get("total").getAsInt());
        assertEquals(18000, bill.get("rest").getAsInt());
        assertEquals("2027-01-15T00:00:00", bill.get("nextPaidDate").getAsString());
        // The line left after the delete is the washer line, with quantity 2.
        assertEquals(2, bill.getAsJsonArray("saleBillProducts").get(0).getAsJsonObject().get("quantity").getAsInt());
        assertEquals(Base64.getEncoder().encodeToString(PHOTO),
                bill.getAsJsonArray("images").get(0).getAsJsonObject().get("fileContent").getAsString());
    }

    @Test
    public void aBillWithoutCustomerOrProductsIsRefused() throws Exception {
        openNewBill();
        tap(screen.findViewById(R.id.save_btn));
        // Saving with nothing entered marks the customer first.
        assertEquals(screen.getString(R.string.required_field), error(R.id.customer_input));
        // a typed name that was not picked is no customer
        type((EditText) screen.findViewById(R.id.customer_et), "أحمد علي");
        tap(screen.findViewById(R.id.save_btn));
        assertEquals(screen.getString(R.string.required_field), error(R.id.customer_input));
        pickSuggestion(screen.findViewById(R.id.customer_et), "سارة", "سارة إبراهيم");
        tap(screen.findViewById(R.id.save_btn));
        // With a customer picked, the missing product is reported next.
        assertEquals(screen.getString(R.string.required_field), error(R.id.product_input));
        addLine("ثلاجة", "0");
        // A quantity of 0 is refused on the quantity field and adds no line.
        assertEquals(screen.getString(R.string.validate_number), error(R.id.quantity_input));
        assertEquals(0, lines().getAdapter().getItemCount());
        assertFalse(screen.isFinishing());
        // Nothing was saved, so the screen stays open and no toast was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheBillOnScreen() throws Exception {
        openNewBill();
        pickSuggestion(screen.findViewById(R.id.customer_et), "أحمد", "أحمد علي");
        addLine("ثلاجة", "1");
        // Tapping save after this reset makes the server refuse the bill.
        server.reset(SEED); // the seller's token is no longer known
        tap(screen.findViewById(R.id.save_btn));
        waitFor("the failure", () -> "لم يتم حفظ الفاتورة".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The failed save keeps the one entered line on screen.
        assertEquals(1, lines().getAdapter().getItemCount());
    }

    @Test
    public void aBillOpenedFromAppointmentsIsShownOnly() throws Exception {
        ApiLoginResponse token = signIn(SELLER, SELLER_PASSWORD);
        // Product 3 once at 7000 plus product 4 twice at 1200 totals 9400; with 400 paid the rest
        // is 9000, which the screen must show. The next paid date lies in the past, and the
        // appointments list is expected to show this one bill.
        post("saleBill/save", "{\"customer\":{\"id\":2},\"saleBillProducts\":[{\"product\":{\"id\":3},\"quantity\":1,\"price\":7000},"
                + "{\"product\":{\"id\":4},\"quantity\":2,\"price\":1200}],\"images\":[{\"fileContent\":\""
                + Base64.getEncoder().encodeToString(PHOTO) + "\"}],\"paid\":400,\"nextPaidDate\":\"2020-01-01T00:00:00\"}", token.getFullToken());
        AppointmentActivity appointments = launch(AppointmentActivity.class);
        RecyclerView bills = appointments.findViewById(R.id.appointment_recycler);
        waitFor("the bill", () -> bills.getAdapter().getItemCount() == 1);
        tap(row(bills, 0).findViewById(R.id.openSaleBillButton));
        screen = follow(AddSellingActivity.class);
        waitFor("the bill's lines", () -> lines().getAdapter().getItemCount() == 2);
        assertEquals("محمود سالم", text(R.id.customer_et));
        assertEquals("9400.0", text(R.id.bill_total_tv));
        assertEquals("9000.0", text(R.id.bill_rest_tv));
        assertEquals("400.0", text(R.id.paid_et));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.images_recycler)).getAdapter().getItemCount());
        // A bill opened this way can only be viewed: saving, adding products and deleting lines
        // are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.save_btn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.product_layout).getVisibility());
        assertEquals(View.GONE, row(lines(), 0).findViewById(R.id.card_product_delete).getVisibility());
        // The title ends with the bill number, 1 for the seller's first bill.
        assertTrue(text(R.id.titleToolbarTV).endsWith("1"));
    }
}
