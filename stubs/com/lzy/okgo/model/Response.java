/*
 * Stand-in for OkGo 3's response (see com.lzy.okgo.OkGo).
 */
package com.lzy.okgo.model;

/**
 * Unlike OkGo's, this keeps code and message itself, with no raw response, headers or
 * isSuccessful.
 */
public class Response<T> {
    public int code;
    public String message;
    public T body;
    public Throwable exception;

    public static <T> Response<T> success(int code, String message, T body) {
        Response<T> response = new Response<>();
        response.code = code;
        response.message = message;
        response.body = body;
        return response;
    }

    public static <T> Response<T> error(int code, String message, Throwable exception) {
        Response<T> response = new Response<>();
        response.code = code;
        response.message = message;
        response.exception = exception;
        return response;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }
}
