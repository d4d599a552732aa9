package com.zenbevio.httplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpLibUtilsTest {
    @Test
    public void copyWithLimitCopiesAWholeBodyThatFits() throws Exception {
        byte[] body = "hello".getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(HttpLibUtils.copyWithLimit(new ByteArrayInputStream(body), out, 5));
        assertArrayEquals(body, out.toByteArray());
    }

    @Test
    public void copyWithLimitStopsAtTheLimitAndReportsAnOversizedBody() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertFalse(HttpLibUtils.copyWithLimit(new ByteArrayInputStream(new byte[10]), out, 4));
        assertEquals(4, out.size());
    }

    @Test
    public void assetSourceGivesNothingForAMissingAsset() {
        AssetPropertiesSource source = new AssetPropertiesSource(RuntimeEnvironment.getApplication(), "missing.properties");
        assertNull(source.open2());
        assertNull(new AssetPropertiesSource(RuntimeEnvironment.getApplication(), "").open2());
    }
}
