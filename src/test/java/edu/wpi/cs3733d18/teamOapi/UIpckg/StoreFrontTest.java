/*
 * Drives the store front that GiftShop.run opens: browsing and filtering the item table, filling
 * and emptying the cart, and checking out. A GreenMail rule runs a local SMTP server for each
 * test, and the class setup points JavaMail's system properties at it, so UIController.sendEmail
 * delivers the receipt there and a test can read it back. Each test starts from the seed data of 9
 * items and 4 transactions.
 */
package edu.wpi.cs3733d18.teamOapi.UIpckg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import edu.wpi.cs3733d18.teamOapi.common.GlobalSettings;
import edu.wpi.cs3733d18.teamOapi.giftShop.Transaction;

import java.util.Arrays;
import java.util.List;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

public class StoreFrontTest extends ScreenTest {
    /**
     * Runs a new server for each test, so getReceivedMessages holds only that test's mail.
     */
    @Rule
    public final GreenMailRule mailServer = new GreenMailRule(ServerSetupTest.SMTP);

    /**
     * sendEmail builds its Session from System.getProperties on every call, so setting these once
     * before any test is enough.
     */
    @BeforeClass
    public static void pointMailAtTheTestServer() {
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
    }

    /**
     * Selects and adds once per name, so a repeated name adds a second copy.
     */
    private void addToCart(String... names) {
        for (String name : names) {
            select("itemTreeTable", name);
            click("addToCartBtn");
        }
    }

    @Test
    public void browseListsEveryItem() {
        // Row 0 is the first seed item, Birthday Treats Basket at 34.99.
        assertEquals(9, column("itemTreeTable", 0).size());
        assertEquals("34.99", column("itemTreeTable", 3).get(0));
    }

    @Test
    public void searchKeepsItemsWhoseNameTypeOrOccasionMatch() {
        type("searchItems", "Basket");
        waitFor(() -> column("itemTreeTable", 0).equals(Arrays.asList("Birthday Treats Basket", "Fruit and Cookie Basket")));
    }

    @Test
    public void typeFilterKeepsThatTypeAndAllTypesShowsEverything() {
        // Only two seed items have type Balloon; "All Types" restores all 9.
        choose("typeDropDown", "Balloon");
        waitFor(() -> column("itemTreeTable", 0).equals(Arrays.asList("Birthday Mylar Balloon", "Its a Boy Balloon")));
        choose("typeDropDown", "All Types");
        waitFor(() -> column("itemTreeTable", 0).size() == 9);
    }

    @Test
    public void occasionFilterKeepsThatOccasion() {
        choose("occasionDropDown", "Souvenir");
        waitFor(() -> column("itemTreeTable", 0).equals(Arrays.asList("Hospital Logo Mug", "Hospital Logo T-Shirt")));
    }

    @Test
    public void typeOccasionAndSearchFiltersApplyTogether() {
        choose("typeDropDown", "Balloon");
        choose("occasionDropDown", "New Baby");
        waitFor(() -> column("itemTreeTable", 0).equals(Arrays.asList("Its a Boy Balloon")));
        choose("occasionDropDown", "All Occasions");
        type("searchItems", "Birthday");
        waitFor(() -> column("itemTreeTable", 0).equals(Arrays.asList("Birthday Mylar Balloon")));
    }

    @Test
    public void addToCartCountsTheItem() {
        addToCart("Plush Teddy Bear", "Plush Teddy Bear");
        assertEquals("View Cart (2)", text("goToCartBtn"));
    }

    @Test
    public void viewCartShowsTheItemsTotalAndLocation() {
        // 29.50 + 12.50 gives the 42.00 total; the location is the destination passed to run.
        addToCart("Fruit and Cookie Basket", "Hospital Logo Mug");
        click("goToCartBtn");
        assertTrue(fx(() -> node("cartGrid").isVisible()));
        assertEquals(Arrays.asList("Fruit and Cookie Basket", "Hospital Logo Mug"), column("cartTreeTable", 0));
        assertEquals("Price: $42.00", text("cartPrice"));
        assertEquals("Location: LOBBY00101", text("cartLoc"));
    }

    @Test
    public void removeFromCartDropsOneCopyOfTheSelectedItem() {
        // The cart is [Teddy, Mug, Teddy]; select picks the first Teddy row, so one copy goes and
        // [Mug, Teddy] remains, both in the table and in GlobalSettings.
        addToCart("Plush Teddy Bear", "Hospital Logo Mug", "Plush Teddy Bear");
        click("goToCartBtn");
        select("cartTreeTable", "Plush Teddy Bear");
        click("rmvFromCartBtn");
        assertEquals(Arrays.asList("Hospital Logo Mug", "Plush Teddy Bear"), column("cartTreeTable", 0));
        assertEquals(2, GlobalSettings.getInstance().getCartItems().size());
        assertEquals("View Cart (2)", text("goToCartBtn"));
    }

    @Test
    public void cancelHidesTheCartAndKeepsItsItems() {
        addToCart("Plush Teddy Bear");
        click("goToCartBtn");
        click("cancelCartBtn");
        assertFalse(fx(() -> node("cartGrid").isVisible()));
        assertEquals(1, GlobalSettings.getInstance().getCartItems().size());
    }

    @Test
    public void checkoutWithoutANameShowsTheErrorDialogUntilOkay() {
        addToCart("Plush Teddy Bear");
        click("goToCartBtn");
        type("cartEmail", "jane@example.com");
        click("checkoutBtn");
        StackPane errorPane = node("errorPane");
        ButtonBase okay = fx(() -> (ButtonBase) errorPane.lookupAll(".jfx-button").stream()
                .filter(button -> "Okay".equals(((Labeled) button).getText())).findFirst().get());
        assertEquals(4, GlobalSettings.getInstance().getMainDB().retrieveTransactions().size());
        assertEquals(0, mailServer.getReceivedMessages().length);

        fx(() -> { okay.fire(); return null; });
        waitFor(() -> fx(() -> errorPane.getChildren().isEmpty()));
    }

    @Test
    public void checkoutRecordsATransactionPerItemAndEmailsTheReceipt() throws Exception {
        addToCart("Fruit and Cookie Basket", "Hospital Logo Mug");
        click("goToCartBtn");
        type("cartName", "Jane Doe");
        type("cartEmail", "jane@example.com");
        click("checkoutBtn");

        List<Transaction> transactions = GlobalSettings.getInstance().getMainDB().retrieveTransactions();
        assertEquals(6, transactions.size());
        for (Transaction added : transactions.subList(4, 6)) {
            assertEquals("Incomplete", added.getStatus());
            assertEquals("Jane Doe", added.getCustomerName());
            assertEquals("LOBBY00101", added.getDestination());
        }
        assertEquals(Arrays.asList(5, 6), Arrays.asList(transactions.get(4).getTransID(), transactions.get(5).getTransID()));

        MimeMessage[] received = mailServer.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("jane@example.com", received[0].getAllRecipients()[0].toString());
        String body = GreenMailUtil.getBody(received[0]);
        assertTrue(body, body.contains("Jane Doe"));
        assertTrue(body, body.contains("$29.50 - Fruit and Cookie Basket"));
        assertTrue(body, body.contains("$12.50 - Hospital Logo Mug"));
        assertTrue(body, body.contains("Total: $42.00"));

        assertTrue(GlobalSettings.getInstance().getCartItems().isEmpty());
        assertTrue(column("cartTreeTable", 0).isEmpty());

        Stage first = stage;
        // runGiftShop does not call makeDatabase, so the 6 transactions must still be there in the
        // new window.
        stage = runGiftShop();
        fx(() -> { first.close(); return null; });
        assertEquals("a second run keeps them", 6, GlobalSettings.getInstance().getMainDB().retrieveTransactions().size());
    }

    @Test
    public void backToKioskClosesTheWindow() {
        click("backBtn");
        assertFalse(fx(() -> stage.isShowing()));
    }
}
