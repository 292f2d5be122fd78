/*
 * Product description built only by parse from one JSON product object. The constructor is
 * private, so every instance has passed parse and has every field set, including the nested
 * mileage and discount objects. Missing keys and unknown enum names come out as
 * PurchaseParseException, and instances are read through the getters.
 */
package com.iap.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
    /**
     * Every key read here is required. A missing key or a wrong type throws JSONException, which
     * is reported as a product parsing error. A productType or productStatus string that is not an
     * exact enum constant name makes valueOf throw IllegalArgumentException, which falls into the
     * generic branch. For example, "MANAGED" maps to ProductType.MANAGED, but "managed" fails
     * because valueOf is case-sensitive.
     */
    public static ProductInfo parse(String productInfo) throws PurchaseParseException {
        try {
            ProductInfo result = new ProductInfo();
            JSONObject productJsonObject = new JSONObject(productInfo);
            result.productCode = productJsonObject.getString("productCode");
            result.productName = productJsonObject.getString("productName");
            result.productType = ProductType.valueOf(productJsonObject.getString("productType"));
            result.productPrice = productJsonObject.getInt("productPrice");
            result.sellPrice = productJsonObject.getInt("sellPrice");
            // Both advantage and discount must be JSON objects, such as {"mileage": 100} and
            // {"price": 500}. A plain number at either key throws JSONException.
            JSONObject advantageJsonObject = productJsonObject.getJSONObject("advantage");
            result.advantage = new Mileage(advantageJsonObject.getInt("mileage"));
            result.productStatus = ProductStatus.valueOf(productJsonObject.getString("productStatus"));
            // offerCancelable is kept as the raw string and is not converted to a boolean.
            result.offerCancelable = productJsonObject.getString("offerCancelable");
            JSONObject discountObject = productJsonObject.getJSONObject("discount");
            result.discount = new Discount(discountObject.getInt("price"));
            return result;
        } catch (JSONException e) {
            throw new PurchaseParseException("valid product parsing error!", e);
        } catch (Exception e) {
            throw new PurchaseParseException("unknown error has occured while parsing valid product result!!", e);
        }
    }

    private String productCode;
    private String productName;
    private ProductType productType;
    private int productPrice;
    private int sellPrice;
    private Mileage advantage;
    private ProductStatus productStatus;
    private String offerCancelable;
    private Discount discount;

    private ProductInfo() {}

    /**
     * advantage and discount are dereferenced without null checks, which holds because parse sets
     * both before returning an instance.
     */
    @Override
    public String toString() {
        return "productCode : " + productCode + ", productName : " + productName +  ", " +
                "productType : " + productType +  ", productPrice : " + productPrice +
                  ", sellPrice : " + sellPrice +  ", advantage : " + advantage.toString() +
                  ", productStatus : " + productStatus +  ", offerCancelableYn : " +
                offerCancelable + ", discount : " + discount.toString();
    }

    /**
     *
     * @return Get the product code.
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     *
     * @return Get the product name.
     */
    public String getProductName() {
        return productName;
    }

    /**
     *
     * @return Get the 소비자 가격
     */
    public int getProductPrice() {
        return productPrice;
    }

    /**
     *
     * @return Get the 판매가격
     */
    public int getSellPrice() {
        return sellPrice;
    }

    /**
     *
     * @return Get the discount
     */
    public Discount getDiscount() {
        return discount;
    }

    public enum ProductType {
        MANAGED,
        ONE_OFF,
        PERMANENCE,
        PERIOD
    }

    public enum ProductStatus {
        SALE,
        STOP,
        BAN
    }

    public static class Mileage {
        public Mileage(int mileage) {
            this.mileage = mileage;
        }
        private int mileage;

        @Override
        public String toString() {
            return "mileage : " + mileage;
        }
    }

    public static class Discount {
        public Discount(int price) {
            this.price = price;
        }
        private int price;

        /**
         *
         * @return 할인가격, Get the discounted price
         */
        public int getPrice() {
            return price;
        }

        @Override
        public String toString() {
            return "price : " + price;
        }
    }
}
