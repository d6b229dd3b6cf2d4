/*
 * Builds the HTTP and WebSocket base addresses once, when the class loads, from system properties;
 * setting a property later changes nothing unless a field is reassigned.
 */
package comp.dj.djserve.dj_pakr;

/**
 * 服务器地址。地址是一项设置：系统属性 djpakr.server（HTTP，host:port）和 djpakr.websocket（WebSocket，host:port），
 * 默认指向本机。所有路径不带前导 "/" 直接拼在后面。字段不是 final，测试可以改。
 */
public class ApiConfig {

    public static String BASE_URL = "http://" + System.getProperty("djpakr.server", "localhost:8080") + "/";

    /** WebSocket 前缀 ws://host:port/ */
    public static String j_ip_port = "ws://" + System.getProperty("djpakr.websocket", "localhost:8081") + "/";
}
