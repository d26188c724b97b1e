/*
 * Builds a POST whose body comes from the file and media type set on the builder, after the base
 * class sets the URL; its constructor passes a null client.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiRequest;

import java.io.File;

public final class PostFileBuilder extends PostBuilder<PostFileBuilder> {

    public File file;

    @Override
    public void buildRequest(HiRequest.Builder builder) {
        super.buildRequest(builder);
        builder.post(HiRequest.createBody(mediaType, file));
    }

    @Override
    public PostFileBuilder self() {
        return this;
    }

    protected PostFileBuilder() {
        super(null);
    }
}
