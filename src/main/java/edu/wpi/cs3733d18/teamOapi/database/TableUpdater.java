/*
 * Reads and writes the Employees, Items and Transactions tables through the connection held by a
 * JavaDB object. Add methods insert one row, delete methods remove rows by key, and retrieve
 * methods turn a whole table into a list. Update methods first select the current row by key,
 * compare each column with the new object, and send a separate UPDATE only for columns that
 * differ. Prices are kept as two integer columns, dollars and cents: they are split from the
 * Item's price text on writing and rebuilt into that text on reading. Each database method catches
 * SQLException, prints it, and then does nothing, returns null for lists, or returns 0 for
 * numbers.
 */
package edu.wpi.cs3733d18.teamOapi.database;

import edu.wpi.cs3733d18.teamOapi.giftShop.Item;
import edu.wpi.cs3733d18.teamOapi.giftShop.Transaction;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Stateless apart from the connection holder, so its methods can be called in any order once the
 * tables exist.
 */
public class TableUpdater {

    /**
     * Each method asks this object for its Connection at call time; no Connection is stored here.
     */
    private JavaDB dbConnection;

    /**
     * Package-private, so instances are created only from within the database package.
     */
    TableUpdater(JavaDB dbConnection){
        this.dbConnection = dbConnection;
    }

    /**
     * The INSERT lists no columns, so its single value must match the Employees table's column
     * layout. A failed insert, whatever the cause, is only printed.
     */
    void addEmployee(String newUsername) {
        try {
            PreparedStatement insertEmployee = dbConnection.getConnection().prepareStatement("INSERT INTO Employees VALUES (?)");
            insertEmployee.setString(1, newUsername);
            insertEmployee.executeUpdate();

            insertEmployee.close();



        } catch (SQLException e){
            System.out.println("Cannot add employee to the database");
            e.printStackTrace();
        }
    }



    /**
     * Finds matching rows first and runs the DELETE inside the loop, so an unknown username issues
     * no DELETE at all. The DELETE itself removes every row with that username.
     */
    void deleteEmployee(String oldUsername) {
        try {
            PreparedStatement stmt = dbConnection.getConnection().prepareStatement("SELECT * FROM Employees WHERE username = ?");
            stmt.setString(1, oldUsername);

            ResultSet rset = stmt.executeQuery();

            while (rset.next()){
                PreparedStatement removeEmployee = dbConnection.getConnection().prepareStatement("DELETE FROM Employees WHERE username = ?");
                removeEmployee.setString(1, oldUsername);
                removeEmployee.executeUpdate();

                removeEmployee.close();
            }
            stmt.close();

        } catch (SQLException e){
            System.out.println("Cannot delete employee from the database");
            e.printStackTrace();
        }

    }


    /**
     * True only when Integer.parseInt accepts the text: "12", "-3" and "05" pass, while "", "1a"
     * and "99999999999" (beyond int range) fail. A null argument also gives false.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch(NumberFormatException e) {
            return false;
        } catch(NullPointerException e) {
            return false;
        }

        return true;
    }


    /**
     * Values are bound by position: name, type, occasion, dollars, cents, then two count columns.
     */
    void addItem(Item newItem) {
        try {
            PreparedStatement insertItem = dbConnection.getConnection().prepareStatement("INSERT INTO Items VALUES (?, ?, ?, ?, ?, ?, ?)");
            insertItem.setString(1, newItem.getName());
            insertItem.setString(2, newItem.getType());
            insertItem.setString(3, newItem.getOccasion());


            String price = newItem.getPrice();
            String priceToken = "\\.";
            // For example, "12.50" splits into "12" and "50". A price with no dot, such as "12",
            // has no cents, and one digit of cents, as in "12.5", counts tens of cents. Any parts
            // after a second dot are ignored.
            String[] splitPrice = price.split(priceToken);

            // An empty price splits to [""], and ".50" splits to ["", "50"]. In both cases dollars
            // is empty, so the fallback below stores 0 and "00".
            String dollars = splitPrice[0];
            String cents = splitPrice.length > 1 ? splitPrice[1] : "00";
            // Only one-digit cents are padded. Longer cents text such as "125" from "1.125" is
            // passed through unchanged.
            if (cents.length() == 1) {
                cents = cents + "0";
            }

            // If either part fails, both are replaced. For example, "12.5x" gives cents "5x", so
            // the row gets 0 dollars and "00" cents rather than 12.
            if(isInteger(dollars) && isInteger(cents)) {
                insertItem.setString(4, dollars);
                insertItem.setString(5, cents);
            } else {
                insertItem.setString(4, "0");
                insertItem.setString(5, "00");
            }

            // A new row always starts with quantity 0 and numPurchased 0; the Item's own stock and
            // purchase count are not written here. A later updateItem call stores them once they
            // differ from 0.
            insertItem.setString(6, "0");
            insertItem.setString(7, "0");

            insertItem.executeUpdate();

            insertItem.close();

        } catch (SQLException e){
            System.out.println("Cannot add item to the database");
            e.printStackTrace();
        }
    }



    /**
     * Rows are found by the Item's name. If no row has that name, nothing is changed and no row is
     * inserted. Each differing column gets its own UPDATE keyed by the row's current name, and
     * matching columns are left alone.
     */
    void updateItem(Item newItem){
        try {
            PreparedStatement stmt = dbConnection.getConnection().prepareStatement("SELECT * FROM Items WHERE itemName = ?");
            stmt.setString(1, newItem.getName());

            ResultSet rset = stmt.executeQuery();

            while(rset.next()) {
                // All current values are read before any UPDATE runs, so each comparison sees the
                // row as it was when selected.
                String currName = rset.getString("itemName");
                String currType = rset.getString("itemType");
                String currOcc = rset.getString("occasion");
                int currDollars = rset.getInt("dollars");
                int currCents = rset.getInt("cents");
                int currStock = rset.getInt("quantity");
                int currNumPurch = rset.getInt("numPurchased");

                if (!currName.equals(newItem.getName())) {
                    PreparedStatement updateName = dbConnection.getConnection().prepareStatement("UPDATE Items SET itemName = ? WHERE itemName = ?");
                    updateName.setString(1, newItem.getName());
                    updateName.setString(2, currName);

                    updateName.executeUpdate();

                    updateName.close();
                }
                if (!currType.equals(newItem.getType())) {
                    PreparedStatement updateType = dbConnection.getConnection().prepareStatement("UPDATE Items SET itemType = ? WHERE itemName = ?");
                    updateType.setString(1, newItem.getType());
                    updateType.setString(2, currName);

                    updateType.executeUpdate();
                    updateType.close();
                }
                if (!currOcc.equals(newItem.getOccasion())) {
                    PreparedStatement updateOcc = dbConnection.getConnection().prepareStatement("UPDATE Items SET occasion = ? WHERE itemName = ?");
                    updateOcc.setString(1, newItem.getOccasion());
                    updateOcc.setString(2, currName);

                    updateOcc.executeUpdate();
                    updateOcc.close();
                }
                // The stored price is rebuilt from the two ints for comparison, as retrieveItems
                // does: 4 and 99 give "4.99", 4 and 5 give "4.05". An UPDATE runs only when this
                // string differs from the Item's price text.
                if (!(String.valueOf(currDollars) + "." + (currCents < 10 ? "0" : "") + String.valueOf(currCents)).equals(newItem.getPrice())) {
                    PreparedStatement updatePrice = dbConnection.getConnection().prepareStatement("UPDATE Items SET dollars = ?, cents = ? WHERE itemName = ?");
                    String price = newItem.getPrice();
                    String priceToken = "\\.";
                    String[] splitPrice = price.split(priceToken);

                    String dollars = splitPrice[0];
                    String cents = splitPrice.length > 1 ? splitPrice[1] : "00";
                    if (cents.length() == 1) {
                        cents = cents + "0";
                    }

                    // This uses the same split rules and 0/"00" fallback as addItem.
                    if(isInteger(dollars) && isInteger(cents)) {
                        updatePrice.setString(1, dollars);
                        updatePrice.setString(2, cents);
                    } else {
                        updatePrice.setString(1, "0");
                        updatePrice.setString(2, "00");
                    }

                    updatePrice.setString(3, currName);

                    updatePrice.executeUpdate();
                    updatePrice.close();
                }
                // Stock is compared as an int and written as its decimal text, for example 12
                // becomes "12".
                if (currStock != newItem.getStock()){
                    PreparedStatement updateStock = dbConnection.getConnection().prepareStatement("UPDATE Items SET quantity = ? WHERE itemName = ?");

                    updateStock.setString(1, String.valueOf(newItem.getStock()));
                    updateStock.setString(2, currName);

                    updateStock.executeUpdate();
                    updateStock.close();
                }
                // Same int comparison as stock, for the purchase count column.
                if (currNumPurch != newItem.getNumPurchased()){
                    PreparedStatement updateNumPurch = dbConnection.getConnection().prepareStatement("UPDATE Items SET numPurchased = ? WHERE itemName = ?");

                    updateNumPurch.setString(1, String.valueOf(newItem.getNumPurchased()));
                    updateNumPurch.setString(2, currName);

                    updateNumPurch.executeUpdate();
                    updateNumPurch.close();
                }
            }
            // Only the SELECT statement is closed here; each UPDATE statement was closed right
            // after it ran.
            stmt.close();
        } catch (SQLException e){
            System.out.println("Cannot update item in the database");
            e.printStackTrace();
        }
    }



    /**
     * Only the name is used, so the Item's other fields need not match the stored row. An unknown
     * name removes nothing and raises no error.
     */
    void deleteItem(Item oldItem) {
        try {
            PreparedStatement removeItem = dbConnection.getConnection().prepareStatement("DELETE FROM Items WHERE itemName = ?");
            removeItem.setString(1, oldItem.getName());
            removeItem.executeUpdate();


            removeItem.close();

        } catch (SQLException e){
            System.out.println("Cannot delete item from the database");
            e.printStackTrace();
        }
    }



    /**
     * Eight positional values: ID, customer name, email, destination, item, purchase time,
     * completion time, username. Both times are written as the decimal text of a long, which
     * retrieveTransactions parses back with Long.valueOf. The ID is taken from the Transaction as
     * given; maxTransID reports the highest ID already stored.
     */
    void addTransaction(Transaction newTransaction){
        try {
            PreparedStatement insertTransaction = dbConnection.getConnection().prepareStatement("INSERT INTO Transactions VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

            insertTransaction.setString(1, String.valueOf(newTransaction.getTransID()));
            insertTransaction.setString(2, newTransaction.getCustomerName());
            insertTransaction.setString(3, newTransaction.getCustomerEmail());
            insertTransaction.setString(4, newTransaction.getDestination());
            insertTransaction.setString(5, newTransaction.getItem());
            insertTransaction.setString(6, String.valueOf(newTransaction.getTimePurchased()));
            insertTransaction.setString(7, String.valueOf(newTransaction.getTimeCompleted()));
            insertTransaction.setString(8, newTransaction.getUsername());
            insertTransaction.executeUpdate();
            insertTransaction.close();
        } catch (SQLException e){
            System.out.println("Cannot add transaction to the database");
            e.printStackTrace();
        }

    }



    /**
     * The SELECT text is built by concatenating the int ID, so it holds only digits and a sign.
     * The update then follows the same compare-then-UPDATE pattern as updateItem, keyed by
     * orderID. A missing ID changes nothing.
     */
    void updateTransaction(Transaction newTransaction){
        try {
            Statement stmt = dbConnection.getConnection().createStatement();
            String str = "SELECT * FROM Transactions WHERE orderID = " + newTransaction.getTransID();

            ResultSet rset = stmt.executeQuery(str);

            while (rset.next()){
                int currID = rset.getInt("orderID");
                String currCustName = rset.getString("custName");
                String currCustEmail = rset.getString("email");
                String currDestination = rset.getString("destination");
                String currItem = rset.getString("item");
                String currUsername = rset.getString("username");
                // The time columns must hold text that parses as a long. Otherwise Long.valueOf
                // throws NumberFormatException, which the SQLException handler below does not
                // catch and which passes to the caller.
                long currTimePurch = Long.valueOf(rset.getString("timePurchased"));
                long currTimeComp = Long.valueOf(rset.getString("timeCompleted"));


                if (currID != newTransaction.getTransID()){
                    PreparedStatement updateID = dbConnection.getConnection().prepareStatement("UPDATE Transactions SET orderID = ? WHERE orderID = ?");
                    updateID.setString(1, String.valueOf(newTransaction.getTransID()));
                    updateID.setString(2, String.valueOf(currID));

                    updateID.executeUpdate();
                    updateID.close();
                }
                if (!currCustName.equals(newTransaction.getCustomerName())){
                    PreparedStatement updateName = dbConnection.getConnection().prepareStatement("UPDATE Transactions SET custName = ? WHERE orderID = ?");
                    // String.valueOf is applied to values that are already strings. Each UPDATE is
                    // keyed by the ID read from the row.
                    updateName.setString(1, String.valueOf(newTransaction.getCustomerName()));
                    updateName.setString(2, String.valueOf(currID));

                    updateName.executeUpdate();
                    updateName.close();
                }
                if (!currCustEmail.equals(newTransaction.getCustomerEmail())){
                    PreparedStatement updateEmail = dbConnection.getConnection().prepareStatement("UPDATE Transactions SET email = ? WHERE orderID = ?");
                    updateEmail.setString(1, String.valueOf(newTransaction.getCustomerEmail()));
                    updateEmail.setString(2, String.valueOf(currID));

                    updateEmail.executeUpdate();
                    updateEmail.close();
                }
                if (!currDestination.equals(newTransaction.getDestination())){
                    PreparedStatement updateDestination = dbConnection.getConnection().prepareStatement("UPDATE Transactions SET destination = ? WHERE orderID = ?");
                    updateDestination.setString(1, String.valueOf(newTransaction.getDestination()));
                    updateDestination.setString(2, String.valueOf(currID));

                    updateDestination.executeUpdate();
                    updateDestination.close();
                }
                if(!currItem.equals(newTransaction.getItem())) {
                    PreparedStatement updateItem = dbConnection.getConnection().prepareStatement("UPDATE Transactions SET item = ? WHERE orderID = ?");
                    updateItem.setString(1, String.valueOf(newTransaction.getItem()));
                    updateItem.setString(2, String.valueOf(currID));

                    updateItem.executeUpdate();
                    updateItem.close();
                }
                if (!currUsername.equals(newTransaction.getUsername())) {
                    PreparedStatement updateUsername = dbConnection.getConnection().prepareStatement("UPDATE Transactions SET username = ? WHERE orderID = ?");
                    updateUsername.setString(1, newTransaction.getUsername());
                    updateUsername.setString(2, String.valueOf(currID));

                    updateUsername.executeUpdate();
                    updateUsername.close();
                }
                // Times are compared as longs, so "0" stored and 0 held count as equal.
                if (currTimePurch != newTransaction.getTimePurchased()){
                    PreparedStatement updatePurch = dbConnection.getConnection().prepareStatement("UPDATE Transactions SET timePurchased = ? WHERE orderID = ?");
                    updatePurch.setString(1, String.valueOf(newTransaction.getTimePurchased()));
                    updatePurch.setString(2, String.valueOf(currID));

                    updatePurch.executeUpdate();
                    updatePurch.close();
                }
                if (currTimeComp != newTransaction.getTimeCompleted()){
                    // Prints a line to standard output each time the completion time differs,
                    // before that column is updated.
                    System.out.println("Is the time completed different???");
                    PreparedStatement updateComp = dbConnection.getConnection().prepareStatement("UPDATE Transactions SET timeCompleted = ? WHERE orderID = ?");
                    updateComp.setString(1, String.valueOf(newTransaction.getTimeCompleted()));
                    updateComp.setString(2, String.valueOf(currID));

                    updateComp.executeUpdate();
                    updateComp.close();
                }
            }
            // Closing the Statement also closes the ResultSet it produced. That is why the loop
            // above must finish before this call.
            stmt.close();
        } catch (SQLException e){
            System.out.println("Cannot update transaction in the database");
            e.printStackTrace();
        }
    }



    /**
     * Removes by orderID alone; the other fields of the Transaction are ignored.
     */
    void deleteTransaction(Transaction oldTransaction){
        try{
            PreparedStatement removeTransaction = dbConnection.getConnection().prepareStatement("DELETE FROM Transactions WHERE orderID = ?");
            removeTransaction.setString(1, String.valueOf(oldTransaction.getTransID()));
            removeTransaction.executeUpdate();
            removeTransaction.close();
        } catch (SQLException e){
            System.out.println("Cannot delete transaction from the database");
            e.printStackTrace();
        }
    }



    /**
     * Returns an empty list for an empty table and null when a SQLException occurs, so callers
     * must check for null.
     */
    ArrayList<Transaction> retrieveTransactions(){
        try{
            ArrayList<Transaction> transactions = new ArrayList<Transaction>();

            Statement allTrans = dbConnection.getConnection().createStatement();
            String str = "SELECT * FROM Transactions";
            ResultSet rset = allTrans.executeQuery(str);
            while(rset.next()) {
                int transID = rset.getInt("orderID");
                String item = rset.getString("item");
                String username = rset.getString("username");
                String customerName = rset.getString("custName");
                String customerEmail = rset.getString("email");
                String destination = rset.getString("destination");
                // Same text-to-long parsing, and the same NumberFormatException rule, as in
                // updateTransaction.
                long timePurchased = Long.valueOf(rset.getString("timePurchased"));
                long timeCompleted = Long.valueOf(rset.getString("timeCompleted"));
                // Status is derived, not stored. A timeCompleted of 0 gives "Incomplete", a
                // positive value gives "Complete", and a negative value keeps the initial
                // "Incomplete".
                String status = "Incomplete";
                if (timeCompleted == 0) {
                    status = "Incomplete";
                } else if (timeCompleted > 0) {
                    status = "Complete";
                }
                // The constructor takes its arguments in a different order from the INSERT
                // columns: ID, status, item, username, name, email, destination, then the two
                // times.
                Transaction newTrans = new Transaction(transID, status, item, username, customerName, customerEmail, destination, timePurchased, timeCompleted);
                transactions.add(newTrans);
            }
            allTrans.close();

            return transactions;
        } catch (SQLException e){
            System.out.println("Cannot get transactions from database");
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Returns an empty list for an empty table and null when a SQLException occurs.
     */
    ArrayList<Item> retrieveItems(){
        try{
            ArrayList<Item> items = new ArrayList<Item>();

            Statement allItems = dbConnection.getConnection().createStatement();
            String str = "SELECT * FROM Items";

            ResultSet rset = allItems.executeQuery(str);

            while(rset.next()){
                String name = rset.getString("itemName");
                String occasion = rset.getString("occasion");
                String type = rset.getString("itemType");
                int dollars = rset.getInt("dollars");
                int cents = rset.getInt("cents");

                int stock = rset.getInt("quantity");
                int numPurchased = rset.getInt("numPurchased");

                // The price is rebuilt as "dollars.cents" from the two ints, the cents in two
                // digits. For example, 4 and 99 give "4.99", and 4 and 5 give "4.05".
                String price = "";
                price = price + String.valueOf(dollars);
                price = price + ".";
                price = price + (cents < 10 ? "0" : "") + String.valueOf(cents);


                // The rebuilt text has the same format that updateItem compares against. An Item
                // read here and passed back with its price unchanged therefore triggers no price
                // UPDATE.
                Item newItem = new Item(name, type, occasion, price, stock, numPurchased);
                items.add(newItem);
            }
            allItems.close();
            return items;
        } catch (SQLException e){
            System.out.println("Cannot get items from database");
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Usernames come back in whatever order the database returns, since the query has no ORDER BY.
     * The result is null when a SQLException occurs.
     */
    ArrayList<String> retrieveEmployees(){
        try{
            ArrayList<String> employees = new ArrayList<String>();

            Statement allEmps = dbConnection.getConnection().createStatement();
            String str = "SELECT * FROM Employees";

            ResultSet rset = allEmps.executeQuery(str);

            while(rset.next()){
                String username = rset.getString("username");
                employees.add(username);
            }
            allEmps.close();
            return employees;
        } catch (SQLException e){
            System.out.println("Cannot get employees from database");
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Returns the largest orderID by scanning every row in Java. For example, IDs 3, 7 and 5 give
     * 7. Because the scan starts from 0, an empty table or a table holding only negative IDs gives
     * 0.
     */
    int maxTransID(){
        try {
            int maxID = 0;
            int tempID = 0;
            DatabaseMetaData databaseMetaData = dbConnection.getConnection().getMetaData();

            Statement checkID = dbConnection.getConnection().createStatement();

            // Checks the database metadata for a table named TRANSACTIONS before querying. The
            // name is passed in upper case as the table-name pattern.
            ResultSet check = databaseMetaData.getTables(null, null, "TRANSACTIONS", null);

            // When no such table is listed, both statements are closed and 0 is returned, so this
            // method can be called before the Transactions table exists.
            if(!check.next()) {
                check.close();
                checkID.close();
                return maxID;
            }
            check.close();

            String str = "SELECT orderID FROM Transactions";

            ResultSet rset = checkID.executeQuery(str);

            while (rset.next()){
                tempID = rset.getInt("orderID");
                if (tempID > maxID){
                    maxID = tempID;
                }
            }
            // Closing checkID also closes rset, the only ResultSet it produced.
            checkID.close();
            return maxID;

        }
        catch(SQLException e){
            System.out.println("Cannot retrieve maximum transaction ID");
            e.printStackTrace();
            return 0;
        }
    }



    /**
     * Averages completed minus purchased over all rows. The result uses whatever time unit the
     * stored values use.
     */
    long avgCompletionTime(){
        try {
            dbConnection.getConnection().getMetaData();
            Statement stmt = dbConnection.getConnection().createStatement();
            String str = "SELECT timePurchased, timeCompleted FROM Transactions";
            ArrayList<Long> timesTaken = new ArrayList<>();

            ResultSet rset = stmt.executeQuery(str);

            while (rset.next()){
                // Reads the time columns with getLong directly, unlike the other methods, which
                // parse the column text.
                long purchased = rset.getLong("timePurchased");
                long completed = rset.getLong("timeCompleted");
                long timeTaken = completed - purchased;
                // Only positive durations count. An incomplete row with timeCompleted 0 gives a
                // negative difference and is skipped, and so is a row where both times are equal.
                if (timeTaken > 0) {
                    timesTaken.add(timeTaken);
                }
            }
            stmt.close();

            if (timesTaken.size() > 0) {
                long sum = 0;
                for (Long times : timesTaken) {
                    sum += times;
                }
                // Long division truncates toward zero. For example, durations 100 and 251 sum to
                // 351, and 351 divided by 2 gives 175.
                return sum/timesTaken.size();
            } else {
                // No qualifying rows gives 0, the same value returned after a SQLException, so
                // callers cannot tell these cases apart.
                return 0;
            }


        } catch (SQLException e){
            System.out.println("Cannot find average completion time");
            e.printStackTrace();
            return 0;
        }
    }


}
