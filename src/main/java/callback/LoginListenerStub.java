package callback;

import com.evrimex.core.interf.normal.ILoginListener;
import com.evrimex.core.util.common.ZyLog;

/**
 * Login started by the SDK itself: the result is only logged.
 */
public final class LoginListenerStub implements ILoginListener {

    @Override
    public void onLoginSuccess() {
        ZyLog.showLog("login success");
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        ZyLog.showError("login failed code:" + code + ";msg:" + msg);
    }
}
