/*
 * Shows gift-shop transactions from the main database in a tree table and lets staff filter them,
 * mark one complete or assign an employee to it. initialize styles the controls, fills the status
 * dropdown and calls initializeTable, which turns each Transaction into a TransTreeObject of
 * string properties and sets the rows. markCompleted and assignEmployee read the selected row,
 * rebuild a Transaction from its strings with one field changed, save it through updateTransaction
 * and then call initializeTable to reload. The search box and the status dropdown each keep their
 * predicate in a field, and a change to either reapplies both together.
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
import edu.wpi.cs3733d18.teamOapi.giftShop.Transaction;

import java.util.ArrayList;
import java.util.function.Predicate;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class TransactionsViewController extends UIController{

    @FXML
    public JFXTreeTableView<TransTreeObject> transTreeTable;

    @FXML
    public JFXButton backBtn;

    @FXML
    public JFXTextField searchTransactions;

    @FXML
    public JFXButton markCompleted;

    @FXML
    public JFXComboBox statusDropDown;

    @FXML
    public JFXButton assignEmployee;

    @FXML
    public JFXTextField addEmp;

    @FXML
    public AnchorPane parent;

    @FXML
    public Label empLabel;

    /**
     * Both predicates start out accepting every row, so before the user touches one control the
     * other's filter alone decides which rows are shown.
     */
    private Predicate<TreeItem<TransTreeObject>> searchFilter = treeItem -> true;
    private Predicate<TreeItem<TransTreeObject>> statusFilter = treeItem -> true;
    /**
     * Set on the first initializeTable call, so later reloads do not stack duplicate listeners on
     * the search box and the dropdown.
     */
    private boolean filtersAdded;

    @FXML
    public void initialize() {
        parent.getStylesheets().add("fxml/ShopStyle.css");

        assignEmployee.getStyleClass().add("medium-brigham-button");

        markCompleted.getStyleClass().add("medium-brigham-button");

        backBtn.getStyleClass().add("dark-brigham-button");

        empLabel.getStyleClass().add("dark-brigham-label");

        // Emptying the list first means the dropdown ends up with exactly these three choices,
        // replacing any items it already had.
        statusDropDown.getItems().removeAll(statusDropDown.getItems());
        statusDropDown.getItems().addAll(
                "All Transactions", "Complete", "Incomplete" );

        initializeTable();
    }

    public void initializeTable(){
        ObservableList<TransTreeObject> transList = FXCollections.observableArrayList();

        //Set columns
        JFXTreeTableColumn<TransTreeObject, String> transIDCol = new JFXTreeTableColumn<>("ID");
        // Each cell factory unwraps the TreeItem to its TransTreeObject and returns the property
        // itself, so the column shows that property's value.
        transIDCol.setCellValueFactory(cellData -> cellData.getValue().getValue().transID);

        JFXTreeTableColumn<TransTreeObject, String> statusCol = new JFXTreeTableColumn<>("Status");
        statusCol.setCellValueFactory(cellData -> cellData.getValue().getValue().status);

        JFXTreeTableColumn<TransTreeObject, String> itemCol = new JFXTreeTableColumn<>("Item");
        itemCol.setPrefWidth(225);
        itemCol.setCellValueFactory(cellData -> cellData.getValue().getValue().item);

        JFXTreeTableColumn<TransTreeObject, String> userCol = new JFXTreeTableColumn<>("Employee");
        userCol.setCellValueFactory(cellData -> cellData.getValue().getValue().username);

        JFXTreeTableColumn<TransTreeObject, String> nameCol = new JFXTreeTableColumn<>("Customer");
        nameCol.setCellValueFactory(cellData -> cellData.getValue().getValue().customerName);

        JFXTreeTableColumn<TransTreeObject, String> emailCol = new JFXTreeTableColumn<>("Email");
        emailCol.setCellValueFactory(cellData -> cellData.getValue().getValue().customerEmail);

        JFXTreeTableColumn<TransTreeObject, String> destCol = new JFXTreeTableColumn<>("Destination");
        destCol.setCellValueFactory(cellData -> cellData.getValue().getValue().destination);

        JFXTreeTableColumn<TransTreeObject, String> timePCol = new JFXTreeTableColumn<>("Time Purchased");
        timePCol.setPrefWidth(125);
        timePCol.setCellValueFactory(cellData -> cellData.getValue().getValue().timePurchased);

        JFXTreeTableColumn<TransTreeObject, String> timeCCol = new JFXTreeTableColumn<>("Time Completed");
        timeCCol.setPrefWidth(125);
        timeCCol.setCellValueFactory(cellData -> cellData.getValue().getValue().timeCompleted);


        //Pull database
        ArrayList<Transaction> tempTransList = GlobalSettings.getInstance().getMainDB().retrieveTransactions();
        // Rows appear in the order that retrieveTransactions returns them.
        for (Transaction tempTrans : tempTransList) {
            transList.add(transToTransTreeObj(tempTrans));
        }

        // RecursiveTreeItem wraps the flat list under a root that is hidden below; the row objects
        // built here never get children, so the table shows a flat list.
        TreeItem<TransTreeObject> root = new RecursiveTreeItem<>(transList, RecursiveTreeObject::getChildren);
        transTreeTable.getColumns().setAll(transIDCol, statusCol, itemCol, userCol, nameCol, emailCol, destCol, timePCol, timeCCol);
        transTreeTable.setRoot(root);
        transTreeTable.setShowRoot(false);

        // The rows are rebuilt on every call; the filter listeners are added on the first only.
        if (filtersAdded) {
            return;
        }
        filtersAdded = true;

        // Case-sensitive substring match on status, employee, ID and item only. An empty search
        // matches every row. The table shows the rows that pass both this filter and the status
        // dropdown's.
        searchTransactions.textProperty().addListener((observable, oldValue, newValue) -> {
                searchFilter = treeItem ->
                       treeItem.getValue().status.getValue().contains(newValue)
                                || treeItem.getValue().username.getValue().contains(newValue)
                                || treeItem.getValue().transID.getValue().contains(newValue)
                                || treeItem.getValue().item.getValue().contains(newValue);
                        //Continue to add search parameters
                transTreeTable.setPredicate(searchFilter.and(statusFilter));
        });

        statusDropDown.valueProperty().addListener((observable, oldValue, newValue) -> {
                // A choice of "Complete" does not match a row whose status is "Incomplete",
                // because contains is case-sensitive and the capital C never occurs in
                // "Incomplete"; "All Transactions" tests contains(""), which is true for every
                // status string.
                statusFilter = treeItem -> {
                    Boolean flag;
                    if(newValue.equals("All Transactions"))
                        flag = treeItem.getValue().status.getValue().contains("");
                    else
                    flag = treeItem.getValue().status.getValue()
                            .contains((CharSequence) newValue);
                    return flag;
                };
                transTreeTable.setPredicate(searchFilter.and(statusFilter));
        });
    }

    /**
     * Takes the stage from the back button's window and swaps in the employee actions screen; any
     * exception is printed and not rethrown.
     */
    public void goToEmpActions(){
        Stage stage = (Stage)backBtn.getScene().getWindow();
        try{
            changeView(stage, "EmployeeActions.fxml");
        }catch (Exception E){
            E.getMessage();
            E.printStackTrace();
        }

    }

    /**
     * Row model that holds each Transaction field as a string property for the columns; the
     * numeric ID and the times are stored as decimal text and parsed back when a row is written to
     * the database.
     */
    private class TransTreeObject extends RecursiveTreeObject<TransTreeObject>{
        StringProperty transID;
        StringProperty status;
        StringProperty item;
        StringProperty username;
        StringProperty customerName;
        StringProperty customerEmail;
        StringProperty destination;
        StringProperty timePurchased;
        StringProperty timeCompleted;

        TransTreeObject(String transID, String status, String item, String username, String customerName, String customerEmail, String destination, String timePurchased, String timeCompleted){
            this.transID = new SimpleStringProperty(transID);
            this.status = new SimpleStringProperty(status);
            this.item = new SimpleStringProperty(item);
            this.username = new SimpleStringProperty(username);
            this.customerName = new SimpleStringProperty(customerName);
            this.customerEmail = new SimpleStringProperty(customerEmail);
            this.destination = new SimpleStringProperty(destination);
            this.timeCompleted = new SimpleStringProperty(timeCompleted);
            this.timePurchased = new SimpleStringProperty(timePurchased);
        }
    }

    /**
     * Numbers become text with String.valueOf, so a time of 42 becomes "42", which Long.valueOf in
     * markCompleted and assignEmployee reads back unchanged.
     */
    private TransTreeObject transToTransTreeObj(Transaction trans){
        return new TransTreeObject(String.valueOf(trans.getTransID()), trans.getStatus(), trans.getItem(), trans.getUsername(),
                trans.getCustomerName(), trans.getCustomerEmail(), trans.getDestination(), String.valueOf(trans.getTimePurchased()),
                String.valueOf(trans.getTimeCompleted()));
    }

    /**
     * Rebuilds the selected transaction with status "Complete" and the current system time in
     * milliseconds as its completion time, keeping every other field from the row, saves it, then
     * reloads the whole table so the row shows the new values.
     */
    public void markCompleted(){
        Transaction newTrans;
        TreeItem toBeUpdated = transTreeTable.getSelectionModel().getSelectedItem();
        TransTreeObject transTreeObject = (TransTreeObject) toBeUpdated.getValue();

        newTrans = new Transaction(Integer.valueOf(transTreeObject.transID.get()), "Complete", transTreeObject.item.get(),
                transTreeObject.username.get(), transTreeObject.customerName.get(), transTreeObject.customerEmail.get(),
                transTreeObject.destination.get(), Long.valueOf(transTreeObject.timePurchased.get()), System.currentTimeMillis());
        GlobalSettings.getInstance().getMainDB().updateTransaction(newTrans);
        initializeTable();
    }

    /**
     * Same rebuild as markCompleted, but the employee is replaced by the text in addEmp while the
     * status and completion time are copied from the row, so the row's completion time text must
     * parse as a long.
     */
    public void assignEmployee(){
        Transaction newTrans;
        TreeItem toBeUpdated = transTreeTable.getSelectionModel().getSelectedItem();
        TransTreeObject transTreeObject = (TransTreeObject) toBeUpdated.getValue();

        newTrans = new Transaction(Integer.valueOf(transTreeObject.transID.get()), transTreeObject.status.get(), transTreeObject.item.get(),
                addEmp.getText(), transTreeObject.customerName.get(), transTreeObject.customerEmail.get(),
                transTreeObject.destination.get(), Long.valueOf(transTreeObject.timePurchased.get()), Long.valueOf(transTreeObject.timeCompleted.get()));
        GlobalSettings.getInstance().getMainDB().updateTransaction(newTrans);
        initializeTable();
    }

}
