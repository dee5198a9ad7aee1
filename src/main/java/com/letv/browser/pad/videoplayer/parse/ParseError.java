/*
 * Holds the failure details from the error, code and description keys of an API reply. It stays
 * empty, with errorCode -1, when the request or the JSON parsing failed.
 */
package com.letv.browser.pad.videoplayer.parse;

public class ParseError {
    private int errorCode = -1;
    private String code;
    private String description;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
