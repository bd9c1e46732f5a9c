/*
 * Protocol constants for FIDO UAF: an intent action, the ASM MIME type, a Base64 flag set, and
 * integer tag and algorithm codes. The value enums share one pattern. Each constant carries an
 * int, and toEnumType maps an int back to a constant through a static HashMap filled on first use,
 * returning NONE for values no constant holds. The nested final classes hold plain int codes; most
 * of them are single-bit masks that can be combined with bitwise OR.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator;

import android.util.Base64;

import java.util.HashMap;

public final class CommonConstants
{
	public static final String FIDO_INTENT_ACTION = "org.fidoalliance.intent.FIDO_OPERATION";
	public static final String FIDO_ASM_MIME_TYPE = "application/fido.uaf_asm+json";
	public static final short AUTHENTICATOR_API_VERSION = 1;
	
	/**
	 * Selects the URL-safe alphabet (- and _ instead of + and /), drops trailing = padding and
	 * adds no line breaks; android.util.Base64 expects these flags to be combined with OR. For
	 * example, 32 bytes encode to 43 characters instead of 44.
	 */
	public static final int BASE64_FLAG = (Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP);
	/**
	 * TAG_MIN and TAG_MAX are ordinary constants like the rest, so toEnumType(0x2e00) returns
	 * TAG_MIN.
	 */
	public enum UAFProtocolTag {
		NONE(-1),
		TAG_MIN                        (0x2e00),
		TAG_UAFV1_REG_ASSERTION        (0x3e01),
		TAG_UAFV1_AUTH_ASSERTION       (0x3e02),
		TAG_UAFV1_KRD                  (0x3e03),
		TAG_UAFV1_SIGNED_DATA          (0x3e04),
		TAG_ATTESTATION_CERT           (0x2e05),
		TAG_SIGNATURE                  (0x2e06),
		TAG_ATTESTATION_BASIC_FULL     (0x3e07),
		TAG_ATTESTATION_BASIC_SURROGATE(0x3e08),
		TAG_KEYID                      (0x2e09),
		TAG_FINAL_CHALLENGE            (0x2e0a),
		TAG_AAID                       (0x2e0b),
		TAG_PUB_KEY                    (0x2e0c),
		TAG_COUNTERS                   (0x2e0d),
		TAG_ASSERTION_INFO             (0x2e0e),
		TAG_AUTHENTICATOR_NONCE        (0x2e0f),
		TAG_TRANSACTION_CONTENT_HASH   (0x2e10),
		TAG_EXTENSION_1                (0x3e11),
		TAG_EXTENSION_2                (0x3e12),
		TAG_EXTENSION_ID               (0x2e13),
		TAG_EXTENSION_DATA             (0x2e14),
		TAG_MAX                        (0x3eff);

		private int value;	    
	    /**
	     * Shared by all constants of this enum and left empty until the first toEnumType call.
	     */
	    private static HashMap<Integer, UAFProtocolTag> valueLookup= new HashMap<Integer, UAFProtocolTag>();	
	    
	    public int getValue(){
			return this.value;
		}
	    UAFProtocolTag(int value){	
	    	this.value = value;	
	    }
	    
	    public static UAFProtocolTag toEnumType(int value){	    
	    	// The map is filled only on the first lookup. NONE is inserted too, so -1 also maps to
	    	// NONE. For example, toEnumType(0x3e02) gives TAG_UAFV1_AUTH_ASSERTION, and
	    	// toEnumType(0x3e05) gives NONE.
	    	if(valueLookup.isEmpty()){	    		
	    		for(UAFProtocolTag item : values() ) {
	    			valueLookup.put(Integer.valueOf(item.value), item);
	    		}
	    	}
	    	
	    	UAFProtocolTag tag = valueLookup.get(Integer.valueOf(value)); 
	    	// Values with no constant map to NONE, so callers never receive null.
	    	return (tag != null)? tag : NONE;
	    } // end of toEnumType()
	}	
	
	/**
	 * The _MIN and _MAX entries are ordinary constants, so toEnumType(0x3400) returns TAG_CMD_MIN.
	 */
	public enum CommandTag {
		NONE(-1),
	    TAG_CMD_MIN                         (0x3400),
	    TAG_CMD_MAX                         (0x34ff),
	    TAG_CMD_RESPONSE_MIN                (0x3600),
	    TAG_CMD_RESPONSE_MAX                (0x36ff),
	    TAG_UAFV1_GETINFO_CMD               (0x3401),
	    TAG_UAFV1_GETINFO_CMD_RESPONSE      (0x3601),
	    TAG_UAFV1_REGISTER_CMD              (0x3402),
	    TAG_UAFV1_REGISTER_CMD_RESPONSE     (0x3602),
	    TAG_UAFV1_SIGN_CMD                  (0x3403),
	    TAG_UAFV1_SIGN_CMD_RESPONSE         (0x3603),
	    TAG_UAFV1_DEREGISTER_CMD            (0x3404),
	    TAG_UAFV1_DEREGISTER_CMD_RESPONSE   (0x3604),
	    TAG_UAFV1_OPEN_SETTINGS_CMD         (0x3406),
	    TAG_UAFV1_OPEN_SETTINGS_CMD_RESPONSE(0x3606);

		private int value;	    
	    private static HashMap<Integer, CommandTag> valueLookup= new HashMap<Integer, CommandTag>();	
	    
	    public int getValue(){
			return this.value;
		}
	    CommandTag(int value){	
	    	this.value = value;	
	    }
	    
	    public static CommandTag toEnumType(int value){	    
	    	if(valueLookup.isEmpty()){	    		
	    		for(CommandTag item : values() ) {
	    			valueLookup.put(Integer.valueOf(item.value), item);
	    		}
	    	}
	    	
	    	CommandTag tag = valueLookup.get(Integer.valueOf(value)); 
	    	return (tag != null)? tag : NONE;
	    } // end of toEnumType()	    
	    
	    /**
	     * An inclusive range test on the raw int, not a map lookup. It is true for 0x3401 through
	     * 0x3406, including 0x3405, which no constant holds. So isCommandTag(0x3405) is true while
	     * toEnumType(0x3405) is NONE.
	     */
	    public static boolean isCommandTag(int value) {
	    	return ( (value >= TAG_UAFV1_GETINFO_CMD.getValue()) && 
	    			 (value <= TAG_UAFV1_OPEN_SETTINGS_CMD.getValue()) );
	    }
	    
	    /**
	     * The same inclusive test for responses, 0x3601 through 0x3606; a command tag such as
	     * 0x3401 gives false here.
	     */
	    public static boolean isCommandResponseTag(int value) {
	    	return ( (value >= TAG_UAFV1_GETINFO_CMD_RESPONSE.getValue()) && 
	    			 (value <= TAG_UAFV1_OPEN_SETTINGS_CMD_RESPONSE.getValue()) );
	    }	    
	}
	
	/**
	 * Lookup works as in UAFProtocolTag; for example, toEnumType(0x3802) gives
	 * TAG_USERNAME_AND_KEYHANDLE.
	 */
	public enum AuthCmdTag {
		NONE(-1),
	    TAG_KEYHANDLE                        (0x2801),
	    TAG_USERNAME_AND_KEYHANDLE           (0x3802),
	    TAG_USERVERIFY_TOKEN                 (0x2803),
	    TAG_APPID                            (0x2804),
	    TAG_KEYHANDLE_ACCESS_TOKEN           (0x2805),
	    TAG_USERNAME                         (0x2806),
	    TAG_ATTESTATION_TYPE                 (0x2807),
	    TAG_STATUS_CODE                      (0x2808),
	    TAG_AUTHENTICATOR_METADATA           (0x2809),
	    TAG_ASSERTION_SCHEME                 (0x280a),
	    TAG_TC_DISPLAY_PNG_CHARACTERISTICS   (0x280b),
	    TAG_TC_DISPLAY_CONTENT_TYPE          (0x280c),
	    TAG_AUTHENTICATOR_INDEX              (0x280d),
	    TAG_API_VERSION                      (0x280e),
	    TAG_AUTHENTICATOR_ASSERTION          (0x280f),
	    TAG_TRANSACTION_CONTENT              (0x2810),
	    TAG_AUTHENTICATOR_INFO               (0x3811),
	    TAG_SUPPORTED_EXTENSION_ID           (0x2812);

		private int value;	    
	    private static HashMap<Integer, AuthCmdTag> valueLookup= new HashMap<Integer, AuthCmdTag>();	
	    
	    public int getValue(){
			return this.value;
		}
	    AuthCmdTag(int value){	
	    	this.value = value;	
	    }
	    
	    public static AuthCmdTag toEnumType(int value){	    
	    	if(valueLookup.isEmpty()){	    		
	    		for(AuthCmdTag item : values() ) {
	    			valueLookup.put(Integer.valueOf(item.value), item);
	    		}
	    	}
	    	
	    	AuthCmdTag tag = valueLookup.get(Integer.valueOf(value)); 
	    	return (tag != null)? tag : NONE;
	    } // end of toEnumType()	    
	}
	
	/**
	 * For example, toEnumType(0x0101) gives UAF_ALG_KEY_ECC_X962_DER, and toEnumType(0x0104) gives
	 * NONE.
	 */
	public enum PubKeyRepresentationFormat {
		NONE(-1),
	    // Public Key Representation Format
		UAF_ALG_KEY_ECC_X962_RAW            (0x0100),
		UAF_ALG_KEY_ECC_X962_DER            (0x0101),
		UAF_ALG_KEY_RSA_2048_PSS_RAW        (0x0102),
		UAF_ALG_KEY_RSA_2048_PSS_DER        (0x0103);

		private int value;	    
	    private static HashMap<Integer, PubKeyRepresentationFormat> valueLookup= new HashMap<Integer, PubKeyRepresentationFormat>();	
	    
	    public int getValue(){
			return this.value;
		}
	    PubKeyRepresentationFormat(int value){	
	    	this.value = value;	
	    }
	    
	    public static PubKeyRepresentationFormat toEnumType(int value){	    
	    	if(valueLookup.isEmpty()){	    		
	    		for(PubKeyRepresentationFormat item : values() ) {
	    			valueLookup.put(Integer.valueOf(item.value), item);
	    		}
	    	}
	    	
	    	PubKeyRepresentationFormat tag = valueLookup.get(Integer.valueOf(value)); 
	    	return (tag != null)? tag : NONE;
	    } // end of toEnumType()	    
	}	
	
	/**
	 * Six codes, 1 through 6, plus NONE for unknown values.
	 */
	public enum AuthenticationAlgorithm {
		NONE(-1),
	    // Signature Algorithm (Authentication)
		UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW    (0x0001),
		UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER    (0x0002),
		UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW         (0x0003),
		UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER         (0x0004),
		UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW    (0x0005),
		UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER    (0x0006);

		private int value;	    
	    private static HashMap<Integer, AuthenticationAlgorithm> valueLookup= new HashMap<Integer, AuthenticationAlgorithm>();	
	    
	    public int getValue(){
			return this.value;
		}
	    AuthenticationAlgorithm(int value){	
	    	this.value = value;	
	    }
	    
	    /**
	     * All six defined algorithms map to "SHA-256", a standard name for
	     * java.security.MessageDigest.getInstance. Only NONE falls to the default and gets null. A
	     * null authAlgo throws NullPointerException at the enum switch.
	     */
	    public static String getHashAlgorithm(AuthenticationAlgorithm authAlgo) {
	    	switch (authAlgo) {
	    		case UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW:
	    		case UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER:
	    		case UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW:
	    		case UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER:
	    		case UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW:
	    		case UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER:
	    			return "SHA-256";
	    		default:
	    			return null;
	    	}
	    }
	    
	    public static AuthenticationAlgorithm toEnumType(int value){	    
	    	if(valueLookup.isEmpty()){	    		
	    		for(AuthenticationAlgorithm item : values() ) {
	    			valueLookup.put(Integer.valueOf(item.value), item);
	    		}
	    	}
	    	
	    	AuthenticationAlgorithm tag = valueLookup.get(Integer.valueOf(value)); 
	    	return (tag != null)? tag : NONE;
	    } // end of toEnumType()	    
	}

	/**
	 * Distinct values 0 through 4 rather than single bits. VERIFY_ERROR (3) equals VERIFY_FAIL |
	 * VERIFY_HELP, so OR-ing these values would be ambiguous.
	 */
	public final class UserVerificationResult {
		public static final int VERIFY_ERROR = 3;
		public static final int VERIFY_ERROR_LOCK_OUT = 4;
		public static final int VERIFY_FAIL = 1;
		public static final int VERIFY_HELP = 2;
		public static final int VERIFY_SUCCESS = 0;
	}
	
	public final class TCDisplayContentType {
		public static final String IMAGE_PNG = "image/png";
		public static final String TEXT_PLAIN = "text/plain";
	}

	/**
	 * Single-bit flags; for example, INTERNAL | WIRED gives 5, and (hints & WIRED) != 0 tests a
	 * single bit.
	 */
	public final class AttachmentHintMask {
		public static final int BLUETOOTH = 32;
		public static final int EXTERNAL = 2;
		public static final int INTERNAL = 1;
		public static final int NETWORK = 64;
		public static final int NFC = 16;
		public static final int READY = 128;
		public static final int WIRED = 4;
		public static final int WIRELESS = 8;
	}	
	
	/**
	 * Single bits 1 through 16, one per display kind.
	 */
	public final class TransactionConfirmationDisplayMask {	
		public static final int TRANSACTION_CONFIRMATION_DISPLAY_ANY = 1;
		public static final int TRANSACTION_CONFIRMATION_DISPLAY_HARDWARE = 8;
		public static final int TRANSACTION_CONFIRMATION_DISPLAY_PRIVILEGED_SOFTWARE = 2;
		public static final int TRANSACTION_CONFIRMATION_DISPLAY_REMOTE = 16;
		public static final int TRANSACTION_CONFIRMATION_DISPLAY_TEE = 4;
	}
	
	/**
	 * Bits 1, 2 and 4; for example, SOFTWARE | TEE gives 3.
	 */
	public final class MatcherProtection {		
		public static final int MATCHER_PROTECTION_ON_CHIP = 4;
		public static final int MATCHER_PROTECTION_SOFTWARE = 1;
		public static final int MATCHER_PROTECTION_TEE = 2;
	}
	
	/**
	 * Single bits 1 through 16; for example, KEY_PROTECTION_HARDWARE | KEY_PROTECTION_TEE gives 6.
	 */
	public final class KeyProtectionMask {
		public static final int KEY_PROTECTION_HARDWARE = 2;
		public static final int KEY_PROTECTION_REMOTE_HANDLE = 16;
		public static final int KEY_PROTECTION_SECURE_ELEMENT = 8;
		public static final int KEY_PROTECTION_SOFTWARE = 1;
		public static final int KEY_PROTECTION_TEE = 4;
	}

	/**
	 * Eleven single bits from 1 to 1024; for example, USER_VERIFY_FINGERPRINT |
	 * USER_VERIFY_PASSCODE gives 6.
	 */
	public final class UserVerificationMask {
		public static final int USER_VERIFY_ALL = 1024;
		public static final int USER_VERIFY_EYEPRINT = 64;
		public static final int USER_VERIFY_FACEPRINT = 16;
		public static final int USER_VERIFY_FINGERPRINT = 2;
		public static final int USER_VERIFY_HANDPRINT = 256;
		public static final int USER_VERIFY_LOCATION = 32;
		public static final int USER_VERIFY_NONE = 512;
		public static final int USER_VERIFY_PASSCODE = 4;
		public static final int USER_VERIFY_PATTERN = 128;
		public static final int USER_VERIFY_PRESENCE = 1;
		public static final int USER_VERIFY_VOICEPRINT = 8;
	}	

	/**
	 * Seven single bits from 1 to 64; for example, SECOND_FACTOR | ROAMING_AUTHENTICATOR gives 3.
	 */
	public final class AuthenticatorTypeMask {
		public static final int EXPECTS_TAG_APPID_IN_COMMANDS = 32;
		public static final int HAS_AT_LEAST_ONE_USER = 64;
		public static final int HAS_BUILTIN_UI_ENROLL_VERIFICATION = 8;
		public static final int HAS_BUILTIN_UI_SETTINGS = 16;
		public static final int KEYHANDLES_STORED_INSIDE_AUTHENTICATOR = 4;
		public static final int ROAMING_AUTHENTICATOR = 2;
		public static final int SECOND_FACTOR = 1;
	}	
}
