// The /API/ endpoints of the store server stand-in (see StoreServer). Each handler gets the
// request body as a JSON object and runs under the server's lock.
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static storeserver.StoreServer.money;
import static storeserver.StoreServer.num;
import static storeserver.StoreServer.obj;
import static storeserver.StoreServer.s;
import static storeserver.StoreServer.strings;
import static storeserver.StoreServer.withNull;

final class Handlers {
    private static final String[] ADDRESS_KEYS =
            {"Name", "EmailId", "ContactNo", "Address1", "Address2", "City", "State", "Country", "Pincode"};

    private Handlers() {
    }

    static void register(StoreServer sv) {
        JsonObject seed = sv.seed();

        sv.on("GetCountryStates", q -> {
            JsonArray countries = new JsonArray(), states = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("Countries")) {
                JsonObject c = e.getAsJsonObject();
                countries.add(obj("CountryId", s(c, "CountryId"), "CountryName", s(c, "CountryName")));
                for (JsonElement st : c.getAsJsonArray("States"))
                    states.add(obj("StateId", s(st.getAsJsonObject(), "StateId"),
                            "StateName", s(st.getAsJsonObject(), "StateName"), "CountryId", s(c, "CountryId")));
            }
            JsonObject r = new JsonObject();
            r.add("Countrieslist", countries);
            r.add("Stateslist", states);
            return r;
        });

        sv.on("RegisterCustomer", q -> {
            String email = s(q, "EmailId");
            if (email.isEmpty()) return obj("code", "0", "message", "Email id is required");
            for (JsonObject u : sv.users().values())
                if (s(u, "EmailId").equalsIgnoreCase(email)) return obj("code", "0", "message", "Email id already registered");
            String id = String.valueOf(sv.users().size() + 1);
            sv.users().put(id, q.deepCopy());
            return obj("code", "1", "message", "Registered successfully", "userid", id, "username", s(q, "Customername"));
        });

        sv.on("Getcategory", q -> {
            JsonArray list = new JsonArray();
            if (sv.ours(q, "ProviderId"))
                for (JsonElement e : seed.getAsJsonArray("Categories")) {
                    JsonObject c = e.getAsJsonObject();
                    list.add(obj("CategoryId", s(c, "CategoryId"), "CategoryName", s(c, "CategoryName"),
                            "Image", sv.imageUrl(s(c, "Image")), "Categorydesc", s(c, "Categorydesc")));
                }
            JsonObject r = new JsonObject();
            r.add("category", list);
            return r;
        });

        sv.on("GetSubCategoriesbyCategoryId", q -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("Categories")) {
                JsonObject c = e.getAsJsonObject();
                if (!sv.ours(q, "ProviderId") || !s(c, "CategoryId").equals(s(q, "CategoryId"))) continue;
                for (JsonElement se : c.getAsJsonArray("SubCategories")) {
                    JsonObject sc = se.getAsJsonObject();
                    list.add(obj("SubCategoryId", s(sc, "SubCategoryId"), "SubCategoryName", s(sc, "SubCategoryName"),
                            "Image", sv.imageUrl(s(sc, "Image")), "SubCategorydesc", s(sc, "SubCategorydesc")));
                }
            }
            JsonObject r = new JsonObject();
            r.add("subcategory", list);
            return r;
        });

        sv.on("GetProductsBySubCategoryId", q -> {
            String sub = s(q, "SubCategoryId");
            Map<String, Integer> cart = sv.cart(s(q, "UserId"));
            JsonArray list = new JsonArray();
            for (JsonObject p : sv.products().values()) {
                if (!sv.ours(q, "Providerid") || !(sub.equals("0") || sub.equals(s(p, "SubCategoryId")))) continue;
                Integer inCart = cart.get(s(p, "ProductId"));
                JsonObject o = obj("ProductId", s(p, "ProductId"), "ProductName", s(p, "ProductName"), "Price", s(p, "Price"),
                        "IsPromocode", s(p, "IsPromocode"), "ProductCount", String.valueOf(inCart == null ? 0 : inCart));
                o.add("Images", sv.productImages(p));
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("productlist", list);
            return r;
        });

        sv.on("GetProductByProductId", q -> {
            JsonObject p = sv.products().get(s(q, "ProductId"));
            if (p == null) return obj("code", "0", "message", "Product not found");
            JsonObject r = obj("ProductId", s(p, "ProductId"), "ProductName", s(p, "ProductName"), "ProductDesc", s(p, "ProductDesc"),
                    "Price", s(p, "Price"), "IsPromocode", s(p, "IsPromocode"));
            r.add("Images", sv.productImages(p));
            return r;
        });

        // ---- cart ----

        sv.on("UpdatetempcartbyUserId", q -> {
            String user = s(q, "UserId"), id = s(q, "ProductId");
            int qty = num(q, "Quantity", 1);
            if (!sv.products().containsKey(id)) return sv.cartReply("0", "Product not found", user);
            if (qty < 1) return sv.cartReply("0", "Invalid quantity", user);
            Integer had = sv.cart(user).get(id);
            sv.setQuantity(user, id, qty + (had == null ? 0 : had));
            return sv.cartReply("1", "Product added to cart", user);
        });

        sv.on("GetCart", q -> {
            String user = s(q, "UserId");
            List<StoreServer.Line> lines = sv.lines(user);
            JsonArray list = new JsonArray();
            for (StoreServer.Line l : lines) {
                JsonObject o = obj("ProductId", s(l.product, "ProductId"), "UserId", user, "ProductName", s(l.product, "ProductName"),
                        "Quantity", String.valueOf(l.qty), "SinglePrice", s(l.product, "Price"), "TotalPrice", money(l.total),
                        "Ispromoocode", s(l.product, "IsPromocode"));
                o.add("Images", sv.productImages(l.product));
                list.add(o);
            }
            JsonObject r = sv.totals(lines);
            r.addProperty("Upload", s(seed, "Upload"));
            r.addProperty("UploadMandatory", s(seed, "UploadMandatory"));
            return withNull(r, "productlist", list);
        });

        sv.on("GetIncrementCart", q -> {
            String user = s(q, "userid");
            boolean known = sv.setQuantity(user, s(q, "productid"), num(q, "quantity", 0));
            JsonObject r = sv.totals(sv.lines(user));
            for (Map.Entry<String, JsonElement> e : sv.cartReply(known ? "1" : "0", known ? "Cart updated" : "Product not found", user).entrySet())
                r.add(e.getKey(), e.getValue());
            return r;
        });

        sv.on("DeleteCartProduct", q -> {
            sv.cart(s(q, "UserId")).remove(s(q, "ProductId"));
            return sv.cartReply("1", "Product removed from cart", s(q, "UserId"));
        });

        sv.on("ClearCart", q -> {
            sv.cart(s(q, "UserId")).clear();
            return sv.cartReply("1", "Cart cleared", s(q, "UserId"));
        });

        sv.on("UpdateOverallCartByUserId", q -> {
            String user = s(q, "UserId");
            JsonElement items = q.get("cartproducts");
            if (items != null && items.isJsonArray())
                for (JsonElement e : items.getAsJsonArray())
                    if (e.isJsonObject()) sv.setQuantity(user, s(e.getAsJsonObject(), "productid"), num(e.getAsJsonObject(), "quantity", 0));
            return sv.cartReply("1", "Cart updated", user);
        });

        // ---- promo codes ----

        sv.on("GetPromocode", q -> {
            JsonArray list = new JsonArray();
            if (sv.ours(q, "ProviderId"))
                for (JsonObject p : sv.promos().values()) list.add(p.deepCopy());
            JsonObject r = new JsonObject();
            r.add("promocode", list);
            return r;
        });

        sv.on("GetCartByPromo", q -> {
            String user = s(q, "UserId"), id = s(q, "Promocodeid"), code = "1", message;
            if (!"true".equalsIgnoreCase(s(q, "Checked"))) {
                sv.appliedPromo().remove(user);
                message = "Promocode removed";
            } else if (sv.promos().containsKey(id)) {
                sv.appliedPromo().put(user, id);
                message = "Promocode applied";
            } else {
                code = "0";
                message = "Invalid promocode";
            }
            JsonObject r = sv.totals(sv.lines(user));
            r.addProperty("code", code);
            r.addProperty("message", message);
            return r;
        });

        // ---- bookings ----

        sv.on("GetCartByInfo", q -> {
            List<StoreServer.Line> lines = sv.lines(s(q, "UserId"));
            JsonArray list = new JsonArray();
            for (StoreServer.Line l : lines)
                list.add(obj("ProductName", s(l.product, "ProductName"), "TaxAmount", money(l.tax),
                        "Quantity", String.valueOf(l.qty), "TotalPrice", money(l.offer)));
            JsonObject r = sv.totals(lines);
            JsonObject from = "S".equalsIgnoreCase(s(q, "BookingType")) ? seed.getAsJsonObject("StoreAddress") : q;
            r.add("shippinginfo", obj("Address1", s(from, "Address1"), "Address2", s(from, "Address2"),
                    "City", s(from, "City"), "Pincode", s(from, "Pincode")));
            r.add("productlist", list);
            return r;
        });

        sv.on("CompleteBooking", q -> {
            String user = s(q, "UserId");
            List<StoreServer.Line> lines = sv.lines(user);
            if (lines.isEmpty()) return obj("code", "0", "message", "Your cart is empty");
            StoreServer.Booking b = new StoreServer.Booking();
            b.id = String.valueOf(sv.bookings().size() + 1);
            b.txn = "TXN" + (1000 + sv.bookings().size() + 1);
            b.user = user;
            b.type = "S".equalsIgnoreCase(s(q, "BookingType")) ? "S" : "H";
            b.date = s(q, "DeliveryDate");
            b.time = s(q, "DeliveryTime");
            b.promo = sv.appliedPromo().remove(user);
            b.address = obj("Customername", s(q, "Customername"), "EmailId", s(q, "EmailId"), "ContactNo", s(q, "ContactNo"));
            JsonObject from = b.type.equals("S") ? seed.getAsJsonObject("StoreAddress") : q;
            for (String k : new String[]{"Address1", "Address2", "City", "State", "Country", "Pincode"})
                b.address.addProperty(k, s(from, k));
            b.lines = lines;
            b.delivery = sv.delivery(lines);
            b.images = new ArrayList<>(sv.pending(user));
            sv.pending(user).clear();
            sv.cart(user).clear();
            sv.bookings().add(b);
            return obj("code", "1", "message", "Booking placed, transaction " + b.txn, "filecount", "0");
        });

        sv.on("GetBookingSummary", q -> {
            JsonArray list = new JsonArray();
            List<StoreServer.Booking> newestFirst = new ArrayList<>(sv.bookings());
            Collections.reverse(newestFirst);
            for (StoreServer.Booking b : newestFirst) {
                if (!b.user.equals(s(q, "UserId"))) continue;
                JsonObject o = obj("BookingId", b.id, "TransactionNo", b.txn,
                        "BookingType", b.type.equals("S") ? "Self Pickup" : "Home Delivery",
                        "DeliveryDate", b.date, "DeliveryTime", b.time, "BookingCount", String.valueOf(b.lines.size()),
                        "BookingAmount", money(StoreServer.sum(b.lines, l -> l.offer).add(b.delivery)),
                        "Address1", s(b.address, "Address1"), "Address2", s(b.address, "Address2"),
                        "City", s(b.address, "City"), "Pincode", s(b.address, "Pincode"),
                        "filecount", String.valueOf(b.images.size()));
                o.add("BookingImages", strings(b.images));
                list.add(o);
            }
            return withNull(new JsonObject(), "BookingList", list);
        });

        sv.on("GetBookingSummaryByBookingId", q -> {
            StoreServer.Booking b = booking(sv, s(q, "BookingId"));
            JsonArray products = new JsonArray();
            if (b == null) {
                JsonObject r = obj("code", "0", "message", "Booking not found");
                r.add("Products", products);
                return r;
            }
            for (StoreServer.Line l : b.lines)
                products.add(obj("Productname", s(l.product, "ProductName"), "TaxAmount", money(l.tax),
                        "Quantity", String.valueOf(l.qty), "OfferPrice", money(l.offer)));
            BigDecimal sub = StoreServer.sum(b.lines, l -> l.offer);
            JsonObject r = obj("BookingId", b.id, "TransactionNo", b.txn, "Subtotal", money(sub),
                    "TotalTax", money(StoreServer.sum(b.lines, l -> l.tax)), "TotalDeliverycharge", money(b.delivery),
                    "GrandTotal", money(sub.add(b.delivery)), "Promocodeid", b.promo == null ? "" : b.promo);
            r.add("Products", products);
            return r;
        });

        sv.on("RepeatOrder", q -> {
            StoreServer.Booking b = booking(sv, s(q, "BookingId"));
            if (b == null) return obj("code", "0", "message", "Booking not found", "cartproductcount", "0");
            Map<String, Integer> cart = sv.cart(b.user);
            for (StoreServer.Line l : b.lines) {
                Integer had = cart.get(s(l.product, "ProductId"));
                cart.put(s(l.product, "ProductId"), l.qty + (had == null ? 0 : had));
            }
            return sv.cartReply("1", "Order items added to cart", b.user);
        });

        // ---- uploaded images ----

        sv.on("UploadImage", q -> {
            String user = s(q, "UserId");
            byte[] jpeg;
            try {
                jpeg = Base64.getMimeDecoder().decode(s(q, "ms"));
            } catch (IllegalArgumentException e) {
                jpeg = new byte[0];
            }
            if (jpeg.length == 0) return obj("code", "0", "message", "No image received", "filecount", String.valueOf(sv.pending(user).size()));
            sv.uploads().add(jpeg);
            sv.pending(user).add(sv.base() + "/uploads/" + sv.uploads().size() + ".jpg");
            JsonObject r = obj("code", "1", "message", "Image uploaded", "filecount", String.valueOf(sv.pending(user).size()));
            r.add("files", strings(sv.pending(user)));
            return r;
        });

        sv.on("GetImagesbyUserId", q -> {
            JsonObject r = new JsonObject();
            r.add("images", strings(sv.pending(s(q, "UserId"))));
            return r;
        });

        // ---- shipping addresses ----

        sv.on("GetShippingAddresses", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : sv.addresses().values())
                if (s(a, "UserId").equals(s(q, "UserId"))) list.add(a.deepCopy());
            JsonObject r = new JsonObject();
            r.add("Addresses", list);
            return r;
        });

        sv.on("InsertShippingAddress", q -> {
            String id = sv.nextAddressId();
            JsonObject a = obj("AddressId", id, "UserId", s(q, "UserId"));
            copyAddress(q, a);
            sv.addresses().put(id, a);
            return obj("code", "1", "message", "Address added", "AddressId", id);
        });

        sv.on("UpdateShippingAddress", q -> {
            JsonObject a = address(sv, q);
            if (a == null) return obj("code", "0", "message", "Address not found");
            copyAddress(q, a);
            return obj("code", "1", "message", "Address updated");
        });

        sv.on("DeleteShippingAddress", q -> {
            if (address(sv, q) == null) return obj("code", "0", "message", "Address not found");
            sv.addresses().remove(s(q, "AddressId"));
            return obj("code", "1", "message", "Address deleted");
        });
    }

    private static StoreServer.Booking booking(StoreServer sv, String id) {
        for (StoreServer.Booking b : sv.bookings()) if (b.id.equals(id)) return b;
        return null;
    }

    /** The address named by AddressId if it belongs to UserId. */
    private static JsonObject address(StoreServer sv, JsonObject q) {
        JsonObject a = sv.addresses().get(s(q, "AddressId"));
        return a != null && s(a, "UserId").equals(s(q, "UserId")) ? a : null;
    }

    private static void copyAddress(JsonObject from, JsonObject to) {
        for (String k : ADDRESS_KEYS)
            to.addProperty(k, s(from, k));
    }
}
