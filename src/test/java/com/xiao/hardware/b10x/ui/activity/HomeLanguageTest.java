/*
 * Checks that HomeActivity's three menu labels come out in the language saved through ShareHelper:
 * the test saves Russian, launches the screen through AppRig and compares each label's text with
 * its Russian string, closing the rig in finally so a failing assertion still releases it.
 */
package com.xiao.hardware.b10x.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.xiao.hardware.b10x.AppRig;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeLanguageTest {

    @Test
    public void menuLabelsShowInTheSavedLanguage() throws Exception {
        AppRig rig = new AppRig();
        // The language is saved before the launch, so the screen comes up already set to it.
        ShareHelper.setLanguage(RAConfig.LANGUAGE.L_RUSSIAN);
        try {
            HomeActivity activity = rig.launch(false);
            assertEquals("Галерея", ((TextView) activity.findViewById(R.id.home_gallery_text)).getText().toString());
            assertEquals("Обновить", ((TextView) activity.findViewById(R.id.home_blank_text)).getText().toString());
            assertEquals("Настройки", ((TextView) activity.findViewById(R.id.home_setting_text)).getText().toString());
        } finally {
            rig.close();
        }
    }
}
