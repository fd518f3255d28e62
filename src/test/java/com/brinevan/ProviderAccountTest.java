package com.brinevan;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.brinevan.btsteel.provider_another.activity.*;
import com.brinevan.logistics.util.PicUtils;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.sgt.provider.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The provider app's account screens, from splash and login to registration. */
public class ProviderAccountTest extends AppTestCase {

    private static final String L = "com.brinevan.logistics.", P = L + "tj.provider.", UPDATED = L + "isUpdated";
    private static final int CONTENT = com.brinevan.btsteel.R.id.tv_dialog_content, TITLE = com.brinevan.btsteel.R.id.tv_title,
            RIGHT = com.brinevan.btsteel.R.id.tv_button_right, MIDDLE = com.brinevan.btsteel.R.id.tv_button_text,
            REMEMBER = com.brinevan.btsteel.R.id.checkbox;

    private static PrefsUtils prefs() {
        return PrefsUtils.getInstance();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialog(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void toastAfter(Activity a, int button, String expected) {
        ShadowToast.reset();
        click(a, button);
        waitUntil(() -> toast() != null);
        assertEquals(expected, toast());
    }

    private static Intent started(Activity a, Class<?> cls) {
        return assertStarts(cls, shadowOf(a).getNextStartedActivity());
    }

    private static Intent assertStarts(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertDials(Activity a) {
        click(a, R.id.rlayout_phone);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /** The last request with this requestid, or null. */
    private String last(String requestid) {
        return backend.requests().stream().filter(r -> r.contains("requestid=" + requestid + "&")).reduce((a, b) -> b).orElse(null);
    }

    private static ProviderLoginActivity loginScreen() {
        return Robolectric.buildActivity(ProviderLoginActivity.class).setup().get();
    }

    private static void splash() {
        Robolectric.buildActivity(ProviderWelcomeActivity.class).setup();
    }

    private static MainActivity myTab(Intent main) {
        MainActivity m = open(main);
        click(m, R.id.wd_ly);
        return m;
    }

    @Test
    public void splashLogsInWithSavedAccountOrFallsBackToLogin() {
        // without the phone-state right the splash and the login screen log in all the same
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        prefs().setValue(P + "is.login", true);
        prefs().setValue(P + "loginname", "13800000001");
        prefs().setValue(P + "password", "123456");
        splash();
        assertStarts(MainActivity.class, nextStarted());

        prefs().setValue(P + "password", "654321");
        ShadowToast.reset();
        splash();
        assertStarts(ProviderLoginActivity.class, nextStarted());
        assertEquals("用户名或密码错误", toast());
        assertStarts(MainActivity.class, loginProvider("13800000001", "123456"));
    }

    @Test
    public void loginChecksFieldsRemembersAccountAndPassword() {
        ProviderLoginActivity login = loginScreen();
        assertDials(login);
        click(login, R.id.bt_login);
        assertEquals("请输入账号", dialog(CONTENT));
        type(login, R.id.et_account, "13800000002");
        click(login, R.id.bt_login);
        assertEquals("请输入密码", dialog(CONTENT));
        type(login, R.id.et_authyanzm, "bad");
        toastAfter(login, R.id.bt_login, "用户名或密码错误");

        type(login, R.id.et_authyanzm, "123456");
        click(login, REMEMBER);
        click(login, R.id.bt_login);
        open(assertStarts(MainActivity.class, nextStarted()));
        assertEquals("资料维护提醒", dialog(TITLE));
        assertEquals("身份证照片不清晰，请重新上传", dialog(CONTENT));

        ProviderLoginActivity again = loginScreen();
        assertEquals("123456", text(again, R.id.et_authyanzm));
        assertTrue(((CheckBox) again.findViewById(REMEMBER)).isChecked());
        click(again, REMEMBER);
        click(again, R.id.bt_login);
        nextStarted();
        again = loginScreen();
        assertEquals("13800000002", text(again, R.id.et_account));
        assertEquals("", text(again, R.id.et_authyanzm));
    }

    @Test
    public void mainTabsRecolourChosenTabAndDoubleBackExits() {
        MainActivity m = open(loginProvider("13800000001", "123456"));
        assertFalse(m.findViewById(R.id.linear_qiangdan).isShown());
        int[][] tabs = {{R.id.ywdt_ly, R.id.ywdt_img, R.id.ywdt_tv, R.drawable.qiangdanselect, R.drawable.qiangdanunselect},
                {R.id.yd_ly, R.id.yd_img, R.id.yd_tv, R.drawable.yd_select, R.drawable.yd_unselect},
                {R.id.wd_ly, R.id.wd_img, R.id.wd_tv, R.drawable.myselect, R.drawable.myunselect}};
        int blue = m.getResources().getColor(R.color.font_new_bule), grey = m.getResources().getColor(R.color.font_body_one);
        for (int chosen : new int[]{1, 2, 0}) {
            click(m, tabs[chosen][0]);
            assertEquals(chosen, ((ViewPager) m.findViewById(R.id.view_pager)).getCurrentItem());
            for (int i = 0; i < 3; i++) {
                int[] t = tabs[i];
                assertEquals(i == chosen ? t[3] : t[4], shadowOf(m.findViewById(t[1]).getBackground()).getCreatedFromResId());
                assertEquals(i == chosen ? blue : grey, ((TextView) m.findViewById(t[2])).getCurrentTextColor());
            }
        }
        click(m, R.id.yd_ly); // a second main screen leaves the first one's tabs working
        open(loginProvider("13800000001", "123456"));
        click(m, R.id.ywdt_ly);
        assertEquals(0, ((ViewPager) m.findViewById(R.id.view_pager)).getCurrentItem());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(m.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toast());
        assertFalse(m.isFinishing());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        m.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(m.isFinishing());
    }

    @Test
    public void myPageShowsAccountAndOpensItsScreens() {
        prefs().setValue(UPDATED, true);
        Intent main = loginProvider("13800000001", "123456");
        waitUntil(() -> !prefs().getBoolVFromKey(UPDATED));
        MainActivity m = myTab(main);
        assertEquals("欢迎您，张经理", text(m, R.id.tv_user));
        assertEquals("当前版本号 : 1.0", text(m, R.id.tv_version_code));
        assertEquals(View.GONE, m.findViewById(R.id.updated_textview).getVisibility());
        click(m, R.id.ly_version_update);
        assertEquals("已经是最新版本", dialog(TITLE));
        assertEquals("当前版本: v1.0", dialog(CONTENT));
        click(m, R.id.ly_szbq);
        open(started(m, SelectHelperActivity.class));
        click(m, R.id.ly_xgmm);
        started(m, MyChangePwdActivity.class);
        click(m, R.id.liner_my_res);
        assertDials(open(started(m, MyMaterialActivity.class)));

        prefs().setValue(P + "username", "");
        assertEquals("欢迎您，13800000001", text(myTab(main), R.id.tv_user));
    }

    @Test
    public void logoutClearsSessionAndNextStartShowsLogin() {
        MainActivity m = myTab(loginProvider("13800000001", "123456"));
        click(m, R.id.bt_logout);
        assertEquals("您确定退出登录吗", dialog(CONTENT));
        dialogClick(com.brinevan.btsteel.R.id.tv_button_left);
        assertTrue(prefs().getBoolVFromKey(P + "is.login"));
        click(m, R.id.bt_logout);
        dialogClick(RIGHT);
        started(m, ProviderLoginActivity.class);
        assertTrue(m.isFinishing());
        assertFalse(prefs().getBoolVFromKey(P + "is.login"));
        for (String key : new String[]{"id", "userid", "token", "flag", "username", "password"}) {
            assertEquals(key, "", prefs().getValueFromKey(P + key));
        }
        splash();
        assertStarts(ProviderLoginActivity.class, nextStarted());

        ProviderLoginActivity login = loginScreen();
        type(login, R.id.et_authyanzm, "123456");
        click(login, REMEMBER);
        click(login, R.id.bt_login);
        click(myTab(nextStarted()), R.id.bt_logout);
        dialogClick(RIGHT);
        assertEquals("123456", prefs().getValueFromKey(P + "password"));
    }

    @Test
    public void updateIsOfferedOnceAndDownloadedFromMyPage() throws Exception {
        offerVersion2();
        MainActivity m = open(loginProvider("13800000001", "123456"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && backend.requests().stream().filter(r -> r.endsWith("version.xml")).count() == 2);
        assertEquals("最新版本 v2.0，是否立即更新？", dialog(CONTENT));
        assertTrue(prefs().getBoolVFromKey(UPDATED));
        assertEquals("2.0", prefs().getValueFromKey(L + "updateVersion"));
        assertEquals("http://dl.steelhub.example/sgt_provider/sgt_provider.apk",
                prefs().getValueFromKey(L + "updateVersionUrl"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(m, R.id.wd_ly);
        assertEquals(View.VISIBLE, m.findViewById(R.id.updated_textview).getVisibility());
        click(m, R.id.ly_version_update);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("PK\u0003\u0004stub-apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "ISO-8859-1"));
    }

    /** A login screen that closes before its check answers leaves the offer to the main screen a login opens. */
    @Test
    public void updateOfferOutlivesALoginScreenClosedBeforeItsCheckAnswers() {
        offerVersion2();
        synchronized (backend) { // the stand-in answers nothing until the login screen has closed
            loginScreen().finish();
        }
        waitUntil(() -> prefs().getBoolVFromKey(UPDATED));
        prefs().setValue(P + "is.login", true);
        prefs().setValue(P + "loginname", "13800000001");
        prefs().setValue(P + "password", "123456");
        splash();
        MainActivity m = open(nextStarted());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("发现新版本", dialog(TITLE));
        assertSame(m, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    private void offerVersion2() {
        backend.stop();
        backend = BackendServer.start(0, "2.0");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @Test
    public void changePasswordFromMyPageThenOnlyNewPasswordLogsIn() {
        MainActivity m = myTab(loginProvider("13800000001", "123456"));
        click(m, R.id.ly_xgmm);
        MyChangePwdActivity c = open(started(m, MyChangePwdActivity.class));
        assertDials(c);
        type(c, R.id.old_psd, "111111");
        type(c, R.id.new_psd, "abc&12#3");
        type(c, R.id.indent_startaddress, "abc&12#3");
        toastAfter(c, R.id.Update_Acknowledge, "原密码错误");
        type(c, R.id.old_psd, "123456");
        click(c, R.id.Update_Acknowledge);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("恭喜您,密码修改成功！", dialog(CONTENT));
        assertTrue(last("changePassword").endsWith("&oldPassword=123456&newPassword=abc&12#3"));
        dialogClick(MIDDLE);
        started(c, ProviderLoginActivity.class);
        assertTrue(c.isFinishing());

        ProviderLoginActivity login = loginScreen();
        type(login, R.id.et_authyanzm, "123456");
        toastAfter(login, R.id.bt_login, "用户名或密码错误");
        assertStarts(MainActivity.class, loginProvider("13800000001", "abc&12#3"));
        assertTrue(last("carrierLogin").contains("&password=abc&12#3&machineNum="));
    }

    @Test
    public void changePasswordRulesStrengthBarsAndEyes() {
        MyChangePwdActivity c = Robolectric.buildActivity(MyChangePwdActivity.class).setup().get();
        String[][] rules = {{"", "", "", "请输入原密码."}, {"123456", "", "", "请输入新密码."},
                {"123456", "abc123", "abc124", "两次输入的新密码不同,请修改."}, {"123456", "123456", "123456", "新密码与旧密码一致,请修改."}};
        for (String[] r : rules) {
            type(c, R.id.old_psd, r[0]);
            type(c, R.id.new_psd, r[1]);
            type(c, R.id.indent_startaddress, r[2]);
            click(c, R.id.Update_Acknowledge);
            assertEquals(r[3], toast());
        }
        assertNull(last("changePassword"));

        // checkStrong: too short, one, two, three, four kinds; empty resets
        int o = R.color.font_tips2, w = R.color.bg_pwd_force_weak, m = R.color.bg_pwd_force_well, s = R.color.bg_pwd_force_strong;
        Object[][] levels = {{"Ab1!", w, o, o}, {"abcdef", w, o, o}, {"abc123", m, m, o}, {"Abc123", s, s, s},
                {"Ab1!xy", s, s, s}, {"", o, o, o}};
        int[] bars = {R.id.pwd_force_weak, R.id.pwd_force_well, R.id.pwd_force_strong};
        for (Object[] level : levels) {
            type(c, R.id.new_psd, (String) level[0]);
            for (int i = 0; i < 3; i++) {
                assertEquals(level[0] + " bar " + i, c.getResources().getColor((Integer) level[i + 1]),
                        ((ColorDrawable) c.findViewById(bars[i]).getBackground()).getColor());
            }
        }

        int[][] eyes = {{R.id.old_psd, R.id.iv_old_pwd, R.id.iv_look_old}, {R.id.new_psd, R.id.iv_show_pwd, R.id.iv_look_pwd},
                {R.id.indent_startaddress, R.id.iv_show_again, R.id.iv_look_again}};
        for (int[] e : eyes) {
            for (int hidden = 0; hidden < 2; hidden++) {
                click(c, e[1 + hidden]);
                assertEquals(hidden == 1, ((EditText) c.findViewById(e[0])).getTransformationMethod() instanceof PasswordTransformationMethod);
                assertEquals(hidden == 1, c.findViewById(e[1]).getVisibility() == View.VISIBLE);
                assertEquals(hidden == 0, c.findViewById(e[2]).getVisibility() == View.VISIBLE);
            }
        }
    }


    /** Taps a picture slot and answers PicUtils' chooser from the album (0) or the camera (1), in a colour of the slot's own. */
    private static void picture(Activity a, int slot, int source) throws Exception {
        click(a, slot);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = source == 0 ? new File(a.getCacheDir(), "pic.jpg") : new File(PicUtils.PIC_PATH);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(new Random(slot).nextInt() | 0xff000000);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(source == 0 ? Uri.fromFile(f) : null));
    }

    private static RegisterTypeActivity chooser() {
        ProviderLoginActivity login = loginScreen();
        click(login, R.id.tv_zc);
        return open(started(login, RegisterTypeActivity.class));
    }

    private static <T extends Activity> T form(RegisterTypeActivity t, int row, Class<T> cls, int requestCode) {
        click(t, row);
        ShadowActivity.IntentForResult started = shadowOf(t).getNextStartedActivityForResult();
        assertStarts(cls, started.intent);
        assertEquals(requestCode, started.requestCode);
        return open(started.intent);
    }

    private static void agreement(Activity form) {
        click(form, R.id.tv_tj_agreement);
        WebviewActivity web = open(started(form, WebviewActivity.class));
        assertEquals("http://www.ironlink.example/sgt/bg_carrie_contract.jsp",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** 是 on 是否前往登录 opens the login screen and closes the form and the chooser. */
    private static void goToLogin(Activity form, RegisterTypeActivity t) {
        assertEquals("是否前往登录", dialog(CONTENT));
        dialogClick(RIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        started(form, ProviderLoginActivity.class);
        assertTrue(form.isFinishing());
        assertTrue(t.isFinishing());
    }

    @Test
    public void companyRegistersWithCaptchaAndGoesToLogin() throws Exception {
        RegisterTypeActivity t = chooser();
        RegisterComActivity c = form(t, R.id.ly_qyzc, RegisterComActivity.class, 100);
        agreement(c);
        type(c, R.id.et_phone, "1381111");
        toastAfter(c, R.id.bt_verification, "请输入正确的手机号");
        assertEquals("获取验证码", text(c, R.id.bt_verification));
        type(c, R.id.et_phone, "13811112222");
        click(c, R.id.bt_verification);
        waitUntil(() -> backend.captcha("13811112222", "20") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(text(c, R.id.bt_verification).matches("(29|30)秒后获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", text(c, R.id.bt_verification));

        type(c, R.id.et_com_name, "新港A&B物流有限公司");
        type(c, R.id.et_relation_name, "刘经理");
        type(c, R.id.et_tax_number, "91310000TAX");
        type(c, R.id.et_verification, "000000");
        picture(c, R.id.iv_yyzz, 0);
        picture(c, R.id.iv_xkz, 1);
        picture(c, R.id.iv_wts, 1);
        byte[] album = Files.readAllBytes(new File(c.getCacheDir(), "pic.jpg").toPath());
        toastAfter(c, R.id.bt_submit, "验证码错误");
        type(c, R.id.et_verification, backend.captcha("13811112222", "20"));
        toastAfter(c, R.id.bt_submit, "注册成功，登录账号为手机号13811112222，初始密码123456，请登录后修改密码");
        assertArrayEquals(album, Files.readAllBytes(new File(c.getCacheDir(), "pic.jpg").toPath())); // the picked file stays
        assertTrue(last("enterpriseRegistered").contains("&customerName=新港A&B物流有限公司&contactName=刘经理&mobile=13811112222&taxNum=91310000TAX"));
        assertFalse(Arrays.equals(backend.upload("roadOperationPhoto"), backend.upload("entrustBookPhoto")));
        goToLogin(c, t);
    }

    @Test
    public void personRegistersLogsInWithNamedPasswordAndMustChangeIt() throws Exception {
        RegisterTypeActivity t = chooser();
        RegisterPersonActivity p = form(t, R.id.ly_grzc, RegisterPersonActivity.class, 200);
        type(p, R.id.et_phone, "13811113333");
        click(p, R.id.bt_verification);
        waitUntil(() -> backend.captcha("13811113333", "10") != null);
        String code = backend.captcha("13811113333", "10");
        type(p, R.id.et_verification, code);
        type(p, R.id.et_name, "周明");
        type(p, R.id.et_sfz, "310101199202021234");
        type(p, R.id.et_cph, "沪D22222");
        int[] slots = {R.id.iv_sfz_zm, R.id.iv_sfz_fm, R.id.iv_driver_license, R.id.iv_xkz, R.id.iv_jsz, R.id.iv_ct};
        for (int i = 0; i < slots.length; i++) {
            picture(p, slots[i], i == 2 ? 1 : 0);
        }
        ShadowToast.reset();
        click(p, R.id.bt_submit);
        waitUntil(() -> toast() != null);
        String message = toast();
        assertTrue(last("personalRegistered").endsWith("&captcha=" + code
                + "&vehicleNum=沪D22222&name=周明&mobile=13811113333&cid=310101199202021234"));
        goToLogin(p, t);

        assertStarts(MyChangePwdActivity.class, loginProvider("13811113333", message.replaceAll(".*初始密码(\\d+).*", "$1")));
        assertEquals("请先修改密码", toast());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        splash();
        assertStarts(MyChangePwdActivity.class, nextStarted());
    }

    @Test
    public void registrationFieldsAreCheckedInOrderAndChooserClosesOnResultOk() throws Exception {
        RegisterTypeActivity t = chooser();
        String pic = "图片不能空缺";
        Object[] com = {form(t, R.id.ly_qyzc, RegisterComActivity.class, 100), R.id.et_com_name, "公司名不能为空",
                R.id.et_relation_name, "联系人不能为空", R.id.et_phone, "手机号不能为空", R.id.et_tax_number, "税号不能为空",
                R.id.et_verification, "验证码不能为空", R.id.iv_yyzz, pic, R.id.iv_xkz, pic, R.id.iv_wts, pic};
        Object[] person = {form(t, R.id.ly_grzc, RegisterPersonActivity.class, 200), R.id.et_name, "姓名不能为空",
                R.id.et_phone, "手机号不能为空", R.id.et_sfz, "身份证号不能为空", R.id.et_cph, "车牌号号不能为空",
                R.id.iv_sfz_zm, pic, R.id.iv_sfz_fm, pic, R.id.iv_driver_license, pic, R.id.iv_xkz, pic, R.id.iv_jsz, pic, R.id.iv_ct, pic};
        for (Object[] rules : new Object[][]{com, person}) {
            Activity a = (Activity) rules[0];
            for (int i = 1; i < rules.length; i += 2) {
                click(a, R.id.bt_submit);
                assertEquals(rules[i + 1], toast());
                if (a.findViewById((Integer) rules[i]) instanceof EditText) {
                    type(a, (Integer) rules[i], "13811114444");
                } else {
                    picture(a, (Integer) rules[i], 0);
                }
            }
            click(a, R.id.cb_is_checked);
            click(a, R.id.bt_submit);
            assertEquals("请阅读并勾选协议", toast());
        }
        assertNull(last("enterpriseRegistered"));
        assertNull(last("personalRegistered"));
        agreement((Activity) person[0]);
        shadowOf(t).receiveResult(new Intent(t, RegisterPersonActivity.class), Activity.RESULT_OK, null);
        assertTrue(t.isFinishing());
    }
}
