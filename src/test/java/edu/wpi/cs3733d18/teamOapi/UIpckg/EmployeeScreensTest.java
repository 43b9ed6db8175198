/*
 * Drives the employee screens through their controls: each test logs in from the store front,
 * opens one menu screen, works its fields and buttons, and checks both the table shown and the
 * database behind it. ScreenTest reloads the seed CSV data before each test, so the ids,
 * usernames, prices and stock counts asserted here are seed values. Table filters settle on their
 * own thread, so filter checks poll with waitFor. Button handlers finish inside click's fx call,
 * so their effects are asserted right after it.
 */
package edu.wpi.cs3733d18.teamOapi.UIpckg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.wpi.cs3733d18.teamOapi.common.GlobalSettings;
import edu.wpi.cs3733d18.teamOapi.database.JavaDB;
import edu.wpi.cs3733d18.teamOapi.giftShop.Item;
import edu.wpi.cs3733d18.teamOapi.giftShop.Transaction;

import eu.hansolo.medusa.Gauge;

import java.util.Arrays;

import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.Test;

/** The employee menu and the three screens it opens, each reached through changeView. */
public class EmployeeScreensTest extends ScreenTest {

    private JavaDB db() {
        return GlobalSettings.getInstance().getMainDB();
    }

    /**
     * No credentials are typed; pressing empLoginBtn alone reaches the employee menu.
     */
    private void open(String menuButton) {
        click("empLoginBtn");
        click(menuButton);
    }

    /**
     * A null lookup means the current scene root lacks that id, so the expected screen was not
     * swapped in; the id is the failure message.
     */
    private void assertShows(String id) {
        assertNotNull(id, fx(() -> node(id)));
    }

    /**
     * get() throws when the id is absent, while item() below returns null so that the removal test
     * can assert the item is gone.
     */
    private Transaction transaction(int id) {
        return db().retrieveTransactions().stream().filter(t -> t.getTransID() == id).findFirst().get();
    }

    private Item item(String name) {
        return db().retrieveItems().stream().filter(i -> i.getName().equals(name)).findFirst().orElse(null);
    }

    @Test
    public void everyMenuButtonBackAndLogoutChangeTheScreenInTheSameWindow() {
        Stage window = stage;
        click("empLoginBtn");
        assertShows("headerLabel");
        for (String[] screen : new String[][] {{"viewTransBtn", "transTreeTable"},
                {"editEmpBtn", "empTreeTable"}, {"empItemsBtn", "addItemBtn"}}) {
            click(screen[0]);
            assertShows(screen[1]);
            click("backBtn");
            assertShows("headerLabel");
        }
        click("logoutBtn");
        assertShows("cartGrid");
        assertSame(window, fx(() -> (Stage) node("cartGrid").getScene().getWindow()));
    }

    @Test
    public void transactionSearchMatchesEmployeeIdStatusAndItem() {
        open("viewTransBtn");
        type("searchTransactions", "jsmith");
        waitFor(() -> column("transTreeTable", 0).equals(Arrays.asList("1", "4")));
        choose("statusDropDown", "Incomplete");
        waitFor(() -> column("transTreeTable", 0).equals(Arrays.asList("4")));
    }

    @Test
    public void transactionStatusFilterKeepsThatStatus() {
        open("viewTransBtn");
        choose("statusDropDown", "Incomplete");
        waitFor(() -> column("transTreeTable", 0).equals(Arrays.asList("3", "4")));
        choose("statusDropDown", "Complete");
        waitFor(() -> column("transTreeTable", 0).equals(Arrays.asList("1", "2")));
        choose("statusDropDown", "All Transactions");
        waitFor(() -> column("transTreeTable", 0).size() == 4);
    }

    @Test
    public void markCompletedSetsTheCompletionTime() {
        open("viewTransBtn");
        // Taken before the click, so the stored completion time must be at or after it. Row 3 is
        // the third row (index 2), and column 1 holds the status.
        long before = System.currentTimeMillis();
        select("transTreeTable", "3");
        click("markCompleted");
        assertEquals("Complete", column("transTreeTable", 1).get(2));
        assertEquals("Complete", transaction(3).getStatus());
        assertTrue(transaction(3).getTimeCompleted() >= before);
    }

    @Test
    public void assignEmployeeReplacesOnlyTheEmployee() {
        // Column 3 holds the employee. The unchanged status and the seed purchase time show that
        // the other fields survive the reassignment.
        open("viewTransBtn");
        select("transTreeTable", "3");
        type("addEmp", "kwong");
        click("assignEmployee");
        assertEquals("kwong", column("transTreeTable", 3).get(2));
        Transaction assigned = transaction(3);
        assertEquals("kwong", assigned.getUsername());
        assertEquals("Incomplete", assigned.getStatus());
        assertEquals(1520000200000L, assigned.getTimePurchased());
    }

    @Test
    public void addEmployeeListsTheNewUsername() {
        open("editEmpBtn");
        type("addUsername", "pnguyen");
        click("addEmployeeBtn");
        assertEquals(Arrays.asList("jsmith", "mgarcia", "kwong", "pnguyen"), column("empTreeTable", 0));
        assertEquals(column("empTreeTable", 0), db().retrieveEmployees());
    }

    @Test
    public void deleteEmployeeRemovesTheSelectedUsername() {
        open("editEmpBtn");
        select("empTreeTable", "mgarcia");
        click("deleteEmployeeBtn");
        assertEquals(Arrays.asList("jsmith", "kwong"), column("empTreeTable", 0));
        assertEquals(column("empTreeTable", 0), db().retrieveEmployees());
    }

    @Test
    public void gaugeShowsTheAverageCompletionTimeInWholeSecondsUntilItsScreenCloses() throws InterruptedException {
        open("editEmpBtn");
        Pane gaugePane = node("gaugePane");
        Gauge gauge = fx(() -> (Gauge) gaugePane.getChildren().get(0));
        waitFor(() -> fx(gauge::getValue) == 45.0);

        click("backBtn");
        db().addTransaction(new Transaction(5, "Complete", "Plush Teddy Bear", "kwong", "Jane Doe", "jane@example.com",
                "LOBBY00101", 1000L, 91000L));
        Thread.sleep(500);
        assertEquals("the gauge stops with its screen", 45.0, fx(gauge::getValue), 0);
    }

    @Test
    public void itemSearchKeepsMatchingItems() {
        open("empItemsBtn");
        type("searchItems", "Logo");
        waitFor(() -> column("itemTreeTable", 0).equals(Arrays.asList("Hospital Logo Mug", "Hospital Logo T-Shirt")));
    }

    @Test
    public void addItemStartsWithNoStock() {
        open("empItemsBtn");
        type("addName", "Get Well Card");
        choose("addTypeDropDown", "Toy");
        choose("addOccDropDown", "Get Well");
        type("addPrice", "4.75");
        click("addItemBtn");
        int row = column("itemTreeTable", 0).indexOf("Get Well Card");
        assertEquals(Arrays.asList("Toy", "Get Well", "4.75", "0", "0"),
                Arrays.asList(column("itemTreeTable", 1).get(row), column("itemTreeTable", 2).get(row),
                        column("itemTreeTable", 3).get(row), column("itemTreeTable", 4).get(row),
                        column("itemTreeTable", 5).get(row)));
        assertEquals("4.75", item("Get Well Card").getPrice());
    }

    @Test
    public void updateItemRepricesAndKeepsTheStockWhenItsFieldIsBlank() {
        open("empItemsBtn");
        select("itemTreeTable", "Plush Teddy Bear");
        type("updatePrice", "17.25");
        click("updateItemBtn");
        assertEquals("17.25", item("Plush Teddy Bear").getPrice());
        assertEquals(12, item("Plush Teddy Bear").getStock());
    }

    @Test
    public void updateItemRestocksAndKeepsThePriceWhenItsFieldIsBlank() {
        open("empItemsBtn");
        select("itemTreeTable", "Plush Teddy Bear");
        type("updateStock", "30");
        click("updateItemBtn");
        assertEquals("30", column("itemTreeTable", 4).get(column("itemTreeTable", 0).indexOf("Plush Teddy Bear")));
        assertEquals(30, item("Plush Teddy Bear").getStock());
        assertEquals("15.49", item("Plush Teddy Bear").getPrice());
    }

    @Test
    public void removeItemDeletesTheSelectedItem() {
        open("empItemsBtn");
        select("itemTreeTable", "Plush Teddy Bear");
        click("remItemBtn");
        assertFalse(column("itemTreeTable", 0).contains("Plush Teddy Bear"));
        assertNull(item("Plush Teddy Bear"));
    }
}
