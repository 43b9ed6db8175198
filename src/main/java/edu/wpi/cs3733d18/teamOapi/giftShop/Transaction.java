/*
 * Holds one purchase record as read-only values set in the constructor. With no setters, a change
 * such as assigning an employee or completing the order is made by building a new Transaction with
 * the same transID and passing it to JavaDB.updateTransaction.
 */
package edu.wpi.cs3733d18.teamOapi.giftShop;

/* One purchased item on its way to a destination. Times are in milliseconds. */
public class Transaction {
    private int transID;
    /**
     * JavaDBTest expects the stored status to come from timeCompleted, not from this value: 0 or
     * -1 reads back "Incomplete", and 5000 reads back "Complete".
     */
    private String status;
    private String item;
    private String username;
    private String customerName;
    private String customerEmail;
    private String destination;
    private long timePurchased;
    /**
     * -1 marks an order not yet completed in the seed and test data.
     */
    private long timeCompleted;

    public Transaction(int transID, String status, String item, String username, String customerName,
                       String customerEmail, String destination, long timePurchased, long timeCompleted) {
        this.transID = transID;
        this.status = status;
        this.item = item;
        this.username = username;
        this.customerName = customerName;
        this.customerEmail = customerEmail;
        this.destination = destination;
        this.timePurchased = timePurchased;
        this.timeCompleted = timeCompleted;
    }

    public int getTransID() { return transID; }

    public String getStatus() { return status; }

    public String getItem() { return item; }

    public String getUsername() { return username; }

    public String getCustomerName() { return customerName; }

    public String getCustomerEmail() { return customerEmail; }

    public String getDestination() { return destination; }

    public long getTimePurchased() { return timePurchased; }

    public long getTimeCompleted() { return timeCompleted; }
}
