/*
 * Robolectric tests of two helpers: HardwareRendererFactory must build a fresh renderer on every
 * call, and ToastStyleDefaults must report centered gravity with zero offsets and margins for a
 * style that sets none.
 */
package com.prirovio.alquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.graphics.HardwareRenderer;
import android.view.Gravity;

import com.hjq.toast.config.IToastStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import render.HardwareRendererFactory;
import toast.ToastStyleDefaults;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void eachCallGivesANewRenderer() {
        HardwareRenderer first = HardwareRendererFactory.createRenderer();
        assertNotNull(first);
        assertNotSame(first, HardwareRendererFactory.createRenderer());
    }

    @Test
    public void toastStylesCenterWithNoOffsetOrMargin() {
        // An empty anonymous style, so every value checked comes from ToastStyleDefaults rather
        // than from the style.
        IToastStyle style = new IToastStyle() {
        };
        assertEquals(Gravity.CENTER, ToastStyleDefaults.getGravity(style));
        assertEquals(0, ToastStyleDefaults.getXOffset(style));
        assertEquals(0, ToastStyleDefaults.getYOffset(style));
        // A delta of 0f demands exact equality.
        assertEquals(0f, ToastStyleDefaults.getHorizontalMargin(style), 0f);
        assertEquals(0f, ToastStyleDefaults.getVerticalMargin(style), 0f);
    }
}
