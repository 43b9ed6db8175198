package edu.wpi.cs3733d18.teamOapi.UIpckg;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTreeTableColumn;
import com.jfoenix.controls.JFXTreeTableView;
import com.jfoenix.controls.RecursiveTreeItem;
import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;

import edu.wpi.cs3733d18.teamOapi.common.GlobalSettings;
import edu.wpi.cs3733d18.teamOapi.giftShop.Item;
import edu.wpi.cs3733d18.teamOapi.giftShop.Transaction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.function.Predicate;

import javafx.animation.FadeTransition;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Duration;

/**
 * This is a Controller for the Store Front UI where the user can look
 * at different collections of items.
 * <p>
 * This is a Controller for the Store Front UI where the user can look
 * at different collections of items. They can add items to the "cart",
 * where they can view all the items the wish to purchase, for how much
 * and where.
 * <p>
 * They can also go to the Employee Actions window and directly go
 * back to the Kiosk screen.
 */

public class StoreFrontController extends UIController
{

    @FXML
    public JFXTreeTableView<ItemTreeObject> itemTreeTable;
    @FXML
    public JFXButton backBtn;
    @FXML
    public JFXTextField searchItems;
    @FXML
    public JFXComboBox occasionDropDown;
    @FXML
    public JFXComboBox typeDropDown;
    @FXML
    public JFXButton addToCartBtn;
    @FXML
    public JFXButton goToCartBtn;
    @FXML
    public JFXButton empLoginBtn;
    @FXML
    public StackPane cartPane;
    @FXML
    public JFXTreeTableView<ItemTreeObject> cartTreeTable;
    @FXML
    public GridPane cartGrid;
    @FXML
    public JFXButton cancelCartBtn;
    @FXML
    public JFXButton checkoutBtn;
    @FXML
    public JFXTextField cartName;
    @FXML
    public JFXTextField cartEmail;
    @FXML
    public Label cartLoc;
    @FXML
    public JFXButton rmvFromCartBtn;
    @FXML
    public Label cartPrice;
    @FXML
    public AnchorPane parent;
    public JFXDialog errorMsg;
    @FXML
    public StackPane errorPane;
    private FadeTransition fadeIn = new FadeTransition(Duration.millis(500));
    private Predicate<TreeItem<ItemTreeObject>> searchFilter = treeItem -> true;
    private Predicate<TreeItem<ItemTreeObject>> typeFilter = treeItem -> true;
    private Predicate<TreeItem<ItemTreeObject>> occasionFilter = treeItem -> true;


    /**
     * Initializes the Store Front screen when opened.
     * Adds styling to buttons, sets up the Cart fade-in and hides the Cart, sets the Text
     * within buttons and dropdowns, and initializes the main Table of items.
     */
    @FXML
    public void initialize()
    {
        parent.getStylesheets().add("fxml/ShopStyle.css");
        backBtn.getStyleClass().add("dark-brigham-button");
        empLoginBtn.getStyleClass().add("dark-brigham-button");
        addToCartBtn.getStyleClass().add("medium-brigham-button");
        goToCartBtn.getStyleClass().add("medium-brigham-button");
        cancelCartBtn.getStyleClass().add("red-remove-button");
        rmvFromCartBtn.getStyleClass().add("red-remove-button");
        checkoutBtn.getStyleClass().add("white-brigham-button");
        cartPane.getStyleClass().add("medium-brigham-pane");

        // One transition object is reused for the cart grid and restarted with playFromStart,
        // fading it from fully transparent to opaque over 500 ms once each time.
        fadeIn.setNode(cartGrid);
        fadeIn.setFromValue(0);
        fadeIn.setToValue(1);
        fadeIn.setCycleCount(1);
        fadeIn.setAutoReverse(false);

        // The cart starts hidden and at the back of its parent's stacking order; viewCart reverses
        // both.
        cartGrid.setVisible(false);
        cartGrid.toBack();

        // The count comes from the shared cart, so items added before this screen opened are
        // already counted.
        goToCartBtn.setText("View Cart (" + GlobalSettings.getInstance().getCartItems().size() + ")");

        // The lists are cleared before filling so entries are not repeated if the FXML already
        // listed some. The strings "All Types" and "All Occasions" must stay equal to the ones the
        // filter listeners test for.
        typeDropDown.getItems().removeAll(typeDropDown.getItems());
        typeDropDown.getItems().addAll("All Types", "Gift Basket", "Balloon", "Flowers", "Toy", "Logo Items");

        occasionDropDown.getItems().removeAll(occasionDropDown.getItems());
        occasionDropDown.getItems().addAll("All Occasions", "Happy Birthday", "New Baby", "Get Well", "Souvenir");

        initializeTable();
    }


    /**
     * Initializes the Cart screen with table of selected items.
     * Searches through Items in the Cart and creates a table with their info, and adds them
     * to the TreeItem list. Also calculates the total price and updates the cost label.
     */

    public void initializeCart()
    {
        ObservableList<ItemTreeObject> cartList = FXCollections.observableArrayList();
        JFXTreeTableColumn<ItemTreeObject, String> nameCol = new JFXTreeTableColumn<>("Name");
        nameCol.setPrefWidth(425);
        nameCol.setCellValueFactory(cellData -> cellData.getValue().getValue().name);

        JFXTreeTableColumn<ItemTreeObject, String> priceCol = new JFXTreeTableColumn<>("Price");
        priceCol.setPrefWidth(75);
        priceCol.setCellValueFactory(cellData -> cellData.getValue().getValue().price);

        BigDecimal price = new BigDecimal("0.00");

        ArrayList<Item> tempItemList = GlobalSettings.getInstance().getCartItems();

        for (int i = 0; i < tempItemList.size(); i++)
        {
            cartList.add(itemToItemTreeObj(tempItemList.get(i)));
            // The total is summed exactly from the price strings. For example, "2.50" and "3.25"
            // give 5.75, and an empty cart shows "Price: $0.00".
            price = price.add(new BigDecimal(tempItemList.get(i).getPrice()));
        }

        cartPrice.setText("Price: $" + price);
        goToCartBtn.setText("View Cart (" + tempItemList.size() + ")");
        cartLoc.setText("Location: " + GlobalSettings.getInstance().getLocation());

        final TreeItem<ItemTreeObject> root = new RecursiveTreeItem<>(cartList, RecursiveTreeObject::getChildren);
        // setAll replaces the columns rather than adding to them, so this method can run on every
        // view, checkout and removal without stacking duplicate columns.
        cartTreeTable.getColumns().setAll(nameCol, priceCol);
        cartTreeTable.setRoot(root);
        cartTreeTable.setShowRoot(false);

    }

    /**
     * Generates main list of items from the Main DB.
     * Searches through the Items stored in the Main DB and creates a table of
     * all the items, using the searchItems text and dropdown options to determine which
     * items are displayed.
     */
    public void initializeTable()
    {
        ObservableList<ItemTreeObject> itemList = FXCollections.observableArrayList();
        JFXTreeTableColumn<ItemTreeObject, String> nameCol = new JFXTreeTableColumn<>("Name");
        nameCol.setPrefWidth(275);
        nameCol.setCellValueFactory(cellData -> cellData.getValue().getValue().name);

        JFXTreeTableColumn<ItemTreeObject, String> typeCol = new JFXTreeTableColumn<>("Type");
        typeCol.setPrefWidth(150);
        typeCol.setCellValueFactory(cellData -> cellData.getValue().getValue().type);

        JFXTreeTableColumn<ItemTreeObject, String> occCol = new JFXTreeTableColumn<>("Occasion");
        occCol.setPrefWidth(150);
        occCol.setCellValueFactory(cellData -> cellData.getValue().getValue().occasion);

        JFXTreeTableColumn<ItemTreeObject, String> priceCol = new JFXTreeTableColumn<>("Price");
        priceCol.setPrefWidth(85);
        priceCol.setCellValueFactory(cellData -> cellData.getValue().getValue().price);

        ArrayList<Item> tempItemList = GlobalSettings.getInstance().getMainDB().retrieveItems();
        for (Item item : tempItemList)
        {
            itemList.add(itemToItemTreeObj(item));
        }

        final TreeItem<ItemTreeObject> root = new RecursiveTreeItem<>(itemList, RecursiveTreeObject::getChildren);
        itemTreeTable.getColumns().setAll(nameCol, typeCol, occCol, priceCol);
        itemTreeTable.setRoot(root);
        itemTreeTable.setShowRoot(false);

        // Each listener replaces its own control's filter, and the table shows the rows that pass
        // all three. Matching is case-sensitive, and empty search text matches every row.
        searchItems.textProperty().addListener((observable, oldValue, newValue) ->
        {
            searchFilter = treeItem -> treeItem.getValue().name.getValue().contains(newValue) ||
                                       treeItem.getValue().type.getValue().contains(newValue) ||
                                       treeItem.getValue().occasion.getValue().contains(newValue);
            itemTreeTable.setPredicate(searchFilter.and(typeFilter).and(occasionFilter));
        });

        typeDropDown.valueProperty().addListener((observable, oldValue, newValue) ->
        {
            typeFilter = treeItem -> {
                Boolean flag;
                if (newValue.equals("All Types"))
                {
                    // Every string contains "", so "All Types" lets every row through.
                    flag = treeItem.getValue().type.getValue().contains("");
                } else
                {
                    flag = treeItem.getValue().type.getValue().contains((CharSequence) newValue);
                }
                return flag;
            };
            itemTreeTable.setPredicate(searchFilter.and(typeFilter).and(occasionFilter));
        });

        occasionDropDown.valueProperty().addListener((observable, oldValue, newValue) ->
        {
            occasionFilter = treeItem -> {
                Boolean flag;
                if (newValue.equals("All Occasions"))
                {
                    // Every string contains "", so "All Occasions" lets every row through.
                    flag = treeItem.getValue().occasion.getValue().contains("");
                } else
                {
                    flag = treeItem.getValue().occasion.getValue().contains((CharSequence) newValue);
                }
                return flag;
            };
            itemTreeTable.setPredicate(searchFilter.and(typeFilter).and(occasionFilter));
        });
    }

    /**
     * Adds item to cart.
     * Searches through the selected Item in the Table, creates a copy of this Item,
     * and adds it to the cart.
     */
    public void addToCart()
    {
        TreeItem toBeUpdated = itemTreeTable.getSelectionModel().getSelectedItem();
        if (toBeUpdated == null)
        {
            return;
        }
        ItemTreeObject itemTreeObject = (ItemTreeObject) toBeUpdated.getValue();

        // The row holds only strings, so stock and purchase counts are parsed back with
        // Integer.valueOf, which throws on any non-integer text. The cart receives a new Item
        // built from the row, not the Item returned by the database.
        Item newItem = new Item(itemTreeObject.name.get(), itemTreeObject.type.get(), itemTreeObject.occasion.get(), itemTreeObject.price.get(), Integer.valueOf(itemTreeObject.stock.get()), Integer.valueOf(itemTreeObject.numPurchased.get()));

        GlobalSettings.getInstance().getCartItems().add(newItem);

        int numInCart = GlobalSettings.getInstance().getCartItems().size();

        goToCartBtn.setText("View Cart (" + numInCart + ")");
    }

    /**
     * Brings up the Employee Actions Screen.
     * An employee can open the EmployeeActions.fxml Screen from the StoreFront.
     *
     * @see UIController#changeView(Stage, String)
     */
    public void openEmpView()
    {
        Stage stage = (Stage) empLoginBtn.getScene().getWindow();
        try
        {
            // On failure the stack trace is printed and the store front stays open.
            changeView(stage, "EmployeeActions.fxml");
        } catch (Exception e)
        {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Converts an Item to an ItemTreeObject.
     * Takes in an Item from the Main DB and creates an equivalent
     * ItemTreeObject object to display on a TreeTableView.
     *
     * @param item a valid Item from the Main DB
     *
     * @return
     *      ItemTreeObject
     *          - equivalent of the Item given
     */
    private ItemTreeObject itemToItemTreeObj(Item item)
    {
        // Price, stock and purchase count are turned into strings because every column of the tree
        // table holds a StringProperty.
        return new ItemTreeObject(item.getName(),
                item.getType(),
                item.getOccasion(),
                String.valueOf(item.getPrice()),
                String.valueOf(item.getStock()),
                String.valueOf(item.getNumPurchased()));
    }

    /**
     * Puts the cart panel on the screen.
     * Clicking "View Cart" will turn the cart panel visible and
     * initialize the Cart table.
     */
    public void viewCart()
    {
        cartGrid.setVisible(true);
        // Showing the grid comes before initializeCart, so the table is rebuilt from the current
        // cart every time the cart opens.
        cartGrid.toFront();
        fadeIn.playFromStart();
        initializeCart();
    }

    /**
     * Closes cart menu.
     * Clears all Text in labels and TextFields, hides cartGrid
     * and sends it to the back of the screen.
     */
    public void cancelCart()
    {
        cartName.clear();
        cartEmail.clear();

        // The labels are reset to "N/A"; initializeCart writes the real values again the next time
        // the cart opens.
        cartLoc.setText("Location: N/A");
        cartPrice.setText("Price: N/A");

        cartGrid.setVisible(false);
        fadeIn.playFromStart();
        cartGrid.toBack();

    }

    /**
     * Checks out the Items in the cart.
     * Records a Transaction for each Item in the cart, emails a receipt
     * to the customer and empties the cart. Shows an error if the name
     * or email is missing.
     */
    public void checkoutCart()
    {
        System.out.println("Name: " + cartName.getText());

        // Only an exactly empty field is refused; text made only of spaces passes. An empty cart
        // still passes, sends a receipt with a total of 0.00 and records no transactions.
        if (cartName.getText().equals("") || cartEmail.getText().equals(""))
        {
            showErrorDialog("Checkout Error","Please Input your name and email in order to checkout.");
        }
        else
        {
            ArrayList<Item> cart = GlobalSettings.getInstance().getCartItems();

            ArrayList<String> emailCart = new ArrayList<>();

            BigDecimal total = new BigDecimal("0.00");
            for (int i = 0; i < cart.size(); i++)
            {
                // The id is read again for each item, after the previous item's transaction was
                // added. Each transaction starts as "Incomplete" with "Not Assigned", and its last
                // argument is -1.
                Transaction trans = new Transaction(GlobalSettings.getInstance().getMainDB().maxTransID() + 1,
                        "Incomplete", cart.get(i).getName(),
                        "Not Assigned", cartName.getText(), cartEmail.getText(),
                        GlobalSettings.getInstance().getLocation(),
                        System.currentTimeMillis(), -1L);

                GlobalSettings.getInstance().getMainDB().addTransaction(trans);

                String line = "$" + cart.get(i).getPrice() + " - " + cart.get(i).getName();

                emailCart.add(line);
                // new BigDecimal throws NumberFormatException if a price is not numeric, which
                // stops checkout partway through. The sum is exact, in the prices' own decimals.
                total = total.add(new BigDecimal(cart.get(i).getPrice()));
            }

            sendEmail("Lakeside Hospital Gift Shop Receipt", generateReceiptEmail(emailCart,cartName.getText(),total.toString()),cartEmail.getText());


            // The cart is emptied only after every transaction is added and the email is sent.
            // initializeCart then redraws the empty table, resets the price to $0.00 and the count
            // to 0.
            GlobalSettings.getInstance().cartItems.clear();
            cartName.clear();
            cartEmail.clear();

            initializeCart();
        }
    }

    /**
     * Removes selected Item from the cart.
     * Takes the Item selected in the cart Table and removes it from
     * the cart table and Cart list.
     */
    public void removeFromCart()
    {
        TreeItem toBeUpdated = cartTreeTable.getSelectionModel().getSelectedItem();
        if (toBeUpdated == null)
        {
            return;
        }
        ItemTreeObject itemTreeObject = (ItemTreeObject) toBeUpdated.getValue();

        Item newItem = new Item(itemTreeObject.name.get(), itemTreeObject.type.get(),
                itemTreeObject.occasion.get(), itemTreeObject.price.get(),
                Integer.valueOf(itemTreeObject.stock.get()),
                Integer.valueOf(itemTreeObject.numPurchased.get()));

        ArrayList<Item> cart = GlobalSettings.getInstance().cartItems;

        // Items are matched by name only, and only the first match is removed. If the cart holds
        // the same item twice, one click removes one copy.
        for (int i = 0; i < cart.size(); i++)
        {
            if (newItem.getName().equals(cart.get(i).getName()))
            {
                GlobalSettings.getInstance().cartItems.remove(i);
                break;
            }
        }

        initializeCart();
    }

    /**
     * Closes StoreFront window
     */
    public void backToKiosk()
    {
        Stage stage = (Stage) backBtn.getScene().getWindow();
        // This closes only the window that holds the back button.
        stage.close();
    }

    /**
     * Shows an error dialog on the error pane with an "Okay" button that closes it.
     */
    private void showErrorDialog(String heading, String body)
    {
        // The error pane is raised so the dialog draws above the rest of the screen, and the Okay
        // handler lowers it again.
        errorPane.toFront();
        JFXDialogLayout content = new JFXDialogLayout();
        content.setHeading(new Text(heading));
        content.setBody(new Text(body));
        JFXButton okayBtn = new JFXButton("Okay");
        okayBtn.setOnAction(event ->
        {
            errorMsg.close();
            errorPane.toBack();
        });
        content.setActions(okayBtn);
        // The dialog is kept in a field so the Okay handler closes the dialog that was created
        // last.
        errorMsg = new JFXDialog(errorPane, content, JFXDialog.DialogTransition.CENTER);
        errorMsg.show();
    }

    /**
     * Inner class for TreeTableView objects interface
     * Stores all the information necessary to create the table
     * and displays the columns, rows and objects for all Items
     */
    private class ItemTreeObject extends RecursiveTreeObject<ItemTreeObject>
    {
        StringProperty name;
        StringProperty type;
        StringProperty occasion;
        StringProperty price;
        StringProperty stock;
        StringProperty numPurchased;

        ItemTreeObject(String name, String type, String occasion, String price, String stock, String numPurchased)
        {
            this.name = new SimpleStringProperty(name);
            this.type = new SimpleStringProperty(type);
            this.occasion = new SimpleStringProperty(occasion);
            this.price = new SimpleStringProperty(price);
            this.stock = new SimpleStringProperty(stock);
            this.numPurchased = new SimpleStringProperty(numPurchased);
        }
    }
}
