package channel;

import android.app.Activity;

import callback.InitResult;

/**
 * The ad channel: receives the init result and registers the server's ad placements.
 */
public abstract class AdPlatform {

    public abstract void onInitResult(InitResult result);

    public abstract void registerAds(Activity activity);

    public abstract void destroy();
}
