/*
 * Bridges Cordova JavaScript calls to the Baidu Mobile Stats SDK. execute dispatches on the action
 * name: "startWithAppId" configures StatService, and "triggerBaiduMobStat" forwards page start and
 * end events through the static helpers. Every SDK call uses the host Activity as its Context.
 */
package com.cyradex.demo;

import android.content.Context;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduStat extends CordovaPlugin {

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Only the first argument is read, and it must be an object with a "key" string, or
		// getString throws JSONException.
		if (action.equals("startWithAppId") && args != null && args.length() > 0) {
			String appKey = args.getJSONObject(0).getString("key");
			System.out.println("appkey............" + appKey);
			StatService.setAppKey(appKey);
			StatService.setAppChannel(getContext(), "RepleceWithYourChannel", true);
			StatService.setSessionTimeOut(30);
			StatService.setOn(getContext(), StatService.EXCEPTION_LOG);
			StatService.setLogSenderDelayed(0);
			StatService.setSendLogStrategy(getContext(), SendStrategyEnum.APP_START, 0);
			callbackContext.success();
		}
		if (action.equals("triggerBaiduMobStat")) {
			// Each element must hold an "action" object with "cmd" and "obj" strings. Commands
			// other than onPageStart and onPageEnd are skipped, and success is called once for
			// each element that matches.
			for (int i = 0; i < args.length(); i++) {
				JSONObject jsonaction = args.getJSONObject(i);
				String cmd = jsonaction.getJSONObject("action").getString("cmd");
				// A missing page name throws JSONException too.
				String obj = jsonaction.getJSONObject("action").getString("obj");
				if (cmd.equals("onPageStart")) {
					onPageStart(getContext(), obj);
					callbackContext.success();
				}
				if (cmd.equals("onPageEnd")) {
					onPageEnd(getContext(), obj);
					callbackContext.success();
				}
			}
		}
		return true;
	}

	/**
	 * 获取当前Context对象
	 *
	 * @return Context
	 */
	private Context getContext() {
		// The hosting Activity serves as the Context for each StatService call.
		return cordova.getActivity();
	}

	/**
	 * These static helpers record page views with a given Context.
	 */
	public static void onPageStart(Context context, String pageName) {
		StatService.onPageStart(context, pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		StatService.onPageEnd(context, pageName);
	}
}
