/*
 * Describes a product the service rejected, built only by parse from one JSON object holding
 * productCode, errorCode and errorMessage. IapHelper.parseInvalidProducts turns each string in the
 * service's invalid list into one of these and logs the results through toString.
 */
package com.iap.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 잘못된 상품 정보
 */
public class InvalidProductInfo {
    /**
     * 상품 Code
     */
    private String productCode;

    /**
     * 에러 Code
     */
    private int errorCode;

    /**
     * 에러 메시지
     */
    private String errorMessage;

    /**
     * Private, so instances exist only through parse, with all three fields filled.
     */
    private InvalidProductInfo() {
    }

    /**
     * JSON text 파싱하여 InvalidProductInfo 객체를 구성한다.
     *
     * @param invalidProductInfoJson JSON 매시지
     * @return InvalidProductInfo 객체
     * @throws PurchaseParseException 파싱에러
     */
    public static InvalidProductInfo parse(String invalidProductInfoJson) throws PurchaseParseException {
        try {
            InvalidProductInfo invalidProductInfo = new InvalidProductInfo();

            JSONObject invalidProductJson = new JSONObject(invalidProductInfoJson);
            // Each getter throws JSONException when its key is absent or holds an incompatible
            // type, so all three keys are required.
            invalidProductInfo.productCode = invalidProductJson.getString("productCode");
            invalidProductInfo.errorCode = invalidProductJson.getInt("errorCode");
            invalidProductInfo.errorMessage = invalidProductJson.getString("errorMessage");

            return invalidProductInfo;
        } catch (JSONException e) {
            throw new PurchaseParseException("invalid product parsing error!", e);
        } catch (Exception e) {
            throw new PurchaseParseException("unknown error has occured while parsing invalid product!!", e);
        }
    }

    @Override
    public String toString() {
        return "productCode : " + productCode + ", errorCode : " + errorCode + ", errorMessage : " + errorMessage;
    }
}
