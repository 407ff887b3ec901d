/* Replacement for the Kalle HTTP client (see Kalle.java): progress of a body being written, 0 to 100. */
package com.yanzhenjie.kalle;

public interface OnProgress<T> {

    void progress(T origin, int progress);
}
