/*
 * Drives the provider app's business hall through its real screens against the test backend that
 * AppTestCase starts. Each test begins at hall(), which logs in and waits for four rows. Tests
 * then tap rows, fill fields and click buttons, and check on-screen texts, toasts and the query
 * strings the backend recorded, matched by requestid. Vehicle choice goes through picker and pick,
 * which replay the result round trip by hand through receiveResult.
 */
package com.brinevan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.activity.GroupOrderDetailActivity;
import com.brinevan.btsteel.provider_another.activity.MainActivity;
import com.brinevan.btsteel.provider_another.activity.OrderDetailActivity;
import com.brinevan.btsteel.provider_another.activity.SelectCarActivity;
import com.brinevan.btsteel.provider_another.fragment.MyWayBillFragment;
import com.brinevan.logistics.util.Constants;
import com.brinevan.sgt.provider.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Provider app, 业务大厅: the hall list, routing of its rows, bidding, grabbing from a group and the
 * vehicle picker, all from login on against the backend stand-in.
 */
public class BusinessHallTest extends AppTestCase {

    private MainActivity main;
    /**
     * The intent a screen sent to the vehicle picker. pick passes this same intent back, so the
     * screen can match the result to its request.
     */
    private Intent pickRequest;

    /** Logs in as the company carrier and waits for the hall's rows. */
    private ListView hall() {
        main = open(loginProvider("13800000001", "123456"));
        ListView lv = main.findViewById(R.id.lv_content);
        // Waiting for the four rows also makes sure the first list reply has arrived before any
        // test taps a row.
        waitUntil(() -> lv.getAdapter().getCount() == 4);
        return lv;
    }

    private static View row(ListView lv, int i) {
        // Builds a fresh row view from the adapter's current data, independent of what the list
        // has laid out.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps hall row i and opens the screen it starts. */
    private static <T extends Activity> T tapRow(ListView lv, int i) {
        // The row index is passed as both position and id.
        lv.performItemClick(row(lv, i), i, i);
        return open(nextStarted());
    }

    private Stream<String> sent(String requestid) {
        // The trailing "&" keeps one requestid from matching a longer one that starts with it:
        // requestid=abc& does not match requestid=abcd&.
        return backend.requests().stream().filter(r -> r.contains("requestid=" + requestid + "&"));
    }

    private String lastSent(String requestid) {
        return sent(requestid).reduce((a, b) -> b).orElse("");
    }

    private static void toast(String expected) {
        // Polls the main looper until the latest toast has exactly this text, since the toast
        // follows a reply that arrives on a background thread.
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void click(Activity a, int id) {
        // Clearing toasts first keeps an equal toast from an earlier step from satisfying the next
        // wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    /** Opens the vehicle picker from a screen's 选择 and waits for the carrier's vehicles. */
    private SelectCarActivity picker(Activity from) {
        from.findViewById(R.id.tv_select_car).performClick();
        // The screen must start the picker for a result, and its type extra "car" selects
        // vehicles.
        pickRequest = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals("car", pickRequest.getStringExtra("type"));
        SelectCarActivity car = open(pickRequest);
        ListView lv = car.findViewById(R.id.lv_select);
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        return car;
    }

    /** Taps picker row i and hands the picker's result back to the screen that opened it. */
    private void pick(Activity from, SelectCarActivity car, int i) {
        ListView cars = car.findViewById(R.id.lv_select);
        cars.performItemClick(row(cars, i), i, i);
        assertTrue(car.isFinishing());
        // Delivers the picker's result code and intent to the opening screen, as the system would
        // after the picker finishes.
        shadowOf(from).receiveResult(pickRequest, shadowOf(car).getResultCode(), shadowOf(car).getResultIntent());
    }

    @Test
    public void hallListsOpenWaybillsAndReloads() {
        // a main screen closed earlier no longer answers "refresh"
        Robolectric.buildActivity(MainActivity.class, loginProvider("13800000001", "123456")).setup().pause().stop().destroy();
        ListView lv = hall();
        View w1 = row(lv, 0);
        assertEquals("上海->南京", text(w1, R.id.tv_appointment_address));
        assertEquals("热轧卷板", text(w1, R.id.tv_goods));
        assertEquals("2026-12-01", text(w1, R.id.tv_transport_date));
        assertEquals("100 吨", text(w1, R.id.tv_goods_weight));
        assertEquals("抢单", text(w1, R.id.tv_order));
        assertEquals("120 元/吨", text(w1, R.id.tv_goods_price));
        // Row 3 is an inquiry, whose price is hidden; row 2's price is the 300 limit that the bid
        // screen shows later.
        View w4 = row(lv, 3);
        assertEquals("询价", text(w4, R.id.tv_order));
        assertEquals(View.GONE, w4.findViewById(R.id.tv_goods_price).getVisibility());
        assertEquals("300 元/吨", text(row(lv, 2), R.id.tv_goods_price));

        // Counting earlier list requests lets each wait below detect exactly one new request per
        // trigger.
        long before = sent("entrustWaybillList").count();
        // Leaving the hall tab and coming back reloads the list once, and the refresh broadcast
        // reloads it again: two requests in all.
        main.findViewById(R.id.yd_ly).performClick();
        main.findViewById(R.id.ywdt_ly).performClick();
        waitUntil(() -> sent("entrustWaybillList").count() == before + 1);
        main.sendBroadcast(new Intent("refresh"));
        waitUntil(() -> sent("entrustWaybillList").count() == before + 2);
        waitUntil(() -> lv.getAdapter().getCount() == 4);

        // With the JVM proxy pointed at port 1, where nothing listens, the next request fails to
        // connect, which GetDataThread reports as IO_ERR. The hall must keep its four old rows.
        // AppTestCase's @After restores the port.
        System.setProperty("http.proxyPort", "1");
        ShadowToast.reset();
        main.sendBroadcast(new Intent("refresh"));
        toast(Constants.IO_ERR);
        assertEquals(4, lv.getAdapter().getCount());
    }

    @Test
    public void grabRowsOpenTheGroupOthersTheOrderDetail() {
        ListView lv = hall();
        // Row 1 is a grab row, so it opens the group screen with its group, waybill and group
        // type; row 3 is an inquiry and opens the order detail with its trade type.
        lv.performItemClick(row(lv, 1), 1, 1);
        Intent grab = nextStarted();
        assertEquals(GroupOrderDetailActivity.class.getName(), grab.getComponent().getClassName());
        assertEquals("G1", grab.getStringExtra("groupId"));
        assertEquals("W2", grab.getStringExtra("waybillId"));
        assertEquals("1", grab.getStringExtra("groupType"));
        lv.performItemClick(row(lv, 3), 3, 3);
        Intent ask = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("询价", ask.getStringExtra("tradType"));
        assertEquals("W4", ask.getStringExtra("waybillId"));
    }

    @Test
    public void bidOnAuctionSavesAndCloses() {
        ListView lv = hall();
        OrderDetailActivity bid = tapRow(lv, 2);
        // The detail loads asynchronously, and waiting on the waybill number ensures every field
        // below has been filled.
        waitUntil(() -> text(bid.getWindow().getDecorView(), R.id.tv_waybillId).equals("YD20261201003"));
        View v = bid.getWindow().getDecorView();
        assertEquals("宝山", text(v, R.id.tv_start_address));
        assertEquals("苏州", text(v, R.id.tv_end_address));
        assertEquals("螺纹钢", text(v, R.id.tv_productTypeName));
        assertEquals("80 吨", text(v, R.id.tv_weight));
        assertEquals("竞价", text(v, R.id.tv_pay_mode));
        assertEquals("2099-12-31", text(v, R.id.tv_limit_time));
        assertEquals(View.VISIBLE, bid.findViewById(R.id.liner_max_money).getVisibility());
        assertEquals("300 元/吨", text(v, R.id.tv_max_money));

        long before = sent("entrustWaybillList").count();
        ((EditText) bid.findViewById(R.id.et_my_money)).setText("280");
        click(bid, R.id.bt_sure);
        toast("保存成功");
        // The saved bid ends with the waybill, the user, the full 80 t weight and the entered
        // price 280, in that order. Saving also closes the screen and reloads the hall once.
        assertTrue(lastSent("waybillBiddingSave").endsWith("&waybillId=W3&userId=U1&weight=80&price=280"));
        assertTrue(bid.isFinishing());
        waitUntil(() -> sent("entrustWaybillList").count() == before + 1);
    }

    @Test
    public void bidChecksPriceAndShowsRefusal() {
        ListView lv = hall();
        OrderDetailActivity bid = tapRow(lv, 2);
        waitUntil(() -> text(bid.getWindow().getDecorView(), R.id.tv_max_money).equals("300 元/吨"));
        // The bid is refused in three ways: an empty field asks for a price, 300.5 exceeds the 300
        // limit, and a lone "." counts as no price. None of the three may reach the server.
        click(bid, R.id.bt_sure);
        toast("请输入出价");
        ((EditText) bid.findViewById(R.id.et_my_money)).setText("300.5");
        click(bid, R.id.bt_sure);
        toast("我的出价不能超过最高限价");
        ((EditText) bid.findViewById(R.id.et_my_money)).setText(".");
        click(bid, R.id.bt_sure);
        toast("请输入出价");
        assertEquals(0, sent("waybillBiddingSave").count());

        // An inquiry has no price limit, so its limit row is hidden, yet a price of 0 is still
        // refused and the screen stays open.
        OrderDetailActivity ask = tapRow(lv, 3);
        waitUntil(() -> text(ask.getWindow().getDecorView(), R.id.tv_waybillId).equals("YD20261201004"));
        assertEquals(View.GONE, ask.findViewById(R.id.liner_max_money).getVisibility());
        assertEquals("询价", text(ask.getWindow().getDecorView(), R.id.tv_pay_mode));
        ((EditText) ask.findViewById(R.id.et_my_money)).setText("0");
        click(ask, R.id.bt_sure);
        toast("请输入正确的价格");
        assertFalse(ask.isFinishing());
    }

    @Test
    public void grabWithPickedVehicleShowsInHallAndWaitingList() {
        ListView lv = hall();
        GroupOrderDetailActivity grab = tapRow(lv, 0);
        ListView items = grab.findViewById(R.id.lv_select);
        waitUntil(() -> items.getAdapter().getCount() == 3); // two waybills and the footer
        View w1 = row(items, 0);
        assertEquals("YD20261201001", text(w1, R.id.tv_waybillId));
        assertEquals("上海", text(w1, R.id.tv_start_address));
        assertEquals("南京", text(w1, R.id.tv_end_address));
        assertEquals("热轧卷板", text(w1, R.id.tv_productTypeName));
        assertEquals("100 吨", text(w1, R.id.tv_weight));
        assertEquals("抢单", text(w1, R.id.tv_pay_mode));
        assertEquals("120 元/吨", text(w1, R.id.tv_my_money));
        assertEquals(View.VISIBLE, w1.findViewById(R.id.liner_pay_weight).getVisibility());
        assertEquals("100", text(w1, R.id.tv_money_weight));
        assertEquals("YD20261201002", text(row(items, 1), R.id.tv_waybillId));

        // Picking row 1 fills the vehicle field with that vehicle's plate.
        pick(grab, picker(grab), 1);
        assertEquals("沪B67890", ((EditText) grab.findViewById(R.id.et_select_car)).getText().toString());
        ((EditText) grab.findViewById(R.id.et_weight)).setText("30");
        click(grab, R.id.bt_sure);
        toast("保存成功");
        // The grab request carries the group G1, the picked vehicle V2 and the loading weight 30.
        assertTrue(lastSent("waybillGrabSave").endsWith("&waybillId=W1&userId=U1&grabId=G1&loadWgt=30&vehicleId=V2"));
        assertTrue(grab.isFinishing());
        // The hall reloads after the grab, and the first row drops from 100 t to 70 t, which is
        // 100 minus the 30 just taken.
        waitUntil(() -> text(row(lv, 0), R.id.tv_goods_weight).equals("70 吨"));

        main.findViewById(R.id.yd_ly).performClick();
        MyWayBillFragment bills = (MyWayBillFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        waitForRequests(); // the tab's own reloads are done
        // The left header switches the tab to its waiting list, where the new grab shows as the
        // second row with 30 t loaded.
        bills.getView().findViewById(R.id.ly_header_left).performClick();
        ListView wait = bills.getView().findViewById(R.id.lv_content);
        waitUntil(() -> wait.getAdapter().getCount() == 2); // W5 was awarded before
        View w = row(wait, 1);
        assertEquals("上海->南京", text(w, R.id.tv_appointment_address));
        assertEquals("30 吨", text(w, R.id.tv_goods_weight));
    }

    @Test
    public void grabChecksVehicleAndWeightAndShowsServerError() {
        ListView lv = hall();
        GroupOrderDetailActivity grab = tapRow(lv, 1);
        ListView items = grab.findViewById(R.id.lv_select);
        waitUntil(() -> items.getAdapter().getCount() == 3);
        // The checks run in order: vehicle first, then an empty weight, then a weight above what
        // remains. Group row 1 has 60 t left, so 61 is refused.
        click(grab, R.id.bt_sure);
        toast("请选择车辆");
        pick(grab, picker(grab), 0);
        click(grab, R.id.bt_sure);
        toast("请输入装车量");
        assertEquals(0, sent("waybillGrabSave").count());
        ((EditText) grab.findViewById(R.id.et_weight)).setText("61");
        click(grab, R.id.bt_sure);
        toast("装车量超过剩余可抢重量（60吨）");
        assertFalse(grab.isFinishing());
    }

    @Test
    public void pickerFiltersByPlateAndReturnsTheFilteredRow() {
        ListView lv = hall();
        GroupOrderDetailActivity grab = tapRow(lv, 0);
        SelectCarActivity car = picker(grab);
        assertEquals("选择车辆", text(car.getWindow().getDecorView(), R.id.tv_title_content));
        assertEquals(View.GONE, car.findViewById(com.brinevan.btsteel.R.id.tv_title_right).getVisibility());
        ListView cars = car.findViewById(R.id.lv_select);
        assertEquals("沪A12345", text(row(cars, 0), R.id.tv_driver_name));
        EditText search = car.findViewById(R.id.et_search_driver);
        ShadowToast.reset();
        // Filtering runs as the text changes. "9Q" matches no plate, so the list empties and the
        // no-result toast shows; the keyboard's search action repeats that toast.
        search.setText("9Q");
        toast("暂时没有查询到相应的信息");
        assertEquals(0, cars.getAdapter().getCount());
        ShadowToast.reset();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toast("暂时没有查询到相应的信息");
        // Clearing the filter restores both vehicles, and "B6" keeps only the plate that contains
        // it.
        search.setText("");
        assertEquals(2, cars.getAdapter().getCount());
        search.setText("B6");
        assertEquals(1, cars.getAdapter().getCount());
        assertEquals("沪B67890", text(row(cars, 0), R.id.tv_driver_name));
        // Tapping a filtered row returns that vehicle: position 0 now yields V2, not the first
        // vehicle of the full list.
        cars.performItemClick(row(cars, 0), 0, 0);
        assertTrue(car.isFinishing());
        assertEquals("沪B67890", shadowOf(car).getResultIntent().getStringExtra("name"));
        assertEquals("V2", shadowOf(car).getResultIntent().getStringExtra("id"));
    }
}
