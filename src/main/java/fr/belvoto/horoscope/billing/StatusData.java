/*
 * Keeps store product details in a HashMap keyed by product id; getDetails returns null for an id
 * with no entry. Each Details holds its price, title and description as fixed strings.
 */
package fr.belvoto.horoscope.billing;

import java.util.HashMap;
import java.util.Map;

/** The store's details (price, title, description) of products, by product id. */
public class StatusData {
    private final Map<String, Details> details = new HashMap<String, Details>();

    public Details getDetails(String productId) {
        return details.get(productId);
    }

    public static class Details {
        private final String price, title, description;

        public Details(String price, String title, String description) {
            this.price = price;
            this.title = title;
            this.description = description;
        }

        public String getPrice() { return price; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
    }
}
