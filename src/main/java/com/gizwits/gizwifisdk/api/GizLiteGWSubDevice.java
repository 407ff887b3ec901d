/*
 * Extends GizWifiDevice and reads a "meshID" string from device JSON, storing "" when that key is
 * absent.
 */
package com.gizwits.gizwifisdk.api;

import org.json.JSONException;
import org.json.JSONObject;

public class GizLiteGWSubDevice extends GizWifiDevice {
  private String a;

  protected GizLiteGWSubDevice() {
    super();
  }

  final protected void a(JSONObject jsonDeviceInfo) throws JSONException {
    a = jsonDeviceInfo.has("meshID") ? jsonDeviceInfo.getString("meshID") : "";
  }
}
