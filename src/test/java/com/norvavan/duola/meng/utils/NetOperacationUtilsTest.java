/*
 * Exercises NetOperacationUtils and AESUtil end to end against a running server. Each call posts
 * through an AsyncHttpResponseHandler, waits for the reply and parses it as JSON. Before each
 * test, signedOut clears the stored session, AES key, IV and member id and sets a fresh device id.
 * A login reply's data_array carries the session, key and IV, and keep stores them in
 * SharePerfenceUtils. keep must run before any call that needs a session, since the posts and the
 * test's own AESUtil calls read these values from there; the stale-session test shows the stored
 * session is what the server sees.
 */
package com.norvavan.duola.meng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.duola.meng.AppTestBase;
import com.norvavan.duola.meng.bean.LoginData;
import com.norvavan.duola.meng.bean.MyInFoAndBabyData;
import com.norvavan.duola.meng.bean.RegisterEntity;
import com.norvavan.duola.meng.bean.SendMyInfo;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** NetOperacationUtils and AESUtil against the stand-in backend: the envelope, the session key, the result codes. */
public class NetOperacationUtilsTest extends AppTestBase {
	/**
	 * Account operations, registration on a separate HTTPS host, and data operations; a few calls
	 * below post to other literal addresses.
	 */
	private static final String ACCOUNT = "http://api.example/gravidaApp_3/appAccountExecute";
	private static final String REGISTER = "https://appbeta.example/gravidaApp_3/appAccountExecute";
	private static final String DATA = "http://app.example/gravidaApp_3/appDataExecute";

	private Context context;
	private SharePerfenceUtils sp;

	@Before
	public void signedOut() {
		context = RuntimeEnvironment.getApplication();
		sp = SharePerfenceUtils.getInstance(context);
		sp.setSession("");
		sp.setAes_key("");
		sp.setAes_iv("");
		sp.setM_id("");
		// The nanoTime suffix keeps any two test runs from sharing an app id.
		sp.setApp_id("test-device-" + System.nanoTime());
	}

	/** Posts through the given call and returns the server's reply, parsed. */
	private JSONObject call(Poster poster) {
		// The callback can arrive after post returns. The AtomicReference carries the body or a
		// failure line back, and waitFor polls until it is set.
		final AtomicReference<String> reply = new AtomicReference<String>();
		poster.post(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				reply.set(new String(body));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// A failure becomes text starting with "failed:", so the startsWith("{") check
				// fails with the status and error as its message instead of a JSON parse error.
				reply.set("failed: " + statusCode + " " + error);
			}
		});
		assertTrue("no reply", waitFor(() -> reply.get() != null));
		assertTrue(reply.get(), reply.get().startsWith("{"));
		return JSON.parseObject(reply.get());
	}

	/**
	 * Lets each test pass its posting call as a lambda that receives the handler.
	 */
	interface Poster {
		void post(AsyncHttpResponseHandler handler);
	}

	private JSONObject login(String account, String password, String type) {
		LoginData login = new LoginData();
		login.setAccount(account);
		login.setPassword(password);
		login.setType(type);
		return call(h -> NetOperacationUtils.httpPostObject(context, ACCOUNT, "A-0", login, h));
	}

	private void keep(JSONObject loginReply) {
		JSONObject s = loginReply.getJSONObject("data_array");
		sp.setSession(s.getString("session"));
		sp.setAes_key(s.getString("aes_key"));
		sp.setAes_iv(s.getString("aes_iv"));
		sp.setM_id(s.getString("m_id"));
	}

	@Test
	public void loginThenEncryptedDataIsReadBack() {
		// Type 2 with an empty password and a unique account succeeds without any prior
		// registration.
		JSONObject reply = login("qq-" + System.nanoTime(), "", "2");
		assertEquals("0", reply.getString("result"));
		assertEquals("A-0", reply.getString("operation"));
		keep(reply);
		// AES keys must be 16, 24 or 32 bytes long, so the key is checked before it is used.
		assertEquals(16, sp.getAes_key().length());

		MyInFoAndBabyData info = new MyInFoAndBabyData();
		info.setMother_c_time("1458000000000");
		info.setMother_nickname("测试妈妈" + System.nanoTime());
		info.setMother_pregnancy("2016-01-01");
		info.setMother_height("160");
		info.setMother_weight("52");
		info.setMother_type("0");
		info.setMother_show("0");
		// The profile is sealed by the test itself and sent as a string through
		// httpPostStringWithCode, whereas the other calls hand httpPostObject a bean.
		final String sealed = AESUtil.encrypt(JSON.toJSONString(info), sp.getAes_key(), sp.getAes_iv());
		JSONObject saved = call(h -> NetOperacationUtils.httpPostStringWithCode(context, "http://appbeta.example/gravidaApp_3/appDataExecute", "M-1-2", sealed, h));
		assertEquals("0", saved.getString("result"));
		// The mother_gmid returned by the save ties the read-back and the weight row below to this
		// record.
		String gmId = saved.getJSONObject("data").getString("mother_gmid");
		assertNotNull(gmId);

		final SendMyInfo ask = new SendMyInfo();
		ask.setApp_id(sp.getApp_id());
		ask.setDownload_time("0");
		ask.setPhoto_url("1");
		JSONObject profile = call(h -> NetOperacationUtils.httpPostObject(context, DATA, "D-4", ask, h));
		assertEquals("0", profile.getString("result"));
		// D-4 answers with data sealed under the same session key and IV; the text is trimmed of
		// surrounding whitespace before it is decrypted.
		JSONObject rows = JSON.parseObject(AESUtil.decrypt(profile.getString("data").trim(), sp.getAes_key(), sp.getAes_iv()));
		JSONObject mother = rows.getJSONArray("insertArr").getJSONObject(0);
		assertEquals(gmId, mother.getString("gm_id"));
		// The nickname carries a nanoTime suffix, so a match shows the row is the one saved in
		// this test.
		assertEquals(info.getMother_nickname(), mother.getString("m_nickname"));

		// a bean sent by httpPostObject is encrypted with the session key and read back by D-3
		final JSONObject weight = new JSONObject();
		weight.put("gm_id", gmId);
		weight.put("m_time", "2016-03-01 08:00:00");
		weight.put("m_weight", "53.5");
		weight.put("show", "0");
		// Result 0 only shows that the server accepted the save; the D-3 read below checks the
		// stored value.
		assertEquals("0", call(h -> NetOperacationUtils.httpPostObject(context, "http://api.example/gravidaApp_3/appDataExecute", "M-2", weight, h)).getString("result"));
		ask.setGm_id(gmId);
		ask.setData_type("0");
		// The same ask bean is reused with gm_id and data_type 0 added; D-3 answers with that
		// mother's weight_array.
		JSONObject history = call(h -> NetOperacationUtils.httpPostObject(context, DATA, "D-3", ask, h));
		assertEquals("0", history.getString("result"));
		JSONArray weights = JSON.parseObject(AESUtil.decrypt(history.getString("data"), sp.getAes_key(), sp.getAes_iv())).getJSONArray("weight_array");
		// Exactly one row, because this mother was created earlier in the same test.
		assertEquals(1, weights.size());
		assertEquals("53.5", weights.getJSONObject(0).getString("measure_data"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		// %08d zero-pads the random number to eight digits, giving an 11-digit phone; for example
		// nextInt returning 42 gives 13900000042.
		final String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
		final RegisterEntity ask = new RegisterEntity();
		ask.setPhone(phone);
		assertEquals("0", call(h -> NetOperacationUtils.httpPostObject(context, REGISTER, "A-1", ask, h)).getString("result"));
		// The SMS text recorded for the phone must contain four digits in a row; the first such
		// run is used as the verification code.
		Matcher code = Pattern.compile("\\d{4}").matcher(StubServer.lastSms(phone));
		assertTrue(code.find());
		final RegisterEntity register = new RegisterEntity(phone, "secret1", code.group());
		assertEquals("0", call(h -> NetOperacationUtils.httpPostObject(context, REGISTER, "A-2", register, h)).getString("result"));

		JSONObject refused = login(phone, "secret2", "0");
		// The refusal carries -12 and a message but no data_array, so there is nothing keep could
		// store.
		assertEquals("-12", refused.getString("result"));
		assertNotNull(refused.getString("result_message"));
		assertEquals(null, refused.getJSONObject("data_array"));
		// After one refusal the right password is still accepted.
		assertEquals("0", login(phone, "secret1", "0").getString("result"));
	}

	@Test
	public void staleSessionIsAnsweredThree() {
		// A real login is kept first, so the AES key and IV are valid and only the session is
		// wrong.
		keep(login("qq-" + System.nanoTime(), "", "2"));
		sp.setSession("no-such-session");
		final SendMyInfo ask = new SendMyInfo();
		ask.setApp_id(sp.getApp_id());
		ask.setDownload_time("0");
		JSONObject reply = call(h -> NetOperacationUtils.httpPostObject(context, DATA, "D-4", ask, h));
		// An unknown session is answered with result 3, and the reply still echoes the D-4
		// operation.
		assertEquals("3", reply.getString("result"));
		assertEquals("D-4", reply.getString("operation"));
	}

	@Test
	public void localPasswordSurvivesDes() throws Exception {
		// Only checks that the DES output with AESUtil.KEY does not contain the plain text and
		// decrypts back to it.
		String sealed = AESUtil.encryptDES("secret1", AESUtil.KEY);
		assertTrue(!sealed.contains("secret1"));
		assertEquals("secret1", AESUtil.decryptDES(sealed, AESUtil.KEY));
	}
}
