/* Replacement for the Kalle HTTP client (see Kalle.java): a request body that writes itself. */
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody {

    long length();

    String contentType();

    void writeTo(OutputStream out) throws IOException;
}
