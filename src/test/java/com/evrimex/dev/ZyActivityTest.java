package com.evrimex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ZyActivityTest extends SdkTestBase {

    static TextView view(Dialog dialog, String name) {
        Application app = RuntimeEnvironment.getApplication();
        return dialog.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    @Test
    public void firstStartShowsThePrivacyDialog() throws Exception {
        launch(RuntimeEnvironment.getApplication());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("隐私政策", view(dialog, "tv_zy_cd_title").getText().toString());
        assertEquals("取消", view(dialog, "tv_zy_cd_cancel").getText().toString());
        assertEquals("同意并进入", view(dialog, "tv_zy_cd_ok").getText().toString());
    }
}
