/*
 * Builds and sends the app's HTTP requests to the REST API with the loopj client. Each public
 * method names an endpoint and passes alternating key/value arguments to a private builder. The
 * builder checks connectivity, reads the stored token and user ID from shared preferences, adds
 * headers and timeouts, and sends the request as POST or GET. Results go only to the caller's
 * AsyncHttpResponseHandler. When the device is offline, the handler gets a status 1 failure
 * instead, which ApiErrorHandler shows as the no-internet dialog.
 */
package ir.velravik.vaziran.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import ir.velravik.vaziran.BuildConfig;
import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.Utils;

import java.io.File;
import java.io.FileNotFoundException;

public class ApiHelper {

    /**
     * Same host as apiPath, but without the "api/v1/" prefix. The system property
     * vaziran.api.host replaces it, to reach the API server replacement on this machine.
     */
    public static String imgPath = System.getProperty("vaziran.api.host", "https://www.api-server.example/");
    /**
     * Computed once per instance from imgPath as it stands at construction. The %s takes the
     * action, so "user/register" becomes imgPath followed by "api/v1/user/register".
     */
    private String apiPath = imgPath + "api/v1/%s";
    /**
     * Replaced by a new client on every request, so it refers only to the most recent one.
     */
    private AsyncHttpClient client;
    private Context context;

    /**
     * The context is used for the connectivity check and as the request context in executeWithRaw.
     */
    public ApiHelper(Context context) {
        this.context = context;
    }

    /**
     * make api call
     *
     * @param command    post or get
     * @param action     api link
     * @param hResponse  response
     * @param needAuth   bool
     * @param parameters ...
     */
    private void execute(final String command, final String action,
                         final AsyncHttpResponseHandler hResponse, final boolean needAuth, Object... parameters) {
        // With no network, no client is built and the handler's failure path gets status 1 with
        // null headers, body and error.
        if (!Utils.isNetworkConnected(context)) {

            hResponse.sendFailureMessage(1, null, null, null);
            return;
        }
        // Empty when no token has been saved. It is still sent as the Authorization header
        // whenever needAuth is true.
        String token = MyApplication.getSharedPreferences()
                .getString(MyApplication.SHARED_TOKEN, "");

        String fullPath = String.format(apiPath, action);
        RequestParams requestParams = new RequestParams();
        // Arguments are read as key/value pairs: index i holds the value and i-1 its key. For
        // ("month_id", 5), i=1 gives key "month_id" and value "5". A pair whose value is null is
        // left out. A trailing key with no value is ignored, because with length 3 the loop stops
        // before reaching index 2.
        for (int i = 1; i < parameters.length; i += 2) {
            if (parameters[i] != null) {
                requestParams.put(String.valueOf(parameters[i - 1]), String.valueOf(parameters[i]));
            }
        }
        client = new AsyncHttpClient();

        // Authenticated calls carry both the token and the stored user ID.
        if (needAuth) {
            client.addHeader("Authorization", token);
            client.addHeader("Identification", MyApplication.getSharedPreferences()
                    .getString(MyApplication.SHARED_USER_ID, ""));
        }
        // build flavor check
        if (BuildConfig.FLAVOR.equals(MyApplication.FLAVOR_MARKET)) {
            client.addHeader("MarketerSystem", "Marketing");
        }
        if (BuildConfig.FLAVOR.equals(MyApplication.FLAVOR_SIMPLE)) {
            client.addHeader("MarketerSystem", "Refering");
        }
        client.addHeader("Accept", "application/json");
        // Two retries, with connect, response and overall timeouts of 30 000 ms each.
        int retryCount = 2;
        client.setMaxRetriesAndTimeout(retryCount, 30 * 1000);
        int timeOut = 30 * 1000;
        client.setConnectTimeout(timeOut);
        client.setResponseTimeout(timeOut);
        client.setTimeout(timeOut);
        // Any command other than "post" falls back to GET, and loopj then sends the pairs as query
        // parameters.
        switch (command) {
            case "post":
                client.post(fullPath, requestParams, hResponse);
                break;
            default:
                client.get(fullPath, requestParams, hResponse);
                break;
        }
    }

    /**
     * make api call
     *
     * @param command    post or get
     * @param action     api link
     * @param hResponse  response
     * @param needAuth   bool
     * @param parameters ...
     */
    private void executeWithRaw(final String command, final String action,
                         final AsyncHttpResponseHandler hResponse, final boolean needAuth, String parameters) {
        // Sends the string as a raw JSON body instead of form pairs. It uses an Oauth-Token header
        // in place of Authorization and Identification, adds no MarketerSystem or Accept header,
        // and uses 15 000 ms timeouts.
        if (!Utils.isNetworkConnected(context)) {

            hResponse.sendFailureMessage(1, null, null, null);
            return;
        }
        String token = MyApplication.getSharedPreferences()
                .getString(MyApplication.SHARED_TOKEN, "");

        String fullPath = String.format(apiPath, action);

        client = new AsyncHttpClient();

        // Encoded with the platform default charset.
        byte[] bytes = parameters.getBytes();

        ByteArrayEntity entity = new ByteArrayEntity(bytes);

        if (needAuth) {
            client.addHeader("Oauth-Token", token);
        }
        int retryCount = 2;
        client.setMaxRetriesAndTimeout(retryCount, 15 * 1000);
        int timeOut = 15 * 1000;
        client.setConnectTimeout(timeOut);
        client.setResponseTimeout(timeOut);
        client.setTimeout(timeOut);

        // Only "post" is handled here; any other command sends nothing.
        switch (command) {
            case "post":
                client.post(context, fullPath, entity, "application/json", hResponse);
                break;
        }
    }


    /**
     * make api call
     *
     * @param command    post or get
     * @param action     api link
     * @param hResponse  response
     * @param needAuth   bool
     * @param parameters ...
     */
    private void executeSync(final String command, final String action,
                             final AsyncHttpResponseHandler hResponse, final boolean needAuth, Object... parameters) {
        // Follows execute step for step; only the client type differs.
        if (!Utils.isNetworkConnected(context)) {

            hResponse.sendFailureMessage(1, null, null, null);
            return;
        }
        String token = MyApplication.getSharedPreferences()
                .getString(MyApplication.SHARED_TOKEN, "");

        String fullPath = String.format(apiPath, action);
        RequestParams requestParams = new RequestParams();
        for (int i = 1; i < parameters.length; i += 2) {
            if (parameters[i] != null) {
                requestParams.put(String.valueOf(parameters[i - 1]), String.valueOf(parameters[i]));
            }
        }
        // SyncHttpClient performs the request on the calling thread, so the call returns only
        // after the handler's callbacks have run.
        client = new SyncHttpClient();

        if (needAuth) {
            client.addHeader("Authorization", token);
            client.addHeader("Identification", MyApplication.getSharedPreferences()
                    .getString(MyApplication.SHARED_USER_ID, ""));
        }
        // build flavor check
        if (BuildConfig.FLAVOR.equals(MyApplication.FLAVOR_MARKET)) {
            client.addHeader("MarketerSystem", "Marketing");
        }
        if (BuildConfig.FLAVOR.equals(MyApplication.FLAVOR_SIMPLE)) {
            client.addHeader("MarketerSystem", "Refering");
        }
        client.addHeader("Accept", "application/json");
        int retryCount = 2;
        client.setMaxRetriesAndTimeout(retryCount, 30 * 1000);
        int timeOut = 30 * 1000;
        client.setConnectTimeout(timeOut);
        client.setResponseTimeout(timeOut);
        client.setTimeout(timeOut);
        switch (command) {
            case "post":
                client.post(fullPath, requestParams, hResponse);
                break;
            default:
                client.get(fullPath, requestParams, hResponse);
                break;
        }
    }


    /**
     * Upload File
     *
     * @param command    post or get
     * @param action     api link
     * @param hResponse  response
     * @param needAuth   bool
     * @param params ...
     */
    private void uploadFile(final String command, String action,
                             final AsyncHttpResponseHandler hResponse, final boolean needAuth, String fileParamName, File file, Object... params) {
        // Same headers, retries and timeouts as execute; the only addition is a file part under
        // fileParamName, attached after the text pairs.
        if (!Utils.isNetworkConnected(context)) {

            hResponse.sendFailureMessage(1, null, null, null);
            return;
        }
        String token = MyApplication.getSharedPreferences()
                .getString(MyApplication.SHARED_TOKEN, "");


        String fullPath = String.format(apiPath, action);
        RequestParams requestParams = new RequestParams();
        for (int i = 1; i < params.length; i += 2) {
            if (params[i] != null) {
                requestParams.put(String.valueOf(params[i - 1]), String.valueOf(params[i]));
            }
        }
        client = new AsyncHttpClient();


        if (needAuth) {
            client.addHeader("Authorization", token);
            client.addHeader("Identification", MyApplication.getSharedPreferences()
                    .getString(MyApplication.SHARED_USER_ID, ""));
        }
        // build flavor check
        if (BuildConfig.FLAVOR.equals(MyApplication.FLAVOR_MARKET)) {
            client.addHeader("MarketerSystem", "Marketing");
        }
        if (BuildConfig.FLAVOR.equals(MyApplication.FLAVOR_SIMPLE)) {
            client.addHeader("MarketerSystem", "Refering");
        }
        client.addHeader("Accept", "application/json");
        int retryCount = 2;
        client.setMaxRetriesAndTimeout(retryCount, 30 * 1000);
        int timeOut = 30 * 1000;
        client.setConnectTimeout(timeOut);
        client.setResponseTimeout(timeOut);
        client.setTimeout(timeOut);

        // A null file sends only the text fields. A file that cannot be opened is logged, and the
        // request still goes out without it.
        if (file != null) {
            try {
                requestParams.put(fileParamName, file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // With a file part present, loopj sends the request body as multipart form data.
        switch (command) {
            case "post":
                client.post(fullPath, requestParams, hResponse);
                break;
            default:
                client.get(fullPath, requestParams, hResponse);
                break;
        }
    }


    /**
     * A null marketerCode or referCode is dropped by the pair loop, so that field is simply
     * absent. No auth headers are sent.
     */
    public void RegisterPhone(String phone, String name
            , String marketerCode, String referCode, AsyncHttpResponseHandler response) {
        execute("post", "user/register", response, false
                , "mobile", phone, "name", name, "marketer_code", marketerCode
                , "refer_code", referCode);
    }

    /**
     * Sent without auth headers, like registration.
     */
    public void VerifyPhone(String phone, String smsCode, AsyncHttpResponseHandler response) {
        execute("post", "user/verify", response, false
                , "mobile", phone, "verify", smsCode);
    }

    public void getUserInfo(AsyncHttpResponseHandler response) {
        execute("get", "user/profileMe", response, true
        );
    }

    /**
     * Blocking variant of getUserInfo, through executeSync.
     */
    public void getUserInfoSync(AsyncHttpResponseHandler response) {
        executeSync("get", "user/profileMe", response, true
        );
    }

    /**
     * A POST with no body fields; the user is identified only through the auth headers.
     */
    public void getCourseList(AsyncHttpResponseHandler response) {
        execute("post", "course/list", response, true
        );
    }

    public void getMonthData(int monthId, AsyncHttpResponseHandler response) {
        // The int is sent as its decimal string, so 12 becomes "12".
        execute("post", "month/show", response, true, "month_id", monthId
        );
    }

    public void getHeader( AsyncHttpResponseHandler response) {
        execute("post", "slider/list", response, false
        );
    }

    /**
     * Takes an Integer, so a null monthId drops the month_id field entirely.
     */
    public void buy(Integer monthId, AsyncHttpResponseHandler response) {
        execute("post", "transaction/buyMonth", response, true, "month_id", monthId
        );
    }

    /**
     * The balance string is sent exactly as given; a null value omits the price field.
     */
    public void increaseWallet(String balance, AsyncHttpResponseHandler response) {
        execute("post", "transaction/walletCharging", response, true, "price", balance
        );
    }

    public void getMainData(AsyncHttpResponseHandler response) {
        execute("post", "main/list", response, false
        );
    }

    public void getTicketNumber(AsyncHttpResponseHandler response) {
        // Runs synchronously through executeSync, although the method name lacks the Sync suffix.
        executeSync("post", "ticket/new", response, true
        );
    }


    public void ticketList(int page , AsyncHttpResponseHandler response) {
        execute("post", "ticket/list", response, true, "page", page
        );
    }

    /**
     * Blocking variant of ticketList.
     */
    public void ticketListSync(int page , AsyncHttpResponseHandler response) {
        executeSync("post", "ticket/list", response, true, "page", page
        );
    }

    /**
     * The attachment goes under "image" and the text under "content"; a null file sends the text
     * only.
     */
    public void ticketSend(String con ,File file, AsyncHttpResponseHandler response) {
        uploadFile("post", "ticket/send", response, true,"image", file, "content", con
        );
    }

    public void buyCource(int cId, AsyncHttpResponseHandler response) {
        // The course id is sent as its decimal string under course_id.
        execute("post", "transaction/buyCourse", response, true, "course_id", cId
        );
    }

    public void requestRefer(AsyncHttpResponseHandler response) {
        // No body fields; only the auth headers identify whose request it is.
        execute("post", "transaction/requestMoney", response, true
        );
    }

    /**
     * A null type omits that field, so only the page number is sent.
     */
    public void transactionList(int page, String type, AsyncHttpResponseHandler response) {
        execute("post", "transaction/list", response, true, "page", page, "type", type
        );
    }

    /**
     * A null name or shaba omits that field from the update.
     */
    public void updateUserProfile(String name, String shaba, AsyncHttpResponseHandler response) {
        execute("post", "user/updateMe", response, true, "name", name, "shaba_number", shaba
        );
    }

    /**
     * Unauthenticated, with only the mobile number in the body.
     */
    public void sendSmsCodeWithVoice(String phone, AsyncHttpResponseHandler response) {
        execute("post", "user/callme", response, false
                , "mobile", phone
        );
    }
}
