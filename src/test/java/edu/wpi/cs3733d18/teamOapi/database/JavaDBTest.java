/*
 * Checks JavaDB directly, with no screens open. Before each test, GiftShop.makeDatabase rebuilds
 * it from the seed CSV files, so every test starts from 9 items, 3 employees and 4 transactions.
 * The tests add, update and delete rows, then read them back through the retrieve methods and the
 * local item and transaction lookups, which return null for absent rows. The last test calls exit
 * and reads the CSV files it writes.
 */
package edu.wpi.cs3733d18.teamOapi.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.wpi.cs3733d18.teamOapi.common.GlobalSettings;
import edu.wpi.cs3733d18.teamOapi.giftShop.GiftShop;
import edu.wpi.cs3733d18.teamOapi.giftShop.Item;
import edu.wpi.cs3733d18.teamOapi.giftShop.Transaction;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The database as GiftShop.makeDatabase builds it from the seed CSV files. */
public class JavaDBTest {
    private JavaDB db;

    @Before
    public void loadSeedData() throws Exception {
        GiftShop.makeDatabase();
        db = GlobalSettings.getInstance().getMainDB();
    }

    private Item item(String name) {
        return db.retrieveItems().stream().filter(i -> i.getName().equals(name)).findFirst().orElse(null);
    }

    private Transaction transaction(int id) {
        return db.retrieveTransactions().stream().filter(t -> t.getTransID() == id).findFirst().orElse(null);
    }

    /**
     * The empty status lets tests see the status the database derives from timeCompleted; every
     * purchase time is 1000 ms.
     */
    private static Transaction transaction(int id, String username, long timeCompleted) {
        return new Transaction(id, "", "Plush Teddy Bear", username, "Jane Doe", "jane@example.com", "LOBBY00101",
                1000L, timeCompleted);
    }

    @Test
    public void loadsTheThreeCsvFiles() {
        List<Item> items = db.retrieveItems();
        assertEquals(9, items.size());
        Item first = items.get(0);
        assertEquals(Arrays.asList("Birthday Treats Basket", "Gift Basket", "Happy Birthday", "34.99"),
                Arrays.asList(first.getName(), first.getType(), first.getOccasion(), first.getPrice()));
        assertEquals(8, first.getStock());
        assertEquals(3, first.getNumPurchased());
        assertEquals(Arrays.asList("jsmith", "mgarcia", "kwong"), db.retrieveEmployees());
        assertEquals(4, db.retrieveTransactions().size());
        assertEquals("ann.lee@example.com", transaction(1).getCustomerEmail());
        assertEquals(4, db.maxTransID());
    }

    @Test
    public void itemsAreAddedWithNoStockUpdatedAndDeleted() {
        db.addItem(new Item("Get Well Card", "Toy", "Get Well", "4.75", 7, 3));
        Item added = item("Get Well Card");
        assertEquals("4.75", added.getPrice());
        assertEquals(0, added.getStock());
        assertEquals(0, added.getNumPurchased());

        added.setPrice("5.25");
        added.setStock(30);
        db.updateItem(added);
        assertEquals("5.25", item("Get Well Card").getPrice());
        assertEquals(30, item("Get Well Card").getStock());

        db.deleteItem(added);
        assertNull(item("Get Well Card"));
        assertEquals(9, db.retrieveItems().size());
    }

    @Test
    public void pricesAreStoredAsDollarsAndTwoDigitCentsOrZeroWhenNotWholeNumbers() {
        db.addItem(new Item("Get Well Card", "Toy", "Get Well", "4.05", 0, 0));
        assertEquals("4.05", item("Get Well Card").getPrice());
        db.addItem(new Item("Sticker", "Toy", "Get Well", "2", 0, 0));
        assertEquals("2.00", item("Sticker").getPrice());
        db.addItem(new Item("Odd Price", "Toy", "Get Well", "4.x5", 0, 0));
        assertEquals("0.00", item("Odd Price").getPrice());

        Item mug = item("Hospital Logo Mug");
        for (String[] price : new String[][] {{"10", "10.00"}, {"9.5", "9.50"}, {"ten.50", "0.00"}}) {
            mug.setPrice(price[0]);
            db.updateItem(mug);
            assertEquals(price[0], price[1], item("Hospital Logo Mug").getPrice());
        }
    }

    @Test
    public void employeesAreAddedAndDeleted() {
        db.addEmployee("pnguyen");
        db.deleteEmployee("mgarcia");
        assertEquals(Arrays.asList("jsmith", "kwong", "pnguyen"), db.retrieveEmployees());
    }

    @Test
    public void transactionStatusFollowsTheCompletionTime() {
        db.addTransaction(transaction(5, "Not Assigned", 0));
        db.addTransaction(transaction(6, "Not Assigned", 5000));
        db.addTransaction(transaction(7, "Not Assigned", -1));
        assertEquals("Incomplete", transaction(5).getStatus());
        assertEquals("Complete", transaction(6).getStatus());
        assertEquals("Incomplete", transaction(7).getStatus());
        assertEquals(7, db.maxTransID());
    }

    @Test
    public void transactionsAreUpdatedAndDeleted() {
        db.addTransaction(transaction(5, "Not Assigned", -1));
        db.updateTransaction(transaction(5, "kwong", 9000));
        Transaction updated = transaction(5);
        assertEquals("kwong", updated.getUsername());
        assertEquals(9000, updated.getTimeCompleted());
        assertEquals("Complete", updated.getStatus());

        db.deleteTransaction(updated);
        assertNull(transaction(5));
        assertEquals(4, db.maxTransID());
    }

    @Test
    public void averageCompletionTimeLeavesOutIncompleteTransactions() {
        assertEquals(45000, db.avgCompletionTime());
        db.addTransaction(transaction(5, "kwong", 91000));
        db.addTransaction(transaction(6, "kwong", -1));
        assertEquals(60000, db.avgCompletionTime());
    }

    @Test
    public void exitWritesTheTablesToTheWorkingDirectory() throws Exception {
        db.addEmployee("pnguyen");
        db.addItem(new Item("Get Well Card", "Toy", "Get Well", "4.75", 0, 0));
        db.addTransaction(new Transaction(5, "", "Plush Teddy Bear", "kwong", "Doe, Jane", "jane@example.com", "LOBBY00101",
                1000L, -1L));
        db.exit();

        String[][] expected = {
            {"Workers.csv", "username", "pnguyen"},
            {"Items.csv", "itemName,itemType,occasion,dollars,cents,quantity,numPurchased", "Get Well Card,Toy,Get Well,4,75,0,0"},
            {"Transactions.csv", "orderID,custName,email,destination,item,timePurchased,timeCompleted,username",
                "5,\"Doe, Jane\",jane@example.com,LOBBY00101,Plush Teddy Bear,1000,-1,kwong"}};
        for (String[] file : expected) {
            File written = new File(file[0]);
            assertTrue(file[0], written.isFile());
            List<String> lines = Files.readAllLines(written.toPath());
            written.delete();
            assertEquals(file[1], lines.get(0));
            assertEquals(file[2], lines.get(lines.size() - 1));
        }
    }
}
