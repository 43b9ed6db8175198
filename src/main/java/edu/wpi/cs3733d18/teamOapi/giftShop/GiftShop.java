package edu.wpi.cs3733d18.teamOapi.giftShop;

import edu.wpi.cs3733d18.teamOapi.common.GlobalSettings;
import edu.wpi.cs3733d18.teamOapi.database.JavaDB;

import java.sql.SQLException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class GiftShop  {

    int width;
    int length;
    int xCoord;
    int yCoord;
    String cssPath1;
    String loc;

    //Initializes the database: run calls this only while none is registered, so a host that
    //runs the shop again keeps what the earlier runs recorded.
    public static void makeDatabase() throws SQLException {
        JavaDB mainDB = new JavaDB();
        System.out.println("About to create db");
        mainDB.init();
        // Reached only when init succeeds, so a failed init leaves the earlier database
        // registered.
        GlobalSettings.getInstance().setMainDB(mainDB);
        System.out.println("About to launch");
    }

    public void run(int xcoord, int ycoord, int windowWidth, int windowLength, String cssPath, String destNodeID, String originNodeID) {

        try{
            // Only the first run initializes the database; a SQLException is only printed and the
            // window still opens.
            if (GlobalSettings.getInstance().getMainDB() == null) {
                makeDatabase();
            }
            System.out.println("Running main");
        }catch(SQLException sqe){
            sqe.printStackTrace();
        }
        try{
                Parent root = FXMLLoader.load(getClass().getResource("/fxml/StoreFront.fxml"));
                Stage stage = new Stage();
                stage.setTitle("Gift Shop");
                stage.setScene(new Scene(root, windowWidth, windowLength));
                stage.show();
        }catch (Exception E){
            E.getMessage();
            E.printStackTrace();
        }

        xCoord = xcoord;
        yCoord = ycoord;
        loc = destNodeID;
        // The location is set only after the FXML load, so anything reading it while
        // StoreFront.fxml loads sees the previous value.
        GlobalSettings.getInstance().setLocation(loc);
        cssPath1 = cssPath;


    }
}
