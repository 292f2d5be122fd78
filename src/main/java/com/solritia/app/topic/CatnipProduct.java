/*
 * Converts a store SkuDetails or a ProductInfo into one display model: id, title, subtitle,
 * formatted price and an event flag. Both constructors strip parenthesised text from the title.
 * Each source marks event pricing in its own way. SkuDetails marks it with a "[Event] " title
 * prefix. ProductInfo marks it with a positive discount price.
 */
package com.solritia.app.topic;

import android.text.TextUtils;

import com.iap.helper.ProductInfo;
import com.solritia.app.sku.SkuDetails;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.AppVersion;

import java.util.Locale;
import java.util.StringTokenizer;

public class CatnipProduct {
    private String productId;
    private String title;
    private String subtitle;
    private String price;
    private boolean useEvent;

    /**
     * The subtitle comes from the description and the price string is used as the store gives it.
     */
    public CatnipProduct(SkuDetails details) {
        productId = details.getProductId();
        useEvent = false;
        String modifyTitle = details.getTitle();

        if (hasEventPrefix(modifyTitle)) {
            // Both the exact prefix and its all-lowercase form "[event] " are removed, matching
            // the two forms hasEventPrefix accepts.
            modifyTitle = modifyTitle.replace("[Event] ", "");
            modifyTitle = modifyTitle.replace("[Event] ".toLowerCase(), "");
            useEvent = true;
        }
        title = stripParenthetical(modifyTitle);

        subtitle = details.getDescription();
        price = details.getPrice();
    }

    /**
     * Here the subtitle stays null when the name has no '-'. The price is formatted in the Korean
     * locale.
     */
    public CatnipProduct(ProductInfo info) {
        productId = info.getProductCode();
        useEvent = false;

        // The product name may carry a subtitle after a '-'.
        String modifyTitle = info.getProductName();
        try {
            // For "Basic - 500 words", the title is "Basic" and the subtitle is "500 words". Any
            // text after a second '-' is dropped. If tokenizing fails, the exception is caught and
            // the name is kept as it was.
            StringTokenizer st = new StringTokenizer(modifyTitle, "-");
            modifyTitle = st.nextToken();
            modifyTitle = modifyTitle.trim();

            if (st.hasMoreTokens()) {
                subtitle = st.nextToken();
                subtitle = subtitle.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int price = info.getProductPrice();
        // useEvent is set, and the sell price used, only when getDiscount() is non-null and its
        // price is positive.
        if (info.getDiscount() != null && info.getDiscount().getPrice() > 0) {
            useEvent = true;
            price = info.getSellPrice();
        }

        title = stripParenthetical(modifyTitle);
        // The formatted sell price replaces the list price only in the event case decided above.
        this.price = "" + AppVersion.formatPrice(Locale.KOREA, price);


        AppLogger.warn("Product :" + info.toString());
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The greedy pattern removes everything from the first '(' to the last ')'. For example, "Pack
     * (A) x (B)" becomes "Pack ", and the space before the bracket is kept.
     */
    private String stripParenthetical(String productName) {

        if (!TextUtils.isEmpty(productName)) {
            return productName.replaceAll("\\(.*\\)", "");
        }

        return productName;
    }

    /**
     * Matches the prefix anywhere in the title, in exact or all-lowercase form. Other casings such
     * as "[EVENT] " do not match.
     */
    private boolean hasEventPrefix(String title) {
        if( TextUtils.isEmpty(title)){

        }

        if (title.contains("[Event] ") || title.contains("[Event] ".toLowerCase())) {
            return true;
        }
        return false;
    }

    public boolean getUseEvent() {
        return useEvent;
    }

    @Override
    public String toString() {
        return "CCCatnipProduct [productId=" + productId + ", title=" + title + ", subtitle=" + subtitle + ", price=" + price + ", useEvent=" + useEvent + "]";
    }
}
