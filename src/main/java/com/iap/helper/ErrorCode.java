/*
 * Error values that each pair a numeric code and a message with a category, and fromCode turns a
 * category reported by the service into an entry. Entries built with Defaults.defaultErrorCode all
 * share that one category. The entries from USER_WRONG_PURCHASE through ALREADY_CONSUMED each
 * carry their own category, from 2 to 13.
 */
package com.iap.helper;

public enum ErrorCode {
    ILLEGAL_ARGUMENT(1000, "Illegal parameter was input.", Defaults.defaultErrorCode),
    NOT_INITIALIZED(1001, "NIAPHelper was not initialized.", Defaults.defaultErrorCode),
    ALREADY_TERMINATED(1002, "NIAPHelper was terminated already.", Defaults.defaultErrorCode),
    REMOTE_EXCEPTION_ERROR(1003, "cannot call function of iap service. remote exception has occured.", Defaults.defaultErrorCode),
    RESPONSE_DATA_PARSING_ERROR(1004, "cannot parse response data", Defaults.defaultErrorCode),
    PURCHASE_RESULT_CODE_ERROR(1005, "cannot recognize purchase result code", Defaults.defaultErrorCode),
    ACTIVITY_INTENT_ERROR(1006, "payment activity intent error", Defaults.defaultErrorCode),
    SIGNATURE_VERIFICATION_ERROR(1007, "purchase signature verification error", Defaults.defaultErrorCode),
    UNDEFINED_FATAL_ERROR(1008, "uncategorized fatal error!", Defaults.defaultErrorCode),
    USER_WRONG_PURCHASE(2002, "user's wrong purchase error", 2),
    DEVELOPER_ILLEGAL_PARAMETERS(2003, "developer's illegal parameter error", 3),
    NON_EXISTENT_PRODUCT(2004, "non-existent product code error", 4),
    PRODUCT_ALREADY_OWNED(2005, "requested product was already owned", 5),
    PRODUCT_NOT_OWNED(2006, "requested product was not owned", 6),
    PURCHASE_PROCESS_NOT_WORKED(2007, "purchase processing not worked, fatal error!", 7),
    NETWORK_ERROR(2008, "network error", 8),
    NON_EXISTENT_PURCHASE(2009, "non-existent purchase", 9),
    NOT_FOUND_APP(2010, "not found app on appstore server.", 10),
    USER_NOT_LOGGED_IN(2011, "appstore user not logged in.", 11),
    NOT_SUPPORTED_PRODOCT_TYPE_V2(2012, "requested product type is not permitted on NIAP V2 (only permitted managed item).", 12),
    ALREADY_CONSUMED(2013, "already consumed. cannot find user owned purchase data.", 13),
    NEED_INSTALL_OR_UPDATE_APPSTORE(3001, "Naver appstore was not compatible version or not installed.", Defaults.defaultErrorCode);
    
    /**
     * The code, in the 1000s to 3000s, is kept apart from category: it has no getter here, and
     * fromCode never reads it.
     */
    int code;
    String message;
    int category;

    ErrorCode(int code, String message, int category) {
        this.code = code;
        this.message = message;
        this.category = category;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCategory() {
        return this.category;
    }

    /**
     * Despite its name, this matches on category, not code. It scans in declaration order and
     * returns the first hit, or null when nothing matches, so callers must check for null.
     * ILLEGAL_ARGUMENT is declared first, so a lookup of the shared default category always
     * returns it rather than any later entry with that category.
     */
    public static ErrorCode fromCode(int category) {
        for (ErrorCode errCode : values()) {
            if (errCode.getCategory() == category) {
                return errCode;
            }
        }
        return null;
    }
}
