/*
 * Holds a status code, transaction ID and location from a FIDO call as a plain bean, and renders
 * it as a JSON string through JsonUtil2.
 */
package com.skplanet.fido.uaf.tidclient.data;

import com.skplanet.fido.uaf.tidclient.util.JsonUtil2;

public class FidoResult {
					private int statusCode;
					private String transactionId;
					private String location;

					public int getStatusCode() {
									return statusCode;
					}

					public void setStatusCode(int statusCode) {
									this.statusCode = statusCode;
					}

					public String getTransactionId() {
									return transactionId;
					}

					public void setTransactionId(String transactionId) {
									this.transactionId = transactionId;
					}

					public String getLocation() {
									return location;
					}

					public void setLocation(String location) {
									this.location = location;
					}

					@Override
					public String toString() {
									return JsonUtil2.toJsonString(this);
					}
}
