/*
 * Stand-in for the app's backend, its state in memory, read at start from a data file such as
 * wallet.properties beside it. Start: java WalletServer.java PORT DATAFILE
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.TreeSet;

public class WalletServer {

    private final Properties mData = new Properties();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("WalletServer on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        WalletServer wallet = new WalletServer();
        try (FileReader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            wallet.mData.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", wallet::handle);
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.equals("/replayWithDrawSurplus")) {
            // type 2 is the USDT balance, given with the rate; type 3 the hand-work balance
            String type = params.get("type");
            answer = ok("{\"balance\":" + mData.getProperty("balance." + type)
                    + ("2".equals(type) ? ",\"rate\":" + mData.getProperty("rate") : "") + "}");
        } else if (path.equals("/getUserAccountList")) {
            answer = ok(accounts());
        } else if (path.equals("/replayWithDrawHand")) {
            answer = mData.containsKey("account." + params.get("accountId"))
                    ? withDraw("3", params.get("money")) : error(1002, "提现账户不存在");
        } else if (path.equals("/replayWithDrawUsdt")) {
            answer = withDraw("2", params.get("money"));
        } else {
            answer = error(404, "接口不存在");
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** From the lines account.ID=TYPE,ACCOUNT. */
    private String accounts() {
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (String key : new TreeSet<>(mData.stringPropertyNames())) {
            if (key.startsWith("account.")) {
                String[] account = mData.getProperty(key).split(",", 2);
                list.add(String.format("{\"id\":\"%s\",\"type\":\"%s\",\"account\":\"%s\"}",
                        key.substring(8), account[0], account[1]));
            }
        }
        return list.toString();
    }

    private String withDraw(String type, String money) {
        double balance = Double.parseDouble(mData.getProperty("balance." + type)) - Double.parseDouble(money);
        if (balance < 0) {
            return error(1001, "余额不足");
        }
        mData.setProperty("balance." + type, String.valueOf(balance));
        return ok("{}");
    }

    private static String ok(String info) {
        return "{\"code\":0,\"msg\":\"\",\"info\":" + info + "}";
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"info\":\"\"}";
    }
}
