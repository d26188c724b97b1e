/*
 * Outcome that the catalogue listeners receive as their first argument.
 */
package cn.zenrevik.mod.quku;

/**
 * 曲库请求状态
 */
public enum QukuRequestState {
	SUCCESS, FAILURE, LOADING, HTTP_ERROR, NET_UNAVAILABLE, DATA_PARSE_ERROR, UNSUPPORTED_PARSER
}
