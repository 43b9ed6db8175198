package edu.wpi.cs3733d18.teamOapi.UIpckg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.wpi.cs3733d18.teamOapi.common.GlobalSettings;
import edu.wpi.cs3733d18.teamOapi.giftShop.GiftShop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Opens the store front the way a host does, with GiftShop.run, and works its controls on the
 * JavaFX thread. Each test starts from the seed CSV data, which makeDatabase loads again. A test
 * fails when an exception is left uncaught on the JavaFX thread while it runs.
 */
public abstract class ScreenTest {
    private static final List<Throwable> uncaughtOnFxThread = new CopyOnWriteArrayList<>();

    protected Stage stage;

    @BeforeClass
    public static void startFx() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // an earlier test class started it
        }
        Platform.setImplicitExit(false);
        fx(() -> {
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
                e.printStackTrace();
                uncaughtOnFxThread.add(e);
            });
            return null;
        });
    }

    @Before
    public void openStoreFront() {
        GlobalSettings.getInstance().getCartItems().clear();
        uncaughtOnFxThread.clear();
        fx(() -> { GiftShop.makeDatabase(); return null; });
        stage = runGiftShop();
    }

    /** Runs the gift shop as a host does and returns the window it opens. */
    protected static Stage runGiftShop() {
        return fx(() -> {
            new GiftShop().run(0, 0, 1200, 800, null, "LOBBY00101", "KIOSK00101");
            List<Window> windows = Window.getWindows();
            return (Stage) windows.get(windows.size() - 1);
        });
    }

    @After
    public void closeWindow() {
        fx(() -> { stage.close(); return null; });
        assertEquals("exceptions left uncaught on the JavaFX thread", List.of(), uncaughtOnFxThread);
    }

    protected static <T> T fx(Callable<T> action) {
        FutureTask<T> task = new FutureTask<>(action);
        Platform.runLater(task);
        try {
            return task.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Polls for a condition the table filters reach on their own thread. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends Node> T node(String id) {
        return (T) stage.getScene().lookup("#" + id);
    }

    protected void click(String id) {
        fx(() -> { ((ButtonBase) node(id)).fire(); return null; });
    }

    protected void type(String id, String text) {
        fx(() -> { ((TextInputControl) node(id)).setText(text); return null; });
    }

    @SuppressWarnings("unchecked")
    protected void choose(String id, String value) {
        fx(() -> { ((ComboBox<Object>) node(id)).setValue(value); return null; });
    }

    protected String text(String id) {
        return fx(() -> ((Labeled) node(id)).getText());
    }

    /** The shown rows' values in one column. */
    protected List<String> column(String tableId, int col) {
        return fx(() -> {
            TreeTableView<?> table = node(tableId);
            List<String> values = new ArrayList<>();
            for (TreeItem item : table.getRoot().getChildren()) {
                values.add((String) table.getColumns().get(col).getCellObservableValue(item).getValue());
            }
            return values;
        });
    }

    /** Selects the row whose first column holds the given value. */
    @SuppressWarnings("unchecked")
    protected void select(String tableId, String firstColumnValue) {
        int row = column(tableId, 0).indexOf(firstColumnValue);
        fx(() -> {
            TreeTableView<Object> table = node(tableId);
            table.getSelectionModel().select(table.getRoot().getChildren().get(row));
            return null;
        });
    }
}
