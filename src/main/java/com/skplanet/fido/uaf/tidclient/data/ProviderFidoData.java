/*
 * Holds the authenticator key entries a provider reports for this device and narrows them to the
 * ones a request allows. setKeyInformation fills userData and marks the load successful.
 * updateAliveUser then rebuilds aliveUserData from the authenticator indexes derived from a list
 * of amr strings. isPossilbeUseFido and getUserName read only that narrowed list, so they find
 * nothing until updateAliveUser has matched an entry, while isCheckSync checks the full userData
 * against a target name.
 */
package com.skplanet.fido.uaf.tidclient.data;

import android.text.TextUtils;

import com.skplanet.fido.uaf.tidclient.combolib.crypto.CryptoUtil;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AaidConverter;

import java.util.ArrayList;
import java.util.List;

public class ProviderFidoData
{
    private boolean success = false;
    private String sdkVersion = "";
    /**
     * Every entry added through setKeyInformation; getUserData returns this same list, so changes
     * made by callers show here.
     */
    private ArrayList<ProviderAuthenticatorVo> userData = new ArrayList<>();
    /**
     * Subset of userData chosen by updateAliveUser; stays empty until that call matches at least
     * one entry.
     */
    private ArrayList<ProviderAuthenticatorVo> aliveUserData = new ArrayList<>();

    public ProviderFidoData()
    {
    }

    public ProviderFidoData(boolean isSuccess)
    {
        this.success = isSuccess;
    }

    public void setKeyInformation(ProviderAuthenticatorVo keyInformation)
    {
        // Adding any key counts as a successful load, even if the constructor was given false.
        this.success = true;
        this.userData.add(keyInformation);
    }

    // getter / setter
    public String getSdkVersion()
    {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion)
    {
        this.sdkVersion = sdkVersion;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public boolean isPossilbeUseFido()
    {
        return success && (aliveUserData.size() > 0);
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public ArrayList<ProviderAuthenticatorVo> getUserData()
    {
        return userData;
    }

    /**
     * Compares against the re-encoded form of each stored name, so userName is expected in encoded
     * form while the returned value is the decoded name; returns "" when no alive entry matches.
     */
    public String getUserName(String userName)
    {
        if (getAliveUserData() == null)
            return "";

        for (int i = 0; i < getAliveUserData().size(); i++)
        {
            if(TextUtils.equals(userName,
                    CryptoUtil.encode(CryptoUtil.decode(getAliveUserData().get(i).getUserName()))))
            {
                return CryptoUtil.decode(getAliveUserData().get(i).getUserName());
            }
        }

        return "";
    }

    public boolean isCheckSync(String targetUserName, List<String> amrs)
    {
        if (amrs == null || amrs.size() == 0 || userData == null || userData.size() == 0) {
            return false;
        }

        // Counts each (entry, amr) pair whose authenticator index and encoded user name both
        // match; e.g. two amrs each matched by one entry for targetUserName give 2, equal to
        // amrs.size(), so the result is true.
        int count = 0;
        for (int i = 0; i < userData.size(); i++)
        {
            for (int k = 0; k < amrs.size(); k++)
            {
                int aaidInt = AaidConverter.getAuthenticatorIndex(AaidConverter.getAaid(amrs.get(k)));

                if (userData.get(i).getAuthenticatorIndex() == aaidInt &&
                        TextUtils.equals(
                                CryptoUtil.encode(CryptoUtil.decode(userData.get(i).getUserName())), targetUserName))
                {
                    count++;
                }
            }
        }

        return (amrs.size() == count) ? true : false;
    }

    public boolean updateAliveUser(List<String> amrs)
    {
        // Returns before clear(), so a null or empty input leaves the previous alive list in
        // place.
        if (amrs == null || amrs.size() == 0 || userData == null || userData.size() == 0) {
            return false;
        }

        // Rebuilt from scratch on each call, in amr order and then userData order.
        aliveUserData.clear();
        for (int k = 0; k < amrs.size(); k++)
        {
            int aaidInt = AaidConverter.getAuthenticatorIndex(AaidConverter.getAaid(amrs.get(k)));

            for (int i = 0; i < userData.size(); i++)
            {
                if (userData.get(i).getAuthenticatorIndex() == aaidInt)
                {
                    aliveUserData.add(userData.get(i));
                }
            }
        }
        return aliveUserData.size() > 0;
    }

    public ArrayList<ProviderAuthenticatorVo> getAliveUserData() {
        return aliveUserData;
    }

    /**
     * Replaces the list reference itself; later updateAliveUser calls clear and refill the list
     * passed here.
     */
    public void setAliveUserData(ArrayList<ProviderAuthenticatorVo> aliveUserData) {
        this.aliveUserData = aliveUserData;
    }

    @Override
    public String toString()
    {
        // aliveUserData is left out of the dump.
        String dump = "";
        dump += ("isSuccess : " + isSuccess());
        dump += (" / userData : " + userData);
        dump += (" / " + getSdkVersion());

        return dump;
    }
}
