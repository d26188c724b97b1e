/*
 * Builds a POST whose body is created from content and the media type only when execute runs, so
 * both setters may be called in any order before then.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

public final class PostStringBuilder extends PostBuilder<PostStringBuilder> {

    public String content;

    public PostStringBuilder(HiHttpClient client) {
        super(client);
    }

    @Override
    public void buildRequest(HiRequest.Builder builder) {
        super.buildRequest(builder);
        builder.post(HiRequest.createBody(mediaType,content));
    }

    public PostStringBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public PostStringBuilder self() {
        return this;
    }
}
