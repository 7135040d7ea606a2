package unnamed;

/**
 * The product id the SaaS bundle runs under.
 */
public class ProductIdStore {

    public static volatile String productId = "";

    public static void set(String id) {
        productId = id;
    }
}
