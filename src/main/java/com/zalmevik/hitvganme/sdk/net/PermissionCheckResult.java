/*
 * Reply holder whose only content is an optional error object.
 */
package com.zalmevik.hitvganme.sdk.net;

public class PermissionCheckResult {
    public ErrorInfo errorInfo;

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
