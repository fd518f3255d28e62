/*
 * Drives the provider app's waybill tab and the screens reached from it under Robolectric: list
 * rows, waybill and load details, vehicle reporting, loading and unloading uploads, picture lists,
 * vehicle changes and the driver picker. Screens are turned into strings: row flattens every
 * visible TextView of one adapter row into a "|"-joined string, and text joins chosen views, so
 * each assertion compares whole strings. The tests start at myWaybills, directly or through
 * waybillDetail, which stores the tab page in tabs; loadDetail and waybillDetail read that field,
 * so it must already be set. Activity results are delivered by hand: pick, photo and pictures take
 * the caller's pending start-for-result and feed the answer back with receiveResult. Sent requests
 * are checked through backend.requests() and, for one load, by querying the backend's HTTP port
 * directly.
 */
package com.brinevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.activity.OrderCarDetailActivity;
import com.brinevan.btsteel.provider_another.activity.WaybillDetailActivity;
import com.brinevan.logistics.util.PicUtils;
import com.brinevan.sgt.provider.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Provider app, 我的运单 and the screens behind it. */
public class MyWaybillTest extends AppTestCase {

    /**
     * Root view of the waybill page. It is set by myWaybills and read by loadDetail, waybillDetail
     * and the tests, and stays null until myWaybills has run.
     */
    private View tabs;

    /** Logs in as C1 and opens the 我的运单 tab. */
    private View myWaybills() {
        FragmentActivity main = open(loginProvider("13800000001", "123456"));
        main.findViewById(R.id.yd_ly).performClick();
        // FragmentPagerAdapter tags each page "android:switcher:<pagerId>:<position>", so position
        // 1 finds the second page, the one yd_ly switches to.
        tabs = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView();
        // Waits until the middle tab's list holds both of its rows before anything reads or clicks
        // them.
        waitUntil(() -> count(tabs, R.id.lv_content) == 2);
        waitForRequests(); // the tab loads twice; a late reply would cut the next header's fetch
        return tabs;
    }

    /**
     * Adapter item count, read through list so the same call works on an Activity and on a
     * fragment's View.
     */
    private static int count(Object screen, int listId) { return list(screen, listId).getAdapter().getCount(); }

    private static AdapterView<?> list(Object screen, int listId) {
        // Activity and View both have findViewById but share no common type, hence the instanceof
        // split; any other object fails the cast to View.
        return screen instanceof Activity ? ((Activity) screen).findViewById(listId) : ((View) screen).findViewById(listId);
    }

    /** The shown texts of row i, joined by "|". */
    private static String row(Object screen, int listId, int i) {
        AdapterView<?> list = list(screen, listId);
        StringBuilder b = new StringBuilder();
        // Passing a null convertView makes the adapter build a fresh row, so the text reflects its
        // current data rather than a recycled view.
        texts(list.getAdapter().getView(i, null, list), b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        // Only the view's own visibility is checked, so a GONE or INVISIBLE TextView drops out but
        // a visible one inside a hidden parent still counts. Every text gets a trailing "|", which
        // is why expected rows end with "|".
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append('|');
        // The walk is depth-first in child order, so the joined texts follow the layout order of
        // the row.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    private static Intent click(Object screen, int listId, int i) {
        // Fires the list's item-click listener for position i with a null view and id 0, then
        // returns the next Intent the screen started, taken from nextStarted.
        list(screen, listId).performItemClick(null, i, 0);
        return nextStarted();
    }

    /** The texts of the views, joined by "|". */
    private static String text(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        // The separator goes before every text but the first, so text(a, x) is just x's text with
        // no trailing "|", unlike row. Each id must be a TextView or a subclass such as EditText,
        // or the cast fails.
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
        return b.toString();
    }

    /**
     * isShown also requires every ancestor to be visible and the view to be attached, so it is
     * stricter than checking getVisibility.
     */
    private static boolean shown(Activity a, int id) { return a.findViewById(id).isShown(); }

    /** Answers the caller's latest request with a row of the picker it opened. */
    private static void pick(Activity caller, int row) {
        IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        Activity picker = open(asked.intent);
        // Waits until the picker lists more than row items; for row 1 that means at least two.
        waitUntil(() -> count(picker, R.id.lv_select) > row);
        list(picker, R.id.lv_select).performItemClick(null, row, 0);
        // Hands the picker's result code and intent to the caller as if the framework had returned
        // them; without this the caller never sees the choice.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Chooses 相册 (0) or 拍照 (1) in PicUtils' dialog and answers it with a new JPEG. */
    private static File photo(Activity a, int item) throws Exception {
        // The chooser dialog must already be showing, opened by a click on a picture slot; item 0
        // and item 1 index its list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // Each album answer gets a fresh file named by nanoTime, so repeated picks never overwrite
        // an earlier picture. The camera answer carries no data, so its file is written at
        // PicUtils.PIC_PATH.
        File f = item == 0 ? new File(a.getCacheDir(), System.nanoTime() + ".jpg") : new File(PicUtils.PIC_PATH);
        // mkdirs keeps the FileOutputStream from failing when the target directory does not exist
        // yet.
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        // A 16×16 bitmap of one opaque colour, JPEG-encoded at quality 90, gives a small but real
        // image file.
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        // The album answer is an Intent whose data is the file's Uri; the camera answer is
        // RESULT_OK with a null intent.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, item == 0 ? new Intent().setData(Uri.fromFile(f)) : null);
        return f;
    }

    /** Opens the picture list from an image, adds pictures (0 album, 1 camera), confirms. */
    private static Activity pictures(ActivityController<OrderCarDetailActivity> detail, int image, int... items) throws Exception {
        detail.get().findViewById(image).performClick();
        IntentForResult asked = shadowOf(detail.get()).getNextStartedActivityForResult();
        Activity list = open(asked.intent);
        for (int item : items) {
            // Taps the grid's first cell, which these tests use to open the picture chooser; photo
            // then answers it.
            list(list, R.id.gv_image).performItemClick(null, 0, 0);
            photo(list, item);
        }
        list.findViewById(R.id.bt_sure).performClick();
        // Pausing before the result and resuming after follows the order a real return from
        // another screen takes, so anything the detail does on resume runs with the pictures
        // already in.
        detail.pause();
        shadowOf(detail.get()).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        detail.resume();
        return list;
    }

    private ActivityController<OrderCarDetailActivity> loadDetail(int i) {
        ActivityController<OrderCarDetailActivity> detail =
                Robolectric.buildActivity(OrderCarDetailActivity.class, click(tabs, R.id.lv_content, i)).setup();
        // A filled status field is taken as the sign that the load's data has arrived.
        waitUntil(() -> text(detail.get(), R.id.tv_now_status).length() > 0);
        return detail;
    }

    /** From 待接运单 to the waybill detail of W5. */
    private ActivityController<WaybillDetailActivity> waybillDetail() {
        myWaybills().findViewById(R.id.ly_header_left).performClick();
        // Both conditions are checked so that a one-row list left over from another tab cannot
        // pass; only a left-tab row shows a price per ton.
        waitUntil(() -> count(tabs, R.id.lv_content) == 1 && row(tabs, R.id.lv_content, 0).contains("元/吨"));
        ActivityController<WaybillDetailActivity> detail =
                Robolectric.buildActivity(WaybillDetailActivity.class, click(tabs, R.id.lv_content, 0)).setup();
        // The waybill's three vehicle rows must be loaded before the detail is used.
        waitUntil(() -> count(detail.get(), R.id.lv_waybill_detail) == 3);
        return detail;
    }

    private static Activity report(Activity waybillDetail) {
        waybillDetail.findViewById(R.id.bt_sure).performClick();
        Activity report = open(nextStarted());
        // The remaining weight is filled only once the report screen has its data.
        waitUntil(() -> text(report, R.id.tv_remain_weight).length() > 0);
        return report;
    }

    private int requests(String requestId) {
        // Matching "requestid=<id>&" with the trailing "&" keeps an id from also matching a longer
        // id that begins with it.
        return (int) backend.requests().stream().filter(r -> r.contains("requestid=" + requestId + "&")).count();
    }

    private String last(String requestId) {
        // The reduce keeps the later of each pair, so the result is the newest matching request,
        // or null when there is none.
        return backend.requests().stream().filter(r -> r.contains("requestid=" + requestId + "&")).reduce((a, b) -> b).orElse(null);
    }

    /** What the backend now holds for a load of C1. */
    private String loadOnServer(String loadId) throws Exception {
        // Asks the backend directly at its port, bypassing the app, and decodes the raw reply as
        // UTF-8 so it can be matched against the expected fields.
        return new String(new URL("http://127.0.0.1:" + backend.port() + "/sgt/app?requestid=loadingDetail&customerId=C1&loadId="
                + loadId).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Text of the latest toast; null when none has been shown since the last reset.
     */
    private static String toast() { return ShadowToast.getTextOfLatestToast(); }


    @Test
    public void myWaybillsShowsThreeTabsAndOpensTheirRows() {
        myWaybills();
        // The highlight colour comes from the shared library's resources and is compared as a
        // resolved int colour.
        int blue = tabs.getResources().getColor(com.brinevan.btsteel.R.color.blue_dan);
        assertEquals(blue, ((TextView) tabs.findViewById(R.id.tv_header_middle)).getCurrentTextColor());
        assertEquals("上海->合肥|待装货|货物 :|中厚板|日期 :|2026-12-01 08:30:00|车牌号 : |沪A12345|重量 : |10 吨|",
                row(tabs, R.id.lv_content, 0));

        tabs.findViewById(R.id.ly_header_left).performClick();
        waitUntil(() -> count(tabs, R.id.lv_content) == 1 && row(tabs, R.id.lv_content, 0).contains("元/吨"));
        assertEquals("上海->合肥|150 元/吨|货物 : |中厚板|重量 : |40 吨|日期 : |2026-11-30|", row(tabs, R.id.lv_content, 0));
        assertEquals(blue, ((TextView) tabs.findViewById(R.id.tv_header_left)).getCurrentTextColor());
        assertFalse(blue == ((TextView) tabs.findViewById(R.id.tv_header_middle)).getCurrentTextColor());
        assertTrue(tabs.findViewById(R.id.view_left).isShown() && !tabs.findViewById(R.id.view_mid).isShown());
        Intent waybill = click(tabs, R.id.lv_content, 0);
        // Concatenating the class name and the extra checks both in one assertion.
        assertEquals(WaybillDetailActivity.class.getName() + "W5", waybill.getComponent().getClassName() + waybill.getStringExtra("waybillId"));

        tabs.findViewById(R.id.ly_header_right).performClick();
        waitUntil(() -> count(tabs, R.id.lv_content) == 1 && row(tabs, R.id.lv_content, 0).contains("已完成"));
        assertTrue(tabs.findViewById(R.id.view_right).isShown());
        assertEquals("L3", click(tabs, R.id.lv_content, 0).getStringExtra("loadId"));

        // The implementList count is taken before the switch, so the test can show the reload
        // sends exactly one more request.
        int loads = requests("implementList");
        synchronized (backend) { // until the reload answers, a tap opens the finished row still shown
            tabs.findViewById(R.id.ly_header_mid).performClick();
            assertEquals("L3", click(tabs, R.id.lv_content, 0).getStringExtra("loadId"));
        }
        // Once the lock is released the reload answers and the middle tab's two rows return.
        waitUntil(() -> count(tabs, R.id.lv_content) == 2);
        assertEquals(loads + 1, requests("implementList"));
        Intent load = click(tabs, R.id.lv_content, 1);
        assertEquals(OrderCarDetailActivity.class.getName() + "L2", load.getComponent().getClassName() + load.getStringExtra("loadId"));
    }

    @Test
    public void waybillDetailShowsTheWaybillAndItsVehicles() {
        Activity detail = waybillDetail().get();
        assertEquals("YD20261130005", text(detail, R.id.tv_waybillId));
        // The three texts are joined with no separator, so the expected string runs weight, price
        // and remark together.
        assertEquals("40 吨150 元/吨已成交，分批装运", text(detail, R.id.tv_weight) + text(detail, R.id.tv_price) + text(detail, R.id.tv_remark));
        assertEquals("上海->合肥|待装货|司        机 :|王师傅|报车时间 :|2026-12-01 08:30:00|车牌号 : |沪A12345|重量 : |10 吨|",
                row(detail, R.id.lv_waybill_detail, 0));
        assertTrue(row(detail, R.id.lv_waybill_detail, 1).contains("赵师傅|报车时间 :|2026-12-01 09:00:00|车牌号 : |沪B67890"));
        // The second vehicle row opens its own load.
        assertEquals("L2", click(detail, R.id.lv_waybill_detail, 1).getStringExtra("loadId"));
    }

    /**
     * Reports 4 t against 10 t remaining and checks the saved request, a fourth vehicle row and a
     * remaining weight of 10 − 4 = 6 t.
     */
    @Test
    public void reportingAVehicleAddsALoad() {
        ActivityController<WaybillDetailActivity> detail = waybillDetail();
        Activity report = report(detail.get());
        assertEquals("报车号|10吨", text(report, R.id.tv_title_content, R.id.tv_remain_weight));
        assertTrue(shown(report, R.id.liner_weight));
        report.findViewById(R.id.tv_select_driver).performClick();
        pick(report, 1);
        assertEquals("赵师傅|13900000002", text(report, R.id.et_select_driver, R.id.et_phone_number));
        report.findViewById(R.id.tv_select_car).performClick();
        pick(report, 0);
        assertEquals("沪A12345", text(report, R.id.et_select_car));
        ((EditText) report.findViewById(R.id.et_weight)).setText("4");
        report.findViewById(R.id.btn_change).performClick();
        waitUntil(report::isFinishing);
        assertEquals("操作成功", toast());
        // endsWith also pins the order in which the parameters are sent.
        assertTrue(last("loadSave").endsWith("&driverName=赵师傅&weight=4&waybillId=W5&vehicleNum=沪A12345&mobile=13900000002"));

        // Pausing and resuming the detail makes it show the new vehicle row.
        detail.pause().resume();
        waitUntil(() -> count(detail.get(), R.id.lv_waybill_detail) == 4);
        // The "|" separators are escaped because a bare "|" means alternation in a regex.
        assertTrue(row(detail.get(), R.id.lv_waybill_detail, 3).matches(".*赵师傅\\|报车时间 :.*沪A12345\\|重量 : \\|4 吨\\|"));
        assertEquals("6吨", text(report(detail.get()), R.id.tv_remain_weight));
        tabs.findViewById(R.id.ly_header_mid).performClick();
        // The middle tab gains the new load as its third row.
        waitUntil(() -> count(tabs, R.id.lv_content) == 3);
        assertTrue(row(tabs, R.id.lv_content, 2).contains("待装货|"));
    }

    @Test
    public void reportChecksItsFieldsInOrderThenTheServer() {
        Activity report = report(waybillDetail().get());
        int[] fields = {R.id.et_select_driver, R.id.et_select_car, R.id.et_phone_number, R.id.et_weight};
        String[] values = {"孙师傅", "沪C24680", "13900000009", "10.5"};
        String[] refusals = {"请输入司机姓名", "请输入车牌号", "请输入手机号", "请输入重量"};
        // Each click is refused by the first empty field, and only that field is filled before the
        // next click, so the four refusals come out in field order.
        for (int i = 0; i < fields.length; i++) {
            report.findViewById(R.id.btn_change).performClick();
            assertEquals(refusals[i], toast());
            ((EditText) report.findViewById(fields[i])).setText(values[i]);
        }
        assertEquals(0, requests("loadSave"));
        report.findViewById(R.id.btn_change).performClick();
        // All local checks pass, and 10.5 t against 10 t remaining is refused with a message
        // naming the limit.
        waitUntil(() -> "报车重量超过剩余未装重量（10吨）".equals(toast()));
        assertFalse(report.isFinishing());
    }

    @Test
    public void loadingUploadsCountsWeightAndPhotos() throws Exception {
        myWaybills();
        ActivityController<OrderCarDetailActivity> controller = loadDetail(0);
        OrderCarDetailActivity detail = controller.get();
        assertEquals("YD20261130005|中厚板|沪A12345|王师傅|13900000001|待装货|装车照片", text(detail, R.id.tv_waybillId,
                R.id.tv_productTypeName, R.id.tv_car_number, R.id.tv_driver_name, R.id.tv_mobile, R.id.tv_now_status, R.id.tv_left_title));
        assertTrue(shown(detail, R.id.bt_change_car) && shown(detail, R.id.btn_get_goods) && !shown(detail, R.id.tv_next_status));

        detail.findViewById(R.id.iv_image1).performClick();
        // The picked file's bytes are kept so the test can show the upload leaves the album file
        // unchanged.
        File album = photo(detail, 0);
        byte[] picked = Files.readAllBytes(album.toPath());
        pictures(controller, R.id.iv_image2, 0, 0);
        ((EditText) detail.findViewById(R.id.tv_empty_weight)).setText("12");
        ((EditText) detail.findViewById(R.id.tv_net_weight)).setText("9.8");
        detail.findViewById(R.id.btn_get_goods).performClick();
        waitUntil(() -> "运输中".equals(text(detail, R.id.tv_now_status)));
        assertArrayEquals(picked, Files.readAllBytes(album.toPath())); // the album's file stays
        assertEquals("操作成功", toast());
        // Status 20 goes with the typed count 12 and net weight 9.8.
        assertTrue(last("loadingComplete").contains("&status=20&loadId=L1&loadCount=12&netWgr=9.8&"));
        String load = loadOnServer("L1");
        // Requires one http URL for loadPic and two comma-joined URLs for wagonPic, so both
        // picture sets reached the server.
        assertTrue(load, load.matches(".*\"loadPic\":\"http[^\"]+\".*\"wagonPic\":\"http[^,\"]+,http[^,\"]+\".*"));
        assertTrue(shown(detail, R.id.tv_next_status) && !shown(detail, R.id.liner_bottom));
        assertEquals("卸货磅单照片|卸货净重|9.8", text(detail, R.id.tv_left_title, R.id.tv_left_name, R.id.tv_net_weight));

        // The loading pictures are sent; unloading still needs its own.
        detail.findViewById(R.id.tv_next_status).performClick();
        assertEquals("图片不能空缺", toast());
        assertEquals(0, requests("dischargeCargoComplete"));
    }

    @Test
    public void unloadingNeedsPicturesAndFinishesTheLoad() throws Exception {
        myWaybills();
        ActivityController<OrderCarDetailActivity> controller = loadDetail(1);
        OrderCarDetailActivity detail = controller.get();
        assertEquals("运输中|卸货支数", text(detail, R.id.tv_now_status, R.id.tv_title_left));
        assertFalse(shown(detail, R.id.iv_image2) || shown(detail, R.id.liner_bottom));
        // With no unloading picture the tap is refused and no request is sent.
        detail.findViewById(R.id.tv_next_status).performClick();
        assertEquals("图片不能空缺", toast());
        assertEquals(0, requests("dischargeCargoComplete"));

        pictures(controller, R.id.iv_image1, 0);
        detail.findViewById(R.id.tv_next_status).performClick();
        waitUntil(() -> "已完成".equals(text(detail, R.id.tv_now_status)));
        assertEquals("操作成功", toast());
        // Status 40 closes load L2.
        assertTrue(last("dischargeCargoComplete").contains("&status=40&loadId=L2&"));
        // After unloading, every action view is hidden.
        for (int id : new int[] {R.id.liner_weight, R.id.iv_image1, R.id.iv_image2, R.id.tv_next_status, R.id.liner_bottom})
            assertFalse(shown(detail, id));

        tabs.findViewById(R.id.ly_header_right).performClick();
        // Both conditions guard against reading the right tab before its reload, which now holds
        // two finished loads.
        waitUntil(() -> count(tabs, R.id.lv_content) == 2 && row(tabs, R.id.lv_content, 0).contains("已完成"));
        assertTrue(row(tabs, R.id.lv_content, 0).contains("沪B67890|重量 : |10 吨|"));
        tabs.findViewById(R.id.ly_header_mid).performClick();
        waitUntil(() -> count(tabs, R.id.lv_content) == 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pictureListAddsPicturesAndReturnsOnlyTheNewOnes() throws Exception {
        myWaybills();
        ActivityController<OrderCarDetailActivity> detail = loadDetail(1);
        // One album and one camera picture: the grid has three cells, and the result lists only
        // the two added paths.
        Activity first = pictures(detail, R.id.iv_image1, 0, 1);
        assertEquals("磅单图片", text(first, R.id.tv_title_content));
        ArrayList<String> added = (ArrayList<String>) shadowOf(first).getResultIntent().getSerializableExtra("ImageListAdd");
        assertTrue(count(first, R.id.gv_image) == 3 && added.size() == 2 && new File(added.get(1)).isFile());

        Activity second = pictures(detail, R.id.iv_image1, 0);
        ArrayList<String> again = (ArrayList<String>) shadowOf(second).getResultIntent().getSerializableExtra("ImageListAdd");
        // Reopening shows the earlier pictures plus the new one, four cells, but the result holds
        // only the one new path.
        assertTrue(count(second, R.id.gv_image) == 4 && again.size() == 1 && !added.contains(again.get(0)));

        detail.get().findViewById(R.id.iv_image1).performClick();
        Activity third = open(shadowOf(detail.get()).getNextStartedActivityForResult().intent);
        assertEquals(4, count(third, R.id.gv_image));
        list(third, R.id.gv_image).performItemClick(null, 0, 0);
        photo(third, 0);
        third.findViewById(R.id.liner_back).performClick();
        // Backing out after adding a picture returns RESULT_CANCELED with no intent, so the
        // addition is not passed back.
        assertTrue(third.isFinishing() && shadowOf(third).getResultCode() == Activity.RESULT_CANCELED);
        assertNull(shadowOf(third).getResultIntent());
    }

    @Test
    public void changingTheVehicleReplacesDriverAndPlate() throws Exception {
        myWaybills();
        ActivityController<OrderCarDetailActivity> detail = loadDetail(0);
        detail.get().findViewById(R.id.iv_image1).performClick();
        // The detail is paused around the photo's result, as a real return from the chooser would
        // do.
        detail.pause();
        photo(detail.get(), 0);
        detail.resume();
        detail.get().findViewById(R.id.bt_change_car).performClick();
        Activity change = open(nextStarted());
        assertEquals("变更车号|王师傅|沪A12345", text(change, R.id.tv_title_content, R.id.et_select_driver, R.id.et_select_car));
        // The change screen hides the weight row that reporting shows.
        assertFalse(shown(change, R.id.liner_weight));

        ((EditText) change.findViewById(R.id.et_select_driver)).setText("");
        change.findViewById(R.id.btn_change).performClick();
        assertEquals("请选择司机", toast());
        change.findViewById(R.id.et_select_driver).performClick();
        pick(change, 1);
        assertEquals("赵师傅", text(change, R.id.et_select_driver));
        ((EditText) change.findViewById(R.id.et_select_car)).setText("");
        change.findViewById(R.id.btn_change).performClick();
        assertEquals("请选择车辆", toast());
        // Neither refusal sends a change request.
        assertEquals(0, requests("changeWaybillLoadSave"));
        change.findViewById(R.id.tv_select_car).performClick();
        pick(change, 1);
        assertEquals("沪B67890", text(change, R.id.et_select_car));
        change.findViewById(R.id.btn_change).performClick();
        waitUntil(change::isFinishing);
        assertEquals("操作成功", toast());
        // The request carries the chosen driver's and vehicle's ids, not their names.
        assertTrue(last("changeWaybillLoadSave").endsWith("&driverId=D2&loadId=L1&vehicleId=V2"));

        // Resuming makes the detail show the new driver, plate and phone.
        detail.pause().resume();
        waitUntil(() -> "赵师傅|沪B67890|13900000002".equals(text(detail.get(), R.id.tv_driver_name, R.id.tv_car_number, R.id.tv_mobile)));
    }

    @Test
    public void driverPickerFiltersByNameOrPhoneAndReturnsTheDriver() {
        Activity report = report(waybillDetail().get());
        report.findViewById(R.id.tv_select_driver).performClick();
        IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
        // The picker is told to list drivers through the "type" extra.
        assertEquals("driver", asked.intent.getStringExtra("type"));
        Activity picker = open(asked.intent);
        waitUntil(() -> count(picker, R.id.lv_select) == 2);
        assertEquals("王师傅|13900000001|选择|", row(picker, R.id.lv_select, 0));
        EditText search = picker.findViewById(R.id.et_search_driver);
        // Typing filters the list at once; digits match a phone number and a character matches a
        // name.
        search.setText("0002");
        assertEquals(1, count(picker, R.id.lv_select));
        assertTrue(row(picker, R.id.lv_select, 0).startsWith("赵师傅|"));
        search.setText("王");
        assertEquals(1, count(picker, R.id.lv_select));
        assertTrue(row(picker, R.id.lv_select, 0).startsWith("王师傅|"));
        search.setText("0001");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, count(picker, R.id.lv_select));
        search.setText("赵");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, count(picker, R.id.lv_select));

        list(picker, R.id.lv_select).performItemClick(null, 0, 0);
        // Picking a row finishes the picker with name, id and phone extras for the caller.
        assertTrue(picker.isFinishing());
        Intent answer = shadowOf(picker).getResultIntent();
        assertEquals("赵师傅|D2|13900000002", answer.getStringExtra("name") + "|" + answer.getStringExtra("id") + "|" + answer.getStringExtra("phone"));
    }
}
