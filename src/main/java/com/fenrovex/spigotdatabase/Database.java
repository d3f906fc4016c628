/*
 * Holds the MySQL connection settings for one named profile, plus a static registry of profiles
 * keyed by id. A caller builds an instance and may run test(), which opens a connection, checks it
 * and closes it again. The caller then registers the instance with saveProfile so that get() can
 * find it. query() works only between connect() and disconnect(), because all three share the
 * connection field.
 */
package com.fenrovex.spigotdatabase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Database
{
    /**
     * Created lazily by get or saveProfile; a later saveProfile with the same id replaces the
     * earlier entry.
     */
    private static Map<String, Database> profiles;

    public static Database get(String id)
    {
        if (profiles == null) profiles = new HashMap<String, Database>();
        // Returns null for an unknown id, including before any profile has been saved.
        return profiles.get(id);
    }

    private String id;
    private String server;
    private String database;
    private String user;
    private String password;

    private Connection connection;

    public Database (String id, String server, String database, String user, String password)
    {
        this.id = id;
        this.server = server;
        this.database = database;
        this.user = user;
        this.password = password;
    }

    public void saveProfile()
    {
        if (profiles == null) profiles = new HashMap<String, Database>();
        profiles.put(id, this);
    }

    public void connect() throws SQLException 
    {
        connection = DriverManager.getConnection("jdbc:mysql://" + server + "/" + database, user, password);
    }

    public void disconnect() throws SQLException 
    {
        connection.close();
        connection = null;
    }

    public boolean test()
    {
        boolean valid = false;
        try 
        {
            connect();
            // Waits up to 10 seconds for validation; valid stays false if connect throws.
            valid = connection.isValid(10);
            disconnect();
        } 
        catch (SQLException ex) 
        {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
        }
        return valid;
    }

    /**
     * Returns null when query or connection is null, or when returnData is false.
     */
    public ResultSet query(String query, boolean returnData) throws SQLException {
        if (query == null) return null;
        if (connection == null) return null;

        if (returnData)
        {
            Statement st = connection.createStatement();
            // The statement is left open so the returned ResultSet stays readable; the caller
            // holds it from here.
            return st.executeQuery(query);
        }
        else
        {
            // try-with-resources closes the statement as soon as the update finishes.
            try (Statement st = connection.createStatement())
            {
                st.executeUpdate(query);
            }
            return null;
        }
    }
}
