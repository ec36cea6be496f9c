package setup;

import com.evrimex.core.util.common.ZyLog;
import com.miui.zeus.mimo.sdk.MimoSdk;

/**
 * MiMo SDK init callback; the result is only logged.
 */
public final class MimoInitListener implements MimoSdk.InitCallback {

    @Override
    public void success() {
        ZyLog.showLog("MimoSdk init success");
    }

    @Override
    public void fail(int code, String msg) {
        ZyLog.showError("MimoSdk init failed code:" + code + ";msg:" + msg);
    }
}
