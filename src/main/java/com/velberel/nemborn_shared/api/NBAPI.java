package com.velberel.nemborn_shared.api;

import com.velberel.nemborn_shared.api.interfaces.onRequestResponse;
import com.velberel.nemborn_shared.api.models.CustomStringRequest;
import com.velberel.nemborn_shared.api.models.GenericErrorModel;
import com.velberel.nemborn_shared.api.requests.SharedGsonRequest;
import com.velberel.nemborn_shared.api.requests.SharedJsonObjectRequestWithNull;
import com.velberel.nemborn_shared.api.requests.SharedVolleyMultipartRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velberel.nemborn_shared.components.form.models.GenericForm;
import com.velberel.nemborn_shared.components.form.models.MultiPartFile;
import com.velberel.nemborn_shared.components.form.models.MultipartSection;
import com.velberel.nemborn_shared.components.list.models.DynamicListAPIStructure;
import com.velberel.nemborn_shared.components.list.models.DynamicListHeaderItem;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.utils.translation.models.TranslationLanguage;
import com.velberel.nemborn_shared.utils.translation.models.TranslationRequest;
import com.velberel.nemborn_shared.utils.translation.models.TranslationResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android networking class that connects to the server.
 * The class communicates with the server and maps the requests and its responses.
 * Contains a queue and the request retry policies
 */

public class NBAPI{

    /**
     * baseUrl fills the %s, so the routes become baseUrl + "/TranslateWithAutodetection" and
     * baseUrl + "/languages".
     */
    private static final String TRANSLATION_AUTODETECT_LANAUGE = "%s/TranslateWithAutodetection";
    private static final String TRANSLATION_LANGUAGES = "%s/languages";
    private final RequestQueue queue;
    /**
     * The GET and non-GET settings share the same values. Each request makes a single attempt with
     * no retry and has a 50,000 ms (50 s) timeout.
     */
    private static final int GET_RETRY_AMOUNT = 0;
    private static final int GET_TIMEOUT_MS = 50000;
    private static final int RETRY_AMOUNT = 0;
    private static final int TIMEOUT_MS = 50000;
    private final String baseUrl;
    /**
     * A fixed locale keeps String.format of the routes independent of the device locale.
     */
    private static final Locale requestLocal = Locale.ENGLISH;
    public static final Set<Integer> successCodes = new HashSet<>(Arrays.asList(200, 201, 204));


    /**
     * NBAPI constructor. Creates a reference to the Queue singleton and the host base url
     */
    public NBAPI() {
        // The base URL is read only once, here, so an instance created earlier keeps the old URL.
        // The queue comes from a singleton, so every instance adds to the same queue.
        this.baseUrl = NBVariables.parentApp.getWebAPI2();
        this.queue = NBAPISingleton.getInstance().getRequestQueue();
    }


    /**
     * The generic delete request
     * @param url request url
     * @param body request body
     * @param uncancelable flag to tag the request as uncancelable
     * @param listener callback listener
     */
    private void deleteJsonRequest(String url, JSONObject body, boolean uncancelable, final onRequestResponse<String> listener) {

        // Create the common error response code
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The status stays 0 and the body stays null when no network response came back,
                // for example on a timeout or with no connection.
                int statusCode = 0;
                byte[] model = null;
                if (error != null && error.networkResponse != null ) {
                    statusCode = error.networkResponse.statusCode;
                    }
                if (error != null && error.networkResponse != null && error.networkResponse.data != null ) {
                    model = error.networkResponse.data;
                }
                // The caller gets the error's own message here, not the response body text.
                listener.onError(error.getMessage(), statusCode, model);
            }
        };

        // Create the common success response
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Success always reports the fixed string "delete", and the response body is
                // ignored.
                listener.onResponse("delete");
            }
        };

        // Build the request object
        Request<JSONObject> request = new SharedJsonObjectRequestWithNull(Request.Method.DELETE, url, body, response, errorListener);

        // Add the request parameters
        request.setRetryPolicy(new DefaultRetryPolicy(NBAPI.GET_TIMEOUT_MS,
                NBAPI.GET_RETRY_AMOUNT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Mark the request as uncancelable
        if (uncancelable) {
            // Only requests created with uncancelable=true get a tag here. The tag is the literal
            // string "uncancelable".
            request.setTag("uncancelable");
        }

        // Add the request to the queue
        queue.add(request);
    }

    /**
     * Get class that creates a response of a customer model object and casts it to its class
     * @param classType the resposne class
     * @param listener the response listener
     * @param apiCall api route
     * @return the configured GET request
     */
    private <T> SharedGsonRequest<T> getGsonRequest(Class<T> classType, final onRequestResponse<T> listener, String apiCall) {

        // Common response objects
        Response.Listener<T> response = new Response.Listener<T>() {
            @Override
            public void onResponse(T model) {
                listener.onResponse(model);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The error body is decoded as UTF-8 and passed to the caller as the error
                // message. It stays null when there is no body.
                String errorResponse = null;
                if (error != null && error.networkResponse != null && error != null && error.networkResponse.data != null) {
                    try {
                        errorResponse = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                int statusCode = 0;
                byte[] model = null;
                if (error != null && error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                // A 401 starts the global forced logout before the listener's onError runs.
                if (statusCode == 401) { NBVariables.onGlobalAction.OnForcedLogout(); }

                if (error != null && error.networkResponse != null && error.networkResponse.data != null ) {
                    model = error.networkResponse.data;
                }
                listener.onError(errorResponse, statusCode, model);

            }

        };

        // Create request response
        SharedGsonRequest<T> request = new SharedGsonRequest<T>(Request.Method.GET, apiCall, classType, null, response, errorListener);

        // Add default request structure
        request.setRetryPolicy(new DefaultRetryPolicy(NBAPI.TIMEOUT_MS,
                NBAPI.RETRY_AMOUNT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is returned without being queued. Callers must add it to the queue
        // themselves, as getDynamicList does.
        return request;
    }

    /**
     * Generic post request
     * @param apiCall request url
     * @param classType response model class
     * @param body request body
     * @param listener response callback
     * @param <T> response model type
     */
    private <T>  void postJsonRequest( String apiCall,final Class<T> classType, JSONObject body, final onRequestResponse<T> listener) {

        // Create error response
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errorResponse = null;
                int statusCode = 0;
                byte[] model = null;
                if (error != null && error.networkResponse != null ) {
                    statusCode = error.networkResponse.statusCode;
                }
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        errorResponse = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) { e.printStackTrace();}
                }

                if (error != null && error.networkResponse != null && error.networkResponse.data != null ) {
                    model = error.networkResponse.data;
                }
                // The caller gets the error's own message. The response body reaches the caller
                // only as the raw bytes in model.
                listener.onError(error.getMessage(), statusCode, model);


            }

        };

        // Create common success response
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = SharedGsonRequest.getGson();
                // A null response is delivered as a null model instead of being parsed.
                if (response != null) {
                    T model = gson.fromJson(response.toString(), classType);
                    listener.onResponse(model);

                } else {
                    listener.onResponse(null);
                }
            }
        };

        // Build the request object
        Request<JSONObject> request = new SharedJsonObjectRequestWithNull(Request.Method.POST, apiCall, body, response, errorListener);

        // Add the call retry parameters
        request.setRetryPolicy(new DefaultRetryPolicy(NBAPI.TIMEOUT_MS,
                NBAPI.RETRY_AMOUNT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Send the request via the queue
        queue.add(request);

    }

    /**
     * Format a number for the server api, without grouping or decimal separators
     * @param number the number to format
     * @return the formatted number
     */
    public static String serverNumbers(int number) {
        // English formatting groups with commas, so 1234567 becomes "1,234,567" and is returned as
        // "1234567", and -5000 is returned as "-5000". An int has no fraction digits, so removing
        // "." never changes the result.
        String num =  NumberFormat.getInstance(Locale.ENGLISH).format(number);
        if (num != null) {
            return num.replace(
                    ",","").replace(".","");
        }
        return num;
    }


    /**
     * Send a POST request to the adyen payment service
     * @param apiCall the request url
     * @param body the request body
     * @param listener the response callback listener
     */
    public void adyenServiceRequest(String apiCall, final JSONObject body, final onRequestResponse<JSONObject> listener) {

        // Create common error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                int statusCode = 0;

                // Every error reaches the listener with an empty message. The status stays 0 when
                // no network response came back.
                byte[] model = null;
                if (error != null && error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                    if (error.networkResponse.data != null ) {
                        model = error.networkResponse.data;
                    }
                }
                listener.onError("", statusCode, model);

            }

        };

        // Create common success response
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onResponse(response);
            }
        };

        // Create the request object
        Request<JSONObject> request = new SharedJsonObjectRequestWithNull(Request.Method.POST, apiCall, body, response, errorListener);

        // Set the request parameters
        request.setRetryPolicy(new DefaultRetryPolicy(NBAPI.TIMEOUT_MS,
                NBAPI.RETRY_AMOUNT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the queue
        queue.add(request);
    }

    /**
     * Get an adyen session object string
     * @param apiCall the request url
     * @param listener the response callback listener
     */
    public void adyenSession(String apiCall, final onRequestResponse<JSONObject> listener) {

        // Create the common error response
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                int statusCode = 0;

                // Same rule as the payment request: every error is passed to the listener.
                byte[] model = null;
                if (error != null && error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                    if (error.networkResponse.data != null ) {
                        model = error.networkResponse.data;
                    }
                }
                listener.onError("", statusCode, model);

            }

        };

        // Create the common success response
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onResponse(response);
            }
        };

        // Create the request
        Request<JSONObject> request = new SharedJsonObjectRequestWithNull(Request.Method.POST, apiCall, null, response, errorListener);

        // Set the request parameters
        request.setRetryPolicy(new DefaultRetryPolicy(NBAPI.TIMEOUT_MS,
                NBAPI.RETRY_AMOUNT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add the request to the queue
        queue.add(request);
    }

    /**
     * Cancel a request from the queue
     * @param tag request tag
     */
    public void cancelRequest(String tag) {
        // The queue is shared by all instances, so this cancels matching requests no matter which
        // NBAPI added them.
        queue.cancelAll(tag);
    }

    /**
     * Send a generic modal object
     * @param apiCall request url
     * @param method request mothod (ie post, put, get)
     * @param listener response listener
     */
    public void genericModalRequest(String apiCall, String method, final onRequestResponse<String> listener) {

        // Tke the default method (GET)
        if (method == null) { method = "GET";}
        int methodConvert =  Request.Method.GET;
        // The match ignores case, so "post" works. A null method becomes GET, and any name not
        // listed also stays GET.
        switch (method.toUpperCase()) {

            case "GET":
                methodConvert = Request.Method.GET;
                break;
            case "POST":
                methodConvert = Request.Method.POST;
                break;
            case "PUT":
                methodConvert = Request.Method.PUT;
                break;
            case "DELETE":
                methodConvert = Request.Method.DELETE;
                break;
            case "HEAD":
                methodConvert = Request.Method.HEAD;
                break;
            case "OPTIONS":
                methodConvert = Request.Method.OPTIONS;
                break;
            case "TRACE":
                methodConvert = Request.Method.TRACE;
                break;
            case "PATCH":
                methodConvert = Request.Method.PATCH;
                break;

        }

        final int finalMethodConvert = methodConvert;
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                int statusCode = 0;
                byte[] model = null;
                if (error != null && error.networkResponse != null ) {
                    statusCode = error.networkResponse.statusCode;
                }
                if (error != null && error.networkResponse != null && error.networkResponse.data != null ) {
                    model = error.networkResponse.data;
                }
                // Only fixed strings go back to the caller, "err" here and "success" below. The
                // error body is available only as the raw bytes in model.
                listener.onError("err", statusCode, model);
            }
        };

        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onResponse("success");
            }
        };

        // The request is sent without a body, whatever the method.
        Request<JSONObject> request = new SharedJsonObjectRequestWithNull(finalMethodConvert, apiCall, null, response, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(NBAPI.TIMEOUT_MS,
                NBAPI.RETRY_AMOUNT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Generic GET request that returns the raw network response
     * @param apiCall request url
     * @param listener response listener
     */
    public void genericTabActionRequest(String apiCall, final onRequestResponse<NetworkResponse> listener) {

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                byte[] model = null;
                if (error != null && error.networkResponse != null && error.networkResponse.data != null ) {
                    model = error.networkResponse.data;
                }
                // A status of 0 means no network response was received.
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                listener.onError("", statusCode, model);
            }
        };

        Response.Listener<NetworkResponse> response = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                listener.onResponse(response);
            }
        };

        // The caller gets the raw NetworkResponse and must decode the body itself.
        Request<NetworkResponse> request = new CustomStringRequest(Request.Method.GET, apiCall, errorListener , response);
        request.setRetryPolicy(new DefaultRetryPolicy(NBAPI.TIMEOUT_MS,
                NBAPI.RETRY_AMOUNT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }

    /**
     * Send a get request for a dynamic list and receive its header items
     * @param apiCall the request url
     * @param response the response callback listener
     */

    public void getDynamicList(String apiCall, onRequestResponse<DynamicListHeaderItem[]> response) {

        // Passing the array class lets Gson parse a top-level JSON array into header items.
        SharedGsonRequest request = getGsonRequest(DynamicListHeaderItem[].class, response, apiCall);
        queue.add(request);
    }

    /**
     * Get the dynamic list structure
     * @param apiCall the request url
     * @param response the response callback listener
     */
    public void getDynamicListStructure(String apiCall, onRequestResponse<DynamicListAPIStructure> response) {

        SharedGsonRequest request = getGsonRequest(DynamicListAPIStructure.class, response, apiCall);
        queue.add(request);
    }

    /**
     * Access the generic form api
     * @param apiCall the get form request url
     * @param response the response object which contains the form structure
     */
    public void getGenericForm(String apiCall, onRequestResponse<GenericForm> response) {

        SharedGsonRequest request = getGsonRequest(GenericForm.class, response, apiCall);
        queue.add(request);
    }

    /**
     * Upload the generic form data to the form API service
     * @param apiCall the create form request url
     * @param formSections the data and form structure
     * @param listener the request response listener
     */
    public void postGenericFormMultiPart(String apiCall, List<MultipartSection> formSections, final onRequestResponse<NetworkResponse> listener) {

        // Common error response format
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errorResponse = null;

                // The error text is set only when the body parses as a GenericErrorModel with a
                // non-null title, and the model's message is then used. Otherwise the text stays
                // null.
                if (error != null && error.networkResponse != null && error != null && error.networkResponse.data != null) {
                    try {
                        String jsonString = new String(error.networkResponse.data, "UTF-8");
                        GenericErrorModel model = new Gson().fromJson(jsonString, GenericErrorModel.class);
                        if (model != null && model.getTitle() != null) {
                            errorResponse = model.getMessage();
                        }
                    } catch (UnsupportedEncodingException | JsonParseException e) { e.printStackTrace(); }
                }
                int statusCode = 0;
                byte[] model = null;

                if (error != null && error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                // A 401 starts the global forced logout before onError runs, as on the GET path.
                if (statusCode == 401) { NBVariables.Companion.getOnGlobalAction().OnForcedLogout(); }

                if (error != null && error.networkResponse != null && error.networkResponse.data != null ) {
                    model = error.networkResponse.data;
                }

                listener.onError(errorResponse, statusCode, model);

            }

        };

        // Common success response listener
        Response.Listener<NetworkResponse> response = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                listener.onResponse(response);
            }
        };

        // Create the request object
        SharedVolleyMultipartRequest request = new SharedVolleyMultipartRequest(Request.Method.POST, apiCall, response, errorListener) {

            // Add the byte code to the form
            @Override
            public Map<String, DataPart> getByteData() {

                // Only MultiPartFile sections with MIME type image/jpeg are sent as files. Each
                // one gets a new random UUID name ending in .jpg on every call. A later section
                // with the same key replaces an earlier one.
                Map<String, DataPart> params = new HashMap<>();
                for (MultipartSection section: formSections) {

                    // Check if file is found
                    if (section instanceof MultiPartFile && section.getMimeType().equals("image/jpeg")) {
                        MultiPartFile file = (MultiPartFile) section;
                        String filename = UUID.randomUUID().toString() + ".jpg";
                        params.put(section.getKey(), new DataPart(filename, file.getFileData(), section.getMimeType()));
                    }
                }
                return params;
            }

            // Add first level parameters
            @Override
            public Map<String, String> getParams() {
                // Only text/plain sections become form fields. Any section that is neither
                // text/plain nor a JPEG file is not sent.
                Map<String, String> params = new HashMap<>();
                for (MultipartSection section: formSections) {

                    // Add all the text parameters
                    if (section.getMimeType().equals("text/plain")) {
                        params.put(section.getKey(), section.getValue());
                    }

                }
                return params;
            }
        };
        // Add the request parameters
        request.setRetryPolicy(new DefaultRetryPolicy(NBAPI.TIMEOUT_MS,
                NBAPI.RETRY_AMOUNT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);
    }

    /**
     * Upload the text data of a generic form and receive the updated form
     * @param apiCall the request url call
     * @param formSections the data and form structure
     * @param listener the response callback listener
     */
    public void postGenericFormMultiPartUpdate(String apiCall, List<MultipartSection> formSections, final onRequestResponse<GenericForm> listener) {

        // Common error response format
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errorResponse = null;
                if (error != null && error.networkResponse != null && error != null && error.networkResponse.data != null) {
                    try {
                        String jsonString = new String(error.networkResponse.data, "UTF-8");
                        GenericErrorModel model = new Gson().fromJson(jsonString, GenericErrorModel.class);
                        if (model != null && model.getTitle() != null) {
                            errorResponse = model.getMessage();
                        }
                    } catch (UnsupportedEncodingException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
                int statusCode = 0;
                byte[] model = null;

                if (error != null && error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                if (statusCode == 401) { NBVariables.Companion.getOnGlobalAction().OnForcedLogout(); }

                if (error != null && error.networkResponse != null && error.networkResponse.data != null ) {
                    model = error.networkResponse.data;
                }

                listener.onError(errorResponse, statusCode, model);

            }
        };

        // Common success response listener
        Response.Listener<NetworkResponse> response = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The success body is decoded as UTF-8 and parsed into the updated
                    // GenericForm.
                    String jsonString = new String(response.data, "UTF-8");
                    GenericForm model = new Gson().fromJson(jsonString, GenericForm.class);

                    listener.onResponse(model);
                } catch (UnsupportedEncodingException e) { e.printStackTrace();}

            }
        };

        // Build the request object
        SharedVolleyMultipartRequest request = new SharedVolleyMultipartRequest(Request.Method.POST, apiCall, response, errorListener) {

            // We handle only text parameters
            @Override
            public Map<String, String> getParams() {
                // getByteData is not overridden here, so this call never uploads file sections,
                // only text fields.
                Map<String, String> params = new HashMap<>();
                for (MultipartSection section: formSections) {

                    // Add all the text parameters
                    if (section.getMimeType().equals("text/plain")) {
                        params.put(section.getKey(), section.getValue());
                    }

                }
                return params;
            }

        };
        // Set default request structure
        request.setRetryPolicy(new DefaultRetryPolicy(NBAPI.TIMEOUT_MS,
                NBAPI.RETRY_AMOUNT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Translate the string using the translation service
     * @param translationRequest the text to translate
     * @param listener the response callback listener
     */
    public void translate(TranslationRequest translationRequest, onRequestResponse<TranslationResponse> listener) {

        String apiCall =  String.format(requestLocal, TRANSLATION_AUTODETECT_LANAUGE, baseUrl);
        Gson gson = new Gson();
        // The request model goes through Gson and back into a JSONObject, because postJsonRequest
        // takes a JSONObject body. If parsing throws JSONException, nothing is sent and the
        // listener is never called.
        String body = gson.toJson(translationRequest);
        try {
            JSONObject result = new JSONObject(body);
            postJsonRequest(apiCall, TranslationResponse.class, result, listener);
        } catch (JSONException e) { e.printStackTrace();}

    }

    /**
     * View all Translation language
     * @param listener the response callback listener
     */
    public void translationLanguages(onRequestResponse<TranslationLanguage[]> listener) {

        // This is a plain GET, so a 401 here also starts the forced logout.
        SharedGsonRequest request = getGsonRequest(TranslationLanguage[].class, listener,  String.format(requestLocal, TRANSLATION_LANGUAGES, baseUrl));
        queue.add(request);
    }

}
