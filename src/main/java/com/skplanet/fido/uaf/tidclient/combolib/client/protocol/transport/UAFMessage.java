/*
 * Carries one protocol message string together with optional extra data, with Gson key names
 * pinned by annotations so renaming the fields does not change the JSON.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport;

import com.google.gson.annotations.SerializedName;

public class UAFMessage {
				@SerializedName("uafProtocolMessage")
				private String uafProtocolMessage;
				/**
				 * Declared as Object, so Gson writes it from its runtime type, and when reading it
				 * builds generic maps, lists, strings or numbers.
				 */
				@SerializedName("additionalData")
				private Object additionalData;

				/**
				 * Gson needs a no-argument constructor; both fields start null here.
				 */
				public UAFMessage() {
				}

				public UAFMessage(String uafProtocolMessage, Object additionalData) {
								this.uafProtocolMessage = uafProtocolMessage;
								this.additionalData = additionalData;
				}

				public String getUafProtocolMessage() {
								return this.uafProtocolMessage;
				}

				public void setUafProtocolMessage(String uafProtocolMessage) {
								this.uafProtocolMessage = uafProtocolMessage;
				}

				public Object getAdditionalData() {
								return this.additionalData;
				}

				public void setAdditionalData(Object additionalData) {
								this.additionalData = additionalData;
				}
}
