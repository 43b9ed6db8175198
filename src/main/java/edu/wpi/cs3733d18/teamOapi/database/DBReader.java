package edu.wpi.cs3733d18.teamOapi.database;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/* DBReader reads data out of the database to the csv files */
public class DBReader {

    private JavaDB dbConnection;

    DBReader(JavaDB dbConnection) {
        this.dbConnection = dbConnection;
    }

    /* Quotes a text value that holds a comma or a quote, its quotes doubled, so that CSVReader
       reads it back as one field */
    private static String field(String value) {
        if (value != null && (value.contains(",") || value.contains("\""))) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    /* Reads data from the Items database table into the Items.csv file */
    void itemToCSV() {
        try {
            Statement stmt = dbConnection.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery("SELECT * FROM Items");
            PrintWriter pw = null;

            try {
                // A path in the working directory, not a classpath lookup like the one CSVReader
                // uses.
                OutputStream os = new FileOutputStream("Items.csv");
                pw = new PrintWriter(os);
                // The header must keep this order and these names. csvToItem turns it back into
                // column names and inserts the fields by position.
                pw.write("itemName,itemType,occasion,dollars,cents,quantity,numPurchased\n");
                while (rs.next()){
                    // getString renders int columns as decimal text, and a SQL NULL is written as
                    // the text "null". A text value containing a comma is quoted.
                    pw.write(field(rs.getString("itemName")) + "," +
                    field(rs.getString("itemType")) + "," +
                    field(rs.getString("occasion")) + "," +
                    rs.getString("dollars") + "," +
                    rs.getString("cents") + "," +
                    rs.getString("quantity") + "," +
                    rs.getString("numPurchased") + "\n");
                }
                // Closing flushes the PrintWriter. Without it, buffered rows may never reach the
                // file.
                pw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            stmt.close();
        } catch (SQLException e) {
            System.out.println("Cannot read Items table to Items.csv");
            e.printStackTrace();
        }
    }

    /* Reads data from the Transactions database table into the Transactions.csv file */
    void transactionToCSV() {
        try {
            Statement stmt = dbConnection.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery("SELECT * FROM Transactions");
            PrintWriter pw = null;

            try {
                OutputStream os = new FileOutputStream("Transactions.csv");
                pw = new PrintWriter(os);
                // orderID must stay first, because csvToTransaction parses field 0 as the int
                // primary key.
                pw.write("orderID,custName,email,destination,item,timePurchased,timeCompleted,username\n");
                while (rs.next()){
                    pw.write(rs.getString("orderID") + "," +
                            field(rs.getString("custName")) + "," +
                            field(rs.getString("email")) + "," +
                            field(rs.getString("destination")) + "," +
                            field(rs.getString("item")) + "," +
                            rs.getString("timePurchased") + "," +
                            rs.getString("timeCompleted") + "," +
                            field(rs.getString("username")) + "\n");
                }
                pw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            stmt.close();

        } catch (SQLException e) {
            System.out.println("Cannot read Items table to Items.csv");
            e.printStackTrace();
        }
    }

    /* Reads data from the Employees database table into the Workers.csv file */
    void employeeToCSV() {
        try {
            Statement stmt = dbConnection.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery("SELECT * FROM Employees");
            PrintWriter pw = null;

            try {
                OutputStream os = new FileOutputStream("Workers.csv");
                pw = new PrintWriter(os);
                // This header becomes the column name on reload, and the query below reads the
                // column by that name.
                pw.write("username\n");
                while (rs.next()){
                    pw.write(rs.getString("username") + "\n");
                }
                pw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            stmt.close();

        } catch (SQLException e) {
            System.out.println("Cannot read Items table to Items.csv");
            e.printStackTrace();
        }
    }
}
