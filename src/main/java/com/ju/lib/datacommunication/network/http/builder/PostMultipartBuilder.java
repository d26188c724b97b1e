/*
 * Builds a POST with a multipart body after setting the URL. multipartBody has no initial value,
 * so it must be assigned before execute, because buildRequest calls build on it.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.request.HiMultipartBody;

public class PostMultipartBuilder extends PostBuilder<PostMultipartBuilder> {

    public HiMultipartBody.Builder multipartBody;

    @Override public void buildRequest(HiRequest.Builder builder) {
        super.buildRequest(builder);
        builder.post(multipartBody.build());
    }

    @Override public PostMultipartBuilder self() {
        return this;
    }

    protected PostMultipartBuilder() {
        super(null);
    }
}
