/*
 * Stand-in for the app's REST server (see StubServer.java): the server's state, kept in memory and
 * seeded from a JSON file. Every operation works on the data of one signed-in user.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {

    /** Reads the dates the app sends (Gson's own format) and the ones this server writes. */
    static final Gson IN = new GsonBuilder().registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(json.getAsString());
        } catch (ParseException notOurs) {
            return new Gson().fromJson(json, Date.class);
        }
    }).create();
    static final long TOKEN_MILLIS = Long.getLong("raseed.tokenMinutes", 60) * 60_000L;

    final JsonObject appVersion;
    final List<Product> products = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final List<Customer> customers = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    final List<Entry> entries = new ArrayList<>();
    private int nextId = 1000;

    static final class User {
        String userName, password, name, email;
        JsonElement phone, businessOwner, device;
        List<String> notifications = new ArrayList<>();
    }

    static final class Token {
        String token;
        Date expiration;
        transient String userName;
    }

    static final class Product {
        int id;
        String name;
        double price;
    }

    static final class Customer {
        int id;
        String name;
        Double totalDebit, totalCredit;
        transient String owner;
    }

    static final class Line {
        Product product;
        int quantity;
        double price, total;
    }

    static final class Image {
        String fileContent;
    }

    static final class Bill {
        int id, billNumber;
        Customer customer;
        List<Line> saleBillProducts;
        List<Image> images;
        double total, paid, rest;
        Date nextPaidDate, creationDate;
        transient String owner;

        /** The bill without its lines and photos, as lists carry it. */
        Bill summary() {
            Bill copy = new Bill();
            copy.id = id;
            copy.billNumber = billNumber;
            copy.customer = customer;
            copy.total = total;
            copy.paid = paid;
            copy.rest = rest;
            copy.nextPaidDate = nextPaidDate;
            copy.creationDate = creationDate;
            return copy;
        }
    }

    static final class Entry {
        int id;
        Customer customer;
        Bill saleBill;
        double debit, credit, endBalance;
        Date creationDate;
        transient String owner;
        transient Integer saleBillId;
    }

    static final class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private Store(JsonObject seed) {
        appVersion = seed.getAsJsonObject("appVersion");
        for (JsonElement p : seed.getAsJsonArray("products")) products.add(IN.fromJson(p, Product.class));
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            User user = IN.fromJson(o, User.class);
            users.put(user.userName, user);
            for (JsonElement c : o.getAsJsonArray("customers")) {
                Customer customer = IN.fromJson(c, Customer.class);
                customer.owner = user.userName;
                customers.add(customer);
                nextId = Math.max(nextId, customer.id + 1);
            }
        }
    }

    static Store load(Path seed) throws IOException {
        return new Store(IN.fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), JsonObject.class));
    }

    // ---------------------------------------------------------------- account

    Token login(String userName, String password) {
        User user = users.get(userName);
        return user != null && user.password.equals(password) ? issue(userName) : null;
    }

    private Token issue(String userName) {
        Token token = new Token();
        token.token = UUID.randomUUID().toString();
        token.expiration = new Date(System.currentTimeMillis() + TOKEN_MILLIS);
        token.userName = userName;
        tokens.put(token.token, token);
        return token;
    }

    /** A known token, even an expired one, gets a fresh one. */
    Token refresh(String token) {
        Token old = tokens.get(stripBearer(token));
        return old == null ? null : issue(old.userName);
    }

    /** The user of a valid "Bearer token" header, else null. */
    User signedIn(String authorization) {
        Token token = tokens.get(stripBearer(authorization));
        return token == null || token.expiration.before(new Date()) ? null : users.get(token.userName);
    }

    private static String stripBearer(String token) {
        return token == null ? null : token.replaceFirst("^Bearer\\s+", "").trim();
    }

    /** A new user, or null when the name is taken. */
    Token register(JsonObject body) {
        String userName = string(body, "userName");
        if (userName == null || users.containsKey(userName)) return null;
        User user = IN.fromJson(body, User.class);
        users.put(userName, user);
        return issue(userName);
    }

    boolean changePassword(String userName, String newPassword) {
        User user = users.get(userName);
        if (user == null) return false;
        user.password = newPassword;
        return true;
    }

    // ---------------------------------------------------------------- customers and products

    List<Customer> customersOf(User user) {
        return customers.stream().filter(c -> c.owner.equals(user.userName)).collect(Collectors.toList());
    }

    Customer customer(User user, JsonElement customer) throws Failure {
        Integer id = customer != null && customer.isJsonObject() ? integer(customer.getAsJsonObject(), "id") : null;
        for (Customer c : customersOf(user)) if (id != null && c.id == id) return c;
        throw new Failure(400, "unknown customer");
    }

    /** The customer with the totals of its account entries. */
    Customer withTotals(Customer customer) {
        Customer copy = new Customer();
        copy.id = customer.id;
        copy.name = customer.name;
        double[] totals = totals(customer.owner, customer.id);
        copy.totalDebit = totals[0];
        copy.totalCredit = totals[1];
        return copy;
    }

    // ---------------------------------------------------------------- sale bills

    Bill saveBill(User user, JsonObject body) throws Failure {
        Bill bill = new Bill();
        bill.owner = user.userName;
        bill.customer = summary(customer(user, body.get("customer")));
        bill.saleBillProducts = new ArrayList<>();
        JsonArray lines = body.has("saleBillProducts") && body.get("saleBillProducts").isJsonArray() ? body.getAsJsonArray("saleBillProducts") : new JsonArray();
        for (JsonElement element : lines) {
            JsonObject l = element.getAsJsonObject();
            Integer productId = l.has("product") && l.get("product").isJsonObject() ? integer(l.getAsJsonObject("product"), "id") : null;
            Product product = products.stream().filter(p -> productId != null && p.id == productId).findFirst()
                    .orElseThrow(() -> new Failure(400, "unknown product"));
            Integer quantity = integer(l, "quantity");
            Double price = number(l, "price");
            if (quantity == null || quantity <= 0 || price == null || price < 0) throw new Failure(400, "bad product line");
            Line line = new Line();
            line.product = product;
            line.quantity = quantity;
            line.price = price;
            line.total = quantity * price;
            bill.saleBillProducts.add(line);
            bill.total += line.total;
        }
        if (bill.saleBillProducts.isEmpty()) throw new Failure(400, "a bill needs a product");
        bill.images = new ArrayList<>();
        if (body.has("images") && body.get("images").isJsonArray())
            for (JsonElement image : body.getAsJsonArray("images")) bill.images.add(IN.fromJson(image, Image.class));
        Double paid = number(body, "paid");
        bill.paid = paid == null ? 0 : paid;
        if (bill.paid < 0) throw new Failure(400, "bad paid amount");
        bill.rest = bill.total - bill.paid;
        bill.nextPaidDate = date(body, "nextPaidDate");
        bill.creationDate = new Date();
        bill.id = nextId++;
        bill.billNumber = (int) bills.stream().filter(b -> b.owner.equals(user.userName)).count() + 1;
        bills.add(bill);
        addEntry(user, bill.customer, bill, bill.total, 0, bill.creationDate);
        if (bill.paid > 0) addEntry(user, bill.customer, bill, 0, bill.paid, bill.creationDate);
        return bill;
    }

    Bill bill(User user, int id) {
        return bills.stream().filter(b -> b.id == id && b.owner.equals(user.userName)).findFirst().orElse(null);
    }

    /** Removes the bill with its account entries. */
    boolean deleteBill(User user, int id) {
        Bill bill = bill(user, id);
        if (bill == null) return false;
        bills.remove(bill);
        entries.removeIf(e -> e.saleBillId != null && e.saleBillId == id);
        return true;
    }

    /** Bills by next payment date, soonest first. */
    List<Bill> searchBills(User user, JsonObject search) {
        Boolean haveRest = bool(search, "haveRest");
        Integer billNumber = integer(search, "billNumber");
        Date from = date(search, "fromDate"), to = date(search, "toDate");
        return bills.stream()
                .filter(b -> b.owner.equals(user.userName))
                .filter(b -> !Boolean.TRUE.equals(haveRest) || b.rest > 0.001)
                .filter(b -> billNumber == null || b.billNumber == billNumber)
                .filter(b -> (from == null && to == null) || b.nextPaidDate != null && inRange(b.nextPaidDate, from, to))
                .sorted(Comparator.comparing((Bill b) -> b.nextPaidDate, Comparator.nullsLast(Comparator.naturalOrder())).thenComparing(b -> b.id))
                .map(Bill::summary)
                .collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- customer accounts

    private Entry addEntry(User user, Customer customer, Bill bill, double debit, double credit, Date date) {
        Entry entry = new Entry();
        entry.id = nextId++;
        entry.owner = user.userName;
        entry.customer = customer;
        entry.saleBillId = bill == null ? null : bill.id;
        entry.debit = debit;
        entry.credit = credit;
        entry.creationDate = date;
        entries.add(entry);
        return entry;
    }

    /** A payment: a credit entry; paid on a bill, it lowers the bill's rest and sets its next date. */
    Entry pay(User user, JsonObject body) throws Failure {
        Customer customer = summary(customer(user, body.get("customer")));
        Double paid = number(body, "paid");
        if (paid == null || paid <= 0) throw new Failure(400, "bad paid amount");
        Bill bill = null;
        if (body.has("saleBill") && body.get("saleBill").isJsonObject()) {
            Integer id = integer(body.getAsJsonObject("saleBill"), "id");
            bill = id == null ? null : bill(user, id);
            if (bill == null || bill.customer.id != customer.id) throw new Failure(400, "unknown sale bill");
            bill.paid += paid;
            bill.rest -= paid;
            bill.nextPaidDate = date(body.getAsJsonObject("saleBill"), "nextPaidDate");
        }
        Date date = date(body, "date");
        return view(addEntry(user, customer, bill, 0, paid, date == null ? new Date() : date));
    }

    /** Only an entry without a bill can be deleted. */
    Boolean deleteEntry(User user, int id) {
        Entry entry = entries.stream().filter(e -> e.id == id && e.owner.equals(user.userName)).findFirst().orElse(null);
        if (entry == null) return null;
        return entry.saleBillId == null && entries.remove(entry);
    }

    /** Entries under the search's filters, each with the customer's balance after it. */
    List<Entry> searchEntries(User user, JsonObject search, Predicate<Entry> which) {
        Integer customerId = search.has("customerModel") && search.get("customerModel").isJsonObject()
                ? integer(search.getAsJsonObject("customerModel"), "id") : null;
        Integer billNumber = integer(search, "billNumber");
        Date from = date(search, "fromDate"), to = date(search, "toDate");
        Map<Integer, Double> balances = new HashMap<>();
        List<Entry> found = new ArrayList<>();
        for (Entry e : entries) {
            if (!e.owner.equals(user.userName)) continue;
            Entry view = view(e);
            view.endBalance = balances.merge(e.customer.id, e.debit - e.credit, Double::sum);
            if ((customerId == null || e.customer.id == customerId)
                    && (billNumber == null || view.saleBill != null && view.saleBill.billNumber == billNumber)
                    && inRange(e.creationDate, from, to) && which.test(e))
                found.add(view);
        }
        if (Boolean.TRUE.equals(bool(search, "orderDesc"))) Collections.reverse(found);
        return found;
    }

    private Entry view(Entry e) {
        Entry view = new Entry();
        view.id = e.id;
        view.customer = e.customer;
        view.debit = e.debit;
        view.credit = e.credit;
        view.creationDate = e.creationDate;
        view.saleBillId = e.saleBillId;
        Bill bill = e.saleBillId == null ? null : bills.stream().filter(b -> b.id == e.saleBillId).findFirst().orElse(null);
        view.saleBill = bill == null ? null : bill.summary();
        return view;
    }

    /** Sales, collected and rest of the user, or of one of its customers. */
    JsonObject dashboard(User user, Integer customerId) {
        double[] totals = totals(user.userName, customerId);
        JsonObject dashboard = new JsonObject();
        dashboard.addProperty("totalSaleBill", totals[0]);
        dashboard.addProperty("totalPaid", totals[1]);
        dashboard.addProperty("totalRest", totals[0] - totals[1]);
        return dashboard;
    }

    /** Debits and credits of the owner's entries, or of one of its customers. */
    private double[] totals(String owner, Integer customerId) {
        double[] totals = new double[2];
        for (Entry e : entries) {
            if (e.owner.equals(owner) && (customerId == null || e.customer.id == customerId)) {
                totals[0] += e.debit;
                totals[1] += e.credit;
            }
        }
        return totals;
    }

    // ---------------------------------------------------------------- helpers

    private static Customer summary(Customer customer) {
        Customer copy = new Customer();
        copy.id = customer.id;
        copy.name = customer.name;
        copy.owner = customer.owner;
        return copy;
    }

    /** Date filters compare whole days: a bound's day is part of the range. */
    private static boolean inRange(Date date, Date from, Date to) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        String d = day.format(date);
        return (from == null || d.compareTo(day.format(from)) >= 0) && (to == null || d.compareTo(day.format(to)) <= 0);
    }

    private static JsonElement get(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String string(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e == null ? null : e.getAsString();
    }

    static Integer integer(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e == null ? null : e.getAsInt();
    }

    private static Double number(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e == null ? null : e.getAsDouble();
    }

    private static Boolean bool(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e == null ? null : e.getAsBoolean();
    }

    private static Date date(JsonObject o, String name) {
        JsonElement e = get(o, name);
        return e == null ? null : IN.fromJson(e, Date.class);
    }
}
