/*
 * Checks that loading channels from the settings yields one channel under the code HW, and that
 * its basic, account, pay and UI adapters are the Huawei ones. A second initChannelAdapters call
 * must keep that same channel object rather than replace it or add another.
 */
package com.drateno.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drateno.sdk.account.AccountAdapterHuawei;
import com.drateno.sdk.basic.BasicAdapterHuawei;
import com.drateno.sdk.channel.ChannelAdapterHW;
import com.drateno.sdk.channel.HuaweiTestSupport;
import com.drateno.sdk.pay.PayAdapterHuawei;
import com.drateno.sdk.ui.UIAdapterHuawei;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterFactoryTest {

    @Test
    public void sdkCodeHwLoadsTheHuaweiChannelOnce() throws Exception {
        ChannelAdapterBase hw = HuaweiTestSupport.freshChannel();
        assertTrue(hw instanceof ChannelAdapterHW);
        assertTrue(hw.getBasicAdapter() instanceof BasicAdapterHuawei);
        assertTrue(hw.getAccountAdapter() instanceof AccountAdapterHuawei);
        assertTrue(hw.getPayAdapter() instanceof PayAdapterHuawei);
        assertTrue(hw.getUIAdapter() instanceof UIAdapterHuawei);

        // This second init runs on the same factory singleton. The assertSame below shows that the
        // existing HW entry is kept, and the size check shows that no duplicate is added.
        ChannelAdapterFactory.getInstance().initChannelAdapters(HuaweiTestSupport.game());
        assertSame(hw, ChannelAdapterFactory.getInstance().getChannelAdapter("HW"));
        assertEquals(1, ChannelAdapterFactory.getInstance().getAllChannelAdapter().size());
    }
}
