/*
 * Purchase record built by parse from a purchase JSON string and the signature that came with it.
 * Both inputs are kept verbatim, so getOriginalJson and getSignature hand on the exact signed
 * text. The decoded fields feed the getters and toString. PurchasesQueryTask verifies the
 * signature over that same string before it calls parse.
 */
package com.iap.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {

    /**
     * All ten keys are required, and a missing key or a wrong type becomes a parsing error. A
     * purchaseType or environment name outside the enum constants, such as "approved" in lower
     * case, makes valueOf throw IllegalArgumentException, which is reported through the generic
     * branch instead.
     */
    public static PurchaseData parse(String originalJson, String signature) throws PurchaseParseException {
        PurchaseData purchaseData = new PurchaseData();
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            purchaseData.paymentSeq = jsonObject.getString("paymentSeq");
            purchaseData.purchaseToken = jsonObject.getString("purchaseToken");
            purchaseData.purchaseType = PurchaseType.valueOf(jsonObject.getString("purchaseType"));
            purchaseData.environment = Environment.valueOf(jsonObject.getString("environment"));
            purchaseData.packageName = jsonObject.getString("packageName");
            purchaseData.appName = jsonObject.getString("appName");
            purchaseData.productCode = jsonObject.getString("productCode");
            purchaseData.paymentTime = jsonObject.getLong("paymentTime");
            purchaseData.nonce = jsonObject.getLong("nonce");
            purchaseData.developerPayload = jsonObject.getString("developerPayload");
            // signature and originalJson are assigned only after every field has parsed. If
            // anything throws first, the partly filled object is discarded and nothing is
            // returned.
            purchaseData.signature = signature;
            purchaseData.originalJson = originalJson;
        } catch (JSONException e) {
            throw new PurchaseParseException("niap purchase parsing error!", e);
        } catch (Exception e) {
            throw new PurchaseParseException("unknown error has occured while parsing purchase result!!", e);
        }
        return purchaseData;
    }

    private String paymentSeq;
    private String purchaseToken;
    private PurchaseType purchaseType;
    private Environment environment;
    private String packageName;
    private String appName;
    private String productCode;
    private long paymentTime;
    private String developerPayload;
    private long nonce;

    private String signature;
    private String originalJson;

    public enum PurchaseType {
        APPROVED,
        BLOCKED,
        DISCARDED,
        EXPIRED
    }

    public enum Environment {
        TEST,
        REAL
    }

    /**
     * toString leaves out originalJson but includes both the signature and the purchase token.
     */
    @Override
    public String toString() {
        return "paymentSeq : " + paymentSeq + ", purchaseToken : " + purchaseToken + ", " +
                "purchaseType : " + purchaseType + ", environment : " + environment +
                ", packageName : " + packageName + ", appName : " + appName +
                ", productCode : " + productCode + ", paymentTime : " + paymentTime +
                ", nonce : " + nonce + ", developerPayload : " + developerPayload +
                ", signature : " + signature;
    }

    /**
     * 구매 토큰값
     **/
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * 제품코드
     **/
    public String getProductCode() {
        return productCode;
    }

    /**
     * 개발자가 전달한 문자열.
     **/
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * 구매 데이터의 서명 값
     **/
    public String getSignature() {
        return signature;
    }

    /**
     * 서명된 원본 구매 json string
     **/
    public String getOriginalJson() {
        return originalJson;
    }
}
