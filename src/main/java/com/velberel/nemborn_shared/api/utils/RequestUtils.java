package com.velberel.nemborn_shared.api.utils;

import java.util.Map;

/**
 * The headers every server request carries: the session token and the app metadata.
 */
public class RequestUtils {

    private static final String SESSION_TOKEN_HEADER = "X-SessionToken";
    private static final String METADATA_HEADER = "Assemble-Metadata";

    public static void addStandartHeaders(Map<String, String> headers) {
        String token = AppMetaManager.getSessionToken();
        // Before logon there is no token, and the header is left out.
        if (!token.isEmpty())
            headers.put(SESSION_TOKEN_HEADER, token);
        headers.put(METADATA_HEADER, AppMetaManager.getAppMetaDataModelAsJsonString());
    }
}
