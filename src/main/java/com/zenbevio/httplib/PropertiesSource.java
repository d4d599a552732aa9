/*
 * Source of a properties stream, plus whether it is local.
 */
package com.zenbevio.httplib;

import java.io.InputStream;

public interface PropertiesSource {

    InputStream open2();

    boolean isLocal();
}
