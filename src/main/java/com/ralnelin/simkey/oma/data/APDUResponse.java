/*
 * Carries the result of one command exchange. It always holds a status code and message. When
 * response text is given, it also holds the full response and a status word taken from its last
 * four characters, and check tests that status word against a pattern.
 */
package com.ralnelin.simkey.oma.data;

import com.ralnelin.simkey.oma.exception.OMAException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class APDUResponse {

    private String r_apdu;
    private String sw;

    private int status;
    private String msg;

    public APDUResponse(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    /**
     * r_apdu must be non-null and at least four characters long, or substring throws; for
     * "6A829000" sw becomes "9000".
     */
    public APDUResponse(int status, String msg, String r_apdu) {
        this.sw = r_apdu.substring(r_apdu.length() - 4);
        this.r_apdu = r_apdu;
        this.status = status;
        this.msg = msg;
    }

    private boolean isMatchSw(String regex, String sw) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sw);
        return matcher.find();
    }

    /**
     * Uses find, so an unanchored pattern may match anywhere in sw. On a miss it throws with sw
     * read as hex, so "6A82" gives 27266. When sw is null, as after the two-argument constructor,
     * the matcher call throws before any match.
     */
    public void check(String regex) throws OMAException {
        if (!isMatchSw(regex, sw)) {
            throw new OMAException(Integer.parseInt(sw, 16));
        }
    }

    public String getMsg() {
        return msg;
    }

    public String getR_apdu() {
        return r_apdu;
    }

    public int getStatus() {
        return status;
    }

    public String getSw() {
        return sw;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setR_apdu(String r_apdu) {
        this.r_apdu = r_apdu;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    /**
     * Joins the fields with '!' in the order response, status, message, status word; null fields
     * appear as "null".
     */
    public String toStringResult() {
        return r_apdu +
                "!" + status +
                "!" + msg +
                "!" + sw;
    }
}
