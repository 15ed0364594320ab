/*
 * Robolectric tests that run the BaiduStat Cordova plugin through a real plugin manager and check
 * the status of each answer. The web view subclass writes every sent result's status into the
 * shared field status, which exec resets before each call. Field initializers and the instance
 * initializer run in textual order, so the activity and preferences exist before the engine and
 * plugin registration use them.
 */
package com.cyradex.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mobstat.StatService;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaiduStatTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final CordovaPreferences preferences = new CordovaPreferences();
	private int status;
	/**
	 * Overriding sendPluginResult captures only the status; the callback id is ignored.
	 */
	private final CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences)) {
		@Override
		public void sendPluginResult(PluginResult result, String callbackId) {
			status = result.getStatus();
		}
	};

	{
		// The entry's false flag means the plugin is not loaded at startup but on first exec.
		webView.init(new CordovaInterfaceImpl(activity), Arrays.asList(
				new PluginEntry("BaiduStat", BaiduStat.class.getName(), false)), preferences);
	}

	/** The answer's status, or -1 for none. */
	private int exec(String action, String args) {
		// Resetting first lets the caller tell "no result sent during exec" apart from any real
		// status.
		status = -1;
		webView.getPluginManager().exec("BaiduStat", action, "id", args);
		return status;
	}

	@Test
	public void startWithAppId() {
		assertEquals(1, exec("startWithAppId", "[{key:'abc'}]"));
		assertEquals("abc", StatService.getAppKey(activity));
		assertEquals(-1, exec("startWithAppId", "[]"));
		// Status 8 is Cordova's JSON_EXCEPTION, returned here for an object without key.
		assertEquals(8, exec("startWithAppId", "[{}]"));
	}

	@Test
	public void triggerBaiduMobStat() throws Exception {
		assertEquals(1, exec("triggerBaiduMobStat", "[{action:{cmd:'onPageStart',obj:'home'}}]"));
		assertEquals(1, exec("triggerBaiduMobStat", "[{action:{cmd:'x',obj:'a'}},{action:{cmd:'onPageEnd',obj:'home'}}]"));
		assertEquals(-1, exec("triggerBaiduMobStat", "[{action:{cmd:'x',obj:'a'}}]"));
		// Omitting obj yields JSON_EXCEPTION rather than the OK seen with obj present.
		assertEquals(8, exec("triggerBaiduMobStat", "[{action:{cmd:'onPageEnd'}}]"));
		File file = new File(activity.getFilesDir(), "__local_last_session.json");
		String text = "";
		// Polls up to 100 times at 100 ms, about 10 seconds, since the session file may be written
		// after exec returns.
		for (int i = 0; i < 100 && !text.contains("home"); i++) {
			Thread.sleep(100);
			text = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
		}
		// Passing text as the message shows the file's contents when the check fails.
		assertTrue(text, text.contains("home"));
	}
}
