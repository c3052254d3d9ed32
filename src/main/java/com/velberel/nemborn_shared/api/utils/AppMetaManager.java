package com.velberel.nemborn_shared.api.utils;

import com.velberel.nemborn_shared.api.NBAPISingleton;
import com.velberel.nemborn_shared.initsdk.NBVariables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the "Assemble-Metadata" header value: the app's identity (type, version, language, name)
 * and the session token, as one JSON object. Downloads that do not go through Volley send only
 * this header, so the token travels inside it.
 */
public class AppMetaManager {

    public static String getAppMetaDataModelAsJsonString() {
        JSONObject meta = new JSONObject();
        try {
            NBVariables.ParentApp app = NBVariables.parentApp;
            // Before the Application has set parentApp only the token is sent.
            if (app != null) {
                meta.put("appType", app.getAppType());
                meta.put("appVersion", app.getAppVersion());
                meta.put("language", app.getLanguage());
                meta.put("appName", app.getAppName());
            }
            meta.put("SessionToken", getSessionToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return meta.toString();
    }

    /**
     * The app's token (VolleySingleton mirrors it into NBVariables.sessionToken); in a debug build
     * without one, the shared library's own (proxy) token; "" when there is none.
     */
    static String getSessionToken() {
        String token = NBVariables.Companion.getSessionToken();
        if ((token == null || token.isEmpty()) && NBVariables.parentApp != null && NBVariables.parentApp.isDebug())
            token = NBAPISingleton.getInstance().getToken();
        return token == null ? "" : token;
    }
}
