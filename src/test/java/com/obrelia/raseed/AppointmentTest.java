/*
 * Checks the due-payments screen against bills created straight on the server with the seller's
 * token. threeBills builds the usual case: one overdue bill, one due in the future and one fully
 * paid. waitForBills then polls until the list holds exactly the given customers, in order, read
 * from each row's name field. Rows are read through AppDriver's row, which lays the list out first
 * so that the view holder exists. The tests cover the default list, the date-range dialog, search
 * by bill number, out-of-order search results, paging and the reload on return.
 */
package com.obrelia.raseed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.AddSellingActivity;
import com.obrelia.raseed.view.activity.AppointmentActivity;
import com.obrelia.raseed.view.activity.CollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Job 14: the bills whose payments fall due.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest extends AppDriver {

    private AppointmentActivity screen;
    private ApiLoginResponse token;

    /**
     * Each bill holds one unit of product 4 at the given price, and its due date becomes midnight
     * of that day. token must already be set by signIn.
     */
    private void bill(int customer, int price, int paid, String due) throws Exception {
        post("saleBill/save", "{\"customer\":{\"id\":" + customer + "},\"saleBillProducts\":[{\"product\":{\"id\":4},\"quantity\":1,\"price\":"
                + price + "}],\"paid\":" + paid + ",\"nextPaidDate\":\"" + due + "T00:00:00\"}", token.getFullToken());
    }

    /** Bill 1 of Ahmed due long ago, bill 2 of Mahmoud due in June 2030, bill 3 of Sara paid in full. */
    private void threeBills() throws Exception {
        token = signIn(SELLER, SELLER_PASSWORD);
        bill(1, 1000, 0, "2020-01-01");
        bill(2, 500, 100, "2030-06-15");
        bill(3, 300, 300, "2020-01-01");
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.appointment_recycler);
    }

    private void waitForBills(String... customers) {
        waitFor("the bills of " + String.join(", ", customers), () -> {
            // A count other than the number of names fails at once; otherwise each position must
            // show the matching name.
            if (list().getAdapter().getItemCount() != customers.length) return false;
            for (int i = 0; i < customers.length; i++)
                if (!customers[i].equals(((TextView) row(list(), i).findViewById(R.id.name_tv)).getText().toString())) return false;
            return true;
        });
    }

    @Test
    public void todayListsTheDueBillsAndEachRowOpensTheBillOrCollect() throws Exception {
        threeBills();
        screen = launch(AppointmentActivity.class);
        // By default only the overdue unpaid bill shows; the future bill and the paid one are left
        // out.
        waitForBills("أحمد علي");
        assertEquals("1000.0", ((TextView) row(list(), 0).findViewById(R.id.endBalance_tv)).getText().toString());
        // The date shows as day/month/year without leading zeros.
        assertEquals("1/1/2020", ((TextView) row(list(), 0).findViewById(R.id.date_tv)).getText().toString());

        // The bill button starts AddSellingActivity with the bill under currentSaleBill, and
        // collect starts CollectActivity with the same extra. nextStarted reads these intents
        // without opening the activities.
        tap(row(list(), 0).findViewById(R.id.openSaleBillButton));
        Intent bill = nextStarted();
        assertEquals(AddSellingActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(1, (int) ((SaleBillModel) bill.getSerializableExtra(AppParameters.currentSaleBill)).getBillNumber());
        tap(row(list(), 0).findViewById(R.id.openCollectButton));
        Intent collect = nextStarted();
        assertEquals(CollectActivity.class.getName(), collect.getComponent().getClassName());
        assertEquals(1000.0, ((SaleBillModel) collect.getSerializableExtra(AppParameters.currentSaleBill)).getRest(), 0);
    }

    @Test
    public void theDateRangeDialogSortsClearsAndCloses() throws Exception {
        threeBills();
        screen = launch(AppointmentActivity.class);
        waitForBills("أحمد علي");
        // the range opens from soon_tv; the sort label, bound to nothing, is not shown
        assertEquals(View.GONE, screen.findViewById(R.id.sort_tv).getVisibility());
        tap(screen.findViewById(R.id.soon_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // June 1 to 30 of 2030 covers only the second bill's due date; pickDate takes the month
        // counted from 1.
        pickDate(dialog.findViewById(R.id.from_et), 2030, 6, 1);
        pickDate(dialog.findViewById(R.id.to_et), 2030, 6, 30);
        tap(dialog.findViewById(R.id.sort_btn));
        assertFalse(dialog.isShowing());
        waitForBills("محمود سالم");

        tap(screen.findViewById(R.id.soon_tv));
        // The dialog instance is reused on each opening, so the same reference sees the cleared
        // fields: from is empty and to is set to today.
        tap(dialog.findViewById(R.id.clear_sort_btn));
        waitForBills("أحمد علي");
        assertEquals("", ((EditText) dialog.findViewById(R.id.from_et)).getText().toString());
        assertEquals(Utilities.formatDate(new Date()), ((EditText) dialog.findViewById(R.id.to_et)).getText().toString());

        tap(screen.findViewById(R.id.soon_tv));
        tap(dialog.findViewById(R.id.close_img));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aBillNumberFindsThatBillAloneAndOtherTextIsIgnored() throws Exception {
        threeBills();
        screen = launch(AppointmentActivity.class);
        waitForBills("أحمد علي");
        // A bill number finds that bill even though it is not yet due.
        type(screen.findViewById(R.id.appointment_search_bill_number), "2");
        waitForBills("محمود سالم");
        // neither a bill number nor dates: every bill with a rest
        type(screen.findViewById(R.id.appointment_search_bill_number), "2x");
        waitForBills("أحمد علي", "محمود سالم");
    }

    @Test
    public void anEarlierSearchsListArrivingLastLeavesTheLaterOnesBill() throws Exception {
        threeBills();
        screen = launch(AppointmentActivity.class);
        waitForBills("أحمد علي");
        // the lists are made off the main thread: here held, then made in the other order
        List<Runnable> held = new ArrayList<>();
        // Takes over the disk IO executor so that the work each keystroke starts is queued instead
        // of run; main-thread posts still go to the looper.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                held.add(runnable);
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.getMainLooper().isCurrentThread();
            }
        });
        try {
            type(screen.findViewById(R.id.appointment_search_bill_number), "1");
            type(screen.findViewById(R.id.appointment_search_bill_number), "2");
            // Runs the queued work last first, so the list for "1" is delivered after the list for
            // "2".
            for (int i = held.size() - 1; i >= 0; i--) held.get(i).run();
        } finally {
            // Restores the default executor even if a step throws, so later tests are not
            // affected.
            ArchTaskExecutor.getInstance().setDelegate(null);
        }
        // The later search still decides what is shown.
        waitForBills("محمود سالم");
    }

    @Test
    public void fiftyToAPageWithTheNextOnScroll() throws Exception {
        token = signIn(SELLER, SELLER_PASSWORD);
        // Sixty overdue bills of customer 1, which is more than one page of fifty.
        for (int i = 0; i < 60; i++) bill(1, 100, 0, "2020-01-01");
        screen = launch(AppointmentActivity.class);
        waitFor("the first page", () -> list().getAdapter().getItemCount() >= 50);
        // Laying out through row 49 binds the last row of the first page, and that is what asks
        // for the next page.
        row(list(), 49);
        waitFor("the second page", () -> list().getAdapter().getItemCount() == 60);
    }

    @Test
    public void aBillCollectedInFullLeavesTheListOnReturn() throws Exception {
        threeBills();
        ActivityController<AppointmentActivity> controller = Robolectric.buildActivity(AppointmentActivity.class).setup();
        screen = controller.get();
        waitForBills("أحمد علي");
        // A full payment for customer 1, sent straight to the server.
        post("customerAccount/pay", "{\"customer\":{\"id\":1},\"paid\":1000,\"saleBill\":{\"id\":1000}}", token.getFullToken());
        // Pausing and resuming reloads the list, after which the paid bill is gone.
        controller.pause().resume();
        waitFor("an empty list", () -> list().getAdapter().getItemCount() == 0);
    }
}
