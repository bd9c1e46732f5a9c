/*
 * Serializable bag of parameters for one request: app id, user name, policy id, transaction data
 * and id, device info, transaction list, match criteria, aaid list and package name. Three
 * constructors chain, each one adding a single value to the previous one. Everything a constructor
 * does not take, including transactions, matchCriteria and packageName, stays null until its
 * setter is called.
 */
package com.skplanet.fido.uaf.tidclient.uafmessage.transport.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UAFContext implements Serializable {
    private String appID;
    private String username;
    private Integer policyID;
    private String transactionData;
    private DeviceInfo deviceInfo;
    private String transactionID;
    private List<Transactions> transactions;
    private List<FidoKeyData> matchCriteria;
    private ArrayList<String> aaid;
    private String packageName;
    /**
     * Leaves every field null; the setters must supply all values.
     */
    public UAFContext() {}

    /**
     * Base constructor for the chain. transactionID, transactions, matchCriteria, aaid and
     * packageName remain null.
     */
    public UAFContext(String appID, String username, Integer policyID, DeviceInfo deviceInfo, String transactionData) {
        this.appID = appID;
        this.username = username;
        this.policyID = policyID;
        this.deviceInfo = deviceInfo;
        this.transactionData = transactionData;
    }

    /**
     * Delegates to the five-argument constructor first, so all of its fields are set before
     * transactionID.
     */
    public UAFContext(String appID, String username, Integer policyID, DeviceInfo deviceInfo, String transactionData, String transactionID) {
        this(appID, username, policyID, deviceInfo, transactionData);
        this.transactionID = transactionID;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * through getAaid.
     */
    public UAFContext(String appID, String username, Integer policyID, DeviceInfo deviceInfo, String transactionData, String transactionID, ArrayList<String> aaid) {
        this(appID, username, policyID, deviceInfo, transactionData, transactionID);
        this.aaid = aaid;
    }

    public List<FidoKeyData> getMatchCriteria() {
        return matchCriteria;
    }

    public void setMatchCriteria(List<FidoKeyData> matchCriteria) {
        this.matchCriteria = matchCriteria;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public List<Transactions> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<Transactions> transactions) {
        this.transactions = transactions;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public Integer getPolicyID() {
        return policyID;
    }

    public void setPolicyID(Integer policyID) {
        this.policyID = policyID;
    }

    public String getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(String transactionData) {
        this.transactionData = transactionData;
    }

    public ArrayList<String> getAaid() {
        return aaid;
    }

    /**
     * Keeps the caller's list rather than a copy, in the same way as the constructor.
     */
    public void setAaid(ArrayList<String> aaid) {
        this.aaid = aaid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // appID and matchCriteria are left out of the output. deviceInfo and transactions are
        // rendered through their own toString inside quotes, so a null deviceInfo prints as
        // 'null'.
        return "UAFContext{" +
                "username='" + username + '\'' +
                ", policyID=" + policyID +
                ", transactionData='" + transactionData + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                ", transactionID='" + transactionID + '\'' +
                ", transactions='" + transactions + '\'' +
                ", aaid='" + aaid + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
