/*
 * Robolectric tests for the reports screen in its three modes: detailed, collected and customers.
 * The mode is chosen by a reportType extra, by the two checkboxes or by the drawer. Each test
 * first posts the same fixed sales and payments, opens the screen, and waits until the list shows
 * the expected row count with the data layout visible before it reads any cells. Filtering by
 * customer name, filtering by a date range set in a dialog, opening a bill or the collection
 * screen from a row, and deleting entries are all driven through the views.
 */
package com.obrelia.raseed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.view.activity.AddSellingActivity;
import com.obrelia.raseed.view.activity.CollectActivity;
import com.obrelia.raseed.view.activity.ReportsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 15, 16 and 17: the detailed, collected and customers reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppDriver {

    /**
     * The screen under test. open assigns it, and list, cell and waitForRows all read from it.
     */
    private ReportsActivity screen;

    /** Ahmed: bill 1 of 1000 with 100 paid, then 250 paid on account; Mahmoud: bill 2 of 500. */
    private static void sales() throws Exception {
        ApiLoginResponse token = signIn(SELLER, SELLER_PASSWORD);
        // Creates customer 1's bill of 1000 with 100 paid. Together with the next two posts this
        // yields four account entries: the 1000 debit, its 100 credit, customer 2's 500 debit and
        // a 250 credit on account with no bill.
        post("saleBill/save", "{\"customer\":{\"id\":1},\"saleBillProducts\":[{\"product\":{\"id\":4},\"quantity\":1,\"price\":1000}],\"paid\":100}", token.getFullToken());
        // No paid field here, so customer 2 owes the full 500.
        post("saleBill/save", "{\"customer\":{\"id\":2},\"saleBillProducts\":[{\"product\":{\"id\":4},\"quantity\":1,\"price\":500}]}", token.getFullToken());
        post("customerAccount/pay", "{\"customer\":{\"id\":1},\"paid\":250}", token.getFullToken());
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.reports_recycler);
    }

    private void waitForRows(int count) {
        // The adapter may still be null when the wait begins. The data layout must also be
        // visible, so a list that is still hidden never passes on its count alone.
        waitFor(count + " rows", () -> list().getAdapter() != null && list().getAdapter().getItemCount() == count
                && screen.findViewById(R.id.data_layout).getVisibility() == View.VISIBLE);
    }

    private String cell(int position, int id) {
        return ((TextView) row(list(), position).findViewById(id)).getText().toString();
    }

    /**
     * Builds the intent directly, so a null reportType leaves the extra out entirely; the screen
     * then opens with the same four rows as the detailed report.
     */
    private ReportsActivity open(String reportType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportsActivity.class);
        if (reportType != null) intent.putExtra("reportType", reportType);
        return screen = launch(ReportsActivity.class, intent);
    }

    @Test
    public void theDetailedReportListsEntriesNewestFirstAndFilters() throws Exception {
        sales();
        open(null);
        // Entries are newest first: row 0 is the 250 payment on account and row 1 is customer 2's
        // bill number 2.
        waitForRows(4);
        assertEquals("250.0", cell(0, R.id.card_report_credit));
        assertEquals("محمود سالم", cell(1, R.id.card_report_customer));
        assertEquals("2", cell(1, R.id.card_report_sale_number));
        // a row shown again for a payment on account keeps no bill number
        RecyclerView.ViewHolder reused = list().getAdapter().createViewHolder(list(), 0);
        list().getAdapter().bindViewHolder(reused, 1);
        list().getAdapter().bindViewHolder(reused, 0);
        assertEquals("", ((TextView) reused.itemView.findViewById(R.id.card_report_sale_number)).getText().toString());

        // Filtering to customer 1 leaves that customer's three entries and hides the customer
        // column, since every row belongs to the same customer.
        pickSuggestion(screen.findViewById(R.id.customer_name_et), "أحمد", "أحمد علي");
        waitForRows(3);
        assertEquals(View.GONE, screen.findViewById(R.id.report_customer_name).getVisibility());
        // Clearing the search brings back all four rows.
        tap(screen.findViewById(R.id.reports_clear_search));
        waitForRows(4);

        // Typed text filters even when no suggestion is picked: "2" leaves only the 500 debit of
        // bill 2.
        type(screen.findViewById(R.id.customer_name_et), "2");
        waitForRows(1);
        assertEquals("500.0", cell(0, R.id.card_report_debit));
    }

    @Test
    public void theDateRangeFiltersAndClearDropsIt() throws Exception {
        sales();
        open(null);
        waitForRows(4);
        // The sort label opens a dialog with from and to date fields. The chosen range lies well
        // before the entries were made, so nothing matches and the no-data layout shows.
        tap(screen.findViewById(R.id.sort_tv));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pickDate(dialog.findViewById(R.id.from_et), 2020, 1, 1);
        pickDate(dialog.findViewById(R.id.to_et), 2020, 12, 31);
        tap(dialog.findViewById(R.id.sort_btn));
        // The sort icon shows that a date range is active.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sort_img).getVisibility());
        waitFor("no rows", () -> list().getAdapter().getItemCount() == 0 && screen.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);

        // The earlier decor view is used again, so the screen has to show the same dialog instance
        // when the label is tapped a second time.
        tap(screen.findViewById(R.id.sort_tv));
        tap(dialog.findViewById(R.id.clear_sort_btn));
        // Clear empties both date fields, hides the icon and reloads all four rows.
        assertEquals("", ((EditText) dialog.findViewById(R.id.from_et)).getText().toString());
        assertEquals("", ((EditText) dialog.findViewById(R.id.to_et)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.sort_img).getVisibility());
        waitForRows(4);
    }

    @Test
    public void aRowOpensItsBillAndDeleteRemovesTheBillOrTheEntry() throws Exception {
        sales();
        open("detailed");
        waitForRows(4);
        // Tapping row 1 starts the bill screen with bill number 2 passed as a serializable
        // SaleBillModel.
        tap(row(list(), 1).findViewById(R.id.card_customer_account_row_layout));
        Intent bill = nextStarted();
        assertEquals(AddSellingActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(2, (int) ((SaleBillModel) bill.getSerializableExtra(AppParameters.currentSaleBill)).getBillNumber());

        // Mahmoud's bill goes with its entry
        tap(row(list(), 1).findViewById(R.id.card_report_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(3);
        // the payment on account
        tap(row(list(), 0).findViewById(R.id.card_report_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> "تم الحذف".equals(ShadowToast.getTextOfLatestToast()));
        waitForRows(2);
        assertEquals("100.0", cell(0, R.id.card_report_credit));
    }

    @Test
    public void theCollectedReportListsPayments() throws Exception {
        sales();
        open(null);
        waitForRows(4);
        // The collected checkbox keeps only payments, listed as 100 and then 250, the reverse of
        // their order in the detailed list.
        tap(screen.findViewById(R.id.all_reports_checkbox));
        waitForRows(2);
        assertEquals("100.0", cell(0, R.id.card_report_credit));
        assertEquals("250.0", cell(1, R.id.card_report_credit));

        pickSuggestion(screen.findViewById(R.id.customer_name_et), "محمود", "محمود سالم");
        // Customer 2 paid nothing, so the collected list filtered to that customer is empty.
        waitFor("no payments of Mahmoud", () -> list().getAdapter().getItemCount() == 0);
    }

    @Test
    public void theCustomersReportShowsBalancesAndOpensCollect() throws Exception {
        sales();
        open("customers");
        // The customers extra checks the customers box as soon as the screen opens.
        assertTrue(((CheckBox) screen.findViewById(R.id.customers_checkbox)).isChecked());
        // The list shows three customer rows, although only two customers have sales in this test.
        waitForRows(3);
        assertEquals("أحمد علي", cell(0, R.id.card_report_customer_customer));
        // Customer 1 has debit 1000, credit 100 + 250 = 350 and rest 1000 - 350 = 650.
        assertEquals("1000.0", cell(0, R.id.card_report_customer_debit));
        assertEquals("350.0", cell(0, R.id.card_report_customer_credit));
        assertEquals("650.0", cell(0, R.id.card_report_customer_rest));
        // Tapping a customer row starts the collection screen with that customer passed as a
        // serializable CustomerModel.
        tap(row(list(), 1).findViewById(R.id.card_customer_account_row_layout));
        Intent collect = nextStarted();
        assertEquals(CollectActivity.class.getName(), collect.getComponent().getClassName());
        assertEquals("محمود سالم", ((CustomerModel) collect.getSerializableExtra(AppParameters.mSelectedCustomer)).getName());
    }

    @Test
    public void theReportTypeExtraAndTheDrawerPickTheReport() throws Exception {
        sales();
        open("collected");
        // The collected extra checks the all-reports box; the detailed extra leaves both boxes
        // unchecked.
        assertTrue(((CheckBox) screen.findViewById(R.id.all_reports_checkbox)).isChecked());
        open("detailed");
        assertTrue(!((CheckBox) screen.findViewById(R.id.all_reports_checkbox)).isChecked()
                && !((CheckBox) screen.findViewById(R.id.customers_checkbox)).isChecked());
        waitForRows(4);

        // The drawer's report entries switch the report in place by setting the checkboxes.
        // Customers unchecks the all-reports box, and detailed returns the list to four rows.
        tap(screen.findViewById(R.id.collected_report));
        assertTrue(((CheckBox) screen.findViewById(R.id.all_reports_checkbox)).isChecked());
        waitForRows(2);
        tap(screen.findViewById(R.id.customers_report));
        assertTrue(((CheckBox) screen.findViewById(R.id.customers_checkbox)).isChecked());
        assertTrue(!((CheckBox) screen.findViewById(R.id.all_reports_checkbox)).isChecked());
        waitForRows(3);
        tap(screen.findViewById(R.id.detailed_report));
        waitForRows(4);
    }
}
