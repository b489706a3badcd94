/*
 * Stand-in for the old Decoder.BASE64Encoder library (no registry serves it):
 * hands on to the JDK's Base64.
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
