/*
 * Builds the app's REST calls, grouped into nested classes for accounts, coupons, payments, texts
 * and topics. Each static method assembles either a string parameter map, sent through
 * sendWithParams, or a nested JSON body, sent through sendWithBody. It hands that data and an
 * endpoint URL to the RequestManager singleton, which queues the request, returns a Future and
 * reports the outcome to the given JsonResultListener. Most JSON bodies wrap their fields under
 * one key named for the action, for example {"lock": {...}}. No method here blocks, so callers
 * either wait on the Future or react in the listener.
 */
package com.solritia.app.network;

import android.os.Build;
import android.text.TextUtils;

import com.solritia.app.ApiConfig;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.util.AppVersion;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public final class ApiRequests {

    // ----------------- AccountRequests  --------------------
    public static class AccountRequests {

        /**
         * Sends GET /me; the null map becomes an empty parameter set inside sendWithParams, so
         * only the auth and client headers go out.
         */
        public static Future<JSONObject> getMe(JsonResultListener listener) {
            return RequestManager.getInstance().sendWithParams(ApiService.HttpMethod.GET,
                    meUrl, null, listener);
        }

        public static Future<JSONObject> loginWithFacebook(String accessToken,
                                                           String distinctId,
                                                           JsonResultListener listener) {
            // Both login calls post to the web base URL rather than the API base, with the same
            // fixed scope string and the role student on every call.
            Map<String, String> params = new HashMap<>();
            params.put("access_token", accessToken);
            params.put("client_id", ApiConfig.getClientId());
            params.put("scope", "public user.update user.me");
            params.put("role", "student");
            params.put("distinct_id", distinctId);

            return RequestManager.getInstance().sendWithParams(ApiService.HttpMethod.POST,
                    facebookCallbackUrl, params, listener);
        }

        public static Future<JSONObject> loginWithGoogle(String code,
                                                         String distinctId,
                                                         JsonResultListener listener) {
            Map<String, String> params = new HashMap<>();
            params.put("code", code);
            params.put("client_id", ApiConfig.getClientId());
            // The OAuth 2.0 out-of-band redirect value; the token exchange expects the same
            // redirect_uri that was used when the code was obtained.
            params.put("redirect_uri", "urn:ietf:wg:oauth:2.0:oob");
            params.put("scope", "public user.update user.me");
            params.put("role", "student");
            params.put("distinct_id", distinctId);

            return RequestManager.getInstance().sendWithParams(ApiService.HttpMethod.POST,
                    googleCallbackUrl, params, listener);
        }

        /**
         * Declares JSONException because every put on the body can throw it; the request is only
         * queued once the whole body has been built.
         */
        public static Future<JSONObject> registerDevice(String registrationId,
                                                        int userId,
                                                        String deviceUuid,
                                                        String distinctId,
                                                        JsonResultListener listener)
                throws JSONException {
            // Inner device object; each optional field is added only when non-empty, so the server
            // sees it absent rather than blank.
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(registrationId)) {
                json.put("registraion_code", registrationId);
            }
            String model = Build.MODEL;
            String osRelease = Build.VERSION.RELEASE;
            String versionName = AppVersion.getVersionName();

            // Example: OS release 14 and model ModelX give "linux 14:ModelX".
            json.put("device_type", "linux " + osRelease + ":" + model);
            json.put("client_id", ApiConfig.getClientId());
            // userId goes out as a string, so 42 becomes "42".
            json.put("user_id", "" + userId);
            if (!TextUtils.isEmpty(versionName)) {
                json.put("app_ver", versionName);
            }
            if (!TextUtils.isEmpty(deviceUuid)) {
                json.put("device_uuid", deviceUuid);
            }
            if (StringUtils.isNotEmpty(distinctId)) {
                json.put("distinct_id", distinctId);
            }

            // The device fields are sent wrapped as {"device": {...}}.
            JSONObject body = new JSONObject();
            body.put("device", json);

            return RequestManager.getInstance().sendWithBody(ApiService.HttpMethod.POST,
                    devicesUrl, body, listener);
        }

        /**
         * Each URL is fixed once, when its nested class is initialised, from the ApiConfig base
         * values at that moment, so later changes to the bases are not seen. Initialisation runs
         * before any static method of the class, so declaring these after the methods is harmless;
         * the same holds for the other nested classes.
         */
        private static final String meUrl = ApiConfig.getApiBaseUrl() + "/me";
        private static final String facebookCallbackUrl = ApiConfig.getWebBaseUrl() +
                "/users/auth/facebook_access_token/callback?format=json";
        private static final String googleCallbackUrl = ApiConfig.getWebBaseUrl() +
                "/users/auth/google_oauth2/callback?format=json";
        private static final String devicesUrl = ApiConfig.getApiBaseUrl() + "/devices";
        private static final String deviceUrlPrefix = ApiConfig.getApiBaseUrl() + "/devices/";
    }

    // ----------------- CouponRequests  --------------------
    public static class CouponRequests {

        /**
         * Sends the coupon code as a POST parameter rather than a JSON body.
         */
        public static Future<JSONObject> enrollCoupon(String code, JsonResultListener listener) {
            Map<String, String> params = new HashMap<>();
            params.put("code", code);

            return RequestManager.getInstance().sendWithParams(ApiService.HttpMethod.POST,
                    enrollUrl, params, listener);
        }

        private static final String enrollUrl = ApiConfig.getApiBaseUrl() + "/coupons/enroll";
    }

    // ----------------- PaymentRequests  ------------------
    public static class PaymentRequests {

        /**
         * The body is always {"payment": {"payment_type": "playstore"}}; no product data is sent.
         */
        public static Future<JSONObject> createPayment(JsonResultListener listener)
                throws JSONException {
            JSONObject json = new JSONObject();
            json.put("payment_type", "playstore");
            JSONObject requestJson = new JSONObject();
            requestJson.put("payment", json);

            return RequestManager.getInstance().sendWithBody(ApiService.HttpMethod.POST,
                    paymentsUrl, requestJson, listener);
        }

        /**
         * Copies four StoreProduct values into {"verify": {...}}: the store name as payment_type,
         * the order id as receipt, the token as signature and the price as developer_payload.
         * Under the JSON library's put, a getter that returns null drops that key rather than
         * sending null.
         */
        public static Future<JSONObject> verifyPurchase(StoreProduct product,
                                                        JsonResultListener listener)
                throws JSONException {
            JSONObject json = new JSONObject();
            json.put("payment_type", product.getStoreName());
            json.put("receipt", product.getOrderId());
            json.put("signature", product.getToken());
            json.put("developer_payload", product.getPrice());
            JSONObject requestJson = new JSONObject();
            requestJson.put("verify", json);

            return RequestManager.getInstance().sendWithBody(ApiService.HttpMethod.POST,
                    verifyUrl, requestJson, listener);
        }

        /**
         * Sends the same four fields as verifyPurchase, under the key consume, so a change to one
         * mapping has to be made in both.
         */
        public static Future<JSONObject> consumePurchase(StoreProduct product,
                                                         JsonResultListener listener)
                throws JSONException {
            JSONObject json = new JSONObject();
            json.put("payment_type", product.getStoreName());
            json.put("receipt", product.getOrderId());
            json.put("signature", product.getToken());
            json.put("developer_payload", product.getPrice());
            JSONObject requestJson = new JSONObject();
            requestJson.put("consume", json);

            return RequestManager.getInstance().sendWithBody(ApiService.HttpMethod.POST,
                    consumeUrl, requestJson, listener);
        }

        private static final String paymentsUrl = ApiConfig.getApiBaseUrl() + "/payments/";
        private static final String verifyUrl = ApiConfig.getApiBaseUrl() +
                "/payments/verify";
        private static final String consumeUrl = ApiConfig.getApiBaseUrl() +
                "/payments/consume";
    }

    // ----------------- TextRequests  --------------------
    public static class TextRequests {

        /**
         * The text id replaces %s in the path; for example, "t9" gives base +
         * "/original_texts/t9/decline". The request is a PUT with no parameters and no body.
         */
        public static Future<JSONObject> decline(String textId,
                                                 JsonResultListener listener) {
            String url = String.format(declineUrl, textId);

            return RequestManager.getInstance().sendWithParams(ApiService.HttpMethod.PUT,
                    url, null, listener);
        }

        public static Future<JSONObject> lock(String textId,
                                              int tutorId,
                                              JsonResultListener listener)
                throws JSONException {
            // tutor_id is sent as a string, so tutor 7 yields {"lock": {"tutor_id": "7"}}.
            JSONObject json = new JSONObject();
            json.put("tutor_id", "" + tutorId);
            JSONObject requestJson = new JSONObject();
            requestJson.put("lock", json);

            String url = String.format(lockUrl, textId);

            return RequestManager.getInstance().sendWithBody(ApiService.HttpMethod.PUT,
                    url, requestJson, listener);
        }

        /**
         * Mirrors lock, with the same path shape and body but with unlock as both the path segment
         * and the wrapping key.
         */
        public static Future<JSONObject> unlock(String textId,
                                                int tutorId,
                                                JsonResultListener listener)
                throws JSONException {
            JSONObject json = new JSONObject();
            json.put("tutor_id", "" + tutorId);
            JSONObject requestJson = new JSONObject();
            requestJson.put("unlock", json);

            String url = String.format(unlockUrl, textId);

            return RequestManager.getInstance().sendWithBody(ApiService.HttpMethod.PUT,
                    url, requestJson, listener);
        }

        /**
         * textId is used twice, in the path and as original_text_id in the body. Empty content or
         * feedback is left out, while perfect is always sent as a JSON boolean, and feedback
         * travels under the key comment.
         */
        public static Future<JSONObject> submitCorrection(String textId,
                                                          String content,
                                                          boolean isPerfect,
                                                          String feedback,
                                                          JsonResultListener listener) throws JSONException {
            JSONObject json = new JSONObject();
            json.put("original_text_id", textId);
            if (!TextUtils.isEmpty(content)) {
                json.put("content", content);
            }
            json.put("perfect", isPerfect);
            if (!TextUtils.isEmpty(feedback)) {
                json.put("comment", feedback);
            }
            JSONObject requestJson = new JSONObject();
            requestJson.put("corrected_text", json);

            String url = String.format(correctedTextsUrl, textId);

            return RequestManager.getInstance().sendWithBody(ApiService.HttpMethod.POST,
                    url, requestJson, listener);
        }

        private static final String declineUrl = ApiConfig.getApiBaseUrl() +
                "/original_texts/%s/decline";
        private static final String lockUrl = ApiConfig.getApiBaseUrl() +
                "/original_texts/%s/lock";
        private static final String unlockUrl = ApiConfig.getApiBaseUrl() +
                "/original_texts/%s/unlock";
        private static final String correctedTextsUrl = ApiConfig.getApiBaseUrl() +
                "/original_texts/%s/corrected_texts";
    }

    // ----------------- TopicRequests  --------------------
    public static class TopicRequests {

        /**
         * The paging numbers are sent as decimal strings; offset 20 and limit 10 become "20" and
         * "10".
         */
        public static Future<JSONObject> listTopics(int offset, int limit,
                                                    JsonResultListener listener) {
            Map<String, String> params = new HashMap<>();
            params.put("offset", "" + offset);
            params.put("limit", "" + limit);

            return RequestManager.getInstance().sendWithParams(ApiService.HttpMethod.GET,
                    topicsUrl, params, listener);
        }

        /**
         * Builds {"topic": {...}} holding a one-element original_texts array with the content and,
         * when non-empty, the comment. advancedOpts must not be null, because containsKey is
         * called on it.
         */
        public static Future<JSONObject> createTopic(String content,
                                                     String comment,
                                                     Map<String, Integer> advancedOpts,
                                                     JsonResultListener listener)
                throws JSONException {
            Map<String, String> originalText = new HashMap<>();
            originalText.put("content", content);
            if (StringUtils.isNotEmpty(comment)) {
                originalText.put("comment", comment);
            }
            JSONArray originalTexts = new JSONArray();
            originalTexts.put(new JSONObject(originalText));

            JSONObject json = new JSONObject();
            json.put("original_texts", originalTexts);

            json.put("advanced_options", new JSONObject(advancedOpts));
            // Example: {purpose=2, tone=1} yields advanced_options {"purpose":2,"tone":1} and also
            // top-level "purpose":2 and "tone":1. A map without those keys yields only
            // advanced_options.
            if (advancedOpts.containsKey("purpose")) {
                json.put("purpose", advancedOpts.get("purpose"));
            }
            if (advancedOpts.containsKey("tone")) {
                json.put("tone", advancedOpts.get("tone"));
            }

            JSONObject requestJson = new JSONObject();
            requestJson.put("topic", json);

            return RequestManager.getInstance().sendWithBody(ApiService.HttpMethod.POST,
                    createTopicUrl, requestJson, listener);
        }

        /**
         * The path is built by concatenation, so correction id "c5" gives base +
         * "/corrected_texts/c5/accept". score and student_id go as JSON numbers, unlike tutor_id
         * in TextRequests, and empty feedback is left out.
         */
        public static Future<JSONObject> acceptCorrection(String correctionId,
                                                          int score,
                                                          int studentId,
                                                          String feedback,
                                                          JsonResultListener listener)
                throws JSONException {
            JSONObject json = new JSONObject();
            json.put("score", score);
            json.put("student_id", studentId);
            if (!TextUtils.isEmpty(feedback)) {
                json.put("feedback", feedback);
            }
            JSONObject requestJson = new JSONObject();
            requestJson.put("accept", json);

            String url = acceptBaseUrl + correctionId + "/accept";

            return RequestManager.getInstance().sendWithBody(ApiService.HttpMethod.PUT,
                    url, requestJson, listener);
        }

        /**
         * topicId appears twice: in the path under /original_texts/ and as a topicId parameter on
         * the PUT.
         */
        public static Future<JSONObject> cancelTopic(String topicId,
                                                     JsonResultListener listener) {
            Map<String, String> params = new HashMap<>();
            params.put("topicId", topicId);

            String url = cancelBaseUrl + topicId + "/cancel";

            return RequestManager.getInstance().sendWithParams(ApiService.HttpMethod.PUT,
                    url, params, listener);
        }

        /**
         * Uses the same body fields as acceptCorrection, wrapped under reopen and sent to the
         * /reopen path of the correction.
         */
        public static Future<JSONObject> reopenCorrection(String correctionId,
                                                          int score,
                                                          int studentId,
                                                          String feedback,
                                                          JsonResultListener listener)
                throws JSONException {
            JSONObject json = new JSONObject();
            json.put("score", score);
            json.put("student_id", studentId);
            if (!TextUtils.isEmpty(feedback)) {
                json.put("feedback", feedback);
            }
            JSONObject requestJson = new JSONObject();
            requestJson.put("reopen", json);

            String url = reopenBaseUrl + correctionId + "/reopen";

            return RequestManager.getInstance().sendWithBody(ApiService.HttpMethod.PUT,
                    url, requestJson, listener);
        }


        /**
         * topicsUrl and createTopicUrl hold the same path; only GET versus POST separates listing
         * from creating.
         */
        private static final String topicsUrl = ApiConfig.getApiBaseUrl() + "/topics";
        private static final String createTopicUrl = ApiConfig.getApiBaseUrl() + "/topics";
        /**
         * acceptBaseUrl and reopenBaseUrl are the same prefix; the callers append the action after
         * the id.
         */
        private static final String acceptBaseUrl = ApiConfig.getApiBaseUrl() +
                "/corrected_texts/";
        private static final String cancelBaseUrl = ApiConfig.getApiBaseUrl() +
                "/original_texts/";
        private static final String reopenBaseUrl = ApiConfig.getApiBaseUrl() +
                "/corrected_texts/";
    }


}
