/* Replacement for the Kalle HTTP client (see Kalle.java): a POST request, with its parameters in the
 * address when a body is given and as a form otherwise. */
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.RequestBody;

public final class SimpleBodyRequest {

    private SimpleBodyRequest() {
    }

    public static class Api extends SimpleUrlRequest.Api {

        private RequestBody body;

        public Api(String url) {
            super(url, "POST");
        }

        @Override
        public Api param(String key, String value) {
            super.param(key, value);
            return this;
        }

        public Api body(RequestBody body) {
            this.body = body;
            return this;
        }

        @Override
        RequestBody body() {
            return body;
        }
    }
}
