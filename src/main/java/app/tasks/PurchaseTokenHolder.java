/*
 * Mutable holder for a single token string, which stays null until it is assigned.
 */
package app.tasks;

public final class PurchaseTokenHolder {
    public String token;
}
