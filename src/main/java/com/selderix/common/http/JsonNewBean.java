/*
 * Plain fields that fastjson fills by name from each answer; info stays raw JSON text for the
 * caller to parse.
 */
package com.selderix.common.http;

/**
 * 服务器返回的数据：code为0表示成功，info是数据的json
 */

public class JsonNewBean {

    public int code;
    public String msg;
    public String info;
}
