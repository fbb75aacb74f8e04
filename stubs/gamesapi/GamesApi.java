/*
 * Stand-in for the games API (https://games-api.example/Newrsggameapi.asmx/), which can't be had
 * here: a small HTTP server on 127.0.0.1, its users read from users.txt beside this file, its
 * state in memory. Each call is a GET that answers JSON with "status" and "msg"; values are
 * strings. Start it from the project's root: java -cp target/classes gamesapi.GamesApi [port]
 */
package gamesapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GamesApi {
    /** One user; its loginvalue is its place among the users of users.txt, from "1". */
    public static class User {
        final String mobile, password;
        public String token = "", otp;
        public boolean verified;
        public long currtotal, redtotal;
        /** The wallet history, each row a JSON object. */
        public final List<String> history = new ArrayList<>();

        User(String mobile, String password) {
            this.mobile = mobile;
            this.password = password;
        }
    }

    /** The users by loginvalue. */
    public final Map<String, User> users = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    /** Starts the server on 127.0.0.1; port 0 picks a free one. */
    public GamesApi(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/gamesapi/users.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 3 || f[0].startsWith("#")) {
                continue;
            }
            User user = new User(f[0], f[1]);
            user.currtotal = Long.parseLong(f[2]);
            user.history.add(row(0, user.currtotal, 0, "Opening balance"));
            users.put(String.valueOf(users.size() + 1), user);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GamesApi api = new GamesApi(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Games API stand-in at http://127.0.0.1:" + api.port() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = answer(path.substring(path.lastIndexOf('/') + 1), query).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(String call, Map<String, String> q) {
        User user = users.get(q.containsKey("userid") ? q.get("userid") : q.get("loginvalue"));
        boolean session = user != null && !user.token.isEmpty() && user.token.equals(q.get("tokenid"));
        switch (call) {
            case "Login":
                for (Map.Entry<String, User> e : users.entrySet()) {
                    User u = e.getValue();
                    if (u.mobile.equals(q.get("mobilenumber")) && u.password.equals(q.get("password"))) {
                        u.token = UUID.randomUUID().toString();
                        return json("status", "1", "msg", "Login Successful", "loginvalue", e.getKey(),
                                "tokenid", u.token, "mobile", u.mobile, "otpverify", u.verified ? "1" : "0");
                    }
                }
                return status0("Invalid mobile number or password");
            case "Dashboard":
                if (!session) {
                    return status0("Please login again");
                }
                String totals = json("status", "1", "msg", "Dashboard", "currtotal", "" + user.currtotal,
                        "redtotal", "" + user.redtotal);
                return totals.substring(0, totals.length() - 1) + ",\"history\":[" + String.join(",", user.history) + "]}";
            case "SendOtp":
                if (user == null || !user.mobile.equals(q.get("mobilenumber"))) {
                    return status0("Unknown mobile number");
                }
                user.otp = String.format("%06d", random.nextInt(1000000));
                System.out.println("SMS to " + user.mobile + ": your OTP is " + user.otp);
                return json("status", "1", "msg", "An OTP has been sent to " + user.mobile);
            case "Verifyotp":
                if (user == null || user.otp == null || !user.otp.equals(q.get("otp"))) {
                    return status0("Invalid OTP");
                }
                user.verified = true;
                user.otp = null;
                return json("status", "1", "msg", "Your mobile number is verified");
            case "TransferPointn":
                return transfer(session ? user : null, q.get("pv"), q.get("type"));
        }
        return status0("Unknown call " + call);
    }

    private String transfer(User user, String pvText, String type) {
        if (user == null) {
            return status0("Please login again");
        }
        if (!user.verified) {
            return status0("Please verify your mobile number first");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return status0("Unknown transfer type");
        }
        long pv;
        try {
            pv = Long.parseLong(pvText);
        } catch (NumberFormatException e) {
            pv = 0;
        }
        if (pv < 224) {
            return status0("Minimum point value that can be transferred is 224");
        }
        if (pv > user.currtotal) {
            return status0("Insufficient point value");
        }
        user.history.add(row(user.currtotal, 0, pv, type.equals("1") ? "Transfer to Indianeeds (My Money)" : "Transfer to RSG Pay"));
        user.currtotal -= pv;
        user.redtotal += pv;
        return json("status", "1", "msg", pv + " PV transferred", "otpverify", "1");
    }

    private static String row(long prevbal, long credit, long debit, String description) {
        return json("prevbal", "" + prevbal, "credit", "" + credit, "debit", "" + debit,
                "availbal", "" + (prevbal + credit - debit), "description", description, "date", LocalDate.now().toString());
    }

    private static String status0(String msg) {
        return json("status", "0", "msg", msg);
    }

    /** A JSON object of the given names and string values, in turn. */
    private static String json(String... namesAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < namesAndValues.length; i++) {
            out.append(i == 0 ? "" : i % 2 == 0 ? "," : ":").append('"')
                    .append(namesAndValues[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append('}').toString();
    }
}
