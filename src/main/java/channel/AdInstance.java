/*
 * Account functions a channel must supply; AdController keeps the instance in adInstance.
 */
package channel;

import android.app.Activity;

import com.evrimex.core.interf.normal.IExitListener;

import callback.LoginListenerStub;

/**
 * The channel's account functions: login and exit.
 */
public abstract class AdInstance {

    /**
     * The result goes to LoginListenerStub, which only logs it.
     */
    public abstract void login(Activity activity, LoginListenerStub listener);

    public abstract void exit(Activity activity, IExitListener listener);
}
