package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the shop's backend server, which can't be had. It answers the paths the app
 * calls (baseUrl + path, mostly POST with a JSON body) from the data file
 * stubs/backend/data/shop.json (or the file named by the system property "backend.data"), keeps
 * every change in memory and serves placeholder.png, from the same folder, for every GET under
 * /images/. Written from the app's own calls; unknown paths get 404.
 */
public class ShopBackend {

    private static final int PAGE_SIZE = 10;
    private static final Set<String> USER_CALLS = Set.of("wishListProduct/0", "getShippingAddress/0", "getAddress/0",
            "addAddress/0", "removeAddress/1", "placeOrderNew1Test/0", "myOrder/0", "orderById/1", "getMore/0");
    private static final int[] TRACK_CODES = {3, 6, 7}; // packed, shipped, delivered

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Path dataFile = Paths.get(System.getProperty("backend.data", "stubs/backend/data/shop.json"));
    private JSONObject data;
    private byte[] png;
    private int nextOrderId, nextTransactionId, nextAddressId;

    private ShopBackend(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static ShopBackend start(int port) throws IOException {
        ShopBackend backend = new ShopBackend(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Reloads the data file and drops every change made since. */
    public synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
            png = Files.readAllBytes(dataFile.resolveSibling("placeholder.png"));
            nextOrderId = maxId("orders", "order_id") + 1;
            nextTransactionId = Math.max(1000, maxId("orders", "transaction_id")) + 1;
            nextAddressId = 1;
            for (JSONObject user : list(data, "users")) {
                for (JSONObject a : list(user, "addresses")) {
                    nextAddressId = Math.max(nextAddressId, Integer.parseInt(a.getString("data_id")) + 1);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot load " + dataFile.toAbsolutePath(), e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ShopBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop backend on http://127.0.0.1:" + backend.port() + "/");
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("images/") && ex.getRequestMethod().equals("GET")) {
                send(ex, 200, "image/png", png);
            } else if (path.startsWith("track/") && ex.getRequestMethod().equals("GET")) {
                JSONObject order;
                synchronized (this) {
                    order = find(list(data, "orders"), "transaction_id", path.substring(6));
                }
                String page = order == null ? "Order not found" : "Order OD00" + path.substring(6) + ": " + order.getString("status");
                send(ex, order == null ? 404 : 200, "text/html; charset=utf-8", ("<html><body><h3>" + page + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("Service/getpincode.php")) {
                String text;
                synchronized (this) {
                    text = pincodeLookup(form(raw).get("pincode"));
                }
                send(ex, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject body = raw.trim().startsWith("{") ? new JSONObject(raw) : new JSONObject();
                JSONObject reply;
                synchronized (this) {
                    reply = route(path.split("/", -1), body);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** The reply for a path split on "/", or null when the app has no such call. */
    private JSONObject route(String[] p, JSONObject body) throws JSONException {
        if (p.length == 1) {
            switch (p[0]) {
                case "getBaseUrl":
                    return ok().put("url", base()).put("imgUrl", base() + "images/");
                case "TrackOrder":
                    return trackOrder(body.optString("orderId"));
                case "ShipRocketTrackUrl.php":
                    return shipRocket(body);
                default:
                    return null;
            }
        }
        if (p.length < 2 || !p[0].equals("Service")) {
            return null;
        }
        String[] a = Arrays.copyOfRange(p, 2, p.length);
        String call = p[1] + "/" + a.length;
        JSONObject user = find(list(data, "users"), "username", body.optString("username", null));
        switch (call) {
            case "appVersion/0":
                return ok().put("data", new JSONObject().put("version", data.getString("version")));
            case "login/0":
                return login(body);
            case "landing/0":
                return landing();
            case "superProduct/0":
                return page(filter(null, body.optString("type", null), null, null, null), body, "list");
            case "productList/1":
                return page(filter(a[0], null, null, null, null), body, "list");
            case "filterProducts/0":
                return page(filter(body.optString("subCategoryId", null), body.optString("type", null),
                        body.optString("color", null), body.optString("brand", null), body.optString("size", null)), body, "ProductList");
            case "filterOptions/1":
                return filterOptions(a[0]);
            case "getsearch/0":
                return search(body.optString("search").trim().toLowerCase(Locale.ROOT));
            case "product1/3":
                return productDetail(a[1], a[2], user);
            case "likeProduct/2":
                return like(a[0], a[1], user);
            case "checkPincode/0":
                return checkPincode(body.optString("pincode"));
            case "checkProduct1/0":
                return checkSizes(body.optString("size_id"));
            case "getTpUsers/0":
                return ok().put("stockpoint", data.getJSONArray("stockpoints").toString());
            case "doInBackgroundBV/0":
                return ok(find(list(data, "orders"), "tId", body.optString("tranId")) != null);
        }
        if (!USER_CALLS.contains(call)) {
            return null;
        }
        if (user == null) {
            return fail("Invalid user");
        }
        switch (call) {
            case "wishListProduct/0":
                return wishList(user);
            case "getShippingAddress/0":
                return ok().put("address", addresses(user)).put("discountPoint", user.getString("discountPoint"))
                        .put("wallet", new JSONObject().put("amount", user.getString("wallet"))
                                .put("purchasepoints", user.getString("purchasepoints")).put("unique_token", user.getString("unique_token")));
            case "getAddress/0":
                return ok().put("address", addresses(user));
            case "addAddress/0":
                return addAddress(user, body);
            case "removeAddress/1":
                return removeAddress(user, a[0]);
            case "placeOrderNew1Test/0":
                return placeOrder(user, body);
            case "myOrder/0":
                return myOrders(user);
            case "orderById/1":
                return orderById(user, a[0]);
            case "getMore/0":
                return more(user);
            default:
                return null;
        }
    }

    // ---- Catalogue --------------------------------------------------------------------------

    private JSONObject landing() throws JSONException {
        if (list(data, "products").isEmpty()) {
            return fail("No data present");
        }
        JSONArray banners = new JSONArray(), featured = new JSONArray(), fresh = new JSONArray();
        JSONArray images = data.getJSONArray("banners");
        for (int i = 0; i < images.length(); i++) {
            banners.put(new JSONObject().put("image", images.getString(i)));
        }
        for (JSONObject product : list(data, "products")) {
            if (product.optBoolean("featured")) featured.put(row(product, firstColour(product)));
            if (product.optBoolean("new")) fresh.put(row(product, firstColour(product)));
        }
        return ok().put("banner", banners).put("feturedproduct", featured).put("newProduct", fresh)
                .put("category", data.getJSONArray("categories"));
    }

    /** One listing row: the product shown in one of its colours. */
    private JSONObject row(JSONObject product, JSONObject colour) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"product_id", "sub_category", "product_name", "product_sell_price",
                "product_actual_price", "dis_by_admin", "product_bv"}) {
            row.put(key, product.getString(key));
        }
        return row.put("product_image1", colour.getJSONArray("images").getString(0))
                .put("color_id", colour.getString("color_id")).put("color_name", colourInfo(colour).getString("color_name"));
    }

    /**
     * Products with their listing colour that pass every given filter: sub category, type, and the
     * comma lists of colour ids, brand names and size names. Null or empty filters pass all.
     */
    private List<JSONObject[]> filter(String sub, String type, String colours, String brands, String sizes) throws JSONException {
        boolean anySub = sub == null || sub.isEmpty() || sub.equals("null");
        Set<String> colourSet = commaSet(colours), brandSet = commaSet(brands), sizeSet = commaSet(sizes);
        List<JSONObject[]> rows = new ArrayList<>();
        for (JSONObject product : list(data, "products")) {
            if (!anySub && !product.getString("sub_category").equals(sub)) continue;
            if (type != null && !type.isEmpty() && !product.getString("type").equalsIgnoreCase(type)) continue;
            if (!brandSet.isEmpty() && !brandSet.contains(product.getString("brand"))) continue;
            for (JSONObject colour : list(product, "colors")) {
                if (!colourSet.isEmpty() && !colourSet.contains(colour.getString("color_id"))) continue;
                boolean sized = sizeSet.isEmpty();
                for (JSONObject size : list(colour, "sizes")) sized |= sizeSet.contains(size.getString("size"));
                if (!sized) continue;
                rows.add(new JSONObject[]{product, colour});
                break;
            }
        }
        return rows;
    }

    /** One page (offset = page index) of rows, sorted by sortOrder: 1 price high to low, 2 low to high. */
    private JSONObject page(List<JSONObject[]> rows, JSONObject body, String key) throws JSONException {
        Comparator<JSONObject[]> byPrice = Comparator.comparingDouble(r -> Double.parseDouble(r[0].optString("product_sell_price")));
        int sort = body.optInt("sortOrder");
        if (sort == 1) rows.sort(byPrice.reversed());
        if (sort == 2) rows.sort(byPrice);
        JSONArray out = new JSONArray();
        int from = Math.max(0, body.optInt("offset")) * PAGE_SIZE;
        for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) {
            out.put(row(rows.get(i)[0], rows.get(i)[1]));
        }
        return ok().put(key, out);
    }

    /** The distinct brands, colours and sizes of a sub category's products (all products if none match). */
    private JSONObject filterOptions(String sub) throws JSONException {
        List<JSONObject[]> rows = filter(sub, null, null, null, null);
        if (rows.isEmpty()) rows = filter(null, null, null, null, null);
        Set<String> brands = new LinkedHashSet<>(), colours = new LinkedHashSet<>(), sizes = new LinkedHashSet<>();
        for (JSONObject[] r : rows) {
            brands.add(r[0].getString("brand"));
            for (JSONObject colour : list(r[0], "colors")) {
                colours.add(colour.getString("color_id"));
                for (JSONObject size : list(colour, "sizes")) sizes.add(size.getString("size"));
            }
        }
        JSONArray brandOut = new JSONArray(), colourOut = new JSONArray(), sizeOut = new JSONArray();
        for (String b : brands) brandOut.put(new JSONObject().put("brand", b));
        for (String c : colours) colourOut.put(new JSONObject(find(list(data, "colors"), "color_id", c).toString()));
        for (String s : sizes) sizeOut.put(new JSONObject().put("size", s));
        return ok().put("brand", brandOut).put("color", colourOut).put("size", sizeOut);
    }

    private JSONObject search(String text) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject product : list(data, "products")) {
            if (!text.isEmpty() && product.getString("product_name").toLowerCase(Locale.ROOT).contains(text)) {
                out.put(row(product, firstColour(product)));
            }
        }
        return ok().put("ProductList", out);
    }

    private JSONObject productDetail(String productId, String colourId, JSONObject user) throws JSONException {
        JSONObject product = find(list(data, "products"), "product_id", productId);
        JSONObject colour = product == null ? null : find(list(product, "colors"), "color_id", colourId);
        if (colour == null) {
            return fail("Product not found");
        }
        JSONObject info = colourInfo(colour);
        JSONObject detail = new JSONObject();
        for (String key : new String[]{"product_id", "product_name", "product_sell_price", "product_actual_price", "dis_by_admin",
                "product_des", "product_care", "sizing_chart", "brand", "reward_point", "product_bv"}) {
            detail.put(key, product.getString(key));
        }
        detail.put("min_order", product.getInt("min_order")).put("max_order", product.getInt("max_order"))
                .put("stock", String.valueOf(stock(colour))).put("color_id", colourId)
                .put("color_code", info.getString("color")).put("color_name", info.getString("color_name"));
        JSONArray colours = new JSONArray(), sizes = new JSONArray(), extra = new JSONArray();
        for (JSONObject c : list(product, "colors")) {
            colours.put(new JSONObject(colourInfo(c).toString()).put("product_image1", c.getJSONArray("images").getString(0)));
        }
        for (JSONObject s : list(colour, "sizes")) {
            if (s.getString("status").equals("1")) {
                sizes.put(new JSONObject().put("size", s.getString("size")).put("stock", s.getString("stock")).put("size_id", s.getString("size_id")));
            }
        }
        JSONObject images = new JSONObject().put("video_link", product.optString("video_link"));
        JSONArray paths = colour.getJSONArray("images");
        for (int i = 0; i < 6; i++) {
            images.put("product_image" + (i + 1), paths.optString(i, ""));
        }
        for (JSONObject[] r : filter(product.getString("sub_category"), null, null, null, null)) {
            if (r[0] != product && extra.length() < 4) extra.put(row(r[0], r[1]));
        }
        String key = productId + "/" + colourId;
        return ok().put("product", detail).put("color", colours).put("size", sizes).put("images", images).put("extra", extra)
                .put("likeCount", String.valueOf(likeCount(key))).put("islike", user != null && likes(user).contains(key));
    }

    private JSONObject like(String productId, String colourId, JSONObject user) throws JSONException {
        if (user == null || find(list(data, "products"), "product_id", productId) == null) {
            return fail("Invalid request");
        }
        String key = productId + "/" + colourId;
        List<Object> likes = likes(user);
        boolean liked = !likes.remove(key);
        if (liked) likes.add(key);
        user.put("likes", new JSONArray(likes));
        return ok().put("isLike", liked).put("count", String.valueOf(likeCount(key)));
    }

    private JSONObject wishList(JSONObject user) throws JSONException {
        JSONArray fev = new JSONArray();
        for (Object key : likes(user)) {
            String[] ids = key.toString().split("/");
            JSONObject product = find(list(data, "products"), "product_id", ids[0]);
            JSONObject colour = product == null ? null : find(list(product, "colors"), "color_id", ids[1]);
            if (colour != null) fev.put(row(product, colour));
        }
        return ok().put("fev", fev);
    }

    private JSONObject checkSizes(String sizeIds) throws JSONException {
        JSONArray out = new JSONArray();
        boolean found = false;
        for (String id : commaSet(sizeIds)) {
            JSONObject size = findSize(id);
            found |= size != null;
            out.put(new JSONObject().put("size_id", id).put("stock", size == null ? "0" : size.getString("stock"))
                    .put("status", size == null ? "0" : size.getString("status")));
        }
        // The shop finds none of the sizes asked about: no product rows, a failed status.
        return found ? new JSONObject().put("status", "true").put("product", out) : fail("No product found");
    }

    // ---- Pincodes ---------------------------------------------------------------------------

    private String pincodeLookup(String pin) throws JSONException {
        JSONObject row = find(list(data, "pincodes"), "pincode", pin == null ? "" : pin.trim());
        if (row == null) {
            return " 0";
        }
        return new JSONObject().put("statename", row.getString("statename")).put("districtname", row.getString("districtname"))
                .put("postoffice", row.getString("postoffice")).toString();
    }

    private JSONObject checkPincode(String pin) throws JSONException {
        JSONObject row = find(list(data, "pincodes"), "pincode", pin.trim());
        return ok().put("Availability", row == null ? "No" : row.getString("availability"))
                .put("CashOnDeliveryAvailble", row == null ? "No" : row.getString("cod"));
    }

    // ---- Users and addresses ----------------------------------------------------------------

    private JSONObject login(JSONObject body) throws JSONException {
        JSONObject user = find(list(data, "users"), "username", body.optString("username").trim());
        if (user == null || !user.getString("password").equals(body.optString("password"))) {
            return fail("Invalid user name or password");
        }
        JSONObject out = new JSONObject().put("is_active", 1).put("is_profile_updated", 1);
        for (String key : new String[]{"username", "first_name", "mobile", "email"}) {
            out.put(key, user.getString(key));
        }
        return ok().put("user", out);
    }

    private JSONArray addresses(JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : list(user, "addresses")) {
            out.put(new JSONObject(a.toString()).put("username", user.getString("username")));
        }
        return out;
    }

    private JSONObject addAddress(JSONObject user, JSONObject body) throws JSONException {
        JSONObject address = new JSONObject().put("data_id", String.valueOf(nextAddressId));
        for (String key : new String[]{"name", "address1", "address2", "landmark", "city", "state", "pin_code", "mobile"}) {
            String value = body.optString(key).trim();
            if (value.isEmpty() && !key.equals("address2") && !key.equals("landmark")) {
                return fail("Please fill " + key);
            }
            address.put(key, value);
        }
        nextAddressId++;
        user.getJSONArray("addresses").put(address);
        return ok().put("message", "Address added");
    }

    private JSONObject removeAddress(JSONObject user, String dataId) throws JSONException {
        JSONArray list = user.getJSONArray("addresses");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("data_id").equals(dataId)) {
                list.remove(i);
                return ok().put("message", "Address removed");
            }
        }
        return fail("Address not found");
    }

    private JSONObject more(JSONObject user) throws JSONException {
        JSONArray rows = new JSONArray();
        double spent = 0;
        List<JSONObject> passbook = list(user, "transactions");
        for (int i = passbook.size() - 1; i >= 0; i--) {
            rows.put(passbook.get(i));
            if (passbook.get(i).getString("stat").equals("debit")) spent += Double.parseDouble(passbook.get(i).getString("amount"));
        }
        return ok().put("wallet", user.getString("wallet")).put("payback", money(spent)).put("transaction", rows);
    }

    // ---- Orders -----------------------------------------------------------------------------

    private JSONObject placeOrder(JSONObject user, JSONObject body) throws JSONException {
        if (!user.getString("unique_token").equals(body.optString("tokenIdWallet"))) {
            return fail("Invalid wallet token");
        }
        double finalPay = Double.parseDouble(body.optString("finalPay", "0").replace(",", ""));
        double wallet = Double.parseDouble(user.getString("wallet"));
        JSONArray cart = body.optJSONArray("cartData");
        if (cart == null || cart.length() == 0) {
            return fail("Your cart is empty");
        }
        if (wallet < finalPay) {
            return fail("Insufficient wallet balance");
        }
        List<JSONObject[]> lines = new ArrayList<>(); // product, colour, size (or null), cart row
        for (int i = 0; i < cart.length(); i++) {
            JSONObject item = cart.getJSONObject(i);
            JSONObject product = find(list(data, "products"), "product_id", item.optString("product_id"));
            JSONObject colour = product == null ? null : find(list(product, "colors"), "color_id", item.optString("color"));
            if (colour == null) {
                return fail("Product not found: " + item.optString("product_name"));
            }
            JSONObject size = find(list(colour, "sizes"), "size_id", item.optString("size_ID"));
            if (size == null && colour.has("sizes")) {
                return fail("Please choose a size for " + product.getString("product_name"));
            }
            int quantity = Integer.parseInt(item.optString("quantity", "1"));
            int available = size != null ? Integer.parseInt(size.getString("stock")) : stock(colour);
            if (quantity <= 0 || quantity > available || (size != null && !size.getString("status").equals("1"))) {
                return fail(product.getString("product_name") + " is out of stock");
            }
            lines.add(new JSONObject[]{product, colour, size, item});
        }
        String transactionId = String.valueOf(nextTransactionId++);
        String tId = "BV" + transactionId;
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JSONObject address = new JSONObject().put("name", body.optString("shipName")).put("address1", body.optString("address1"))
                .put("address2", body.optString("address2")).put("landmark", body.optString("locality"))
                .put("city", body.optString("city")).put("state", body.optString("state"))
                .put("pin_code", body.optString("pincode")).put("mobile", body.optString("mobile"));
        for (JSONObject[] line : lines) {
            JSONObject product = line[0], colour = line[1], size = line[2];
            int quantity = Integer.parseInt(line[3].optString("quantity", "1"));
            double price = Double.parseDouble(product.getString("product_sell_price"));
            if (size != null) size.put("stock", String.valueOf(Integer.parseInt(size.getString("stock")) - quantity));
            else colour.put("stock", String.valueOf(stock(colour) - quantity));
            data.getJSONArray("orders").put(new JSONObject().put("order_id", String.valueOf(nextOrderId++))
                    .put("transaction_id", transactionId).put("tId", tId).put("username", user.getString("username"))
                    .put("product_id", product.getString("product_id")).put("product_name", product.getString("product_name"))
                    .put("product_price", money(price)).put("color_name", colourInfo(colour).getString("color_name"))
                    .put("image", colour.getJSONArray("images").getString(0)).put("quantity", String.valueOf(quantity))
                    .put("size", size == null ? "" : size.getString("size")).put("gst", "0.00")
                    .put("total_price", money(price * quantity)).put("created_at", now)
                    .put("status", "packed").put("track", 0).put("address", address));
        }
        user.put("wallet", money(wallet - finalPay));
        user.getJSONArray("transactions").put(new JSONObject().put("stat", "debit").put("remark", "Shopping: Order " + transactionId)
                .put("from_user", user.getString("username")).put("amount", money(finalPay)).put("created_at", now));
        return ok().put("tranId", transactionId).put("tId", tId).put("message", "Order placed");
    }

    private JSONObject myOrders(JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        List<JSONObject> orders = list(data, "orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).getString("username").equals(user.getString("username"))) out.put(orderRow(orders.get(i)));
        }
        return ok().put("myOrder", out);
    }

    private JSONObject orderById(JSONObject user, String orderId) throws JSONException {
        JSONObject order = find(list(data, "orders"), "order_id", orderId);
        if (order == null || !order.getString("username").equals(user.getString("username"))) {
            return fail("Order not found");
        }
        return ok().put("myOrder", orderRow(order)).put("address", order.getJSONObject("address"));
    }

    private static JSONObject orderRow(JSONObject order) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"order_id", "transaction_id", "product_id", "product_name", "product_price", "color_name",
                "image", "quantity", "size", "gst", "total_price", "created_at"}) {
            row.put(key, order.getString(key));
        }
        return row;
    }

    private JSONObject trackOrder(String transactionId) throws JSONException {
        if (find(list(data, "orders"), "transaction_id", transactionId) == null) {
            return new JSONObject().put("status", "0").put("result", "");
        }
        return new JSONObject().put("status", "1").put("result", base() + "track/" + transactionId);
    }

    /** The courier status of an order: packed, then one stage further (shipped, delivered) on each look. */
    private JSONObject shipRocket(JSONObject body) throws JSONException {
        JSONObject order = find(list(data, "orders"), "order_id", body.optString("order_id"));
        if (order == null || (body.has("username") && !order.getString("username").equals(body.getString("username")))) {
            return new JSONObject().put("msg", "Order not found");
        }
        int stage = Math.min(order.getInt("track"), TRACK_CODES.length - 1);
        order.put("track", stage + 1).put("status", new String[]{"packed", "shipped", "delivered"}[stage]);
        JSONObject tracking = new JSONObject().put("shipment_status", String.valueOf(TRACK_CODES[stage]));
        return new JSONObject().put("msg", "Success").put("data", new JSONObject().put("tracking_data", tracking));
    }

    // ---- Helpers ----------------------------------------------------------------------------

    private String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private static JSONObject ok() throws JSONException {
        return ok(true);
    }

    private static JSONObject ok(boolean status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("message", message);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The objects of an array member; an absent member gives an empty list. */
    private static List<JSONObject> list(JSONObject owner, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = owner.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (value != null && value.equals(item.optString(key, null))) return item;
        }
        return null;
    }

    private static Set<String> commaSet(String text) {
        Set<String> out = new LinkedHashSet<>();
        for (String part : (text == null ? "" : text).split(",")) {
            if (!part.trim().isEmpty()) out.add(part.trim());
        }
        return out;
    }

    private int maxId(String listKey, String idKey) throws JSONException {
        int max = 0;
        for (JSONObject item : list(data, listKey)) max = Math.max(max, Integer.parseInt(item.getString(idKey)));
        return max;
    }

    private JSONObject colourInfo(JSONObject colour) throws JSONException {
        return find(list(data, "colors"), "color_id", colour.getString("color_id"));
    }

    private static JSONObject firstColour(JSONObject product) throws JSONException {
        return product.getJSONArray("colors").getJSONObject(0);
    }

    /** Stock of a product colour: its active sizes' stock, or its own stock when it has no sizes. */
    private static int stock(JSONObject colour) throws JSONException {
        if (!colour.has("sizes")) return Integer.parseInt(colour.getString("stock"));
        int total = 0;
        for (JSONObject size : list(colour, "sizes")) {
            if (size.getString("status").equals("1")) total += Integer.parseInt(size.getString("stock"));
        }
        return total;
    }

    private JSONObject findSize(String sizeId) throws JSONException {
        for (JSONObject product : list(data, "products")) {
            for (JSONObject colour : list(product, "colors")) {
                JSONObject size = find(list(colour, "sizes"), "size_id", sizeId);
                if (size != null) return size;
            }
        }
        return null;
    }

    private static List<Object> likes(JSONObject user) throws JSONException {
        List<Object> out = new ArrayList<>();
        JSONArray array = user.optJSONArray("likes");
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.getString(i));
        return out;
    }

    private int likeCount(String key) throws JSONException {
        int count = 0;
        for (JSONObject user : list(data, "users")) {
            if (likes(user).contains(key)) count++;
        }
        return count;
    }
}
