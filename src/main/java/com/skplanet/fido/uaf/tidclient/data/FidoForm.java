/*
 * Holds an authenticator identifier and its display name and prints them together as one line.
 */
package com.skplanet.fido.uaf.tidclient.data;

public class FidoForm {
	private String fidoAaid;
	private String displayFido;
	
	public String getFidoAaid() {
		return fidoAaid;
	}
	
	public void setFidoAaid(String fidoAaid) {
		this.fidoAaid = fidoAaid;
	}
	
	public String getDisplayFido() {
		return displayFido;
	}
	
	public void setDisplayFido(String displayFido) {
		this.displayFido = displayFido;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("adid : ").append(fidoAaid)
				.append(" (Display Name :").append(displayFido).append(")");
		return  builder.toString();
	}
}
