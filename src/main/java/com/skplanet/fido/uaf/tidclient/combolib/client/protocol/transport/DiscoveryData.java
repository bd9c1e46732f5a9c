/*
 * Bundles what a client reports about itself during discovery: the protocol versions it supports,
 * its vendor name, its own version and the authenticators it can use. It is a plain holder; each
 * setter stores the given reference unchanged and each getter returns that same reference.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;

import java.util.List;

public class DiscoveryData {
				private List<Version> supportedUAFVersions;
				private String clientVendor;
				private Version clientVersion;
				/**
				 * Entries are the transport Authenticator objects from this package; this field is
				 * null until set, not an empty list.
				 */
				private List<Authenticator> availableAuthenticators;

				public List<Version> getSupportedUAFVersions() {
								return this.supportedUAFVersions;
				}

				public void setSupportedUAFVersions(List<Version> supportedUAFVersions) {
								this.supportedUAFVersions = supportedUAFVersions;
				}

				public String getClientVendor() {
								return this.clientVendor;
				}

				public void setClientVendor(String clientVendor) {
								this.clientVendor = clientVendor;
				}

				public Version getClientVersion() {
								return this.clientVersion;
				}

				public void setClientVersion(Version clientVersion) {
								this.clientVersion = clientVersion;
				}

				public List<Authenticator> getAvailableAuthenticators() {
								return this.availableAuthenticators;
				}

				public void setAvailableAuthenticators(List<Authenticator> availableAuthenticators) {
								this.availableAuthenticators = availableAuthenticators;
				}
}
