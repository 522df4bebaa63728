package com.xiao.hardware.b10x.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.xiao.hardware.b10x.AppStart;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeLanguageTest {

    @Test
    public void menuLabelsShowInTheSavedLanguage() {
        AppStart.prepare();
        ShareHelper.setLanguage(RAConfig.LANGUAGE.L_RUSSIAN);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("Галерея", ((TextView) activity.findViewById(R.id.home_gallery_text)).getText().toString());
        assertEquals("Настройки", ((TextView) activity.findViewById(R.id.home_setting_text)).getText().toString());
        assertEquals(RAConfig.LANGUAGE.L_RUSSIAN, ShareHelper.getLanguage());
    }
}
