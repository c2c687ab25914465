/*
 * Joins three fixed string pieces into one key, then the constructor flips the case of each ASCII
 * letter in its bytes; returnSecurekey rebuilds a String from those bytes.
 */
package com.helper.inapps;

public class SecurePublicKeyHelper {
	
	private byte[] bytesS = null;
	
	/**
	 * Initializers run before the constructor body, so keySecure is ready when the constructor
	 * reads it.
	 */
	private String keySecure = returnFirstPart()+returnSecondPart()+ThirdPartSecureHelper.returnThirdPart();
	
	public SecurePublicKeyHelper(){
		 bytesS = keySecure.getBytes();
			// swap the case of every ASCII letter to recover the real key
			for(int i=0; i < bytesS.length;i++) {
				// Digits, '+' and '/' match neither range and pass through unchanged.
				if(bytesS[i] >= 65 && bytesS[i] <=90) {
					bytesS[i] =(byte) (bytesS[i]-65+97);
				} else if(bytesS[i] >= 97 && bytesS[i] <=122) {
					bytesS[i] =(byte) (bytesS[i]-97+65);
				}
			}
	}
	
	public String returnSecurekey() {
		return new String(bytesS);
	}
	
	public String returnFirstPart() {
		return "miibiJanbGKQHKIg9W0baqefaaocaq8amiibcGkcaqeaH13VKe3tac8V96kkn1P71I9CPeaEIMzDQaEKDKTqAQPN8WtV7Egj8oMac9tz2QYS29RucK9QAXxV9g+QDZwlRVKbc";
	}

	
	public String returnSecondPart() {
		return "+6yZtm/X8TaM2g2hEGzx7WD2ApzyJvUnW7gtdd7QtGtDRi5U5L41b5Mlx4/v5mkIU+GbdK2HTu0XpJn2idk9KKfXzUr+iWStDGvxbq88swAof3XGNp95yzriOes+0BcWg2WH";
	}
}
