/*
 * Supplies the last fixed piece, appended after the two pieces from SecurePublicKeyHelper.
 */
package com.helper.inapps;

public class ThirdPartSecureHelper {

	public static String returnThirdPart() {
		return "8L7wSB5wFHyZ0jW4fzvM46kkCVMx2GOetbNZPDVt4TLzLJDqQlDwLAHnbcS2yQ5saPwOeiw6X7vFjM24gMqtvHPLDsnselvIOwFXB4vBhvENPazZrZ456Qzrqidaqab";
	}
	
}
