/*
 * Collects request fields in a Gson JsonObject and turns them into a JSON OkHttp body. The Context
 * constructor seeds fixed platform, version and package fields plus the user id from
 * MyApplication. It adds the device id and MAC only when a context is given. Callers may add more
 * fields through getParams before calling buildBody.
 */
package com.priterel.kuwo.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.priterel.kuwo.activity.MyApplication;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestParams {

  public static final MediaType JSON = MediaType
      .parse("application/json; charset=utf-8");

  public JsonObject params;
  public RequestBody body;

  public RequestParams() {
    params = new JsonObject();
  }

  public RequestParams(Context context) {
    params = new JsonObject();
    params.addProperty("platid", "8");
    params.addProperty("version", Integer.valueOf(10811));
    params.addProperty("pkgname", "com.priterel.kuwo");
    params.addProperty("regid", MyApplication.getInstance().getAppUserId());
    if (context != null) {
      params.addProperty("deviceid", DeviceUtils.getUniqueDeviceId(context));
      params.addProperty("mac", DeviceUtils.getMacAddress(context));
    }
  }

  /**
   * Serialises params as they are at this moment; properties added later need another buildBody
   * call.
   */
  public RequestBody buildBody() {
    body = RequestBody.create(JSON, params.toString());
    return body;
  }

  public JsonObject getParams() {
    return params;
  }
}
