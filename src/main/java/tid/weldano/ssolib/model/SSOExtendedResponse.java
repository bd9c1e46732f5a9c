/*
 * Holds the result of an SSO call: an error code and description, a validity flag, one token set,
 * and a free-form channel-data map. The token-set list is not kept on its own but read from the
 * channel-data map under the key "sso_token_set_list". Reading the channel data or that list
 * creates an empty map when none is set, and toString then shows that empty map.
 */
package tid.weldano.ssolib.model;

import java.util.ArrayList;
import java.util.HashMap;
import tid.sktelecom.ssolib.model.SSOBaseModel;

public class SSOExtendedResponse extends SSOBaseModel {
	/**
	 * This is an inner class, not a static one, so each instance needs an enclosing response,
	 * created as response.new SSOTokenSet().
	 */
	public class SSOTokenSet {
				
		private String create_date;
		private String email_verified_yn;
		private String local_auto_login_yn;
		private String mdn_verified_yn;
		private String sso_create_date;
		private String sso_login_id;
		private String sso_mdn_id;
		private String sso_real_yn;
		private String sso_refresh_yn;
		private String sso_session_id;
		private String sso_token;
		
		public String getSsoMdnId() {
			return sso_mdn_id;
		}
		public void setSsoMdnId(String ssoMdnId) {
			this.sso_mdn_id = ssoMdnId;
		}	
		public String getEmailVerifiedYn() {
			return email_verified_yn;
		}
		public void setEmailVerifiedYn(String emailVerifiedYn) {
			this.email_verified_yn = emailVerifiedYn;
		}
		public String getMdnVerifiedYn() {
			return mdn_verified_yn;
		}
		public void setMdnVerifiedYn(String mdnVerifiedYn) {
			this.mdn_verified_yn = mdnVerifiedYn;
		}	
		public String getSSOLoginID() {
			return sso_login_id;
		}
		public void setSSOLoginID(String sSOLoginID) {
			sso_login_id = sSOLoginID;
		}
		
		public String getSSOSessionID() {
			return sso_session_id;
		}
		public void setSSOSessionID(String sSOSessionID) {
			sso_session_id = sSOSessionID;
		}
		
		public String getSSOToken() {
			return sso_token;
		}
		public void setSSOToken(String sSOToken) {
			sso_token = sSOToken;
		}
		
		public String getSSOCreateDate() {
			return sso_create_date;
		}
		public void setSSOCreateDate(String sSOCreateDate) {
			sso_create_date = sSOCreateDate;
		}
		
		public String getSSORealYN() {
			return sso_real_yn;
		}
		public void setSSORealYN(String ssoRealYN) {
			sso_real_yn = ssoRealYN;
		}
		
		public String getCreateDate() {
			return create_date;
		}
		public void setCreateDate(String createDate) {
			create_date = createDate;
		}
		
		public String getSSORefreshYN() {
			return sso_refresh_yn;
		}
		public void setSSORefreshYN(String ssoRefreshYN) {
			sso_refresh_yn = ssoRefreshYN;
		}
		
		public String getLocalAutoLoginYN() {
			return local_auto_login_yn;
		}
		public void setLocalAutoLoginYN(String localAutoLoginYN) {
			local_auto_login_yn = localAutoLoginYN;
		}		
		/**
		 * Prints every field between separator lines in a fixed order that differs from the
		 * declaration order; an unset field prints as "null".
		 */
		public String toString() {
	        StringBuffer buffer = new StringBuffer();
	        buffer.append("\n======================\n");
	        buffer.append("sso_login_id:");
	        buffer.append(sso_login_id);
	        buffer.append("\n");
	        buffer.append("sso_session_id:");
	        buffer.append(sso_session_id);
	        buffer.append("\n");
	        buffer.append("sso_token:");
	        buffer.append(sso_token);
	        buffer.append("\n");
	        buffer.append("sso_real_yn:");
	        buffer.append(sso_real_yn);
	        buffer.append("\n");
	        buffer.append("sso_create_date:");
	        buffer.append(sso_create_date);
	        buffer.append("\n");
	        buffer.append("create_date:");
	        buffer.append(create_date);
	        buffer.append("\n");
	        buffer.append("sso_refresh_yn:");
	        buffer.append(sso_refresh_yn);
	        buffer.append("\n");
	        buffer.append("local_auto_login_yn:");
	        buffer.append(local_auto_login_yn);
	        buffer.append("\n");
	        buffer.append("sso_mdn_id:");
	        buffer.append(sso_mdn_id);
	        buffer.append("\n");
	        buffer.append("email_verified_yn:");
	        buffer.append(email_verified_yn);
	        buffer.append("\n");
	        buffer.append("mdn_verified_yn:");
	        buffer.append(mdn_verified_yn);
	        buffer.append("\n");
	        buffer.append("======================\n");
	        return buffer.toString();
		}
	}	
	

	private String error;
	
	private String error_description;
	

	
	private String validate_yn;
	
	/**
	 * Holds a single token set, set directly through setSsoTokenSet and independent of the list
	 * below.
	 */
	private SSOTokenSet sso_token_set;
	/**
	 * Only a cache of the last lookup; each getSsoTokenSetList call overwrites it, so a value
	 * stored through setSsoTokenSetList is never returned by that getter.
	 */
	private ArrayList<SSOTokenSet> sso_token_set_list;
	
	/**
	 * Stays null until set or until getChannelData or getSsoTokenSetList first runs.
	 */
	private HashMap<String, Object> channel_data;
	
	/**
	 * Leaves out the token-set list; a missing token set prints as "null" and the channel block
	 * appears only while the map is non-null.
	 */
	public String toString() {
        StringBuffer buffer = new StringBuffer();
		buffer.append("\nerror:");
        buffer.append(this.error);
        buffer.append("\n");
		buffer.append("error_description:");
        buffer.append(this.error_description);
        buffer.append("\n");
		buffer.append("sso_token_set:");
        buffer.append(this.sso_token_set);
        buffer.append("\n");
      
		if (this.channel_data != null) {
			buffer.append("channel_data:\n");
			buffer.append("======================\n");
			buffer.append(this.channel_data);
			buffer.append("\n======================\n");
		}

		buffer.append("validate_yn:" + validate_yn);
        buffer.append("\n");
        
        return buffer.toString();
	}

	/**
	 * The getter and setter names differ from the field they use, which is error.
	 */
	public String getErrorCode() {
		return error;
	}

	public void setErrorCode(String errorCode) {
		this.error = errorCode;
	}

	public String getErrorDescription() {
		return error_description;
	}

	public void setErrorDescription(String errorDescription) {
		this.error_description = errorDescription;
	}


	/**
	 * @return the channel_data, created empty if not set
	 */
	public HashMap<String, Object> getChannelData() {
		// Lazy creation means callers can put entries straight into the returned map; after
		// setChannelData(null) the next call makes a fresh empty map.
		if (this.channel_data == null) 
			this.channel_data = new HashMap<String, Object>();
		
		return channel_data;
	}

	/**
	 * @param channel_data the channel_data to set
	 */
	public void setChannelData(HashMap<String, Object> channel_data) {
		this.channel_data = channel_data;
	}
	
	
	public SSOTokenSet getSsoTokenSet() {
		return sso_token_set;
	}

	public void setSsoTokenSet(SSOTokenSet ssoTokenSet) {
		sso_token_set = ssoTokenSet;
	}

	/**
	 * Casts the stored value without checking it, so a non-ArrayList under the key throws
	 * ClassCastException here, and elements of another type fail only when they are used.
	 */
	public ArrayList<SSOTokenSet> getSsoTokenSetList() {
		// the list is read from the channel data each time
		sso_token_set_list = (ArrayList<SSOTokenSet>)getChannelData().get("sso_token_set_list");		
		
		// The empty list made here is not put back into the channel data, so items added to it are
		// lost on the next call; to keep a list, put it into getChannelData() under
		// "sso_token_set_list".
		if(sso_token_set_list == null)
			sso_token_set_list = new ArrayList<SSOTokenSet>();		

		
		return sso_token_set_list;
	}

	/**
	 * Has no effect on what getSsoTokenSetList returns, because that getter replaces the field
	 * with the channel-data entry.
	 */
	public void setSsoTokenSetList(ArrayList<SSOTokenSet> ssoTokenSetList) {
		sso_token_set_list = ssoTokenSetList;
	}
	
	

	/**
	 * Stored as given; toString prints it even when null, as "validate_yn:null".
	 */
	public void setValidateYn(String validateYn) {
		validate_yn = validateYn;
	}

	public String getValidateYn() {
		return validate_yn;
	}	
	
}
