package edu.wpi.cs3733d18.teamOapi.database;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/* CSVReader reads the data from the 3 database csv files into tables in the database*/
public class CSVReader {

    private JavaDB dbConnection;

    CSVReader(JavaDB dbConnection) {
        this.dbConnection = dbConnection;
    }

    /* Splits a line on the commas outside quotes, as DBReader writes them, and unquotes the
       quoted fields. Like String.split, it drops trailing empty fields. */
    private static String[] splitLine(String line) {
        String[] fields = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].length() > 1 && fields[i].startsWith("\"") && fields[i].endsWith("\"")) {
                fields[i] = fields[i].substring(1, fields[i].length() - 1).replace("\"\"", "\"");
            }
        }
        return fields;
    }

    /* reads Items.csv file into Java database */
    void csvToItem() {
        try {
            Statement stmt = dbConnection.getConnection().createStatement();

            // The path is looked up from the classpath root. If the resource is absent, is is null
            // and the InputStreamReader constructor throws NullPointerException.
            InputStream is = getClass().getResourceAsStream("/Items.csv");
            BufferedReader br = null;
            String line = "";
            String csvToken = ",";

            try {  // creates the Items table from file
                br = new BufferedReader(new InputStreamReader(is));

                // The first line is the header. An empty file gives null here and split throws.
                line = br.readLine();
                // The header supplies the column names and needs at least seven fields. The INSERT
                // below is positional, so the column order in CREATE must match the field order of
                // every data line.
                String[] createTable = line.split(csvToken); //splits on ',' separator to get headers/column names
                DatabaseMetaData databaseMetaData = dbConnection.getConnection().getMetaData();
                // Derby stores unquoted table names in upper case, so the lookup must use "ITEMS"
                // to find the table created below as Items.
                ResultSet check = databaseMetaData.getTables(null, null, "ITEMS", null); //check if table already exists
                if (check.next()) {
                    // The table is dropped before it is recreated, so every load replaces its rows
                    // with the file's contents. Without the drop, CREATE TABLE fails once the
                    // table exists.
                    stmt.execute("DROP TABLE Items"); // remove previous if it exists
                }

                //create new table from first line of file
                stmt.execute("CREATE TABLE Items(\n" +
                        createTable[0] + " varchar(30),\n" +
                        createTable[1] + " varchar(30),\n" +
                        createTable[2] + " varchar(30),\n" +
                        createTable[3] + " int,\n" +
                        createTable[4] + " int,\n" +
                        createTable[5] + " int,\n" +
                        createTable[6] + " int)");

                PreparedStatement insert = dbConnection.getConnection().prepareStatement(
                        "INSERT INTO Items VALUES (?, ?, ?, ?, ?, ?, ?)");
                while ((line = br.readLine()) != null) {
                    // Each line must yield seven fields. split drops trailing empty fields, so
                    // "Mug,Cup,,5,99,10," gives six, and index 6 throws
                    // ArrayIndexOutOfBoundsException, which is not caught here.
                    String[] insertTuple = splitLine(line);

                    //insert value from one line into table
                    for (int i = 0; i < 7; i++) {
                        // All seven values are bound as text, including the four int columns, so
                        // the driver must convert them. A non-numeric value makes execute throw
                        // SQLException, which ends the loop and skips the remaining lines.
                        insert.setString(i + 1, insertTuple[i]);
                    }
                    insert.execute();
                }
                insert.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        System.out.println("Cannot close Items.csv");
                        e.printStackTrace();
                    }
                }
            }
            stmt.close();
        } catch (SQLException e) {
            System.out.println("Cannot read from Items.csv");
            e.printStackTrace();
        }
    }

    /* reads Transactions.csv file into Java database */
    void csvToTransaction() {
        try {
            Statement stmt = dbConnection.getConnection().createStatement();

            InputStream is = getClass().getResourceAsStream("/Transactions.csv");
            BufferedReader br = null;
            String line = "";
            String csvToken = ",";

            try {  // creates the Transactions table from file
                br = new BufferedReader(new InputStreamReader(is));

                line = br.readLine();
                String[] createTable = line.split(csvToken); //splits on ',' separator to get headers/column names
                DatabaseMetaData databaseMetaData = dbConnection.getConnection().getMetaData();
                // The name is upper case for the same reason as "ITEMS".
                ResultSet check = databaseMetaData.getTables(null, null, "TRANSACTIONS", null); //check if table already exists
                if (check.next()) {
                    stmt.execute("DROP TABLE Transactions"); // remove previous if it exists
                }

                //create new table from first line of file
                stmt.execute("CREATE TABLE Transactions(\n" +
                        createTable[0] + " int PRIMARY KEY,\n" +
                        createTable[1] + " varchar(50),\n" +
                        createTable[2] + " varchar(50),\n" +
                        createTable[3] + " varchar(10),\n" +
                        createTable[4] + " varchar(30),\n" +
                        createTable[5] + " varchar(50),\n" +
                        createTable[6] + " varchar(50),\n" +
                        createTable[7] + " varchar(30))");

                PreparedStatement insert = dbConnection.getConnection().prepareStatement(
                        "INSERT INTO Transactions VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
                while ((line = br.readLine()) != null) {
                    // orderID is parsed to int for the PRIMARY KEY column. A non-numeric value
                    // throws NumberFormatException. A repeated orderID makes execute throw
                    // SQLException, which stops the load at that line.
                    String[] insertTuple = splitLine(line);

                    //insert value from one line into table
                    insert.setInt(1, Integer.valueOf(insertTuple[0]));
                    // Columns 2 to 8 are bound as text, so every line needs eight fields.
                    for (int i = 1; i < 8; i++) {
                        insert.setString(i + 1, insertTuple[i]);
                    }
                    insert.execute();
                }
                insert.close();

            } catch (FileNotFoundException e) {
                System.out.println("Cannot open Transactions.csv");
                e.printStackTrace();
            } catch (IOException e) {
                System.out.println("IO Exception in csvToTransactions()");
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        System.out.println("Cannot close Transactions.csv");
                        e.printStackTrace();
                    }
                }
            }
            stmt.close();
        } catch (SQLException e) {
            System.out.println("Cannot read from Transactions.csv");
            e.printStackTrace();
        }
    }

    /* reads Workers.csv file into Java database */
    void csvToEmployee() {
        try {
            Statement stmt = dbConnection.getConnection().createStatement();

            InputStream is = getClass().getResourceAsStream("/Workers.csv");
            BufferedReader br = null;
            String line = "";
            String csvToken = ",";

            try {  // creates the Employees table from file
                br = new BufferedReader(new InputStreamReader(is));

                line = br.readLine();
                // Workers.csv has one column. The whole header line becomes the column name, and
                // it must read "username" for DBReader to find it.
                String[] createTable = new String[1]; //single column, the whole header line is its name
                createTable[0] = line;
                DatabaseMetaData databaseMetaData = dbConnection.getConnection().getMetaData();
                ResultSet check = databaseMetaData.getTables(null, null, "EMPLOYEES", null); //check if table already exists
                if (check.next()) {
                    stmt.execute("DROP TABLE Employees"); // remove previous if it exists
                }

                //create new table from first line of file
                stmt.execute("CREATE TABLE Employees(\n" +
                        createTable[0] + " varchar(30))");

                PreparedStatement insert = dbConnection.getConnection().prepareStatement(
                        "INSERT INTO Employees VALUES (?)");
                while ((line = br.readLine()) != null) {
                    String[] insertTuple = new String[1];
                    // The whole line is taken unsplit, so any comma stays inside the username.
                    insertTuple[0] = line;

                    //insert value from one line into table
                    insert.setString(1, insertTuple[0]);
                    insert.execute();
                }
                insert.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            stmt.close();

        } catch (SQLException e) {
            System.out.println("Connection failed. Check output console.");
            e.printStackTrace();
        }
    }
}
