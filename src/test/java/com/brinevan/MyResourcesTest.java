/*
 * Robolectric tests for the provider's "my materials" area: the driver and vehicle lists with
 * search, the add forms and their checks, detail screens with picture changes, the photo viewer,
 * and the choice of a helper carrier. Static helpers chain the navigation: mine logs in and taps
 * an item of the my tab, material and resources go one level deeper, and tap and detail open the
 * next screen. Each helper takes the started intent, so the next nextStarted() call sees the
 * following screen. pick and change act out the picture dialog and its image result, last and
 * served search the backend's recorded requests, and freshGlide resets Glide before each test.
 */
package com.brinevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.brinevan.btsteel.provider_another.activity.AddNewCarActivity;
import com.brinevan.btsteel.provider_another.activity.AddNewDriverActivity;
import com.brinevan.btsteel.provider_another.activity.HelperListActivity;
import com.brinevan.btsteel.provider_another.activity.MyMaterialActivity;
import com.brinevan.btsteel.provider_another.activity.PhotoActivity;
import com.brinevan.btsteel.provider_another.activity.SelectCarActivity;
import com.brinevan.btsteel.provider_another.activity.SelectDriverActivity;
import com.brinevan.btsteel.provider_another.activity.SelectHelperActivity;
import com.brinevan.logistics.util.PicUtils;
import com.brinevan.sgt.provider.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的 → 我的资料: driver and vehicle management, adding, details with photo change, photo view.
 */
public class MyResourcesTest extends AppTestCase {

    /**
     * The add control comes from the btsteel R, while the other ids come from the sgt.provider R.
     * SLOTS[i] is the picture slot that the i-th change link updates, which the type-code test
     * relies on.
     */
    private static final int ADD = com.brinevan.btsteel.R.id.tv_title_right;
    /** The three picture slots of both detail screens. */
    private static final int[] SLOTS = {R.id.iv_yyzz, R.id.iv_xkz, R.id.iv_wts};

    /** Logs in and taps an item of the tab 我的; returns the intent it starts. */
    static Intent mine(String account, int item) {
        // loginProvider returns the intent of the screen it leads to. wd_ly selects the my tab,
        // and the item's started intent is returned without being opened.
        Activity main = open(loginProvider(account, "123456"));
        main.findViewById(R.id.wd_ly).performClick();
        main.findViewById(item).performClick();
        return nextStarted();
    }

    /** Logs in and opens 我的 → 我的资料. */
    static Activity material(String account) {
        Intent material = mine(account, R.id.liner_my_res);
        assertEquals(MyMaterialActivity.class.getName(), material.getComponent().getClassName());
        return open(material);
    }

    /** Logs in, opens 我的 → 我的资料 and taps one of its rows; returns the intent it starts. */
    static Intent resources(String account, int row) {
        // The materials screen is used only for this tap; the row's intent is returned for the
        // caller to open or build.
        material(account).findViewById(row).performClick();
        return nextStarted();
    }

    /** Taps a view and opens the screen it starts. */
    static Activity tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return open(nextStarted());
    }

    /**
     * Waits until the adapter holds exactly the given number of rows, so a stale or extra count
     * keeps it waiting.
     */
    static ListView list(Activity a, int rows) {
        ListView lv = a.findViewById(R.id.lv_select);
        waitUntil(() -> lv.getAdapter().getCount() == rows);
        return lv;
    }

    /** Opens row i of a management list: the detail screen. */
    static Activity detail(Activity list, int rows, int i) {
        // The click goes straight to the item listener with a null view, so it reaches only
        // listeners that do not use the view.
        list(list, rows).performItemClick(null, i, 0);
        return open(nextStarted());
    }

    static String text(Object in, int id) {
        // Accepts an Activity, a Dialog or a View and searches from the window's decor view for
        // the first two; any other object is cast to View and throws ClassCastException.
        View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
                : in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(ListView lv, int i) {
        // Asks the adapter for a new row view each time, with no convertView, so it reflects the
        // current filtered data without a layout pass.
        return lv.getAdapter().getView(i, null, lv);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void toast(String expected) {
        // Returns at once if the latest toast already has this text, so a repeated message does
        // not prove that a new toast appeared.
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a picture slot or 更换 and answers PicUtils' dialog with a new JPEG: 相册, or 拍照 when camera. */
    static File pick(Activity a, int id, boolean camera) throws IOException {
        // Item 0 of the picture dialog is the album and item 1 is the camera, and the request code
        // equals the item index.
        a.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 1 : 0);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(camera ? 1 : 0, req.requestCode);
        // Also takes the same intent from the started-activity list, so a later nextStarted() does
        // not return it.
        assertEquals(req.intent, shadowOf(a).getNextStartedActivity());
        File dir = new File(PicUtils.PIC_PATH).getParentFile();
        dir.mkdirs();
        // The camera result carries no data, so the image must sit at PicUtils.PIC_PATH. The album
        // result carries a file Uri to a new temporary JPEG in the same folder.
        File f = camera ? new File(PicUtils.PIC_PATH) : File.createTempFile("pic", ".jpg", dir);
        // A 16 by 16 red bitmap saved as JPEG at quality 90 gives a small valid image file.
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
        return f;
    }

    static File pick(Activity a, int id) throws IOException {
        return pick(a, id, false);
    }

    /** Taps a picture of a detail screen: the PhotoActivity url, or null after the toast 暂无图片. */
    static String tapPicture(Activity a, int id) {
        // Clears old toasts so that an earlier no-picture message is not taken for this tap's
        // answer.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next == null) {
            assertEquals("暂无图片", ShadowToast.getTextOfLatestToast());
            return null;
        }
        assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("imgurl");
    }

    /** Changes a picture with 更换 and checks the dialog and the reloaded URL; returns that URL. */
    String change(Activity a, int link, int slot, String old) throws IOException {
        // Changes the picture from the album and waits for the update confirmation, then re-taps
        // the slot until it opens a URL that is non-null and differs from old.
        pick(a, link);
        // Clears the picker's alert dialog from the record, so the wait ends only at the next
        // dialog, which is the confirmation.
        ShadowDialog.reset();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("修改成功！", text(ShadowDialog.getLatestDialog(), com.brinevan.btsteel.R.id.tv_dialog_content));
        // A one-element array lets the lambda keep the URL it read; each poll taps the picture
        // again and consumes the started PhotoActivity intent.
        String[] url = new String[1];
        waitUntil(() -> (url[0] = tapPicture(a, slot)) != null && !url[0].equals(old));
        return url[0];
    }

    String last(String requestid) {
        // Returns the latest request with this requestid, or null if there is none. The trailing
        // "&" keeps "addDriver" from matching a longer id such as requestid=addDriverX&.
        String found = null;
        for (String r : backend.requests()) {
            if (r.contains("requestid=" + requestid + "&")) {
                found = r;
            }
        }
        return found;
    }

    /** The stand-in served the picture at url (Glide loaded it). */
    void served(String url) {
        // Compares only the URL's path with the recorded requests, so the query string is ignored.
        waitUntil(() -> backend.requests().contains(Uri.parse(url).getPath()));
    }

    /** Glide's caches outlive a test while the stand-in's picture URLs restart: start each test afresh. */
    @Before
    public void freshGlide() throws ReflectiveOperationException {
        // tearDown is not public, so it is called by reflection; setup then installs a disk-cache
        // factory that returns null, so no cached pictures carry over.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication()).setDiskCache(() -> null));
    }


    @Test
    public void myResourcesOpensDriverAndVehicleManagement() {
        // Both management lists open with type "2", while the add forms that ADD opens get type
        // "1".
        Activity material = material("13800000001");
        material.findViewById(R.id.relat_my_driver).performClick();
        Intent driver = nextStarted();
        material.findViewById(R.id.relat_my_car).performClick();
        Intent car = nextStarted();
        assertEquals(SelectDriverActivity.class.getName(), driver.getComponent().getClassName());
        assertEquals("2", driver.getStringExtra("type"));
        assertEquals(SelectCarActivity.class.getName(), car.getComponent().getClassName());
        assertEquals("2", car.getStringExtra("type"));
    }

    @Test
    public void driverManagementListsSearchesAndOpensDetail() {
        // The list rows show the arrow and hide the select-car label.
        Activity a = open(resources("13800000001", R.id.relat_my_driver));
        assertEquals("驾驶员管理", text(a, R.id.tv_title_content));
        assertEquals(View.VISIBLE, a.findViewById(ADD).getVisibility());
        ListView lv = list(a, 2);
        View r = row(lv, 1);
        assertEquals("赵师傅", text(r, R.id.tv_driver_name));
        assertEquals("13900000002", text(r, R.id.tv_driver_phone));
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_arrow).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.tv_select_car).getVisibility());
        // Searching matches names ("王") and phone numbers. Row 0 of the one-row filtered list
        // opens the detail screen of D2, so positions refer to the filtered rows.
        type(a, R.id.et_search_driver, "王");
        assertEquals("王师傅", text(row(lv, 0), R.id.tv_driver_name));
        type(a, R.id.et_search_driver, "13900000002");
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(AddNewDriverActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("type"));
        assertEquals("D2", detail.getStringExtra("driverId"));
    }

    @Test
    public void addingDriverSubmitsAndListReloads() throws IOException {
        // A controller is built so the list can be paused and stopped while the add form runs,
        // then restarted and resumed so it reloads with the new driver as row 2.
        ActivityController<SelectDriverActivity> list = Robolectric.buildActivity(SelectDriverActivity.class,
                resources("13800000001", R.id.relat_my_driver)).setup();
        list(list.get(), 2);
        list.get().findViewById(ADD).performClick();
        Intent intent = nextStarted();
        assertEquals("1", intent.getStringExtra("type"));
        list.pause().stop();
        Activity add = open(intent);
        assertEquals("驾驶员新增", text(add, R.id.tv_title_content));
        type(add, R.id.et_driver_name, "孙师傅");
        type(add, R.id.et_phone, "13900000009");
        // The three slots are filled from the album, then the camera, then the album again.
        File album = pick(add, R.id.iv_yyzz);
        byte[] picked = Files.readAllBytes(album.toPath());
        pick(add, R.id.iv_xkz, true);
        pick(add, R.id.iv_wts);
        add.findViewById(R.id.bt_submit).performClick();
        toast("新增成功");
        assertArrayEquals(picked, Files.readAllBytes(album.toPath())); // the album's file stays
        assertTrue(add.isFinishing());
        // The add request carries name and then mobile, next to each other.
        assertTrue(last("addDriver").contains("name=孙师傅&mobile=13900000009"));
        list.restart().resume();
        assertEquals("孙师傅", text(row(list(list.get(), 3), 2), R.id.tv_driver_name));
        Activity d = detail(list.get(), 3, 2);
        // The detail fields fill after their request returns, so the test polls before it taps the
        // pictures.
        waitUntil(() -> "13900000009".equals(text(d, R.id.et_phone)));
        for (int slot : SLOTS) {
            served(tapPicture(d, slot));
        }
    }

    @Test
    public void driverDetailShowsPicturesAndChangesOne() throws IOException {
        // Row 0 opens a read-only detail screen: the name field takes no input and the submit
        // button is hidden.
        Activity a = detail(open(resources("13800000001", R.id.relat_my_driver)), 2, 0);
        EditText name = a.findViewById(R.id.et_driver_name);
        waitUntil(() -> "王师傅".equals(name.getText().toString()));
        assertEquals("驾驶员详情", text(a, R.id.tv_title_content));
        assertEquals("13900000001", text(a, R.id.et_phone));
        assertEquals(InputType.TYPE_NULL, name.getInputType());
        assertEquals(View.GONE, a.findViewById(R.id.bt_submit).getVisibility());
        // This driver has a picture in iv_yyzz but none in iv_xkz, so tapping iv_xkz shows the
        // no-picture toast.
        served(tapPicture(a, R.id.iv_yyzz));
        assertNull(tapPicture(a, R.id.iv_xkz));
        // The back-of-ID link updates slot iv_xkz and sends photo type SFZFM for driver D1.
        served(change(a, R.id.tv_change_sfz_back, R.id.iv_xkz, null));
        assertTrue(last("driverUpdPhoto").contains("driverId=D1&photoType=SFZFM"));
        // A cancelled album pick must leave the progress bar hidden.
        a.findViewById(R.id.tv_change_sfz).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void vehicleManagementAddsVehicleAndShowsDetail() throws IOException {
        ActivityController<SelectCarActivity> list = Robolectric.buildActivity(SelectCarActivity.class,
                resources("13800000001", R.id.relat_my_car)).setup();
        Activity a = list.get();
        assertEquals("车辆维护", text(a, R.id.tv_title_content));
        ListView lv = list(a, 2);
        assertEquals("沪B67890", text(row(lv, 1), R.id.tv_driver_name));
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.iv_arrow).getVisibility());
        // The plate search matches the part "B6". Clearing the search restores both rows before
        // the add, so the new vehicle appears as row 2 of 3.
        type(a, R.id.et_search_driver, "B6");
        assertEquals(1, lv.getAdapter().getCount());
        type(a, R.id.et_search_driver, "");
        a.findViewById(ADD).performClick();
        Intent intent = nextStarted();
        assertEquals(AddNewCarActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("type"));
        list.pause().stop();
        Activity add = open(intent);
        type(add, R.id.et_car_number, "沪C55555");
        File album = pick(add, R.id.iv_xkz);
        byte[] picked = Files.readAllBytes(album.toPath());
        add.findViewById(R.id.bt_submit).performClick();
        toast("新增成功");
        assertArrayEquals(picked, Files.readAllBytes(album.toPath()));
        assertTrue(add.isFinishing());
        assertTrue(last("addVehicle").contains("vehicleNum=沪C55555"));
        list.restart().resume();
        // The new vehicle is V4. It has a picture only in iv_xkz, where the album image went, so
        // iv_yyzz shows the no-picture toast until tv_change_xsz fills it.
        Activity car = detail(a, 3, 2);
        waitUntil(() -> "沪C55555".equals(text(car, R.id.et_car_number)));
        assertEquals("车辆详情", text(car, R.id.tv_title_content));
        assertEquals(InputType.TYPE_NULL, ((EditText) car.findViewById(R.id.et_car_number)).getInputType());
        assertEquals(View.GONE, car.findViewById(R.id.bt_submit).getVisibility());
        assertNull(tapPicture(car, R.id.iv_yyzz));
        served(tapPicture(car, R.id.iv_xkz));
        served(change(car, R.id.tv_change_xsz, R.id.iv_yyzz, null));
        assertTrue(last("vehicleUpdPhoto").contains("vehicleId=V4&photoType=XSZ"));
        car.findViewById(R.id.tv_change_ct).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(car).receiveResult(shadowOf(car).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, car.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void photoViewShowsPictureAndTapCloses() {
        // The photo viewer loads the picture from imgurl, and the drawable appears only after the
        // fetch.
        Activity car = detail(open(resources("13800000001", R.id.relat_my_car)), 2, 0);
        waitUntil(() -> "沪A12345".equals(text(car, R.id.et_car_number)));
        car.findViewById(R.id.iv_yyzz).performClick();
        Intent intent = nextStarted();
        String url = intent.getStringExtra("imgurl");
        Activity photo = open(intent);
        ImageView iv = photo.findViewById(R.id.iv_photo);
        waitUntil(() -> iv.getDrawable() != null);
        served(url);
        // A tap on the picture closes the viewer.
        iv.performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void addFormsRequireTheirFields() {
        // Both add forms treat empty or blank fields as missing: the driver name is checked before
        // the phone, and neither form closes or sends an add request.
        Activity material = material("13800000001");
        Activity driver = tap(tap(material, R.id.relat_my_driver), ADD);
        driver.findViewById(R.id.bt_submit).performClick();
        assertEquals("驾驶员不能为空", ShadowToast.getTextOfLatestToast());
        type(driver, R.id.et_phone, "13900000008");
        // A single space still counts as no name, even with a valid phone.
        type(driver, R.id.et_driver_name, " ");
        driver.findViewById(R.id.bt_submit).performClick();
        assertEquals("驾驶员不能为空", ShadowToast.getTextOfLatestToast());
        type(driver, R.id.et_driver_name, "钱师傅");
        type(driver, R.id.et_phone, "");
        driver.findViewById(R.id.bt_submit).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        Activity car = tap(tap(material, R.id.relat_my_car), ADD);
        assertEquals("新增车辆", text(car, R.id.tv_title_content));
        type(car, R.id.et_car_number, "  ");
        car.findViewById(R.id.bt_submit).performClick();
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(driver.isFinishing() || car.isFinishing());
        assertNull(last("addDriver"));
        assertNull(last("addVehicle"));
    }

    @Test
    public void individualCarrierCannotAdd() {
        // For this carrier account the add control is hidden on both lists, and each list holds
        // one row.
        Activity material = material("13800000002");
        Activity drivers = tap(material, R.id.relat_my_driver);
        assertEquals(View.GONE, drivers.findViewById(ADD).getVisibility());
        assertEquals("李强", text(row(list(drivers, 1), 0), R.id.tv_driver_name));
        Activity cars = tap(material, R.id.relat_my_car);
        assertEquals(View.GONE, cars.findViewById(ADD).getVisibility());
        assertEquals("苏E11111", text(row(list(cars, 1), 0), R.id.tv_driver_name));
    }

    @Test
    public void photoChangesSendTheirTypeCodes() throws IOException {
        Activity material = material("13800000001");
        Activity d = detail(tap(material, R.id.relat_my_driver), 2, 1);
        waitUntil(() -> "赵师傅".equals(text(d, R.id.et_driver_name)));
        // The driver links send SFZZM, SFZFM and JSZ in the order of SLOTS.
        String[] codes = {"SFZZM", "SFZFM", "JSZ"};
        int[] links = {R.id.tv_change_sfz, R.id.tv_change_sfz_back, R.id.tv_change_jsz};
        for (int i = 0; i < 3; i++) {
            change(d, links[i], SLOTS[i], null);
            assertTrue(last("driverUpdPhoto").endsWith("driverId=D2&photoType=" + codes[i]));
        }
        Activity v = detail(tap(material, R.id.relat_my_car), 2, 0);
        waitUntil(() -> "沪A12345".equals(text(v, R.id.et_car_number)));
        // The vehicle links send XSZ, CTZP and DLYSZ for V1. Its slots already hold pictures, so
        // the old URL is read first and change waits for a different one.
        codes = new String[] {"XSZ", "CTZP", "DLYSZ"};
        links = new int[] {R.id.tv_change_xsz, R.id.tv_change_ct, R.id.tv_change_road};
        for (int i = 0; i < 3; i++) {
            change(v, links[i], SLOTS[i], tapPicture(v, SLOTS[i]));
            assertTrue(last("vehicleUpdPhoto").endsWith("vehicleId=V1&photoType=" + codes[i]));
        }
    }

    /** Opens HelperListActivity by a tap on the view and returns its request. */
    static ShadowActivity.IntentForResult helpers(Activity a, int view) {
        // Asserts that the tap starts HelperListActivity for a result, and takes the same intent
        // off the started list.
        a.findViewById(view).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(req.intent, shadowOf(a).getNextStartedActivity());
        assertEquals(HelperListActivity.class.getName(), req.intent.getComponent().getClassName());
        return req;
    }

    @Test
    public void helperCarrierIsChosenSavedAndShownAfterNextLogin() {
        Intent intent = mine("13800000001", R.id.ly_szbq);
        assertEquals(SelectHelperActivity.class.getName(), intent.getComponent().getClassName());
        Activity h = open(intent);
        assertEquals("选择承运商", text(h, R.id.tv_title_content));
        assertEquals("", text(h, R.id.et_select_driver));
        // The field itself also opens the carrier list; the request from the second call is the
        // one answered.
        helpers(h, R.id.et_select_driver);
        ShadowActivity.IntentForResult req = helpers(h, R.id.tv_select_driver);
        Activity list = open(req.intent);
        assertEquals("选择承运商", text(list, R.id.tv_title_content));
        ListView lv = list(list, 2);
        assertEquals("宝运物流有限公司", text(row(lv, 0), R.id.tv_driver_name));
        lv.performItemClick(null, 1, 0);
        assertTrue(list.isFinishing());
        // The list's result code and intent are handed back to the helper screen by hand, matched
        // by the request intent.
        shadowOf(h).receiveResult(req.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("鑫达运输有限公司", text(h, R.id.et_select_driver));
        h.findViewById(R.id.btn_change).performClick();
        toast("操作成功");
        assertTrue(h.isFinishing());
        // Choosing row 1 saves carrier C4, and a later visit shows the saved carrier name in the
        // field.
        assertTrue(last("helpCustomerSave").endsWith("bqCustomerId=C4"));
        assertEquals("鑫达运输有限公司", text(open(mine("13800000001", R.id.ly_szbq)), R.id.et_select_driver));
    }

    @Test
    public void savingWithoutHelperShowsServerError() {
        Activity h = open(mine("13800000001", R.id.ly_szbq));
        // Saving with no carrier chosen shows the choose-a-carrier toast and leaves the screen
        // open.
        h.findViewById(R.id.btn_change).performClick();
        toast("请选择承运商");
        assertFalse(h.isFinishing());
    }
}
