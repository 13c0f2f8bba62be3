/*
 * Sends one JSON POST with the part number and the app's version with build to the setapp_info
 * endpoint through the primary API, then calls the caller's Completion once the attempt ends. The
 * instance keeps the last call so cancelPendingRequest can stop it, and a cancelled call never
 * reaches the completion. Callers therefore wait on onFinished whether the device accepted the
 * body or not.
 */
package com.evnelio.apps.activator.Activity;

import com.evnelio.common.utils.AppLogger;
import com.google.gson.JsonObject;

import app.activation.ServiceClient;
import app.activator.ActivatorPrefs;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tells the device which part number the app set it up as and which app version talks to it
 * (the mandatory steps hand it the session's part number under the name sessionId). The tree holds
 * no message for setapp_info, so the body is a plain JSON object. One attempt: the mandatory steps
 * go on whether or not the device took it.
 */
public class UpdatePortiaWithSetAppInformation {

    public interface Completion {
        void onFinished();
    }

    private Call<ResponseBody> call;

    public void uploadSetAppInfo(String partNumber, final Completion completion) {
        JsonObject info = new JsonObject();
        info.addProperty("part_number", partNumber);
        info.addProperty("app_version", ActivatorPrefs.getVersionWithBuild());
        // The body has two keys, part_number and app_version, both sent as strings.
        RequestBody body = RequestBody.create(info.toString(), MediaType.get("application/json"));

        // This replaces any earlier call, so a second upload before the first ends leaves only the
        // newest one cancellable.
        call = ServiceClient.getInstance().getPrimaryApi().postSetappInfo(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLogger.logDebug("UpdatePortiaWithSetAppInformation: " + response.code());
                // Any HTTP status, error codes included, counts as finished; the code is only
                // logged.
                completion.onFinished();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLogger.logDebug("UpdatePortiaWithSetAppInformation failed: " + t.getMessage());
                // A cancelled Retrofit call also ends in onFailure, so this check keeps a
                // cancelled request from moving the flow on.
                if (!call.isCanceled()) {
                    completion.onFinished();
                }
            }
        });
    }

    public void cancelPendingRequest() {
        if (call != null) {
            call.cancel();
        }
    }
}
