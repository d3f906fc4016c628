/*
 * Runs the plugin end to end through StandInServer.main, which enables it with its data folder
 * under a fresh temporary plugins directory, then checks profiles.yml on disk and what
 * Database.get returns. The first two tests write profiles with addProfile and restart, so
 * enabling reads that file. The rest build Database objects directly and check saveProfile, test
 * and query against the server named in the header.
 */
package com.fenrovex.spigotdatabase;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.ResultSet;
import java.util.Map;

import org.bukkit.plugin.java.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

// Needs MariaDB on 127.0.0.1:3306 with database test, user root and an empty password.
class SpigotDatabaseTest {

    /**
     * JUnit gives each test a new empty folder, so profiles.yml is absent until start or
     * addProfile creates it.
     */
    @TempDir
    Path plugins;

    private Path profiles()
    {
        return plugins.resolve("SpigotDatabase/profiles.yml");
    }

    private Object readProfiles() throws Exception
    {
        return new Yaml().load(Files.readString(profiles()));
    }

    private void addProfile(String id, String password) throws Exception
    {
        Files.createDirectories(profiles().getParent());
        // Appends a block, so the file can hold several profiles; passing '' writes a YAML empty
        // string, the empty root password the server accepts.
        Files.writeString(profiles(), id + ":\n  server: 127.0.0.1\n  database: test\n  user: root\n  password: " + password + "\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private void start() throws Exception
    {
        StandInServer.main(new String[] {plugins.toString()});
    }

    @Test
    void firstStartWritesDefaultProfileAndLaterStartsKeepTheFile() throws Exception
    {
        start();
        assertEquals(Map.of("default", Map.of("server", "127.0.0.1", "database", "spigotmc_database_storage", "user", "root", "password", "1234")),
                readProfiles());
        // The default profile's password 1234 is refused by that server, so enabling leaves it
        // unregistered.
        assertNull(Database.get("default"));

        addProfile("added", "''");
        Object written = readProfiles();
        start();
        // Compares the parsed YAML, not the raw text, so the restart must keep both profiles as
        // they are and add no default.
        assertEquals(written, readProfiles());
    }

    @Test
    void enablingRegistersOnlyProfilesThatConnect() throws Exception
    {
        addProfile("refused", "1234");
        addProfile("reachable", "''");
        start();

        Database reachable = Database.get("reachable");
        reachable.connect();
        assertTrue(reachable.query("SELECT 1", true).next());
        reachable.disconnect();
        assertNull(Database.get("refused"));
    }

    @Test
    void savedProfileIsFoundByIdAndReplacedBySameId()
    {
        Database first = new Database("saved", "127.0.0.1", "test", "root", "");
        first.saveProfile();
        assertSame(first, Database.get("saved"));
        Database second = new Database("saved", "127.0.0.1", "test", "root", "");
        second.saveProfile();
        assertSame(second, Database.get("saved"));
        assertNull(Database.get("unknown"));
    }

    @Test
    void testChecksCredentials()
    {
        assertTrue(new Database("good", "127.0.0.1", "test", "root", "").test());
        assertFalse(new Database("bad", "127.0.0.1", "test", "root", "wrong").test());
    }

    @Test
    void queryWritesAndReadsRowsOnlyWhileConnected() throws Exception
    {
        Database db = new Database("queries", "127.0.0.1", "test", "root", "");
        db.connect();
        db.query("DROP TABLE IF EXISTS spigotdatabase_test", false);
        db.query("CREATE TABLE spigotdatabase_test (id INT, name VARCHAR(20))", false);
        // A statement run with false returns null instead of a result set.
        assertNull(db.query("INSERT INTO spigotdatabase_test VALUES (1, 'one'), (2, 'two')", false));
        ResultSet rs = db.query("SELECT id, name FROM spigotdatabase_test ORDER BY id", true);
        assertTrue(rs.next());
        assertEquals("1 one", rs.getInt(1) + " " + rs.getString(2));
        assertTrue(rs.next());
        assertEquals("2 two", rs.getInt(1) + " " + rs.getString(2));
        // A null statement gives null even while connected.
        assertNull(db.query(null, true));

        db.disconnect();
        // After disconnect, queries return null rather than throwing.
        assertNull(db.query("SELECT id FROM spigotdatabase_test", true));
    }
}
