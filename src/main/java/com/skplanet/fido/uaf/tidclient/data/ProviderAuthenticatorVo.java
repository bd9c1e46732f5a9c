/*
 * Keeps which authenticator was chosen, by index, together with a username, under fixed Gson key
 * names.
 */
package com.skplanet.fido.uaf.tidclient.data;

import com.google.gson.annotations.SerializedName;

public class ProviderAuthenticatorVo {
				//선택된 Authenticator의 인덱스를 저장해둔다
				@SerializedName("authenticatorIndex")
				private int authenticatorIndex;
				/**
				 * Stored as given; nothing here ties it to the entry at the stored index.
				 */
				@SerializedName("userName")
				private String userName;

				public int getAuthenticatorIndex() {
								return this.authenticatorIndex;
				}

				public void setAuthenticatorIndex(int authenticatorIndex) {
								this.authenticatorIndex = authenticatorIndex;
				}

				public String getUserName() {
								return this.userName;
				}

				public void setUserName(String userName) {
								this.userName = userName;
				}
}
