/*
 * Turns a response body into a ParseResult whose code, message and data LoadTask forwards: code 0
 * delivers data, any other code only the message. An untouched ParseResult has code 0 and null
 * data and message, so it reads as success with no data.
 */
package cn.zenrevik.unkeep.base.task;

public interface Parser<T> {
    public ParseResult<T> parse(byte[] bytes);

    static class ParseResult<T> {
        private T data;
        private int code;
        private String message;

        public T getData() {
            return data;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
