/*
 * Process-wide holder for the shared database handle, the shopping cart item list and the site
 * location, all reached through getInstance. The single instance is created on the first
 * getInstance call and kept in the outer static field, so every caller shares the same mainDB,
 * cart and location.
 */
package edu.wpi.cs3733d18.teamOapi.common;

import edu.wpi.cs3733d18.teamOapi.database.JavaDB;
import edu.wpi.cs3733d18.teamOapi.giftShop.Item;

import java.util.ArrayList;

public class GlobalSettings {
    private static GlobalSettings globalSettings;
    private JavaDB mainDB;
    public ArrayList<Item> cartItems = new ArrayList<Item>();
    /**
     * Reads "N/A" until setLocation is called.
     */
    private String location= "N/A";

    private GlobalSettings() {

    }

    private static class SettingsHolder{
        public static GlobalSettings instance = null;
        public static GlobalSettings getInstance(){
            if(globalSettings == null){
                globalSettings = new GlobalSettings();
            }
            return globalSettings;
        }
    }

    public static GlobalSettings getInstance(){
        return SettingsHolder.getInstance();


    }

    public JavaDB getMainDB() {
        return mainDB;
    }

    /**
     * Must be called before any screen, such as the transactions view, calls getMainDB, which
     * returns null until then.
     */
    public void setMainDB(JavaDB mainDB) {
        this.mainDB = mainDB;
    }

    public ArrayList<Item> getCartItems() {
        return cartItems;
    }

    public void setCartItems(ArrayList<Item> cartItems) {
        this.cartItems = cartItems;
    }

    /**
     * Sets the site location
     * @param location
     */
    public void setLocation(String location){
        this.location = location;
    }
    public String getLocation(){
        return location;
    }

}
