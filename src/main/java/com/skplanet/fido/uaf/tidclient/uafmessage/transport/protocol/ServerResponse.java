/*
 * Result record holding a numeric status code, description, optional token list, location, post
 * data and a new request string. It can be built three ways: with every field, with only a status
 * code, or empty. The shorter forms leave the remaining reference fields null and statusCode at 0,
 * so readers must expect null for any field that was not set.
 */
package com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol;

import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.Token;

import java.util.List;

public class ServerResponse {
    private int statusCode;
    private String description;
    private List<Token> additionalTokens;
    private String location;
    private String postData;
    private String newUAFRequest;

    /**
     * Stores the token list by reference, so later changes to that list show through
     * getAdditionalTokens.
     */
    public ServerResponse(int statusCode, String description, List<Token> additionalTokens, String location, String postData, String newUAFRequest) {
        this.statusCode = statusCode;
        this.description = description;
        this.additionalTokens = additionalTokens;
        this.location = location;
        this.postData = postData;
        this.newUAFRequest = newUAFRequest;
    }

    /**
     * Only statusCode is set; description, additionalTokens, location, postData and newUAFRequest
     * stay null.
     */
    public ServerResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * statusCode starts at 0 here, which is indistinguishable from an explicit status of 0.
     */
    public ServerResponse() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Token> getAdditionalTokens() {
        return additionalTokens;
    }

    public void setAdditionalTokens(List<Token> additionalTokens) {
        this.additionalTokens = additionalTokens;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getNewUAFRequest() {
        return newUAFRequest;
    }

    public void setNewUAFRequest(String newUAFRequest) {
        this.newUAFRequest = newUAFRequest;
    }

    @Override
    public String toString() {
        // additionalTokens is printed through List.toString without quotes, so a null list shows
        // as plain null. The string fields are quoted.
        return "ServerResponse{" +
                "statusCode=" + statusCode +
                ", description='" + description + '\'' +
                ", additionalTokens=" + additionalTokens +
                ", location='" + location + '\'' +
                ", postData='" + postData + '\'' +
                ", newUAFRequest='" + newUAFRequest + '\'' +
                '}';
    }
}
