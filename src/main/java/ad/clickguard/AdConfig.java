/*
 * Holds the app's embedded configuration. The constructor decrypts a bundled ciphertext with a key
 * taken from the app signature and parses the resulting text into a JSONObject. getInfo later
 * reads string values from that object by key. valid records whether decryption produced any text,
 * and isValid exposes it. parseJson re-parses whatever jsonString currently holds, and setState
 * only stores an int.
 */
package ad.clickguard;

import android.content.Context;

import com.galnono.AdUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

    /**
     * Decrypted JSON text, or null or empty when decryption yielded nothing.
     */
    public String jsonString;
    public int state;
    /**
     * Starts true and is set false only when decryption returns null or empty text; a successful
     * parse sets it true again.
     */
    public boolean valid = true;
    public Context context;
    /**
     * Parsed form of jsonString, which stays null if decryption yields nothing or the text is not
     * valid JSON, so getInfo then returns null for every key.
     */
    public JSONObject config;


    /**
     * The Context is needed to read the app signature, and only its first 16 bytes are passed as
     * the key, so the key length is fixed at 16 regardless of signature size.
     */
    public AdConfig(Context context) {
        this.context = context;

        // The embedded config is decrypted with the first 16 bytes of the app signature as key
        jsonString = AdUtils.aesDecrypt("E/VNkTbN1xwqG8eihl0t/KfcB8znqVQJx4oNwED2JyMjiLophv/F+zkIQLxVyfp4y3Ca/sbi3O8AucMSo7GFxM1+q+/v0rNyzHLm4fisdPAzZ27ZhjSAxzsnFHluc9QkhO1WYQcneqyVSLxC5TYeS3LzFh+otMnM37Q1vgArwKaShpOvHoJMnBN35ZXKRGBwx/rd7Wup6Lu/75SzQ5l3/fu8rKCzgK+kzJTWmJBtQFUaWwJTs9CEi9M5+cEN2MDfnXH9bAZyPQZEzNulQqL4I6IvJqZpTkpQg2gBOPPc1esWoIZm0w1tOa5dVWDMda16SD4v825G2b6/04bd7kHg2u4bGFyL2Ep3j4kKudFqGtXnF+d1aumj2/bNhjXczFoLwGDvf76k0Dvlgj6CsytqpCOIuimG/8X7OQhAvFXJ+nhZ1Imf9INFGNIsKHcCaCNVCZ4tH4mGowGUuHfmXMn6w513LQIAmxuCEVi6VkVOZt1tzIA6OlRCq86+xvoYpud8tLi9vPjlWBkOElbHPlS633fTXuieco2WUybikmomJN0eYpB3Lk0uf6PepJDCs+mpG3uC7cHPjzJuNUjlOlI5uZWWPEdtUmWC6QzayNDSqwV8JfBHuKlVSMBfvrkYOYoUgj42YbzHyqzZoqQnjaWskNYubXjl5n2K1j1HWQJ+PzUkpDu/eumDlDZ5ywCd8Rwje3x8U/UrKLY94XyvJkxtIPEhcC4W1UtoZZuY5j7MKHITdi/gQb/QGyyxyJRcLWu+XZJL6bta753cCl8+uXz08vt7MKTSouMIHeAZ9pzHRpYGhX7baeY9Y+53S3rYIX5WuFLm4L0f73+LuNgX9Z3ivuCWOI+qYl4EnkKpAQ8H2jlsHoPJe8e/YQBZAew9dtgsu+mlc9AsZ8RBODc1JH7VLVsfa5Z8YXFwJmM1nv3byDQTdi/gQb/QGyyxyJRcLWu+28fAZnaPpAot6PqsLdQ/Qft7MKTSouMIHeAZ9pzHRpYJd42/ztjJ/AWmQzxv7oG6pp2GD5p7eYNX5u2L2jS3oCh4BJAWuXFs5TUdDF0Cl12xUn0f6X7A93X5sn34UWMdHjaaAmyqRzSv1iBTKJYF8ijMHg+ALxDC2UEK3NPmM2XvLx44YmnO+1/sdZ9/srf44JY4j6piXgSeQqkBDwfaOQY9X5wuA7GYY6NtzQf0qzi76aVz0CxnxEE4NzUkftUtRh7PB20f/NBLPeStFsdRXFR+c/uU21s2d+Ll33Yc6M6hbdPcl3nIwKhKvcdHqJU4rEO+027ut87UTSyNjTF3kJq9OZocmN0ddHiiFAtqJmBRpWYDeHla81zs5yAIviYLBoV+22nmPWPud0t62CF+VpmD4nU21qvUgAFaPO+qbCtTm3rsHWN8tGpPcgHz1bUzvOqNWezKdONX2E2oWqupvm5YVIBSCqwjFYPTf0Lg/+sRJE2IJO5s0Kc1alaEdf2UG/CPcQAJ5UMW7MEjlTxXMeUJ5BjWdf0XP9gFUiZkHwpIHlpPL+9ZCAyKadnnZCtCU/oCzQ928mwKZtTu1L0C1yELdmSkRDE1ISMyXGUi8UmBOZPQp3Zx9rzcQhEBg+Nxm2/imy4I4QDLwiQCU5zWCPpcM6JLQLl8v6fDPw8ZG8L6QoFVWSJ73qUApG2orZVLQBI6FSbp48XeEziwsfuO0f7hLG9Qmx3JwAG4j85iL1x063C6DYee+NPXPx9KoocU+lwzoktAuXy/p8M/DxkbwixI2xAq2H53vXvrEmbAB4rLu7+QvcacaRlZNQKbXXEbSXn4mIPjaBRcaJB2dmN8QanhYpIsfw//B+Tn2lbJGe0zZ27ZhjSAxzsnFHluc9QkLq9F6bZdeTVe7/5/3KYtX/a0ufAAtBie4Oj+3F7KdNyXr19TEOYa6NXHwOMqTXVzQESQFFPcoNdEuuBd2neoMq3jYjbD0c6679tZRGmMKKRLoOSfG5GBiENCM2UqQbDaPNFhIO2PKjrvyWpneKaTGA0xftl5xX1qJQbVT3jrzR7RTq7TCaZfmqPhteqSPCDP/d7E46jyQPHmBRh7QZFV40XMOPUyggL5yk9mThdikqgg7FLrRdNmf97ScLYwROA7BoV+22nmPWPud0t62CF+Vrt00eg5RxVKdzStK4rlp39/n73LsggKbsXb564b3T+voflvFBMG6j/yxD8EEr8MeZarZRxqXTPW1bXHBpMXJJhdfxn15zcZwqBNes6P409U0RMjb0jx27mYbMdB/dwiXsMxDu9K8K0ewGHnXyiBrX4618C6o1rG5yNq/qF6uZQhQCAFA1kpRI2IJTEA/kyk4B4JtESVTrFamyA4wjncjDRbyX1Jxtm3iz9ICisvezvV2Q/G87zAHVevBkmms2J8FsMMUIq9BWCPOyoz0KGGINsW5yZOfYP7KUqNntQ6WwyiSYR5E7zRRi0MKzRioVqW/DQHDh3h47DzIUpYwM2TDBbpFxqJ2mGFIIUheRGm9gOXv8AMkQSJuMpE4jwCq1y8SAMVwChcZo5XPiUFtPOCsA44f3ml6z4HoT5E6UGVPcM0L1ZaAl4XARL0/9ZJ+hhmYXKJ+v4TPdKBpluVC7zSg+8Zhd0GV0w/ZGDxxqVcZc0e8nt5yRhij39zR3PXTpEXuqJ+iumGkEnvHnZK2FSgP9Sw2T7Ki0Iuj/kf5pFtb1twljp9JQaLAs8eJ+gTEy9iHliv3go4N4EhXZ1bX9GEytH2+PZVTa9N7jHXaSuFaSrc08W6jRVofO9pKTmzv3NtoJ9sYzFtZfVgGXw4TiT1s0P66wLzwy1jS9ThdFbjiBDOhwjMjgtOg6EP5mTdi8qEgN/23FIsyEXnMZv9I7PhbcPU6zqaR63kLUoSOwwAZ/3so7sK/VzrJaJlLsmHoi7VlOwHWtoSaBIrUg+bOWvr7MkRcUmgWZ5FvULFB4rNt3c0gbSvnerrkATwo7VZ1mWpfqpZD/p3g7BF4NDBwl2XK4JtQIS49Px0N5q4y1WytJTCy9AQfJRgl5eclMonbf1WnJnl/5QaOmgLdK8XMkavJA4Yns9yUf6sWVMNbRExTjdsxZb7hPQh9Oi0AXsk5aoCg9QQYWP9YPldt+EtT5jEuH4VPSvdgPTwMRSUeGqBvx0XNSV8w1ow98r0483UOOjOm4YfJkqzIXdGUtVS7REHUs1qjanB8FQNUiHPJQAK2Ya9qgUSuwthAxPT3Mnlcrm0xSX4+WRO61E/AvGJJJcCqghgGTGDpBEq+GLiY4x74KrC8XnqaItNG71hSP2pdok+sH0fGxzVr7jcfXTdZvlZEhn1pg4ESTNGqwDwP7Fbd0vv3vEGwgIelk18fFYO9eoRVhUTNlna0RNYOvgfCVxlwvPrrXydDZlMnmKdx18sM5zqsDV0scqYaQrIlxKheXTbe7TAzJGrQ91pFImLlUUkTd+aeDBmwgoHeB/osONuPRBu"
                , Arrays.copyOfRange(AdUtils.getSignature(context), 0, 16));

        // With no text there is nothing to parse, so the object is marked invalid and returns
        // before config is assigned.
        if (jsonString == null || jsonString.isEmpty()) {
            AdLog.logError("innerInfo", "initIdMap, invalid jsonstr");
            AdLog.logError("innerInfo", "invalid app");
            valid = false;
            return;
        }
        try {
            config = new JSONObject(jsonString);
            valid = true;
        } catch (JSONException e) {
            // A parse failure is only printed; config stays null and every later getInfo call
            // returns null.
            e.printStackTrace();
        }
    }


    /**
     * Returns the value stored under key, or null when config is null or the key is absent;
     * Android's JSONObject.getString also coerces non-string values such as numbers to text, and
     * every successful lookup is logged with its value.
     */
    public String getInfo(String key) {
        if (config != null) {
            try {
                String value = config.getString(key);
                AdLog.logError("innerInfo", "getinfo key " + key + ", value " + value);
                return value;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }


    public boolean isValid() {
        return valid;
    }


    /**
     * Stores the value only; nothing in this class reads state.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Replaces config with a fresh parse of jsonString and sets valid on success; on a
     * JSONException config keeps its previous value.
     */
    public void parseJson() {
        try {
            config = new JSONObject(jsonString);
            valid = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
