/*
 * Holds one stock item as plain values: name, type, occasion and purchase count are set only by
 * the constructor, while price and stock have setters so a caller can change them and pass the
 * same object to JavaDB.updateItem, as JavaDBTest does.
 */
package edu.wpi.cs3733d18.teamOapi.giftShop;

/* One item of the gift shop's stock. The price is text such as "12.50". */
public class Item {
    private String name;
    private String type;
    private String occasion;
    /**
     * JavaDBTest expects the database to store this as dollars and two-digit cents, so "2" reads
     * back "2.00" and non-numeric text such as "4.x5" reads back "0.00".
     */
    private String price;
    private int stock;
    private int numPurchased;

    public Item(String name, String type, String occasion, String price, int stock, int numPurchased) {
        this.name = name;
        this.type = type;
        this.occasion = occasion;
        this.price = price;
        this.stock = stock;
        this.numPurchased = numPurchased;
    }

    public String getName() { return name; }

    public String getType() { return type; }

    public String getOccasion() { return occasion; }

    public String getPrice() { return price; }

    public void setPrice(String price) { this.price = price; }

    public int getStock() { return stock; }

    public void setStock(int stock) { this.stock = stock; }

    public int getNumPurchased() { return numPurchased; }
}
