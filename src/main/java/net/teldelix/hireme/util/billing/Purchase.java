package net.teldelix.hireme.util.billing;

/**
 * One owned in-app product: its sku and the developer payload given when it was bought (the app
 * puts the job offer's object id there).
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
