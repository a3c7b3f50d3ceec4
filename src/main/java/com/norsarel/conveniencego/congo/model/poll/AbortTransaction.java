/*
 * Carries the two optional integer attributes of an AbortTransaction element and maps the numeric
 * reason code onto the ResultCode enum.
 */
package com.norsarel.conveniencego.congo.model.poll;

import com.norsarel.conveniencego.congo.error.ResultCode;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "AbortTransaction")
public class AbortTransaction {

    @Attribute(name = "AbortReason", required = false)
    private int abortReason;

    @Attribute(name = "AbortReasonCode", required = false)
    private int abortReasonCode;

    /**
     * Scans ResultCode values in order and returns the first whose getValue equals
     * abortReasonCode, or GenericError if none does. An absent attribute leaves the code at 0,
     * which matches only if some constant has value 0.
     */
    public ResultCode getResultCode() {
        for (ResultCode code : ResultCode.values()) {
            if (code.getValue() == abortReasonCode) {
                return code;
            }
        }
        return ResultCode.GenericError;
    }

    public int getAbortReason() {
        return abortReason;
    }

    public void setAbortReason(int abortReason) {
        this.abortReason = abortReason;
    }

    public int getAbortReasonCode() {
        return abortReasonCode;
    }

    public void setAbortReasonCode(int abortReasonCode) {
        this.abortReasonCode = abortReasonCode;
    }

}
