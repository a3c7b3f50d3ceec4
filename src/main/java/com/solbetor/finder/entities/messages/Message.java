package com.solbetor.finder.entities.messages;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A message of the inbox. Types 1 and 2 with data point at a promotion (campaignGuid); status 1
 * is new (its row is highlighted); opening a message sets 3.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private int status;
    private String body;
    private String data;
    /**
     * Without the annotation Gson would look for the key "campaignGuid"; the reply spells it
     * CampaignGUID.
     */
    @SerializedName("CampaignGUID")
    private String campaignGuid;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Status is the only field that can change after parsing.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getBody() {
        return body;
    }

    public String getData() {
        return data;
    }

    public String getCampaignGuid() {
        return campaignGuid;
    }
}
