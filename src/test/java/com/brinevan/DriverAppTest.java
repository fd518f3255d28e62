/*
 * Robolectric tests that drive the driver-side app: the splash screen, the driver login, the main
 * tabs, the web page screen and the provider's pick list. Each test builds or opens activities,
 * types into views and clicks them. It then checks the intents they start, toasts, dialogs, stored
 * preferences and the backend's recorded requests and statistics. The helpers above the tests wrap
 * the login form, text lookup, the latest dialog, back presses and the web screen's launch extras.
 * The tests share the preferences, the backend records and the started intents that nextStarted()
 * hands out, so steps must follow the order in which the app starts screens.
 */
package com.brinevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.btsteel.R;
import com.brinevan.btsteel.provider_another.activity.DriverActivity;
import com.brinevan.logistics.activity.DriverLoginActivity;
import com.brinevan.logistics.activity.MainActivity;
import com.brinevan.logistics.activity.WelcomeActivity;
import com.brinevan.logistics.activity.web.AdActivity;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Driver app: splash, driver login, main tabs, the web page screen, and the provider's list screen.
 */
public class DriverAppTest extends AppTestCase {

    /**
     * Text colours compared with getCurrentTextColor: the selected bottom tab shows BLUE and the
     * other tab shows GREY, as the clicks in mainTabsBroadcastsAndDoubleBackExit show.
     */
    private static final int BLUE = 0xFF1E88E5, GREY = 0xFF999999;

    private static PrefsUtils prefs() {
        return PrefsUtils.getInstance();
    }

    /**
     * Builds a new login screen through create, start and resume, replaces both prefilled fields,
     * then clicks login; callers read the started main screen with nextStarted() and use the
     * returned activity for isFinishing checks.
     */
    private static DriverLoginActivity typeLogin(String account, String password) {
        DriverLoginActivity login = Robolectric.buildActivity(DriverLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_authyanzm)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    private static String text(Activity a, int id) {
        // The cast also serves EditText fields, because EditText extends TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        // Reads the content view of the most recent dialog; it throws if no dialog has been shown
        // yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    private static boolean back(Activity a) {
        // Sends only the key-up event, straight to onKeyUp, and returns whether the screen
        // consumed it; the double-back checks need true on both presses.
        return a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static AdActivity openAd(int position) {
        return open(new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("flag", "www.example.com/ad/page").putExtra("position", position).putExtra("fromUi", "ad"));
    }

    @Test
    public void splashSendsStartStatistics() {
        // This test never sets the flag, so it must already be true when the splash screen starts.
        assertTrue(prefs().getBoolVFromKey(Constants.PREFERENCES_SHOWUPDATED));
        // The stored user name and id are copied into the userName and userId fields of the start
        // record.
        prefs().setValue(Constants.DRIVER_PREFERENCES_USER_NAME, "王师傅 1");
        prefs().setValue(Constants.DRIVER_PREFERENCES_USER_ID, "D1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The statistics record arrives after setup returns, so the test polls until the first one
        // is recorded.
        waitUntil(() -> !backend.statistics().isEmpty());
        Map<String, String> s = backend.statistics().get(0);
        assertEquals("activity_startApp", s.get("operationType"));
        assertEquals("{}", s.get("parameter"));
        assertEquals("王师傅 1", s.get("userName"));
        assertEquals("D1", s.get("userId"));
        assertEquals("1", s.get("ostype"));
    }

    @Test
    public void driverLoginOpensMainAndStoresSession() {
        // The fresh screen shows the login title, hides the back area and comes with both fields
        // prefilled.
        DriverLoginActivity login = Robolectric.buildActivity(DriverLoginActivity.class).setup().get();
        assertEquals("登录", text(login, R.id.tv_title_content));
        assertEquals(View.GONE, login.findViewById(R.id.rlayout_back).getVisibility());
        assertEquals("13700000000", text(login, R.id.et_account));
        assertEquals("PASSWORD_PLACEHOLDER", text(login, R.id.et_authyanzm));
        login.findViewById(R.id.rlayout_phone).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false); // without the phone-state right the login goes on all the same
        login = typeLogin("13900000001", "driver123");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        // A successful login closes the login screen and stores the session: user id, carrier id,
        // driver name, the typed account as user name, and a non-empty token.
        assertTrue(login.isFinishing());
        assertEquals("D1", prefs().getValueFromKey(Constants.DRIVER_PREFERENCES_USER_ID));
        assertEquals("C1", prefs().getValueFromKey(Constants.DRIVER_PREFERENCES_TRANS_ID));
        assertEquals("王师傅", prefs().getValueFromKey(Constants.PREFERENCES_Driver_Name));
        assertEquals("13900000001", prefs().getValueFromKey(Constants.DRIVER_PREFERENCES_USER_NAME));
        assertFalse(prefs().getValueFromKey(Constants.PREFERENCES_TOKEN).isEmpty());
        // A refresh broadcast goes out as part of the same login.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constants.BROADCAST_REFRESH.equals(i.getAction())));
        // The last request is the login: requestid comes first, and version, username and password
        // are plain query parameters in that order.
        String req = backend.requests().get(backend.requests().size() - 1);
        assertTrue(req, req.startsWith("/tj/steel56?requestid=login&"));
        assertTrue(req, req.contains("&version=1.0&") && req.contains("&username=13900000001&password=driver123&"));
    }

    @Test
    public void driverLoginErrorsAndDialogs() {
        // The backend rejects the wrong password, so the error toast appears and the screen stays
        // open.
        DriverLoginActivity login = typeLogin("王师傅", "driver124");
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(backend.requests().get(0), backend.requests().get(0).contains("&username=王师傅&password=driver124&"));
        // The typed account is stored even though the login failed.
        assertEquals("王师傅", prefs().getValueFromKey(Constants.DRIVER_PREFERENCES_USER_NAME));

        // Local checks reject these attempts with a dialog and send no request. The stored user
        // name is rewritten on each attempt: the blank account leaves "", and the valid account
        // stays stored though its password fails.
        typeLogin(" ", "driver123");
        assertEquals("你输入的为非法账号，请核对！", dialogText());
        assertEquals("", prefs().getValueFromKey(Constants.DRIVER_PREFERENCES_USER_NAME));
        typeLogin("13900000001", "driver_123");
        assertEquals("请输入6-20位数字或字母", dialogText());
        assertEquals("13900000001", prefs().getValueFromKey(Constants.DRIVER_PREFERENCES_USER_NAME));
        // Only the first attempt reached the backend.
        assertEquals(1, backend.requests().size());
    }

    @Test
    public void passwordRule() {
        // Passwords are 6 to 20 ASCII letters or digits. "abc12" has 5 characters and fails, a
        // 20-character value passes and 21 fails, and a space or CJK characters make it fail.
        assertFalse(Tools.checkIsPassword("abc12"));
        assertTrue(Tools.checkIsPassword("abc123"));
        assertTrue(Tools.checkIsPassword("abcdefghij0123456789"));
        assertFalse(Tools.checkIsPassword("abcdefghij0123456789X"));
        assertFalse(Tools.checkIsPassword("abc 123"));
        assertFalse(Tools.checkIsPassword("密码abc123"));
    }

    @Test
    public void mainTabsBroadcastsAndDoubleBackExit() {
        typeLogin("13900000001", "driver123");
        MainActivity main = open(nextStarted());
        TextView grab = main.findViewById(R.id.tv_qiangdan), my = main.findViewById(R.id.tv_my);
        // The ywdt_ly area is not shown after a driver login.
        assertFalse(main.findViewById(R.id.ywdt_ly).isShown());
        main.findViewById(R.id.linear_order).performClick();
        assertEquals(GREY, grab.getCurrentTextColor());
        assertEquals(BLUE, my.getCurrentTextColor());
        main.findViewById(R.id.linear_qiangdan).performClick();
        assertEquals(BLUE, grab.getCurrentTextColor());
        assertEquals(GREY, my.getCurrentTextColor());
        // A grab-order submit broadcast switches the selection to the tv_my tab and a trade-path
        // broadcast switches it back; both reach the screen later, so the test polls.
        main.sendBroadcast(new Intent(Constants.BROADCAST_GRABORDER_SUBMIT));
        waitUntil(() -> my.getCurrentTextColor() == BLUE && grab.getCurrentTextColor() == GREY);
        main.sendBroadcast(new Intent(Constants.BROADCAST_TRADE_PATH));
        waitUntil(() -> grab.getCurrentTextColor() == BLUE && my.getCurrentTextColor() == GREY);
        main.findViewById(R.id.linear_order).performClick();

        // The first back press is consumed with the press-again toast and leaves the screen open;
        // the second press finishes it.
        assertTrue(back(main));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(back(main));
        assertTrue(main.isFinishing());

        // enterType "2" opens the main screen with the tv_my tab selected.
        MainActivity again = open(new Intent(main, MainActivity.class).putExtra("enterType", "2"));
        assertEquals(BLUE, ((TextView) again.findViewById(R.id.tv_my)).getCurrentTextColor());
        assertEquals(GREY, ((TextView) again.findViewById(R.id.tv_qiangdan)).getCurrentTextColor());
    }

    @Test
    public void webPageLoadsWithSessionAndTakesScanResult() {
        // Logging in first stores the token that becomes the page cookie; nextStarted() discards
        // the main screen intent.
        typeLogin("13900000001", "driver123");
        nextStarted();
        AdActivity ad = openAd(0);
        WebView web = ad.findViewById(R.id.webview);
        assertEquals("http://www.example.com/ad/page", shadowOf(web).getLastLoadedUrl());
        // The cookie for the page address is exactly the stored token.
        assertEquals(prefs().getValueFromKey(Constants.PREFERENCES_TOKEN),
                CookieManager.getInstance().getCookie("http://www.example.com/ad/page"));

        // The values cover a quote, a backslash, and a newline plus carriage return, to exercise
        // the escaping into JavaScript.
        ArrayList<String> scans = new ArrayList<>(Arrays.asList("A1", "it's", "c:\\d", "x\ny\rz"));
        shadowOf(ad).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", scans));
        waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        // Each result becomes a single-quoted JS string: ' becomes \', \ becomes \\, a newline
        // becomes \n and a carriage return becomes \r. For example, it's becomes 'it\'s'.
        assertEquals("javascript:callBackCamera(['A1','it\\'s','c:\\\\d','x\\ny\\rz'])", shadowOf(web).getLastLoadedUrl());

        // The first back press is consumed but the page stays open; the second press finishes it.
        assertTrue(back(ad));
        assertFalse(ad.isFinishing());
        assertTrue(back(ad));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void webPageEmptyScanAndTypeRouting() throws Exception {
        AdActivity ad = openAd(0);
        WebView web = ad.findViewById(R.id.webview);
        // An empty result list and a cancelled result both leave the page unchanged, with no
        // javascript: call.
        shadowOf(ad).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", new ArrayList<>()));
        shadowOf(ad).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
        waitUntil(() -> true);
        assertEquals("http://www.example.com/ad/page", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf((WebView) openAd(1).findViewById(R.id.webview)).getJavascriptInterface("AppJsObject"));

        // For each stored user type, the JS gotoMain call finishes the page. Type "0" opens the
        // main screen carrying fromUi "ad", "9" opens nothing, and "" and "1" open the login
        // screen without fromUi.
        List<String> opened = new ArrayList<>();
        for (String type : new String[] {"0", "9", "", "1"}) {
            prefs().setValue(Constants.USER_TYPE, type);
            ad = openAd(0);
            Object js = shadowOf((WebView) ad.findViewById(R.id.webview)).getJavascriptInterface("AppJsObject");
            // The interface object's class is not known to the test, so gotoMain is found and
            // called by reflection with an empty JSON object.
            js.getClass().getMethod("gotoMain", String.class).invoke(js, "{}");
            assertTrue(ad.isFinishing());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Records null when nothing was started; getShortClassName keeps the full name here,
            // as the expected list shows.
            opened.add(next == null ? null : next.getComponent().getShortClassName() + ":" + next.getStringExtra("fromUi"));
        }
        assertEquals(Arrays.asList("com.brinevan.logistics.activity.MainActivity:ad", null,
                "com.brinevan.logistics.activity.DriverLoginActivity:null",
                "com.brinevan.logistics.activity.DriverLoginActivity:null"), opened);
    }

    @Test
    public void listScreenShowsCarrierDriversAndVehicles() {
        // The provider login supplies customer id C1, which the vehicle list request must carry.
        loginProvider("13800000001", "123456");
        for (String type : new String[] {"driver", "car"}) {
            DriverActivity list = open(new Intent(RuntimeEnvironment.getApplication(), DriverActivity.class).putExtra("type", type));
            ListView lv = list.findViewById(R.id.lv_select);
            // Rows arrive after the list request answers, and populateItems then lays them out so
            // getChildAt can reach them.
            waitUntil(() -> lv.getAdapter().getCount() > 0);
            shadowOf(lv).populateItems();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < lv.getChildCount(); i++) {
                names.add(((TextView) lv.getChildAt(i).findViewById(R.id.tv_driver_name)).getText().toString());
            }
            assertEquals("driver".equals(type) ? Arrays.asList("王师傅", "赵师傅") : Arrays.asList("沪A12345", "沪B67890"), names);
            // Clicking the second row returns result code 200 and a "name" extra that differs from
            // the text shown in the row.
            shadowOf(lv).performItemClick(1);
            assertTrue(list.isFinishing());
            assertEquals(200, shadowOf(list).getResultCode());
            assertEquals("driver".equals(type) ? "张三" : "沪123", shadowOf(list).getResultIntent().getStringExtra("name"));
        }
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(r ->
                r.contains("requestid=vehicleNameList") && r.contains("customerId=C1")));
    }
}
