/*
 * Backs the employee management screen. A one-column tree table lists usernames from the main
 * database, and the add and delete handlers change that list and reload it. A section gauge shows
 * the database's average transaction completion time. initialize styles the controls, fills the
 * table and then calls init, which builds the gauge, starts an AnimationTimer that refreshes it
 * and places it in gaugePane. The timer is kept in a field so goToEmpActions can stop it when
 * leaving.
 */
package edu.wpi.cs3733d18.teamOapi.UIpckg;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTreeTableColumn;
import com.jfoenix.controls.JFXTreeTableView;
import com.jfoenix.controls.RecursiveTreeItem;
import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;

import edu.wpi.cs3733d18.teamOapi.common.GlobalSettings;

import eu.hansolo.medusa.Section;

import java.util.ArrayList;
import java.util.Random;

import javafx.animation.AnimationTimer;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.chart.PieChart;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class EmployeesViewController extends UIController {
    private static final Random RND = new Random();
    @FXML
    public AnchorPane parent;
    private SimpleSectionGauge gauge;
    private AnimationTimer timer;

    @FXML
    public JFXTreeTableView<EmpTreeObject> empTreeTable;
    @FXML
    public JFXButton backBtn;
    @FXML
    public JFXButton addEmployeeBtn;
    @FXML
    public JFXTextField addUsername;
    @FXML
    public JFXButton deleteEmployeeBtn;
    @FXML
    protected PieChart transStatus;
    @FXML
    protected PieChart itemType;
    @FXML
    protected AnchorPane gaugePane;

    @FXML
    public void initialize() {

        parent.getStylesheets().add("fxml/ShopStyle.css");

        addEmployeeBtn.getStyleClass().add("medium-brigham-button");
        deleteEmployeeBtn.getStyleClass().add("red-remove-button");
        backBtn.getStyleClass().add("dark-brigham-button");

        initializeTable();
        init();
    }

    public void init(){
        // The gauge runs from 0 to 100 seconds in three colour bands, 0 to 33, 33 to 66 and 66 to
        // 100.
        gauge = new SimpleSectionGauge("Transaction Time","Seconds",0, 100,Color.rgb(69, 106, 207),Color.rgb(150, 150, 150, 0.25), true,
                new Section(0, 33, Color.rgb(69, 207, 109)),
                new Section(33, 66, Color.rgb(239, 215, 80)),
                new Section(66, 100, Color.rgb(239, 96, 80)));

        //Updates the gauge every frame with the average completion time in seconds
        timer = new AnimationTimer() {
            // handle runs once per rendered frame, so the database average is queried every frame
            // while the timer runs.
            @Override
            public void handle(long now) {
                // Whole-number division by 1000 keeps whole seconds only, so 45,678 becomes 45 and
                // the gauge moves in one-second steps.
                long time = GlobalSettings.getInstance().getMainDB().avgCompletionTime()/1000;

                gauge.setValue(time);
            }

        };
        timer.start();

        gaugePane.getChildren().add(gauge);
    }

    /**
     * Rebuilds the single Username column and all rows from retrieveEmployees on each call; setAll
     * replaces the old column, so reloads after an add or delete do not duplicate it.
     */
    public void initializeTable(){
        ObservableList<EmpTreeObject> empList = FXCollections.observableArrayList();

        JFXTreeTableColumn<EmpTreeObject,String> nameCol = new JFXTreeTableColumn<>("Username");
        nameCol.setPrefWidth(200.0);
        nameCol.setCellValueFactory(param -> param.getValue().getValue().uName);

        ArrayList<String> usernames = GlobalSettings.getInstance().getMainDB().retrieveEmployees();
        for(String username : usernames){
            empList.add(new EmpTreeObject(username));
        }

        final TreeItem<EmpTreeObject> root = new RecursiveTreeItem<>(empList,RecursiveTreeObject::getChildren);
        empTreeTable.getColumns().setAll(nameCol);
        empTreeTable.setRoot(root);
        empTreeTable.setShowRoot(false);
    }

    /**
     * Passes the field's text to the database as the new username, then clears the field and
     * reloads, so the table shows the database's list.
     */
    public void addEmployee(){

        GlobalSettings.getInstance().getMainDB().addEmployee(addUsername.getText());

        addUsername.clear();

        initializeTable();
    }

    /**
     * Needs a selected row; only its username string is sent to deleteEmployee, and then the table
     * is reloaded.
     */
    public void deleteEmployee(){

        TreeItem toBeUpdated = empTreeTable.getSelectionModel().getSelectedItem();
        EmpTreeObject empTreeObject = (EmpTreeObject) toBeUpdated.getValue();
        String newEmp = empTreeObject.uName.get();

        GlobalSettings.getInstance().getMainDB().deleteEmployee(newEmp);

        initializeTable();
    }

    public void goToEmpActions() {
        Stage stage;

        stage = (Stage) backBtn.getScene().getWindow();
        try {
            // timer.stop comes after changeView, so it runs only when the view change does not
            // throw.
            changeView(stage, "EmployeeActions.fxml");
            // The gauge's timer ends with this screen; the next visit starts a new one.
            timer.stop();
        } catch (Exception E) {
            E.getMessage();
            E.printStackTrace();
        }
    }

    /**
     * Row model holding only the username property that the Username column displays.
     */
    private class EmpTreeObject extends RecursiveTreeObject<EmpTreeObject> {
        StringProperty uName;

        EmpTreeObject(String uName) {
            this.uName = new SimpleStringProperty(uName);
        }
    }
}
