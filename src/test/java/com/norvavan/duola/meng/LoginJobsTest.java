/*
 * Runs the start screen's login choices, the phone account flows and the other-phone prompt
 * through Robolectric, with StubServer supplying each SMS sent. The helpers under "a user's steps"
 * compose: newDevice gives fresh device ids, register walks chooser, login and register screens,
 * and sms feeds a code back as a broadcast. tryLogin fills and submits the login form, and recover
 * runs the three-screen password recovery. A logged-in state is checked through the logininfo
 * preferences and the session SharePerfenceUtils keeps. Fresh numbers from newPhone keep accounts
 * from different tests apart.
 */
package com.norvavan.duola.meng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.service.LoginService;
import com.norvavan.duola.meng.service.ReadMessageService;
import com.norvavan.duola.meng.utils.AESUtil;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The login chooser and exit, QQ and Sina login, phone login, register, password recovery, auto-login. */
public class LoginJobsTest extends AppTestBase {

	@Test
	public void chooserButtonsAndBackTwiceExits() throws Exception {
		newDevice();
		StartActivity start = launch(StartActivity.class, null);
		assertEquals(View.VISIBLE, start.findViewById(R.id.startLoginLayout).getVisibility());
		start.findViewById(R.id.loginForPhone).performClick();
		LoginActivity login = next(LoginActivity.class);
		assertTrue(start.isFinishing());
		// Back on the login screen leads to the chooser again, which finished itself when the
		// login screen opened.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		start = next(StartActivity.class);
		// The first Back only shows a toast and keeps the activity; a second Back right after
		// finishes it.
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(start.isFinishing());
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(start.isFinishing());
	}

	/** A login answered with another code (the server's -1) lifts the progress dialog, the login button works again. */
	@Test
	public void loginAnsweredOtherCode() throws Exception {
		String phone = newPhone();
		LoginActivity login = register(phone, "secret1");
		java.util.Map<String, Object> ops = stubOps();
		Object a0 = ops.remove("/gravidaApp_3/appAccountExecute A-0"); // the stand-in then answers -1
		try {
			// errorId 0 reads no field error, and the login goes to the server. The button
			// becoming clickable again shows the answer was handled.
			tryLogin(login, phone, "secret1", 0);
			assertTrue(waitFor(() -> login.findViewById(R.id.loginButton).isClickable()));
		} finally {
			// The operation is put back in finally, so later tests using the same server get the
			// normal answer.
			ops.put("/gravidaApp_3/appAccountExecute A-0", a0);
		}
		// The latest dialog, the login's progress dialog, must have been dismissed.
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** The running stand-in backend's operations, from the class loader its HTTP threads run in (the one of the test that started it). */
	@SuppressWarnings("unchecked")
	private static java.util.Map<String, Object> stubOps() throws Exception {
		// The server's HTTP threads are found by name. Loading StubServer through such a thread's
		// context class loader reaches the copy whose static ops the server reads, which can
		// differ from the StubServer class this test's loader sees. The first matching thread is
		// enough, and finding none fails the test.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!t.getName().startsWith("HTTP-Dispatcher")) continue;
			java.lang.reflect.Field f = Class.forName("stubserver.StubServer", true, t.getContextClassLoader()).getDeclaredField("ops");
			f.setAccessible(true);
			return (java.util.Map<String, Object>) f.get(null);
		}
		throw new AssertionError("no stand-in backend running");
	}

	/** The chooser and the login screen pass keys other than Back on (volume); a title colour given to the login screen shows. */
	@Test
	public void otherKeysAndTitleColour() throws Exception {
		newDevice();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		StartActivity start = launch(StartActivity.class, null);
		// onKeyDown returning false for a volume key means the screen does not consume it.
		assertFalse(start.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		start.findViewById(R.id.loginForPhone).performClick();
		LoginActivity login = next(LoginActivity.class);
		assertFalse(login.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		// setTitle takes the text, size 18 and a colour, and the centre title view must show that
		// colour.
		login.setTitle("登陆", 18, android.graphics.Color.RED);
		assertEquals(android.graphics.Color.RED, ((TextView) login.findViewById(R.id.centerTitle)).getCurrentTextColor());
	}

	@Test
	public void qqLoginCreatesAccountAndOpensProfile() throws Exception {
		newDevice();
		launch(StartActivity.class, null).findViewById(R.id.loginForQQ).performClick();
		MyInfoActivity info = next(MyInfoActivity.class);
		assertEquals(1, info.getIntent().getIntExtra("fromIntent", 0));
		// The QQ sign-in stores its openId as userId with login type 2. The nickname is QQ_ plus
		// the id's first six characters, and the avatar URL is kept under imageUrl.
		String openId = logininfo().getString("userId", "");
		assertFalse(openId.isEmpty());
		assertLoggedIn(2, openId);
		assertEquals("QQ_" + openId.substring(0, 6), SharePerfenceUtils.getInstance(info).getNickName());
		assertTrue(logininfo().contains("imageUrl"));
	}

	@Test
	public void sinaLoginCreatesAccountAndOpensProfile() throws Exception {
		newDevice();
		launch(StartActivity.class, null).findViewById(R.id.loginForSINA).performClick();
		MyInfoActivity info = next(MyInfoActivity.class);
		// Sina's user id and name are read from the ShareSDK platform's stored data after sign-in,
		// and the login type is 1.
		String uid = ShareSDK.getPlatform(SinaWeibo.NAME).getDb().getUserId();
		assertLoggedIn(1, uid);
		assertEquals(ShareSDK.getPlatform(SinaWeibo.NAME).getDb().getUserName(), SharePerfenceUtils.getInstance(info).getNickName());
	}

	@Test
	public void phoneLoginChecksThenLogsIn() throws Exception {
		String phone = newPhone();
		LoginActivity login = register(phone, "secret1");
		// Each of these fails before any request is sent. An empty phone, a 10-digit phone (first
		// digit dropped), an empty password and a 5-character password each put an error on the
		// matching field.
		assertEquals("手机号不能为空", tryLogin(login, "", "secret1", R.id.userPhoneNumber));
		assertEquals("手机号位数错误", tryLogin(login, phone.substring(1), "secret1", R.id.userPhoneNumber));
		assertEquals("密码不能为空", tryLogin(login, phone, "", R.id.userPassWord));
		assertEquals("输入密码位数不足", tryLogin(login, phone, "12345", R.id.userPassWord));
		// A wrong password and an unknown number both reach the server and come back as toasts.
		tryLogin(login, phone, "wrong12", 0);
		assertTrue(waitFor(() -> "登陆失败，账号或密码错误!".equals(ShadowToast.getTextOfLatestToast())));
		tryLogin(login, newPhone(), "secret1", 0);
		assertTrue(waitFor(() -> "登陆失败，该账号尚未注册!".equals(ShadowToast.getTextOfLatestToast())));
		tryLogin(login, phone, "secret1", 0);
		// A good login opens the profile with fromIntent 1, stores type 0 with the phone as
		// userId, and starts the message-reading service.
		assertEquals(1, next(MyInfoActivity.class).getIntent().getIntExtra("fromIntent", 0));
		assertLoggedIn(0, phone);
		assertTrue(running(ReadMessageService.class));
		// The password is kept encrypted under pwd, and decrypting it with AESUtil.KEY gives back
		// secret1.
		assertEquals("secret1", AESUtil.decryptDES(logininfo().getString("pwd", ""), AESUtil.KEY));
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		newDevice();
		launch(StartActivity.class, null).findViewById(R.id.loginForPhone).performClick();
		LoginActivity login = next(LoginActivity.class);
		// The register entry is found by its view tag reg.
		login.getWindow().getDecorView().findViewWithTag("reg").performClick();
		RegisterActivity reg = next(RegisterActivity.class);
		String phone = newPhone();
		text(reg, R.id.etPhone, phone);
		reg.findViewById(R.id.tvGetCode).performClick();
		// The wait covers both the SMS reaching the server and the countdown. The button text
		// already begins 重新发送5, and the button stays unclickable while it counts.
		assertTrue(waitFor(() -> StubServer.lastSms(phone) != null && ((TextView) reg.findViewById(R.id.tvGetCode)).getText().toString().startsWith("重新发送5")));
		assertFalse(reg.findViewById(R.id.tvGetCode).isClickable());
		// Keeps the first four digits after any leading non-digits; a body 验证码1234，… gives 1234.
		// The next line types a code sure to differ: 2222 when the real one is 1111, otherwise
		// 1111.
		String code = StubServer.lastSms(phone).replaceAll("\\D*(\\d{4}).*", "$1");
		text(reg, R.id.etCode, code.equals("1111") ? "2222" : "1111");
		text(reg, R.id.etPass, "secret1");
		reg.findViewById(R.id.tvPost).performClick();
		assertTrue(waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast())));
		// The real SMS is delivered as a broadcast, and the register screen copies the code from
		// it into etCode. The countdown then resets to 重新获取验证码.
		sms(StubServer.lastSms(phone));
		assertTrue(waitFor(() -> code.equals(((TextView) reg.findViewById(R.id.etCode)).getText().toString())));
		assertEquals("重新获取验证码", ((TextView) reg.findViewById(R.id.tvGetCode)).getText().toString());
		reg.findViewById(R.id.tvPost).performClick();
		next(LoginActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// After registration the session SharePerfenceUtils keeps is no longer empty.
		assertFalse(SharePerfenceUtils.getInstance(reg).getSession().isEmpty());
	}

	@Test
	public void recoverPasswordThenLogInWithIt() throws Exception {
		String phone = newPhone();
		LoginActivity login = register(phone, "secret1");
		recover(login, phone, "secret2");
		// After recovery the old password fails and the new one logs in.
		tryLogin(login, phone, "secret1", 0);
		assertTrue(waitFor(() -> "登陆失败，账号或密码错误!".equals(ShadowToast.getTextOfLatestToast())));
		tryLogin(login, phone, "secret2", 0);
		next(MyInfoActivity.class);
		assertLoggedIn(0, phone);
	}

	@Test
	public void autoLoginAtNextLaunch() throws Exception {
		signIn(false);
		// With the login kept from signIn, the chooser hides its login buttons, moves on to the
		// main screen and finishes itself.
		StartActivity start = launch(StartActivity.class, null);
		assertNotEquals(View.VISIBLE, start.findViewById(R.id.startLoginLayout).getVisibility());
		next(DuoLa_AMeng_Activity.class);
		assertTrue(start.isFinishing());
	}

	@Test
	public void autoLoginRefusedAfterPasswordChange() throws Exception {
		String phone = newPhone();
		LoginActivity login = register(phone, "secret1");
		tryLogin(login, phone, "secret1", 0);
		next(MyInfoActivity.class);
		// The password changes while the saved pwd still holds secret1. The next start's
		// auto-login is refused, so the chooser shows its buttons along with the retry toast.
		recover(launch(LoginActivity.class, null), phone, "secret2");
		StartActivity start = launch(StartActivity.class, null);
		assertTrue(waitFor(() -> start.findViewById(R.id.startLoginLayout).getVisibility() == View.VISIBLE
				&& "登陆失败，请重试！".equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * The same account signs in on another phone: the next read of the messages brings the prompt; this phone signs in
	 * again and it goes; the other phone once more brings it back, and 退出 closes the app.
	 */
	@Test
	public void signedInElsewherePromptsAndExits() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		// No prompt shows right after the other sign-in; it waits for the message service's next
		// read.
		signInElsewhere(main);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		advance(60 * 1000); // the next read
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其它手机登陆！", shadowOf(prompt).getMessage().toString());
		main.startService(new Intent(main, LoginService.class)); // this phone signs in again, as the app does at its start
		// The prompt closes once this phone signs in again. The dialog object is reused, so the
		// second round waits on prompt itself.
		assertTrue(waitFor(() -> !prompt.isShowing()));
		signInElsewhere(main);
		advance(60 * 1000);
		assertTrue(waitFor(prompt::isShowing));
		// The negative button, 退出, finishes the main screen and stops the message reads.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertFalse(running(ReadMessageService.class));
	}

	// ---------- a user's steps ----------

	/** A new device: its own id (the QQ and Sina stand-ins sign in a new user) and the guide pages seen. */
	private static void newDevice() {
		Context app = RuntimeEnvironment.getApplication();
		// The two nanoTime calls give different values, so the Android id and the app id are each
		// new and not equal to each other.
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
		SharePerfenceUtils.getInstance(app).setApp_id("device" + System.nanoTime());
	}

	private static String newPhone() {
		// The number has 11 digits: 138 plus the microsecond clock mod 10^8, zero-padded to 8. For
		// example nanoTime 123456789012345 is 123456789012 µs, mod 10^8 gives 56789012, so the
		// number is 13856789012. Numbers repeat only after 100 seconds' worth of microseconds.
		return "138" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}

	private static SharedPreferences logininfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", Context.MODE_PRIVATE);
	}

	private static void assertLoggedIn(int type, String userId) {
		// -1 as the default makes a missing type key fail. autoLogin true and a non-empty session
		// complete the logged-in state.
		assertEquals(type, logininfo().getInt("type", -1));
		assertEquals(userId, logininfo().getString("userId", ""));
		assertTrue(logininfo().getBoolean("autoLogin", false));
		assertFalse(SharePerfenceUtils.getInstance(RuntimeEnvironment.getApplication()).getSession().isEmpty());
	}

	private static void text(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Types phone and password and taps login; returns the error the field with errorId shows (null for 0). */
	private static String tryLogin(LoginActivity login, String phone, String pass, int errorId) {
		text(login, R.id.userPhoneNumber, phone);
		text(login, R.id.userPassWord, pass);
		((TextView) login.findViewById(R.id.userPhoneNumber)).setError(null);
		((TextView) login.findViewById(R.id.userPassWord)).setError(null);
		// Field errors are cleared and toasts reset before the click, so the returned error and
		// any toast waited on afterwards belong to this attempt only.
		ShadowToast.reset();
		login.findViewById(R.id.loginButton).performClick();
		// The field error is read right after the click; errorId 0 skips it and returns null.
		CharSequence e = errorId == 0 ? null : ((TextView) login.findViewById(errorId)).getError();
		return e == null ? null : e.toString();
	}

	/** Registers a phone through the chooser, the login screen and the register screen; returns the login screen. */
	private static LoginActivity register(String phone, String pass) throws Exception {
		newDevice();
		launch(StartActivity.class, null).findViewById(R.id.loginForPhone).performClick();
		next(LoginActivity.class).getWindow().getDecorView().findViewWithTag("reg").performClick();
		RegisterActivity reg = next(RegisterActivity.class);
		text(reg, R.id.etPhone, phone);
		reg.findViewById(R.id.tvGetCode).performClick();
		// The unclickable code button shows the request went out. The SMS is then fed back, so the
		// screen fills in the four-digit code itself.
		assertTrue(waitFor(() -> !reg.findViewById(R.id.tvGetCode).isClickable()));
		sms(StubServer.lastSms(phone));
		assertTrue(waitFor(() -> ((TextView) reg.findViewById(R.id.etCode)).length() == 4));
		text(reg, R.id.etPass, pass);
		reg.findViewById(R.id.tvPost).performClick();
		return next(LoginActivity.class);
	}

	/** Password recovery from the login screen: phone, the SMS code (a wrong one first), the new password twice. */
	private static void recover(LoginActivity login, String phone, String pass) throws Exception {
		// The earlier SMS is kept so the test can check a new one was sent, rather than an old
		// code being reused.
		String before = StubServer.lastSms(phone);
		login.findViewById(R.id.findPwdBtn).performClick();
		FindPhoneActivity find = next(FindPhoneActivity.class);
		text(find, R.id.find_pwd_phone_input, phone);
		find.findViewById(R.id.find_pwd_phone_Button).performClick();
		FindYanZhengActivity check = next(FindYanZhengActivity.class);
		String sms = StubServer.lastSms(phone);
		assertNotEquals(before, sms);
		String code = sms.replaceAll("\\D*(\\d{4}).*", "$1");
		TextView input = (TextView) check.findViewById(R.id.find_pwd_yanzheng_input);
		// A code sure to be wrong, using the same 1111/2222 swap as registration, must put 验证码不正确
		// on the input before the real SMS fills in the right code.
		input.setText(code.equals("1111") ? "2222" : "1111");
		check.findViewById(R.id.find_pwd_yanzheng_Button).performClick();
		assertTrue(waitFor(() -> input.getError() != null && "验证码不正确".equals(input.getError().toString())));
		sms(sms);
		assertTrue(waitFor(() -> code.equals(input.getText().toString())));
		check.findViewById(R.id.find_pwd_yanzheng_Button).performClick();
		FindAgainActivity again = next(FindAgainActivity.class);
		text(again, R.id.find_pwd_again_input, pass);
		text(again, R.id.find_pwd_again_input_2, pass);
		again.findViewById(R.id.find_pwd_again_Button).performClick();
		// On success the last recovery screen finishes and shows 修改成功.
		assertTrue(waitFor(() -> again.isFinishing()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	/** An SMS as it arrives: an SMS_RECEIVED broadcast whose "pdus" holds one GSM SMS-DELIVER PDU (UCS2 text). */
	private static void sms(String body) throws Exception {
		java.io.ByteArrayOutputStream p = new java.io.ByteArrayOutputStream();
		String from = "10690000";
		p.write(new byte[] {0, 0x04, (byte) from.length(), (byte) 0x81});
		// The sender's digits are packed two to a byte, the later digit in the high half, with 0xF
		// filling an odd last half. "10690000" gives the bytes 0x01, 0x96, 0x00, 0x00.
		for (int i = 0; i < from.length(); i += 2)
			p.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xf) << 4 | from.charAt(i) - '0');
		p.write(new byte[] {0, 0x08, 0x52, 0x10, 0x10, 0x12, 0x00, 0x00, 0x23});
		// The text goes in as UTF-16BE, preceded by its length in bytes; a four-character body is
		// 8 bytes.
		byte[] ud = body.getBytes("UTF-16BE");
		p.write(ud.length);
		p.write(ud);
		// pdus is an Object[] holding one byte array per PDU, here a single one.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] {p.toByteArray()}));
	}
}
