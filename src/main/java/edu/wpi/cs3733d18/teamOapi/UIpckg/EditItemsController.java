/*
 * Backs the gift-shop item editing screen. It loads every item from the main database into a
 * six-column tree table, filters the rows as the search box changes, and adds, updates or removes
 * items through the same database. Each change handler builds an Item from the form fields or the
 * selected row, sends it to the database and calls initializeTable, so the table shows a fresh
 * read rather than an in-place edit. The searchAdded flag is the only state kept across those
 * rebuilds.
 */
package edu.wpi.cs3733d18.teamOapi.UIpckg;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTreeTableColumn;
import com.jfoenix.controls.JFXTreeTableView;
import com.jfoenix.controls.RecursiveTreeItem;
import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;

import edu.wpi.cs3733d18.teamOapi.common.GlobalSettings;
import edu.wpi.cs3733d18.teamOapi.giftShop.Item;

import java.util.ArrayList;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class EditItemsController extends UIController {
    @FXML
    public JFXTreeTableView<ItemTreeObject> itemTreeTable;
    @FXML
    public JFXButton backBtn;
    @FXML
    public JFXTextField updatePrice;
    @FXML
    public JFXComboBox addOccDropDown;
    @FXML
    public JFXComboBox addTypeDropDown;
    @FXML
    public JFXButton addItemBtn;
    @FXML
    public JFXTextField searchItems;
    @FXML
    public JFXTextField addName;
    @FXML
    public JFXTextField addPrice;
    @FXML
    public JFXTextField updateStock;
    @FXML
    public JFXButton updateItemBtn;
    @FXML
    public JFXButton remItemBtn;
    @FXML
    public AnchorPane parent;
    @FXML
    public Label updateLabel;
    @FXML
    public Label addLabel;
    /**
     * Set on the first initializeTable call, so the rebuilds after each add, update and remove do
     * not stack another listener on the search field.
     */
    private boolean searchAdded;


    @FXML
    public void initialize() {

        parent.getStylesheets().add("fxml/ShopStyle.css");

        updateLabel.getStyleClass().add("dark-brigham-label");
        addLabel.getStyleClass().add("dark-brigham-label");
        updateItemBtn.getStyleClass().add("medium-brigham-button");
        addItemBtn.getStyleClass().add("medium-brigham-button");
        remItemBtn.getStyleClass().add("red-remove-button");
        backBtn.getStyleClass().add("dark-brigham-button");

        //Populates the type and occasion drop down options
        addTypeDropDown.getItems().removeAll(addTypeDropDown.getItems());
        // The list is emptied first, so it holds exactly these five types; the chosen string is
        // what addItem casts and stores as the type.
        addTypeDropDown.getItems().addAll( "Gift Basket", "Balloon", "Flowers", "Toy", "Logo Items");

        addOccDropDown.getItems().removeAll(addOccDropDown.getItems());
        addOccDropDown.getItems().addAll("Happy Birthday","New Baby", "Get Well", "Souvenir");

        initializeTable();
    }

    public void initializeTable(){
        ObservableList<ItemTreeObject> itemList = FXCollections.observableArrayList();

        // Each column reads its cell straight from one StringProperty of the row object, so
        // numbers appear as the text itemToItemTreeObj made of them.
        JFXTreeTableColumn<ItemTreeObject,String> nameCol = new JFXTreeTableColumn<>("Name");
        nameCol.setPrefWidth(275);
        nameCol.setCellValueFactory(param -> param.getValue().getValue().name);

        JFXTreeTableColumn<ItemTreeObject,String> typeCol = new JFXTreeTableColumn<>("Type");
        typeCol.setPrefWidth(150.0);
        typeCol.setCellValueFactory(param -> param.getValue().getValue().type);

        JFXTreeTableColumn<ItemTreeObject,String> occCol = new JFXTreeTableColumn<>("Occasion");
        occCol.setPrefWidth(150.0);
        occCol.setCellValueFactory(param -> param.getValue().getValue().occasion);

        JFXTreeTableColumn<ItemTreeObject,String> priceCol = new JFXTreeTableColumn<>("Price");
        priceCol.setPrefWidth(85.0);
        priceCol.setCellValueFactory(param -> param.getValue().getValue().price);

        JFXTreeTableColumn<ItemTreeObject,String> stockCol = new JFXTreeTableColumn<>("Stock");
        stockCol.setPrefWidth(85.0);
        stockCol.setCellValueFactory(param -> param.getValue().getValue().stock);

        JFXTreeTableColumn<ItemTreeObject,String> purchCol = new JFXTreeTableColumn<>("# Purchased");
        purchCol.setPrefWidth(85.0);
        purchCol.setCellValueFactory(param -> param.getValue().getValue().numPurchased);

        // Each database item becomes one row; an empty result gives an empty table, but the
        // columns and the search listener are still set up.
        ArrayList<Item> tempItemList = GlobalSettings.getInstance().getMainDB().retrieveItems();
        for(Item item : tempItemList){
            itemList.add(itemToItemTreeObj(item));
        }

        final TreeItem<ItemTreeObject> root = new RecursiveTreeItem<>(itemList,RecursiveTreeObject::getChildren);
        // setAll replaces the previous columns, so repeated calls do not duplicate them; hiding
        // the root leaves only the item rows visible.
        itemTreeTable.getColumns().setAll(nameCol, typeCol, occCol, priceCol, stockCol, purchCol);
        itemTreeTable.setRoot(root);
        itemTreeTable.setShowRoot(false);
        // The rows are rebuilt on every call; the search listener is added on the first only.
        if (searchAdded) {
            return;
        }
        // The filter is a case-sensitive contains test on name, type and occasion, so empty search
        // text matches every row, and "Toy" matches a row of type Toy while "toy" does not.
        searchAdded = true;
        //Filters the table to rows whose name, type or occasion contains the search text
        searchItems.textProperty().addListener((observable, oldValue, newValue) -> itemTreeTable.setPredicate(treeItem ->
                treeItem.getValue().name.getValue().contains(newValue) || treeItem.getValue().type.getValue().contains(newValue) ||
                treeItem.getValue().occasion.getValue().contains(newValue)));
    }

    /**
     * Price goes in as the raw text of the price field. The last two arguments, the positions
     * updateItem fills with stock and purchase count, start at 0.
     */
    public void addItem(){
        Item newItem = new Item(addName.getText(), (String) addTypeDropDown.getValue(),
                (String) addOccDropDown.getValue(), addPrice.getText(), 0,0);

        GlobalSettings.getInstance().getMainDB().addItem(newItem);

        addName.clear();
        addTypeDropDown.getSelectionModel().clearSelection();
        addOccDropDown.getSelectionModel().clearSelection();
        addPrice.clear();
        initializeTable();
    }
    /**
     * Needs a selected row. The row's strings are turned back into an Item, with stock and
     * purchase count parsed by Integer.valueOf; a non-empty price or stock field then overrides
     * the row's value. For example, a row with stock 12, updateStock "20" and an empty price field
     * sends stock 20 with the old price.
     */
    public void updateItem(){
        TreeItem toBeUpdated = itemTreeTable.getSelectionModel().getSelectedItem();
        ItemTreeObject itemTreeObject = (ItemTreeObject) toBeUpdated.getValue();
        Item newItem = new Item(itemTreeObject.name.get(), itemTreeObject.type.get(),
                itemTreeObject.occasion.get(), itemTreeObject.price.get(),
                Integer.valueOf(itemTreeObject.stock.get()),Integer.valueOf(itemTreeObject.numPurchased.get()));

        // An empty field keeps the row's value; updateStock must hold an integer, or
        // Integer.valueOf throws NumberFormatException.
        if(!updatePrice.getText().equals("")){
            newItem.setPrice(updatePrice.getText());
        }
        if(!updateStock.getText().equals("")){
            newItem.setStock(Integer.valueOf(updateStock.getText()));
        }

        GlobalSettings.getInstance().getMainDB().updateItem(newItem);

        updateStock.clear();
        updatePrice.clear();
        initializeTable();
    }

    /**
     * Loads EmployeeActions.fxml into the window that holds the back button; a failure is printed
     * and the method returns.
     */
    public void goToEmpActions() {
        Stage stage;

        stage = (Stage) backBtn.getScene().getWindow();
        try {
            changeView(stage, "EmployeeActions.fxml");
        } catch (Exception E) {
            E.getMessage();
            E.printStackTrace();
        }
    }

    /**
     * Turns every numeric field into a String so the row can back String columns; updateItem and
     * removeItem parse these strings again.
     */
    private ItemTreeObject itemToItemTreeObj(Item item)
    {
        return new ItemTreeObject(item.getName(),item.getType(),item.getOccasion(),String.valueOf(item.getPrice()),
                String.valueOf(item.getStock()),String.valueOf(item.getNumPurchased()));
    }

    /**
     * Row model for the tree table, with one StringProperty per column; extending
     * RecursiveTreeObject lets RecursiveTreeItem build the rows through getChildren.
     */
    private class ItemTreeObject extends RecursiveTreeObject<ItemTreeObject> {
        StringProperty name;
        StringProperty type;
        StringProperty occasion;
        StringProperty price;
        StringProperty stock;
        StringProperty numPurchased;

        ItemTreeObject(String name, String type, String occasion, String price, String stock, String numPurchased) {
            this.name = new SimpleStringProperty(name);
            this.type = new SimpleStringProperty(type);
            this.occasion = new SimpleStringProperty(occasion);
            this.price = new SimpleStringProperty(price);
            this.stock = new SimpleStringProperty(stock);
            this.numPurchased = new SimpleStringProperty(numPurchased);
        }
    }

    /**
     * Needs a selected row; it rebuilds the Item just as updateItem does, but with no overrides,
     * asks the database to delete it and reloads the table.
     */
    public void removeItem(){

        TreeItem toBeUpdated = itemTreeTable.getSelectionModel().getSelectedItem();
        ItemTreeObject itemTreeObject = (ItemTreeObject) toBeUpdated.getValue();
        Item newItem = new Item(itemTreeObject.name.get(), itemTreeObject.type.get(),
                itemTreeObject.occasion.get(), itemTreeObject.price.get(),
                Integer.valueOf(itemTreeObject.stock.get()),Integer.valueOf(itemTreeObject.numPurchased.get()));

        GlobalSettings.getInstance().getMainDB().deleteItem(newItem);
        initializeTable();
    }
}
