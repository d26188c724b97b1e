/*
 * Adds a media type to the builder chain; subclasses pass it along with their content when they
 * create the POST body.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;

public abstract class PostBuilder<T extends PostBuilder<?>> extends HttpRequestBuilder<T> {

    public String mediaType;

    public PostBuilder(HiHttpClient client) {
        super(client);
    }

    public T setMediaType(String mediaType) {
        this.mediaType = mediaType;
        return self();
    }

}
