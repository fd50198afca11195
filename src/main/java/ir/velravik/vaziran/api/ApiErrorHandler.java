/*
 * Turns a failed HTTP call into a reaction chosen by its status code: a no-internet dialog with a
 * retry button, a toast, a one-button dialog leading to the profile screen, a logout to the intro
 * screen, or an immediate retry. The error body is parsed once into the static response field, and
 * the 422 and 435 branches read their "messages" text from it. Each UI step is posted through
 * runOnUiThread. Every branch except status zero first checks that the activity is still alive.
 */
package ir.velravik.vaziran.api;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.velravik.vaziran.Dialogs;
import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.activity.IntroActivity;
import ir.velravik.vaziran.activity.ProfileActivity;

public class ApiErrorHandler {

    /**
     * Holds the parsed error body for the switch branches; being static, it always reflects
     * whichever call ran most recently.
     */
    private static JsonObject response;

    /**
     * Status 1 is what ApiHelper reports when the device has no network, so it shares the 404
     * branch. onErrorRetry is called only from that branch's retry button and from the status-zero
     * branch; no other status ever retries.
     */
    public static void apiErrorHandler(Activity activity, byte[] errorResponse, int statusCode, OnErrorRetry onErrorRetry) {


            // Parse errors are caught and logged, so a null or non-JSON body still reaches the
            // switch below, without the body of an earlier call.
            response = null;
            try {
                response = new JsonParser().parse(new String(errorResponse)).getAsJsonObject();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            switch (statusCode) {

                // If the activity is gone, nothing is shown and no retry can be offered.
                case 404:
                case 1:
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Dialogs(activity,
                                    activity.getResources().getString(R.string.font_normal))
                                    .noInternetDialog(null, new Dialogs.OnRetryClicked() {
                                @Override
                                public void onClicked() {
                                    // The dialog only reports the click; sending the request again
                                    // is left entirely to the callback.
                                    onErrorRetry.onRetry();
                                }
                            });
                        }
                    });
                    break;
                case 422:
                    if (activity != null && !activity.isFinishing()) {
                        // Fallback text, kept when the body is missing, is not JSON, or lacks a
                        // string "messages" field. A null response makes response.get throw, and
                        // the catch absorbs that.
                        String message = "مشکلی وجود دارد بعدا تلاش کنید";
                        try {
                            message = response.get("messages").getAsString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A final copy is needed because message is reassigned, and the anonymous
                        // Runnable can only capture effectively final locals.
                        final String finalMessage = message;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, finalMessage, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    break;

                case 435:
                    if (activity != null && !activity.isFinishing()) {
                        // Here the fallback is empty, so a body without "messages" produces a
                        // dialog with no message text.
                        String message = "";
                        try {
                            message = response.get("messages").getAsString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final String finalMessage = message;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialogs dialogs = new Dialogs(activity,
                                        activity.getResources().getString(R.string.font_normal));
                                // The single button opens ProfileActivity on top of the current
                                // activity, which stays open.
                                dialogs.oneButtonDialog(finalMessage, "شارژ کیف پول", true, new Dialogs.OnOneButtonClicked() {
                                    @Override
                                    public void onClicked() {
                                        activity.startActivity(new Intent(activity, ProfileActivity.class));
                                    }
                                });

                            }
                        });
                    }
                    break;

                // Treated as an invalid session. The stored token and user ID are blanked, so
                // later ApiHelper calls send empty Authorization and Identification headers. The
                // intro screen then replaces the current activity. All of this runs only if the
                // activity is still alive.
                case 401:
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyApplication.saveLocalData(
                                        MyApplication.SHARED_TOKEN, ""
                                        , MyApplication.SHARED_USER_ID, "");
                                activity.startActivity(new Intent(activity, IntroActivity.class));
                                activity.finish();
                            }
                        });
                    }
                    break;
                // No activity check and no UI here. The callback runs straight away on the thread
                // that called apiErrorHandler.
                case 0:
                    onErrorRetry.onRetry();
                    break;
                // Any status not listed above, for example 403 or 500, gets the same fixed toast.
                default:
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "مشکلی در ارتباط با سرور وجود دارد اینترنت خود را بررسی نمایید و مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    break;
            }
    }


    /**
     * Supplied by the caller to run its request again. It is called without a null check for
     * status 0, and on the retry click for statuses 1 and 404.
     */
    public interface OnErrorRetry{
        void onRetry();
    }
}
