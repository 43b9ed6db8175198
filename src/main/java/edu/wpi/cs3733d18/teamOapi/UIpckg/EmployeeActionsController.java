/*
 * Serves as the employee menu. initialize adds the shop stylesheet and a style class to the header
 * and to each button, and each of the four navigation methods takes the Stage from its own
 * button's scene window and hands it to changeView with a target FXML name.
 */
package edu.wpi.cs3733d18.teamOapi.UIpckg;

import com.jfoenix.controls.JFXButton;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class EmployeeActionsController extends UIController {
    @FXML
    public JFXButton logoutBtn;
    @FXML
    public Label headerLabel;
    @FXML
    public JFXButton viewTransBtn;
    @FXML
    public JFXButton editEmpBtn;
    @FXML
    public JFXButton empItemsBtn;
    @FXML
    public AnchorPane parent;

    @FXML
    public void initialize(){

        parent.getStylesheets().add("fxml/ShopStyle.css");

        headerLabel.getStyleClass().add("label-brigham");
        viewTransBtn.getStyleClass().add("dark-brigham-button");
        editEmpBtn.getStyleClass().add("medium-brigham-button");
        empItemsBtn.getStyleClass().add("light-brigham-button");
        logoutBtn.getStyleClass().add("grey-brigham-button");

    }

    /**
     * The logout button leads back to StoreFront.fxml; as in the other handlers, an exception from
     * changeView is printed and the method returns.
     */
    public void goToStore(){
        Stage stage;

        stage=(Stage) logoutBtn.getScene().getWindow();
        try {
            changeView(stage, "StoreFront.fxml");
        } catch (Exception E){
            E.getMessage();
            E.printStackTrace();
        }
    }

    public void goToTransView(){

        Stage stage;

        stage=(Stage) viewTransBtn.getScene().getWindow();
        try {
            changeView(stage, "TransactionsView.fxml");
        } catch (Exception E){
            E.getMessage();
            E.printStackTrace();
        }

    }

    public void goToEditEmp(){
        Stage stage;

        stage=(Stage) editEmpBtn.getScene().getWindow();
        try {
            changeView(stage, "EmployeesView.fxml");
        } catch (Exception E){
            E.getMessage();
            E.printStackTrace();
        }
    }

    public void goToEditItems(){
            Stage stage;

            stage=(Stage) empItemsBtn.getScene().getWindow();
            try {
                changeView(stage, "EditItems.fxml");
            } catch (Exception E){
                E.getMessage();
                E.printStackTrace();
            }

    }
}
