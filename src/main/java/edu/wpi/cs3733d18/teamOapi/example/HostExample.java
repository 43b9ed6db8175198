package edu.wpi.cs3733d18.teamOapi.example;

import edu.wpi.cs3733d18.teamOapi.common.GlobalSettings;
import edu.wpi.cs3733d18.teamOapi.giftShop.GiftShop;

import javafx.application.Application;
import javafx.stage.Stage;

/* An example host program: it opens the gift shop once and saves its tables when it stops. */
public class HostExample extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        new GiftShop().run(0, 0, 1200, 800, null, "LOBBY00101", "KIOSK00101");
    }

    @Override
    public void stop() throws Exception {
        GlobalSettings.getInstance().getMainDB().exit();
    }
}
