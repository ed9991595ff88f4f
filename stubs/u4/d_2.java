// Stand-in for Google Play Age Signals (obfuscated u4 names as the code uses them), written for this build: the service is unavailable.
package u4;

public class d_2 {
    public static class Builder {
        public d_2 a() {
            return new d_2();
        }
    }

    public static Builder a() {
        return new Builder();
    }
}
