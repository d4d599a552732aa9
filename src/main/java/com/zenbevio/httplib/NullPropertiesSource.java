/*
 * Properties source with no content: open2 always returns null and isLocal returns true.
 */
package com.zenbevio.httplib;

import java.io.InputStream;

public class NullPropertiesSource implements PropertiesSource {
    @Override
    public InputStream open2() {
        return null;
    }

    @Override
    public boolean isLocal() {
        return true;
    }
}
