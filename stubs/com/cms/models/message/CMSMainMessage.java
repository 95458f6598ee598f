/*
 * Stand-in for the ad library's message (the library is not rebuilt): a message name and the id
 * it is about, posted through CMSMainMessageHandler.
 */
package com.cms.models.message;

public class CMSMainMessage {

    private String message;
    private String forActionId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getForActionId() {
        return forActionId;
    }

    public void setForActionId(String forActionId) {
        this.forActionId = forActionId;
    }
}
