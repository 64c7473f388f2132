/*
 * Wraps one server dictionary. Most getters read their key on every call and give an empty string
 * when it is absent. Price, title and description are instead copied when the item is built, and
 * the setters can then replace them. The status number decides availability: isAvailable accepts 1
 * and 2, while isOnline accepts only 1.
 */
package fr.belvoto.horoscope.libchat;

import java.util.Map;

/**
 * One record of the chat server: an advisor (id, name, photo, status...) or a credit pack of the store
 * (product id, title, price). Fields are read from the server's plist dictionary.
 */
public class StoreItem {
    private final Map<String, Object> data;
    private String price;
    private String title;
    private String description;

    /**
     * The setters change only these copies; the underlying map keeps the server's values.
     */
    public StoreItem(Map<String, Object> data) {
        this.data = data;
        this.price = get("price");
        this.title = get("title");
        this.description = get("description");
    }

    String get(String key) {
        Object value = data.get(key);
        return value == null ? "" : value.toString();
    }

    public String getId() { return get("id"); }
    public String getName() { return get("name"); }
    public String getPhoto() { return get("photo"); }
    public String getSpecialty() { return get("specialty"); }
    public String getLanguage() { return get("language"); }
    public String getSubtitle() { return get("subtitle"); }
    public String getDetails() { return get("details"); }
    public String getExtraInfo() { return get("extra"); }
    public String getRating() { return get("rating"); }
    public String getProductId() { return get("product_id"); }
    /** 1 available, 2 busy, else unavailable. */
    public int getStatus() { return get("status").length() > 0 ? Integer.parseInt(get("status")) : 0; }
    /**
     * For example, a busy advisor with status 2 is available but not online. A missing status
     * reads as 0, and a status that is not a number throws NumberFormatException.
     */
    public boolean isAvailable() { return getStatus() == 1 || getStatus() == 2; }
    public boolean isOnline() { return getStatus() == 1; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public void setPrice(String price) { this.price = price; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
}
