package settings;

/**
 * Global interstitial switch, on by default.
 */
public final class AdSwitch {

    public boolean enabled = true;

    public static final class Holder {
        public static final AdSwitch INSTANCE = new AdSwitch();
    }
}
