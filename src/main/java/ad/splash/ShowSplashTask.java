package ad.splash;

/**
 * Posted to the UI thread once the splash ends.
 */
public final class ShowSplashTask implements Runnable {

    public final SplashDisplayHelper helper;

    public ShowSplashTask(SplashDisplayHelper splashDisplayHelper) {
        this.helper = splashDisplayHelper;
    }

    /**
     * splashListener is only given to a splash when secInterAd was non-null.
     */
    @Override
    public final void run() {
        // 开屏结束后展示插屏
        helper.secInterAd.showInterstitial(helper.secInterListener);
    }
}
