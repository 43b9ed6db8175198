/*
 * Owns one embedded Derby connection, opened on first use by getConnection, and hands this object
 * to the CSV loader, the CSV writer and the table updater so they can ask it for that connection.
 * Opening the connection rebuilds the Employees, Items and Transactions tables from the bundled
 * CSV files. exit writes the three tables back to CSV files and then closes the connection. The
 * remaining public methods forward unchanged to those helpers, so callers work through this class
 * alone.
 */
package edu.wpi.cs3733d18.teamOapi.database;

import edu.wpi.cs3733d18.teamOapi.giftShop.Item;
import edu.wpi.cs3733d18.teamOapi.giftShop.Transaction;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

/* Java side of database, contains and controls all Java Database Programming, including creation of database */
public class JavaDB {
    private Connection connection = null;
    private CSVReader csvReader = new CSVReader(this);
    private DBReader dbReader = new DBReader(this);
    private TableUpdater tableUpdater = new TableUpdater(this);


    public Connection getConnection() {
        // If init fails, connection stays null and null is returned; the next call tries init
        // again.
        if (connection == null) {
            init();
        }
        return connection;
    }

    /**
     * The three exports query through this connection, so closing it must come last.
     */
    public void exit() throws SQLException {
        employeeToCSV();
        itemToCSV();
        transactionToCSV();

        connection.close();
    }

    public void init() {
        //load database system
        try {
            // If the Derby driver class is missing, init returns early and connection stays null.
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
            System.out.println("EmbeddedDriver");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        try {
            //connect to derby
            connection = DriverManager.getConnection("jdbc:derby:TeamOAPIDatabase;create=true");
            System.out.println("established connection");

            csvToEmployee();
            csvToItem();
            csvToTransaction();

        } catch (SQLException e) {
            System.out.println("Connection failed. Check output console.");
            e.printStackTrace();
        }
    }

    /* reads Items.csv file into Java database */
    public void csvToItem() { csvReader.csvToItem(); }

    /* reads Transactions.csv file into Java database */
    public void csvToTransaction() { csvReader.csvToTransaction(); }

    /* reads Workers.csv file into Java database */
    public void csvToEmployee() { csvReader.csvToEmployee(); }


    public void itemToCSV() { dbReader.itemToCSV(); }

    public void transactionToCSV() { dbReader.transactionToCSV(); }

    public void employeeToCSV() { dbReader.employeeToCSV(); }

    public void addItem(Item newItem) { tableUpdater.addItem(newItem); }

    public void updateItem(Item newItem) { tableUpdater.updateItem(newItem); }

    public void deleteItem(Item oldItem) { tableUpdater.deleteItem(oldItem);}

    public void addEmployee(String newUsername) { tableUpdater.addEmployee(newUsername); }

    public void deleteEmployee(String oldUsername) { tableUpdater.deleteEmployee(oldUsername); }

    public void addTransaction(Transaction newTransaction) { tableUpdater.addTransaction(newTransaction); }

    public void updateTransaction(Transaction newTransaction) { tableUpdater.updateTransaction(newTransaction); }

    public void deleteTransaction(Transaction oldTransaction) { tableUpdater.deleteTransaction(oldTransaction); }

    public ArrayList<Item> retrieveItems() { return tableUpdater.retrieveItems(); }

    public ArrayList<Transaction> retrieveTransactions() { return tableUpdater.retrieveTransactions(); }

    public ArrayList<String> retrieveEmployees() { return tableUpdater.retrieveEmployees(); }

    public int maxTransID() { return tableUpdater.maxTransID(); }

    public long avgCompletionTime() { return tableUpdater.avgCompletionTime(); }

    /**
     * Does nothing; the connection opens lazily on the first getConnection call.
     */
    public JavaDB() throws SQLException {

    }

}
