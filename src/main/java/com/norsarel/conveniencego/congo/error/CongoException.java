/*
 * Checked exception that can carry a ResultCode beside the usual message and cause. Its
 * constructors come in pairs with and without a code, and setResultCode can add one later.
 */
package com.norsarel.conveniencego.congo.error;

public class CongoException extends Exception {

    /**
     * Fixes the version of the serialized form so saved instances stay readable while this number
     * is unchanged.
     */
    private static final long serialVersionUID = 382933697225549099L;
    private ResultCode resultCode;

    public CongoException() {
    }

    public CongoException(String detailMessage, ResultCode resultCode) {
        super(detailMessage);
        this.resultCode = resultCode;
    }

    public CongoException(String detailMessage) {
        super(detailMessage);
    }

    public CongoException(Throwable throwable, ResultCode resultCode) {
        super(throwable);
        this.resultCode = resultCode;
    }

    public CongoException(Throwable throwable) {
        super(throwable);
    }

    public CongoException(String detailMessage, Throwable throwable, ResultCode resultCode) {
        super(detailMessage, throwable);
        this.resultCode = resultCode;
    }

    public CongoException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ResultCode getResultCode() {
        // An unset or null code reads as ResultCode.None, so callers never receive null here.
        return resultCode == null ? ResultCode.None : resultCode;
    }

    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
