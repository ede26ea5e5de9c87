/*
 * Converts strings to and from Base64 text through a chosen charset, and scrambles an int by
 * XORing each of its four bytes with one fixed byte value.
 */
package irene.window.algui.Tools;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class DataTool {

    public final static String TAG = "DataTool";

    private String base64Encode(String data, String encoding) {

        // A null or empty encoding falls back to UTF-8.
        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        byte[] processData;
        String encodeData = "";
        try {
            processData = data.getBytes(encoding);
            // Base64.DEFAULT wraps long output with line breaks and ends with a newline.
            encodeData = Base64.encodeToString(processData, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeData;
    }

    private String base64Decode(String data, String encoding) {

        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        byte[] processData;
        String decodeData = "";
        // Decoding sits outside the try, so malformed Base64 input throws to the caller.
        processData = Base64.decode(data, Base64.DEFAULT);
        try {
            decodeData = new String(processData, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeData;
    }

    private static int xorWithKey(int tmpkey) {

        int[] bkey = new int[4];
        bkey[3] = ((tmpkey >> 24) & 0xFF);
        bkey[2] = ((tmpkey >> 16) & 0xFF);
        bkey[1] = ((tmpkey >> 8) & 0xFF);
        bkey[0] = (tmpkey & 0xFF);

        int akey = 0x2986b5c7;
        // Only akey's low byte survives the later masks, so each byte is XORed with 0xC7; tmpkey 0
        // yields 0xC7C7C7C7.
        for (int i = 0; i < bkey.length; i++) {
            bkey[i] = bkey[i] ^ akey;
        }

        // Bytes are reassembled in the order they were split, so byte positions are kept.
        int nkey = ((bkey[3] & 0xFF) << 24) |
                ((bkey[2] & 0xFF) << 16) |
                ((bkey[1] & 0xFF) << 8) |
                (bkey[0] & 0xFF);
        return nkey;
    }
}
